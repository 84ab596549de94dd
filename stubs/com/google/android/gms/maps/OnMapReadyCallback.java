// Stand-in for the Google Maps API (which draws only through the Google Play services app).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
