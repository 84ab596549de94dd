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
import com.prirovik.etechschoolbusinfinityfleet.data.GeofenceData;
import com.prirovik.etechschoolbusinfinityfleet.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickupDropPoints extends Activity {
	private ListView listView;
	private String params;
	private int orgId, depId, gegId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_drop_points);
		// The "params" preference is a colon-separated string whose first two fields are read here
		// as the organisation and department ids; a missing preference or a non-numeric field
		// throws before any network check.
		SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		params = preferences.getString("params", null);
		String[] paramArray = params.split(":");
		orgId = Integer.valueOf(paramArray[0]);
		depId = Integer.valueOf(paramArray[1]);
		Bundle bundle = getIntent().getBundleExtra("data");
		// The route id arrives in the "data" bundle that GenericAdapter puts on the intent when
		// "Show Pickup-Drop Points" is chosen.
		gegId = bundle.getInt("gegId");
		if (!networkState()) {
			Toast.makeText(this, "No Internet Connection !!", Toast.LENGTH_LONG)
					.show();
			onBackPressed();
		} else {
			try {
				// Any exception from loading, including a failed response that leaves the list
				// empty, ends up here and closes the screen.
				loadRoutes();
			} catch(Exception e) {
				Toast.makeText(this, "Route Information Not Available !!", Toast.LENGTH_LONG)
				.show();
		onBackPressed();
			}
		}

	}

	/**
	 * Only the mobile and wifi networks are checked, so another connection type still counts as offline.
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
		Util util = new Util();
		String res = util.getPOIS(orgId, depId, gegId);

		JSONArray result = null;
		try {
			// The response is expected as an array whose element 0 holds "status" and element 1
			// holds the "data" array.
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
			result = null;
		}
		ArrayList<GeofenceData> geofenceDataList = new ArrayList<GeofenceData>();
		// If parsing failed, result is null here and the loop throws, which onCreate reports as
		// missing route information.
		for (int i = 0; i < result.length(); i++) {
			try {
				JSONObject jsonObject = result.getJSONObject(i);
				GeofenceData geofence = new GeofenceData();
				// The server key "gofId" is stored through setGegId.
				geofence.setGegId(jsonObject.getInt("gofId"));
				geofence.setGeoName(jsonObject.getString("gofName"));
				geofence.setGeoPoints(jsonObject.getString("gofPoints"));
				geofenceDataList.add(geofence);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		listView = findViewById(R.id.listGeofence);
		GenericAdapter<GeofenceData> adapter = new GenericAdapter<GeofenceData>(
				this, R.layout.geofencerowlayout, geofenceDataList);
		// The adapter casts context to Activity to inflate rows, so it must be an Activity.
		adapter.context = this;
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pickup_drop_points, menu);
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
