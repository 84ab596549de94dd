/*
 * Carries one vehicle's live record as plain fields with getters and setters. Every value is text
 * except the integer vehId, and nothing is checked or converted when it is set.
 */
package com.prirovik.etechschoolbusinfinityfleet.data;

public class GpsTransactionLive {
	
	/**
	 * Fields without a modifier are package-private, so code in the data package can read and
	 * write them without the accessors.
	 */
	String blockedYn;
	String gptLat;
	String gptLng;
	String gptTimestamp;
	String vehNumber;
	String speed;
	String location;
	String vehName;
	/**
	 * Stays at 0 until setVehId is called.
	 */
	int vehId;
	String rasName;
	String violations;
	String routeType;
	String routeName;
	/**
	 * Starts as "Y", so a record whose showSpeedYn is never set still reports "Y"; every other
	 * text field starts as null.
	 */
	String showSpeedYn = "Y";
	String vehMessage;
	String stoppage;
	String status;
	
	/**
	 * Each getter returns the field as it stands, so an unset text field comes back null.
	 */
	public String getBlockedYn() {
		return blockedYn;
	}
	public void setBlockedYn(String blockedYn) {
		this.blockedYn = blockedYn;
	}
	public String getGptLat() {
		return gptLat;
	}
	public void setGptLat(String gptLat) {
		this.gptLat = gptLat;
	}
	public String getGptLng() {
		return gptLng;
	}
	public void setGptLng(String gptLng) {
		this.gptLng = gptLng;
	}
	public String getGptTimestamp() {
		return gptTimestamp;
	}
	public void setGptTimestamp(String gptTimestamp) {
		this.gptTimestamp = gptTimestamp;
	}
	public String getVehNumber() {
		return vehNumber;
	}
	public void setVehNumber(String vehNumber) {
		this.vehNumber = vehNumber;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getVehName() {
		return vehName;
	}
	public void setVehName(String vehName) {
		this.vehName = vehName;
	}
	public int getVehId() {
		return vehId;
	}
	public void setVehId(int vehId) {
		this.vehId = vehId;
	}
	public String getRasName() {
		return rasName;
	}
	public void setRasName(String rasName) {
		this.rasName = rasName;
	}
	public String getViolations() {
		return violations;
	}
	public void setViolations(String violations) {
		this.violations = violations;
	}
	public String getRouteType() {
		return routeType;
	}
	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public String getShowSpeedYn() {
		return showSpeedYn;
	}
	public void setShowSpeedYn(String showSpeedYn) {
		this.showSpeedYn = showSpeedYn;
	}
	public String getVehMessage() {
		return vehMessage;
	}
	public void setVehMessage(String vehMessage) {
		this.vehMessage = vehMessage;
	}
	public String getStoppage() {
		return stoppage;
	}
	public void setStoppage(String stoppage) {
		this.stoppage = stoppage;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
