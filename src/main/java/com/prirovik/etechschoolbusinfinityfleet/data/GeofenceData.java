/*
 * Holds one geofence's id, name and its points as a single unparsed string, with plain getters and
 * setters and no checks.
 */
package com.prirovik.etechschoolbusinfinityfleet.data;

public class GeofenceData {
	
	int gegId;
	String geoName;
	String geoPoints;
	
	public int getGegId() {
		return gegId;
	}
	public void setGegId(int gegId) {
		this.gegId = gegId;
	}
	public String getGeoName() {
		return geoName;
	}
	public void setGeoName(String geoName) {
		this.geoName = geoName;
	}
	public String getGeoPoints() {
		return geoPoints;
	}
	public void setGeoPoints(String geoPoints) {
		this.geoPoints = geoPoints;
	}
	
	

}
