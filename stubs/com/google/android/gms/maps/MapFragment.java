// Stand-in for the Google Maps API (which draws only through the Google Play services app): the
// map's view is a text view that lists the camera's centre and each marker.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.view = new TextView(inflater.getContext());
		map.view.setPadding(24, 24, 24, 24);
		map.show();
		return map.view;
	}

	/**
	 * Calls back at once; the Maps API calls back later.
	 */
	public void getMapAsync(OnMapReadyCallback callback) {
		callback.onMapReady(map);
	}
}
