// Stand-in for com.huawei.hms.push.HmsMessageService (Huawei push, served only from Huawei's
// repository and needing HMS Core): the service that tokens and push messages are handed to.
// Without HMS Core none arrives.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onMessageSent(String msgId) {
	}

	public void onSendError(String msgId, Exception exception) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
