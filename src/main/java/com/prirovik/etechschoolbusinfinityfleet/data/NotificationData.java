/*
 * Holds one notification's message, timestamp and type as plain text; RoutesTest shows
 * GenericAdapter binding them as the message, "Timestamp: …" and "Mode: …".
 */
package com.prirovik.etechschoolbusinfinityfleet.data;

public class NotificationData {
	
	String message;
	String timestamp;
	String type;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
