// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase): a push message, made from the
// extras it is delivered with: "from" is the sender, every other string extra is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	public static class Notification {
		private final String mBody;

		Notification(String body) {
			mBody = body;
		}

		public String getBody() {
			return mBody;
		}
	}

	private final String mFrom;
	private final Map<String, String> mData = new HashMap<String, String>();

	public RemoteMessage(Bundle bundle) {
		mFrom = bundle.getString("from");
		for (String key : bundle.keySet()) {
			if (!key.equals("from") && bundle.get(key) instanceof String) {
				mData.put(key, bundle.getString(key));
			}
		}
	}

	public String getFrom() {
		return mFrom;
	}

	public Map<String, String> getData() {
		return mData;
	}

	// A data message carries no notification part.
	public Notification getNotification() {
		return null;
	}
}
