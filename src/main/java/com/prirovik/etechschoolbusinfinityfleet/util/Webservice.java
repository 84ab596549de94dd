/*
 * Runs one HTTP GET on its own thread: the constructor fixes the URL, run stores the body in
 * output, and callers start the thread, then join it before reading output.
 */
package com.prirovik.etechschoolbusinfinityfleet.util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Webservice extends Thread {

	public String url;
	public Object output;

	public Webservice(String baseUrl) {
		StringBuilder sb = new StringBuilder();
		sb.append("&");
		sb.append("APP_NAME=");
		sb.append("etsbif");
		sb.append("&");
		sb.append("VERSIONING=");
		sb.append("15");
		
		// Appends two fixed parameters with a leading "&", so baseUrl must already hold a "?" and
		// a parameter.
		url = baseUrl + sb.toString();
	}

	public Object callRestfulWebService() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		String str = null;
		try {
			// Errors, including statuses of 300 or above, are printed and leave the result null.
			str = httpclient.execute(httpget, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpclient.getConnectionManager().shutdown();
		return str;
	}

	@Override
	public void run() {
		output = callRestfulWebService();
		super.run();
	}
}
