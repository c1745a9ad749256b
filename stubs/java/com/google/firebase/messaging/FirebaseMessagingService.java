// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase, which needs Google
// Play services): the service that push messages are handed to. Without Play services none arrives.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
