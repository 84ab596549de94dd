// Stand-in for the Google Maps API (which draws only through the Google Play services app): the
// marker that GoogleMap.addMarker puts on the map; the map's view shows it.
package com.google.android.gms.maps.model;

/**
 * Has no methods here, unlike the Maps API's Marker (remove, setPosition).
 */
public final class Marker {
}
