/*
 * Lists the bus routes a user may view, but only after a mobile or wifi connection is found.
 * loadRoutes reads the colon-separated "params" string from the "user" preferences. When that
 * string carries a nonzero route assignment and geofence id, it shows one row built from the
 * stored fields. Otherwise it fetches every route of the organisation and department through
 * Util.getAllRoutes and parses the JSON reply. Any exception from loading, including a FAILURE
 * status, ends in the same toast and closes the screen. GenericAdapter draws the rows, and each
 * row can open the map and pickup-drop screens.
 */
package com.prirovik.etechschoolbusinfinityfleet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.prirovik.etechschoolbusinfinityfleet.adapter.GenericAdapter;
import com.prirovik.etechschoolbusinfinityfleet.data.Routes;
import com.prirovik.etechschoolbusinfinityfleet.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteInfoActivity extends Activity {
	private ListView listView;
	private String params, vehName, vehNumber, routeName, origin, destination;
	private int rasId, gegId, vehId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_info);
		// Connectivity is checked before any preference read or request. When offline, the
		// activity shows the toast and closes without loading anything.
		if (!networkState()) {
			Toast.makeText(this, "No Internet Connection !!", Toast.LENGTH_LONG)
					.show();
			onBackPressed();
		} else {
			// A null params string, a non-numeric id or a FAILURE status all reach this catch as
			// exceptions.
			try {
			loadRoutes();
			}catch(Exception e) {
				Toast.makeText(this, "Route Information Not Available !!", Toast.LENGTH_LONG)
				.show();
		onBackPressed();
			}
		}
	}

	/**
	 * Counts the device as online only when the mobile or wifi network info reports connected. Any
	 * other transport is treated as offline.
	 */
	public boolean networkState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a mobile or wifi radio has no network info of that type
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobile != null && mobile.isConnected())
				|| (wifi != null && wifi.isConnected())) {
			return true;
		} else {
			return false;
		}
	}

	private void loadRoutes() {
		SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		params = preferences.getString("params", null);
		// Fields of "params" read here: 0 org, 1 dept, 2 user group, 6 rasId, 7 gegId, 8 route name, 9
		// vehicle id, 10 vehicle name, 11 vehicle number, 12 origin, 13 destination.
		String[] paramArray = params.split(":");
		int orgId = Integer.valueOf(paramArray[0]);
		int depId = Integer.valueOf(paramArray[1]);
		int ugpId = Integer.valueOf(paramArray[2]);
		// Both ids start at zero, so a params string too short to hold them selects the server
		// fetch below.
		rasId = 0;
		vehId = 0;
		// Fields 6 to 13 are optional. With only 9 parts, for example, rasId and gegId parse but
		// index 11 throws. The catch then zeroes rasId, which forces the full list even though
		// some fields were already set.
		try {
			rasId = Integer.valueOf(paramArray[6]);
			gegId = Integer.valueOf(paramArray[7]);
			routeName = paramArray[8];
			vehNumber = paramArray[11];
			vehName = paramArray[10];
			vehId = Integer.valueOf(paramArray[9]);
			origin = paramArray[12];
			destination = paramArray[13];
		} catch (Exception e) {
			rasId = 0;
		}

		JSONArray result = null;
		ArrayList<Routes> routeList = new ArrayList<Routes>();
		// Either id being zero means no single assignment is known, so all routes are requested.
		if (rasId == 0 || gegId == 0) {
			Util util = new Util();
			// The reply is expected to be a JSON array. Element 0 holds "status" and element 1
			// holds an object whose "data" array lists the routes.
			String res = util.getAllRoutes(orgId, depId);
			try {
				result = new JSONArray(res);
				String status = result.getJSONObject(0).getString("status");
				if (status.equals("FAILURE")) {
					// Reaches onCreate, which reports it and closes the screen
					throw new IllegalStateException(status);
				}
				JSONObject object = result.getJSONObject(1);
				result = object.getJSONArray("data");
			} catch (JSONException e) {
				e.printStackTrace();
				// A null result makes result.length() below throw, which onCreate turns into the
				// "not available" toast.
				result = null;
			}

			for (int i = 0; i < result.length(); i++) {
				// An element missing a required key is logged and skipped, and the remaining
				// routes are still listed.
				try {
					JSONObject jsonObject = result.getJSONObject(i);
					Routes r = new Routes();
					r.setrId(jsonObject.getInt("routeId"));
					r.setRouteName(jsonObject.getString("routeName"));
					r.setVehId(jsonObject.getInt("vehId"));
					// The "vehNumber" value is stored as the vehicle name, which the row shows in
					// parentheses after the route name.
					r.setVehName(jsonObject.getString("vehNumber"));
					// These four keys are optional. A missing one keeps the route with whatever
					// was set before it.
					try {
						r.setOrigin(jsonObject.getString("origin"));
						r.setDestination(jsonObject.getString("destination"));
						r.setOriginId(jsonObject.getInt("originId"));
						r.setDestinationId(jsonObject.getInt("destinationId"));
					} catch (Exception e) {
					}
					routeList.add(r);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Routes r = new Routes();
			// gegId becomes the row id because the adapter passes getrId() to the map screens
			// under the "gegId" key.
			r.setrId(gegId);
			r.setRouteName(routeName);
			r.setVehId(vehId);
			r.setVehName(vehName);
			r.setOrigin(origin);
			r.setDestination(destination);
			routeList.add(r);
		}
		listView = findViewById(R.id.listRoutes);
		GenericAdapter<Routes> adapter = new GenericAdapter<Routes>(this,
				R.layout.routerowlayout, routeList);
		adapter.context = this;
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_route_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
