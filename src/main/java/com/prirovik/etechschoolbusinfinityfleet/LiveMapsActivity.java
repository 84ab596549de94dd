/*
 * Shows one vehicle on a map: onCreate loads the map layout and asks its fragment for the map, and
 * once the map is ready onMapReady reads "lat", "lng", "vehNumber" and "location" from the
 * intent's "data" bundle, places a marker titled with the number and captioned with the location,
 * and centres the camera on it.
 */
package com.prirovik.etechschoolbusinfinityfleet;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class LiveMapsActivity extends Activity implements OnMapReadyCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);
		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	// The vehicle arrives in the "data" bundle that GenericAdapter puts on the intent
	@Override
	public void onMapReady(GoogleMap googleMap) {
		Bundle bundle = getIntent().getBundleExtra("data");
		// Both coordinates arrive as decimal text, e.g. "12.9756" and "77.605", and a missing or
		// non-numeric value makes Double.parseDouble throw.
		LatLng position = new LatLng(Double.parseDouble(bundle.getString("lat")),
				Double.parseDouble(bundle.getString("lng")));
		googleMap.addMarker(new MarkerOptions().position(position)
				.title(bundle.getString("vehNumber"))
				.snippet(bundle.getString("location")));
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(position));
	}
}
