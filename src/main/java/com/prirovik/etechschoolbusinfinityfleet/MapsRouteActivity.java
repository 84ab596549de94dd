/*
 * Marks every stop of one route on a map. onCreate reads the organisation and department from the
 * stored login and the route id from the intent into fields, then requests the map, and onMapReady
 * later uses those fields to fetch the stops through Util.getPOIS. It adds one marker per stop and
 * centres on the first. Any exception while loading shows "Route Information Not Available !!" and
 * goes back, leaving any markers already added.
 */
package com.prirovik.etechschoolbusinfinityfleet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prirovik.etechschoolbusinfinityfleet.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsRouteActivity extends Activity implements OnMapReadyCallback {
	private int orgId, depId, gegId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);
		// Organisation and department come from "params" as in PickupDropPoints, the route id
		// from the "data" bundle that GenericAdapter puts on the intent.
		SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// "params" must be present and start with two integers, e.g. "1:11:3:7" gives orgId 1 and
		// depId 11; otherwise these lines throw before the map is ever requested.
		String[] paramArray = preferences.getString("params", null).split(":");
		orgId = Integer.valueOf(paramArray[0]);
		depId = Integer.valueOf(paramArray[1]);
		gegId = getIntent().getBundleExtra("data").getInt("gegId");
		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		try {
			loadStops(googleMap);
		} catch (Exception e) {
			Toast.makeText(this, "Route Information Not Available !!", Toast.LENGTH_LONG)
					.show();
			onBackPressed();
		}
	}

	// A failed or unreachable answer throws, which onMapReady reports as missing route information
	private void loadStops(GoogleMap googleMap) throws JSONException {
		Util util = new Util();
		JSONArray result = new JSONArray(util.getPOIS(orgId, depId, gegId));
		// The answer's second element carries the stops under "data"; its first element is not
		// read.
		JSONArray stops = result.getJSONObject(1).getJSONArray("data");
		for (int i = 0; i < stops.length(); i++) {
			JSONObject stop = stops.getJSONObject(i);
			// Only a stop's first point is marked: "13.0358, 77.597;13.0361, 77.5975" becomes
			// 13.0358, 77.597.
			LatLng position = MapsPickupDropActivity.toLatLng(stop.getString("gofPoints").split(";")[0]);
			googleMap.addMarker(new MarkerOptions().position(position)
					.title(stop.getString("gofName")));
			if (i == 0) {
				googleMap.moveCamera(CameraUpdateFactory.newLatLng(position));
			}
		}
	}
}
