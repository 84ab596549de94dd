// Stand-in for Firebase's instance id, which needs Google's servers: one random instance token
// for this process, made on first use.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	private final String token = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	/**
	 * Never null here; Firebase's getToken gives null before a token exists.
	 */
	public String getToken() {
		return token;
	}
}
