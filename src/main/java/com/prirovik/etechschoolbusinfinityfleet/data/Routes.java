/*
 * Holds one route: its id, name, vehicle, and its origin and destination both as names and as
 * integer ids, through plain getters and setters with no checks.
 */
package com.prirovik.etechschoolbusinfinityfleet.data;

public class Routes {
	
	/**
	 * The integer ids stay 0 until their setters run, and the text fields stay null.
	 */
	int rId;
	String routeName;
	int vehId;
	String vehName;
	String origin;
	String destination;
	int originId;
	int destinationId;
	
	public int getrId() {
		return rId;
	}
	public void setrId(int rId) {
		this.rId = rId;
	}
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public void setVehId(int vehId) {
		this.vehId = vehId;
	}
	public String getVehName() {
		return vehName;
	}
	public void setVehName(String vehName) {
		this.vehName = vehName;
	}
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public void setOriginId(int originId) {
		this.originId = originId;
	}
	public void setDestinationId(int destinationId) {
		this.destinationId = destinationId;
	}

}
