// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase, which needs Google Play
// services; the served versions no longer have this class): the service told of a new token.
// Without Play services no token is issued, so it is never told.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
	public void onTokenRefresh() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
