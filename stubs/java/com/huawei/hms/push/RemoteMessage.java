// Stand-in for com.huawei.hms.push.RemoteMessage (Huawei push): a push message, made from the extras
// it is delivered with; its payload is the "data" extra.
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {
	private final String mData;

	public RemoteMessage(Bundle bundle) {
		mData = bundle.getString("data");
	}

	public String getData() {
		return mData;
	}
}
