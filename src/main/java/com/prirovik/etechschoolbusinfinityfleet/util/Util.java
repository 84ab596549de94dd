/*
 * Builds GET requests to the fleet web service and returns their responses, either as raw text or
 * parsed with org.json. Every public method appends a two-part path and its query parameters to
 * strMainUrl, hands the URL to a new Webservice thread, starts it, waits at most 30 seconds with
 * join, and then reads the thread's output field. Methods returning String give the body back
 * unparsed, while methods returning JSONObject or JSONArray parse it and return null when parsing
 * fails or no body arrived. No call changes the fields, so methods may be called in any order.
 */
package com.prirovik.etechschoolbusinfinityfleet.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {

	// The fleet service's base address; the system property "fleet.url" points it elsewhere
	private String strMainUrl = System.getProperty("fleet.url", "http://app.fleet.example/webservices/");

	private boolean isDemoVersion;
	
	public Util () {
		isDemoVersion = false;
	}

	// URL-encodes a query value; null is written as "null" like StringBuilder.append does
	private static String encodeParam(String value) {
		if (value == null) {
			return "null";
		}
		// Every Java platform must support UTF-8, so the unencoded fallback in the catch is not
		// reached in practice.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Sends the encoded token to vehicleTracker/validateToken and returns the response body as
	 * plain text, leaving any parsing to the caller.
	 */
	public String authenticateToken(String token) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("vehicleTracker");
		sb.append("/");
		sb.append("validateToken");
		sb.append("?");
		sb.append("token=");
		sb.append(encodeParam(token));

		// Each request gets a fresh thread, and start must come before join, or join returns at
		// once with output still unset.
		Webservice ws = new Webservice(sb.toString());
		ws.start();

		try {
			// Waits at most 30 seconds; when the wait ends the thread is not stopped and keeps
			// running in the background.
			ws.join(30000);
		} catch (InterruptedException e1) {
			// An interrupt is only printed, and the method goes on to read output as it stands.
			e1.printStackTrace();
		}

		return ws.output.toString();
	}
	
	/**
	 * Sends pwd before usrName, both URL-encoded, to users/authenticateAndroidUser; for example a
	 * name "bus 7" travels as "bus+7". Returns the raw body.
	 */
	public String authenticateUser(String usrName, String pwd) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("users");
		sb.append("/");
		sb.append("authenticateAndroidUser");
		sb.append("?");
		sb.append("pwd=");
		sb.append(encodeParam(pwd));
		sb.append("&");
		sb.append("usrName=");
		sb.append(encodeParam(usrName));

		Webservice ws = new Webservice(sb.toString());
		ws.start();

		try {
			ws.join(30000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		return ws.output.toString();
	}

	/**
	 * Same query and flow as authenticateUser, sent to users/authenticateZicomUser instead.
	 */
	public String authenticateZicomUser(String usrName, String pwd) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("users");
		sb.append("/");
		sb.append("authenticateZicomUser");
		sb.append("?");
		sb.append("pwd=");
		sb.append(encodeParam(pwd));
		sb.append("&");
		sb.append("usrName=");
		sb.append(encodeParam(usrName));

		Webservice ws = new Webservice(sb.toString());
		ws.start();

		try {
			ws.join(30000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		return ws.output.toString();
	}

	/**
	 * Same query and flow as authenticateUser against users/authenticateUserJsonV2; the body is
	 * still returned as text, not parsed.
	 */
	public String authenticateUserJsonV2(String usrName, String pwd) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("users");
		sb.append("/");
		sb.append("authenticateUserJsonV2");
		sb.append("?");
		sb.append("pwd=");
		sb.append(encodeParam(pwd));
		sb.append("&");
		sb.append("usrName=");
		sb.append(encodeParam(usrName));

		Webservice ws = new Webservice(sb.toString());
		ws.start();

		try {
			ws.join(30000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		return ws.output.toString();
	}

	/**
	 * Fetches live vehicle data for a token and returns only the "data" array of the second
	 * element of the top-level JSON array.
	 */
	public JSONArray getTokenLiveData(String token) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("vehicleTracker");
		sb.append("/");
		sb.append("vehicleDataByToken");
		sb.append("?");
		sb.append("token=");
		sb.append(encodeParam(token));

		Webservice ws = new Webservice(sb.toString());
		ws.start();

		try {
			ws.join(30000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		JSONArray jsonMainArr = null;
		try {
			// Example: a body [{...},{"data":[a,b]}] gives [a,b]; a body that is not an array, has
			// fewer than two elements or lacks "data" makes this throw, as does a null output, and
			// the catch returns null.
			jsonMainArr = new JSONArray(ws.output.toString()).getJSONObject(1).getJSONArray("data");
		} catch (Exception e) {
			jsonMainArr = null;
		}
		return jsonMainArr;
	}

	/**
	 * Integer arguments are appended as they are, and a null becomes the text "null", so
	 * getLiveData(4, null) sends orgId=4&depId=null.
	 */
	public JSONArray getLiveData(Integer org, Integer dep) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("gpstransactionLive");
		sb.append("/");
		sb.append("getAllDataForZicom");
		sb.append("?");
		sb.append("orgId=");
		sb.append(org);
		sb.append("&");
		sb.append("depId=");
		sb.append(dep);

		Webservice ws = new Webservice(sb.toString());
		ws.start();

		try {
			ws.join(30000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		JSONArray jsonMainArr = null;
		try {
			// Expects a top-level object with a "data" array, e.g. {"data":[...]}; any other
			// shape, or no body, yields null.
			JSONObject jsonMainObj = new JSONObject(ws.output.toString());
			jsonMainArr = jsonMainObj.getJSONArray("data");
		} catch (Exception e) {
			jsonMainArr = null;
		}
		return jsonMainArr;
	}
	
	/**
	 * Unlike getLiveData, returns the whole parsed object for one asset rather than its "data"
	 * array, or null if the body is missing or not a JSON object.
	 */
	public JSONObject getLiveDataForRasId(Integer rasId) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("gpstransactionLive");
		sb.append("/");
		sb.append("getAllDataForAsset");
		sb.append("?");
		sb.append("rasId=");
		sb.append(rasId);

		Webservice ws = new Webservice(sb.toString());
		ws.start();

		try {
			ws.join(30000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		JSONObject jsonMainObj = null;
		try {
			jsonMainObj = new JSONObject(ws.output.toString());
		} catch (Exception e) {
			jsonMainObj = null;
		}
		return jsonMainObj;
	}
	
	/**
	 * Arguments map to shifted parameter names: rasId1 goes out as rasId, rasId2 as rasId1 and
	 * rasId3 as rasId2, so (10, 11, 12) sends rasId=10&rasId1=11&rasId2=12.
	 */
	public JSONObject getLiveDataForMultipleRasId(Integer rasId1, Integer rasId2, Integer rasId3) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("gpstransactionLive");
		sb.append("/");
		sb.append("getAllDataForAssetV3");
		sb.append("?");
		sb.append("rasId=");
		sb.append(rasId1);
		sb.append("&");
		sb.append("rasId1=");
		sb.append(rasId2);
		sb.append("&");
		sb.append("rasId2=");
		sb.append(rasId3);

		Webservice ws = new Webservice(sb.toString());
		ws.start();

		try {
			ws.join(30000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		JSONObject jsonMainObj = null;
		try {
			jsonMainObj = new JSONObject(ws.output.toString());
		} catch (Exception e) {
			jsonMainObj = null;
		}
		return jsonMainObj;
	}
	
	/**
	 * The whole build, fetch and parse sits inside one try, so any exception, including an absent
	 * body, returns null instead of propagating.
	 */
	public JSONObject getLiveDataForVehicle(Integer vehId) {
		JSONObject jsonMainObj = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(strMainUrl);
			sb.append("vehicle");
			sb.append("/");
			sb.append("getLatestLocationByVehId");
			sb.append("?");
			sb.append("vehId=");
			sb.append(vehId);
			
			Webservice ws = new Webservice(sb.toString());
			ws.start();
			
			try {
				ws.join(30000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			jsonMainObj = new JSONObject(ws.output.toString());
		} catch (Exception e) {
			jsonMainObj = null;
		}
		return jsonMainObj;
	}
	
	/**
	 * Overload keyed by vehicle number instead of id; the number is URL-encoded and sent as veh,
	 * so "AB 12" becomes "AB+12".
	 */
	public JSONObject getLiveDataForVehicle(String vehNumber) {
		JSONObject jsonMainObj = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(strMainUrl);
			sb.append("vehicle");
			sb.append("/");
			sb.append("getLatestLocation");
			sb.append("?");
			sb.append("veh=");
			sb.append(URLEncoder.encode(vehNumber, "UTF-8"));
			
			Webservice ws = new Webservice(sb.toString());
			ws.start();
			
			try {
				ws.join(30000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			jsonMainObj = new JSONObject(ws.output.toString());
		} catch (Exception e) {
			jsonMainObj = null;
		}
		return jsonMainObj;
	}
	
	/**
	 * Same as getLiveDataForVehicle(String) but calls vehicle/getLatestLocationZicom; failures
	 * likewise return null.
	 */
	public JSONObject getLiveDataForVehicleNew(String vehNumber) {
		JSONObject jsonMainObj = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(strMainUrl);
			sb.append("vehicle");
			sb.append("/");
			sb.append("getLatestLocationZicom");
			sb.append("?");
			sb.append("veh=");
			sb.append(URLEncoder.encode(vehNumber, "UTF-8"));
			
			Webservice ws = new Webservice(sb.toString());
			ws.start();
			
			try {
				ws.join(30000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			jsonMainObj = new JSONObject(ws.output.toString());
		} catch (Exception e) {
			jsonMainObj = null;
		}
		return jsonMainObj;
	}
	
	/**
	 * Query order differs from the parameter list: org, ins, then rasId under the name id, then
	 * ayr and usrRole. Returns the raw body.
	 */
	public String getStudentRemarks(Integer org, Integer ins, Integer ayr, Integer rasId, String usrRole) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("disciplinaryAction");
		sb.append("/");
		sb.append("getActions");
		sb.append("?");
		sb.append("org=");
		sb.append(org);
		sb.append("&");
		sb.append("ins=");
		sb.append(ins);
		sb.append("&");
		sb.append("id=");
		sb.append(rasId);
		sb.append("&");
		sb.append("ayr=");
		sb.append(ayr);
		sb.append("&");
		sb.append("usrRole=");
		sb.append(usrRole);
	
		Webservice ws = new Webservice(sb.toString());
		ws.start();
	
		try {
		ws.join(30000);
		} catch (InterruptedException e1) {
		e1.printStackTrace();
		}
	
		return ws.output.toString();
	}
	
	/**
	 * Registers a device id for a user through users/setAndroidRegId and returns the raw response
	 * text.
	 */
	public String setAndroidRegId(Integer usr, String registrationId) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("users");
		sb.append("/");
		sb.append("setAndroidRegId");
		sb.append("?");
		sb.append("usr=");
		sb.append(usr);
		sb.append("&");
		sb.append("androidId=");
		sb.append(registrationId);
		
		Webservice ws = new Webservice(sb.toString());
		ws.start();
		
		try {
			ws.join(30000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		return ws.output.toString();
	}
	
	/**
	 * Sends its arguments under the short names org and dep, unlike getLiveData, which uses orgId
	 * and depId.
	 */
	public String getAllRoutes(Integer org, Integer dep) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("geofence");
		sb.append("/");
		sb.append("getRoutesForZicom");
		sb.append("?");
		sb.append("org=");
		sb.append(org);
		sb.append("&");
		sb.append("dep=");
		sb.append(dep);

		Webservice ws = new Webservice(sb.toString());
		ws.start();

		try {
			ws.join(30000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		return ws.output.toString();
	}
	
	/**
	 * Wrapped in an outer try, so an encoding failure or an absent body (toString on a null
	 * output) is printed and the method returns null rather than throwing.
	 */
	public String getAssociatedRoutesByVehNumber(String vehNumber) {
		try {
	        StringBuilder sb = new StringBuilder();
	        sb.append(strMainUrl);
	        sb.append("vehicle");
	        sb.append("/");
	        sb.append("getAssociatedRoutes");
	        sb.append("?");
	        sb.append("veh=");
	        sb.append(URLEncoder.encode(vehNumber, "UTF-8"));

	        Webservice ws = new Webservice(sb.toString());
	        ws.start();

	        try {
	                ws.join(30000);
	        } catch (InterruptedException e1) {
	                e1.printStackTrace();
	        }

	        return ws.output.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
	}

	/**
	 * Same pattern as getAssociatedRoutesByVehNumber, keyed by asset id through
	 * rfidAsset/getAssociatedRoute; errors are printed and give null.
	 */
	public String getAssociatedRouteByAsset(Integer rasId) {
		try {
	        StringBuilder sb = new StringBuilder();
	        sb.append(strMainUrl);
	        sb.append("rfidAsset");
	        sb.append("/");
	        sb.append("getAssociatedRoute");
	        sb.append("?");
	        sb.append("rasId=");
			sb.append(rasId);

	        Webservice ws = new Webservice(sb.toString());
	        ws.start();

	        try {
	                ws.join(30000);
	        } catch (InterruptedException e1) {
	                e1.printStackTrace();
	        }

	        return ws.output.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
	}
	
	/**
	 * Asks geofence/getPois with the arguments sent as org, dep and geg, and returns the raw body.
	 */
	public String getPOIS(Integer org, Integer dep, Integer geg) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("geofence");
		sb.append("/");
		sb.append("getPois");
		sb.append("?");
		sb.append("org=");
		sb.append(org);
		sb.append("&");
		sb.append("dep=");
		sb.append(dep);
		sb.append("&");
		sb.append("geg=");
		sb.append(geg);
	
		Webservice ws = new Webservice(sb.toString());
		ws.start();
	
		try {
		ws.join(30000);
		} catch (InterruptedException e1) {
		e1.printStackTrace();
		}
	
		return ws.output.toString();
	}
	
	/**
	 * maxResults is passed to the service as given; the method itself applies no limit.
	 */
	public String getSmsHistory(Integer ras, Integer maxResults) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("alertSystem");
		sb.append("/");
		sb.append("getMySms");
		sb.append("?");
		sb.append("ras=");
		sb.append(ras);
		sb.append("&");
		sb.append("maxResults=");
		sb.append(maxResults);
	
		Webservice ws = new Webservice(sb.toString());
		ws.start();
	
		try {
		ws.join(30000);
		} catch (InterruptedException e1) {
		e1.printStackTrace();
		}
	
		return ws.output.toString();
	}
	
	/**
	 * Calls alertSystem/getNotificationsDataV2 with usr, maxResults and usrRasFlag in that order
	 * and returns the raw body.
	 */
	public String getNotificationHistory(Integer usr, Integer maxResults, String usrRasFlag) {
		StringBuilder sb = new StringBuilder();
		sb.append(strMainUrl);
		sb.append("alertSystem");
		sb.append("/");
		sb.append("getNotificationsDataV2");
		sb.append("?");
		sb.append("usr=");
		sb.append(usr);
		sb.append("&");
		sb.append("maxResults=");
		sb.append(maxResults);
		sb.append("&");
		sb.append("usrRasFlag=");
		sb.append(usrRasFlag);
	
		Webservice ws = new Webservice(sb.toString());
		ws.start();
	
		try {
		ws.join(30000);
		} catch (InterruptedException e1) {
		e1.printStackTrace();
		}
	
		return ws.output.toString();
	}
	
	/**
	 * Stores a messaging id for a user via users/seteTechSchoolBusFcmAndroidId, using the same usr
	 * and androidId names as setAndroidRegId.
	 */
	public String sendTokenToServer(Integer inputUserID, String androidID) {
        StringBuilder sb = new StringBuilder();
        sb.append(strMainUrl);
        sb.append("users");
        sb.append("/");
        sb.append("seteTechSchoolBusFcmAndroidId");
        sb.append("?");
        sb.append("usr=");
        sb.append(inputUserID);
        sb.append("&");
        sb.append("androidId=");
        sb.append(androidID);
        sb.append("&");
        sb.append("processId=");
        // processId is a fixed value, not taken from any argument, so every call sends the same
        // one.
        sb.append("79");
        Webservice ws = new Webservice(sb.toString());
        ws.start();

        try {
                ws.join(30000);
        } catch (InterruptedException e1) {
                e1.printStackTrace();
        }

        return ws.output.toString();
	}
}
