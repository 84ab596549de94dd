/*
 * Exercises route information: opening RouteInfoActivity from Live's menu, its route list for
 * different logins, the route options dialog, the pickup and drop points screen, both map screens
 * and the notification row layout. Each test stores a login through StartLive.login, opens screens
 * with hand-built intents and reads back what they show as text.
 */
package com.prirovik.etechschoolbusinfinityfleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.prirovik.etechschoolbusinfinityfleet.adapter.GenericAdapter;
import com.prirovik.etechschoolbusinfinityfleet.data.NotificationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fleetservice.FleetService;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

	/**
	 * A "params" login extended with route fields; with it, RouteInfoActivity lists only the route
	 * it names.
	 */
	private static final String ROUTE_LOGIN =
			"1:11:3:7:0:0:601:301:Morning Pickup North:101:Bus 1:KA01AB1001:Hebbal:Green Valley School";

	private FleetService service;

	@Before
	public void startService() throws Exception {
		// No test here edits the data, so the service is given the sample file itself rather than
		// a copy.
		service = new FleetService("stubs/fleetservice/fleet-data.json");
	}

	@After
	public void stopService() {
		service.stop();
	}

	/**
	 * With a null intent, Robolectric supplies a default one.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The screens read the route id as "gegId" inside the "data" bundle extra, the same way
	 * RouteInfoActivity's options pass it on.
	 */
	private static Intent route(int gegId) {
		Bundle data = new Bundle();
		data.putInt("gegId", gegId);
		return new Intent().putExtra("data", data);
	}

	/**
	 * The map view's text is its centre followed by one line per marker.
	 */
	private static List<String> map(Activity maps) {
		return StartLive.texts(maps.findViewById(R.id.map));
	}

	@Test
	public void liveMenuOpensRouteInfo() {
		StartLive.login("1:11:3:7");
		Live live = open(Live.class, null);
		live.onOptionsItemSelected(new RoboMenuItem(R.id.action_route_info));
		assertEquals(RouteInfoActivity.class.getName(),
				shadowOf(live).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void routeInfoShowsTheUsersRouteOrEveryRouteOfTheDepartment() {
		StartLive.login(ROUTE_LOGIN);
		RouteInfoActivity routes = open(RouteInfoActivity.class, null);
		assertEquals(Arrays.asList(Arrays.asList("Morning Pickup North (Bus 1)",
				"Hebbal to Green Valley School", "Details")),
				StartLive.rows(routes.findViewById(R.id.listRoutes)));

		// A department 12 login shows that department's route, labelled with the vehicle number
		// instead of a name.
		StartLive.login("1:12:3:7");
		routes = open(RouteInfoActivity.class, null);
		assertEquals(Arrays.asList(Arrays.asList("Evening Drop South (KA05CD2001)",
				"Green Valley School to Jayanagar", "Details")),
				StartLive.rows(routes.findViewById(R.id.listRoutes)));
	}

	@Test
	public void routeOptionsOpenTheRouteMapAndItsPickupDropPointsOrCancel() {
		StartLive.login("1:11:3:7");
		RouteInfoActivity routes = open(RouteInfoActivity.class, null);
		ListView list = routes.findViewById(R.id.listRoutes);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnDetails).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Route Options", shadowOf(dialog).getTitle());
		// Items 0 and 1 start these screens in this order, each with route 301 in "data".
		Class<?>[] screens = {MapsRouteActivity.class, PickupDropPoints.class};
		for (int item = 0; item < screens.length; item++) {
			shadowOf(dialog).clickOnItem(item);
			Intent started = shadowOf(routes).getNextStartedActivity();
			assertEquals(screens[item].getName(), started.getComponent().getClassName());
			assertEquals(301, started.getBundleExtra("data").getInt("gegId"));
		}
		// Clicking an item closed the dialog, so it is shown again before the third item, which
		// only dismisses it.
		dialog.show();
		shadowOf(dialog).clickOnItem(2);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(routes).getNextStartedActivity());
	}

	@Test
	public void pickupDropPointsListTheStopsOrCloseWhenThereAreNone() {
		StartLive.login("1:11:3:7");
		PickupDropPoints points = open(PickupDropPoints.class, route(301));
		assertEquals(Arrays.asList(Arrays.asList("Hebbal Flyover", "Details"),
				Arrays.asList("Mekhri Circle", "Details"), Arrays.asList("Green Valley School", "Details")),
				StartLive.rows(points.findViewById(R.id.listGeofence)));

		// Route 399 yields no stops, so the screen shows the toast and finishes.
		points = open(PickupDropPoints.class, route(399));
		assertEquals("Route Information Not Available !!", ShadowToast.getTextOfLatestToast());
		assertTrue(points.isFinishing());
	}

	@Test
	public void stopDetailsShowItsPointsAndTheRouteMapItsStops() {
		StartLive.login("1:11:3:7");
		PickupDropPoints points = open(PickupDropPoints.class, route(301));
		ListView list = points.findViewById(R.id.listGeofence);
		// The first stop's Details opens MapsPickupDropActivity with both of its points, centred
		// on the first.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnGeoDetails).performClick();
		Intent stop = shadowOf(points).getNextStartedActivity();
		assertEquals(Arrays.asList("Centre: 13.0358, 77.597\nHebbal Flyover (13.0358, 77.597)\n"
				+ "Hebbal Flyover (13.0361, 77.5975)"), map(open(MapsPickupDropActivity.class, stop)));

		// The route map marks only the first point of each stop and centres on the first stop.
		assertEquals(Arrays.asList("Centre: 13.0358, 77.597\nHebbal Flyover (13.0358, 77.597)\n"
				+ "Mekhri Circle (13.0145, 77.5837)\nGreen Valley School (12.9756, 77.605)"),
				map(open(MapsRouteActivity.class, route(301))));
	}

	@Test
	public void notificationRowsShowMessageTimestampAndMode() {
		NotificationData notification = new NotificationData();
		notification.setMessage("Bus 1 reached Mekhri Circle");
		notification.setTimestamp("12-12-2026 08:10:00");
		notification.setType("SMS");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		// The adapter is tried on its own, with a plain activity and list and no Live screen.
		list.setAdapter(new GenericAdapter<NotificationData>(activity, R.layout.notificationrowlayout,
				new ArrayList<NotificationData>(Arrays.asList(notification))));
		assertEquals(Arrays.asList(Arrays.asList("Bus 1 reached Mekhri Circle",
				"Timestamp: 12-12-2026 08:10:00", "Mode: SMS")), StartLive.rows(list));
	}
}
