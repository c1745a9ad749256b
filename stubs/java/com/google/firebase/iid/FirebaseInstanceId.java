// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase, which needs Google Play
// services): the app's push token. Without Play services there is none.
package com.google.firebase.iid;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return sInstance;
	}

	public String getToken() {
		return null;
	}
}
