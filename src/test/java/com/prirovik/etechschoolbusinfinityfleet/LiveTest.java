/*
 * Exercises the Live screen under Robolectric against a FleetService built on a per-test copy of
 * the sample fleet data. Each test stores a login through StartLive.login and opens Live, then
 * reads the counter row and the list rows back as text through the helpers below. Some tests edit
 * the copy with changeData or switch the device network, and then expect the next fetch to show
 * the change.
 */
package com.prirovik.etechschoolbusinfinityfleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import fleetservice.FleetService;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	/**
	 * A fresh copy is made for each test, so one test's edits never reach another.
	 */
	private Path data;
	private FleetService service;

	@Before
	public void startService() throws Exception {
		// REPLACE_EXISTING is needed because createTempFile has just made the target file.
		data = Files.createTempFile("fleet-data", ".json");
		Files.copy(Paths.get("stubs/fleetservice/fleet-data.json"), data,
				StandardCopyOption.REPLACE_EXISTING);
		service = new FleetService(data.toString());
		// The push token is sent as the screen opens
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopService() throws Exception {
		// The service is stopped before its data file is deleted.
		service.stop();
		Files.delete(data);
	}

	/**
	 * setup runs create, start, postCreate, resume and visible, so the first load is already shown
	 * when this returns, as the tests' immediate checks expect.
	 */
	private Live open(String login) {
		StartLive.login(login);
		return Robolectric.buildActivity(Live.class).setup().get();
	}

	/**
	 * The counters are the texts of the views sharing liveOff's parent, in order Off, GPS Cut,
	 * Idle, Running.
	 */
	private static List<String> counters(Live live) {
		return StartLive.texts((ViewGroup) live.findViewById(R.id.liveOff).getParent());
	}

	private static List<List<String>> rows(Live live) {
		return StartLive.rows(live.findViewById(R.id.list));
	}

	/**
	 * Builds the row at that position afresh, passing no view to recycle.
	 */
	private static View row(Live live, int position) {
		ListView list = live.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Joins each row's vehNumber text with single spaces, e.g. "KA01AB1001(Bus 1) KA05CD2001(Bus
	 * 5)" for two rows.
	 */
	private static String vehicles(Live live) {
		StringBuilder vehicles = new StringBuilder();
		ListView list = live.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			vehicles.append(((TextView) row(live, i).findViewById(R.id.vehNumber)).getText()).append(" ");
		}
		return vehicles.toString().trim();
	}

	// Gives the device a connected or disconnected network of a type (0 mobile, 1 wifi), or none
	private static void network(int type, Boolean connected) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The info is always marked available; only its detailed state and connected flag follow
		// the argument.
		shadowOf(connectivity).setNetworkInfo(type, connected == null ? null : ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected));
	}

	/**
	 * Replaces every occurrence; the assertion fails the test at once when the text is no longer
	 * in the file, instead of letting it check unchanged data.
	 */
	private void changeData(String from, String to) throws Exception {
		String text = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
		assertTrue(text.contains(from));
		Files.write(data, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void departmentLoginShowsItsVehiclesAndCounts() {
		// One vehicle in each of the four states, listed in order.
		Live live = open("1:11:3:7");
		assertEquals(Arrays.asList("Off : 1", "GPS Cut : 1", "Idle : 1", "Running : 1"), counters(live));
		assertEquals("KA01AB1001(Bus 1) KA01AB1002(Bus 2) KA01AB1003(Bus 3) KA01AB1004(Bus 4)",
				vehicles(live));
	}

	@Test
	public void organisationLoginsListEveryDepartmentAndOrganisation239HidesTheSpeed() {
		// Differs from the department login only in its third field, and lists all seven vehicles,
		// three Idle and two Running.
		Live live = open("1:11:1:7");
		assertEquals(Arrays.asList("Off : 1", "GPS Cut : 1", "Idle : 3", "Running : 2"), counters(live));
		assertEquals(7, rows(live).size());

		// Organisation 239's rows make the speed view INVISIBLE rather than GONE, so it keeps its
		// space.
		live = open("239:21:3:7");
		assertEquals(View.INVISIBLE, row(live, 0).findViewById(R.id.speed).getVisibility());
	}

	@Test
	public void assetLoginsListTheAssetsVehiclesWithTheirActions() {
		// A "params" login carrying asset fields lists only the vehicle it names.
		assertEquals("KA01AB1001(Bus 1)",
				vehicles(open("1:11:3:7:0:0:601:301:Morning Pickup North:101:Bus 1:KA01AB1001")));

		// A "paramsV2" login, stored as such because it starts with "[", names two assets; the
		// first asset's row is tagged [Pickup] and the second's [Drop], each followed by its
		// vehicle.
		Live live = open("[{\"status\":\"SUCCESS\"},{\"data\":{\"usrId\":8,\"ugpId\":3,\"orgId\":1,"
				+ "\"depId\":11,\"usrAssetId\":601,\"rasName\":\"Asha\",\"usrAssetId1\":602,"
				+ "\"rasName1\":\"Ravi\"}}]");
		assertEquals("Asha [Pickup]", rows(live).get(0).get(0));
		assertEquals("Ravi [Drop]", rows(live).get(1).get(0));
		assertEquals("KA01AB1001(Bus 1) KA05CD2001(Bus 5)", vehicles(live));
		// A menu refresh rebuilds the same list.
		live.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		assertEquals("KA01AB1001(Bus 1) KA05CD2001(Bus 5)", vehicles(live));
		// An asset row's map icon starts LiveMapsActivity like any other row.
		row(live, 0).findViewById(R.id.imgLiveMap).performClick();
		assertEquals(LiveMapsActivity.class.getName(),
				shadowOf(live).getNextStartedActivity().getComponent().getClassName());

		// Asset 699 yields the "No data found" toast.
		open("1:11:3:7:0:0:699:0:-:0:-:-");
		assertEquals("No data found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tokenLoginListsTheTokensVehicles() {
		assertEquals("KA05CD2001(Bus 5) KA05CD2002(Bus 6)", vehicles(open("TOKEN:TRACK42")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pullDownMenuAndTimerEachShowTheServersNewData() throws Exception {
		// The pull's spinner ends its animation, and so calls the refresh listener, when drawn
		ShadowView.setUseRealViewAnimations(true);
		ShadowView.setUseRealDrawTraversals(true);
		StartLive.login("1:11:3:7");
		ActivityController<Live> controller = Robolectric.buildActivity(Live.class).setup();
		Live live = controller.get();

		// Turning the running vehicle's speed of 42 into 0 is expected to move it into Idle, from
		// 1 to 2.
		changeData("\"Speed\": 42", "\"Speed\": 0");
		View swipe = live.findViewById(R.id.swipe);
		long time = SystemClock.uptimeMillis();
		for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 80},
				{MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, touch[0], 100, touch[1], 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Idle : 2", counters(live).get(2));

		// The -1 speed becomes 0, and the menu refresh alone brings Idle to 3.
		changeData("\"Speed\": -1", "\"Speed\": 0");
		live.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		assertEquals("Idle : 3", counters(live).get(2));

		// The timer fetches every 30 seconds: a tick with no connection says so, and after a pause
		// and resume the timer scheduled again shows the new data
		network(0, false);
		// Waits in real time, draining the main looper every 100 ms, for at most 400 rounds (40
		// s), longer than one 30-second period.
		for (int wait = 0; wait < 400 && !"No Internet Connection !!".equals(ShadowToast.getTextOfLatestToast()); wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("No Internet Connection !!", ShadowToast.getTextOfLatestToast());
		network(0, true);
		controller.pause().resume();
		// This edit is expected to add one more vehicle to Idle, from 3 to 4, on a later tick.
		changeData("\"minutesAgo\": 420", "\"minutesAgo\": 4");
		for (int wait = 0; wait < 400 && counters(live).get(2).equals("Idle : 3"); wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Idle : 4", counters(live).get(2));
	}

	@Test
	public void pushTokenIsSentOnceForAKnownUserAndAgainAfterARefusal() {
		SharedPreferences regToken = RuntimeEnvironment.getApplication()
				.getSharedPreferences("REG_TOKEN", Context.MODE_PRIVATE);
		// With 99 as the fourth field the flag stays unset; with 7 it becomes "true", and the
		// service keeps the stored token under 7.
		open("1:11:3:99");
		assertNull(regToken.getString("isUpdated", null));

		open("1:11:3:7");
		assertEquals("true", regToken.getString("isUpdated", null));
		assertEquals(regToken.getString("token", null), service.userTokens.get(7));
	}

	@Test
	public void offlineScreenSaysSoStaysOpenAndOpensOnceConnected() {
		// Both mobile and wifi are present but disconnected.
		network(0, false);
		network(1, false);
		StartLive.login("1:11:3:7");
		ActivityController<Live> controller = Robolectric.buildActivity(Live.class).setup();
		assertEquals("No Internet Connection !!", ShadowToast.getTextOfLatestToast());
		// Unlike a failed login, having no connection leaves the screen open.
		assertFalse(controller.get().isFinishing());
		controller.pause().stop();

		network(1, true);
		// Starting again with wifi connected loads the four rows once the main looper is idle.
		controller.start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, rows(controller.get()).size());
		controller.pause().stop().destroy();
	}

	@Test
	public void missingOrFailedV2LoginSaysSoAndCloses() {
		StartLive.login("[{\"status\":\"FAILURE\"}]");
		// Only create is run, because the screen finishes during it; StartLive stops at the same
		// point.
		Live live = Robolectric.buildActivity(Live.class).create().get();
		assertEquals("Login Information Not Available !!", ShadowToast.getTextOfLatestToast());
		assertTrue(live.isFinishing());
	}

	@Test
	public void wifiOnlyDeviceOpensLiveRouteInfoAndPickupDropPoints() {
		// The device has no mobile network at all, only connected wifi.
		network(0, null);
		network(1, true);
		assertEquals(4, rows(open("1:11:3:7")).size());
		RouteInfoActivity routes = Robolectric.buildActivity(RouteInfoActivity.class).setup().get();
		// The department 11 login has one route, and route 301 has three pickup and drop points.
		assertEquals(1, StartLive.rows(routes.findViewById(R.id.listRoutes)).size());
		Bundle data = new Bundle();
		data.putInt("gegId", 301);
		PickupDropPoints points = Robolectric.buildActivity(PickupDropPoints.class,
				new Intent().putExtra("data", data)).setup().get();
		assertEquals(3, StartLive.rows(points.findViewById(R.id.listGeofence)).size());
	}

	@Test
	public void aRecycledRowShowsTheSpeedAndRouteNameOfItsNewVehicle() {
		// Reuses row 0's hidden-speed view for row 1 and expects the speed shown again, so binding
		// must set visibility both ways.
		Live live = open("239:21:3:7");
		ListView list = live.findViewById(R.id.list);
		View row = row(live, 0);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.speed).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, row, list).findViewById(R.id.speed).getVisibility());

		// Asset 601 has no rasName, so its name view is GONE; when that view is reused for Ravi's
		// row, the name and vwLine must both become visible.
		live = open("[{\"status\":\"SUCCESS\"},{\"data\":{\"usrId\":8,\"ugpId\":3,\"orgId\":1,"
				+ "\"depId\":11,\"usrAssetId\":601,\"usrAssetId1\":602,\"rasName1\":\"Ravi\"}}]");
		list = live.findViewById(R.id.list);
		row = row(live, 0);
		assertEquals(View.GONE, row.findViewById(R.id.txtRasName).getVisibility());
		row = list.getAdapter().getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtRasName).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.vwLine).getVisibility());
	}

	@Test
	public void rowsShowStoppageNoSpeedOffAndBlockedVehicles() {
		// Row 1 shows "Speed: 0 for 12 min(s)" and row 2 "Speed: -"; each row's icon is compared
		// with the drawable resource its bitmap was created from.
		Live live = open("1:11:1:7");
		List<List<String>> rows = rows(live);
		assertEquals("Speed: 0 for 12 min(s)", rows.get(1).get(3));
		assertEquals("Speed: -", rows.get(2).get(3));
		int[] icons = {R.drawable.schoolbus_1, R.drawable.schoolbus_2, R.drawable.schoolbus_3,
				R.drawable.schoolbus_4, R.drawable.schoolbus_1, R.drawable.schoolbus_2, R.drawable.schoolbus_2};
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = row(live, i).findViewById(R.id.vehIcon);
			assertEquals(icons[i], shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap())
					.getCreatedFromResId());
		}
		// Row 5 shows only its vehicle and a message, and row 6 shows the not-in-use text and
		// disables both its map and navigation icons.
		assertEquals(Arrays.asList("KA05CD2002(Bus 6)", "Bus 6 is under repair today; Bus 5 covers its route."),
				rows.get(5));
		assertEquals("This bus is not being used for today's transport service and hence will no be "
				+ "tracked. Please contact school bus transport admins for further details.", rows.get(6).get(1));
		assertFalse(row(live, 6).findViewById(R.id.imgLiveMap).isEnabled());
		assertFalse(row(live, 6).findViewById(R.id.imgNavigate).isEnabled());
	}

	@Test
	public void mapIconShowsTheVehicleAndNavigationIconStartsDirections() {
		Live live = open("1:11:3:7");
		row(live, 0).findViewById(R.id.imgLiveMap).performClick();
		Intent map = shadowOf(live).getNextStartedActivity();
		LiveMapsActivity maps = Robolectric.buildActivity(LiveMapsActivity.class, map).setup().get();
		// The map view's text gives its centre, then each marker as "title - snippet (lat, lng)".
		assertEquals(Arrays.asList("Centre: 12.9756, 77.605\nKA01AB1001 - MG Road (12.9756, 77.605)"),
				StartLive.texts(maps.getWindow().getDecorView().findViewById(R.id.map)));

		row(live, 0).findViewById(R.id.imgNavigate).performClick();
		Intent directions = shadowOf(live).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// Navigation starts a view intent with the row's position as the directions address, sent
		// to the Google Maps app package.
		assertEquals("http://maps.google.com/maps?daddr=12.9756,77.605", directions.getDataString());
		assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
	}
}
