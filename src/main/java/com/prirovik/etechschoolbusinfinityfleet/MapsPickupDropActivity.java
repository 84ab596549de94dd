package com.prirovik.etechschoolbusinfinityfleet;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows every point of one pickup or drop stop, all titled with the stop's geofence name.
 */
public class MapsPickupDropActivity extends Activity implements OnMapReadyCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);
		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	// The stop arrives in the "data" bundle that GenericAdapter puts on the intent; each of its
	// points gets a marker and the map centres on the first.
	@Override
	public void onMapReady(GoogleMap googleMap) {
		Bundle bundle = getIntent().getBundleExtra("data");
		// Example: "13.0358,77.597;13.0361,77.5975" gives two markers at those points.
		String[] points = bundle.getString("geopoints").split(";");
		for (String point : points) {
			googleMap.addMarker(new MarkerOptions().position(toLatLng(point))
					.title(bundle.getString("geofence")));
		}
		// points[0] always exists, because split returns at least one element even for an empty
		// string.
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(toLatLng(points[0])));
	}

	// Points are written "lat,lng" and joined by ";"
	static LatLng toLatLng(String point) {
		// Spaces around each number are trimmed. Only the first two fields are read, and a point
		// without a comma throws.
		String[] latLng = point.split(",");
		return new LatLng(Double.parseDouble(latLng[0].trim()),
				Double.parseDouble(latLng[1].trim()));
	}
}
