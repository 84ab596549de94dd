// Stand-in for the Google Maps API (which draws only through the Google Play services app): keeps
// the markers and the camera's centre, and writes them as text on the map's view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	private String centre = "";
	private final StringBuilder markers = new StringBuilder();
	TextView view;

	public Marker addMarker(MarkerOptions options) {
		markers.append("\n").append(options.getTitle());
		if (options.getSnippet() != null) {
			markers.append(" - ").append(options.getSnippet());
		}
		// A null position is written as text here; the Maps API throws.
		markers.append(" (").append(options.getPosition()).append(")");
		show();
		return new Marker();
	}

	public void moveCamera(CameraUpdate update) {
		centre = "Centre: " + update.target;
		show();
	}

	void show() {
		if (view != null) {
			view.setText(centre + markers);
		}
	}
}
