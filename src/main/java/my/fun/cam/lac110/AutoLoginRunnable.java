/*
 * Runs an automatic login with a stored account and token and posts the outcome to the login
 * screen's handler as a MY_MESSAGE_LOGIN_AUTO_RESULT message.
 */
package my.fun.cam.lac110;

import android.os.Message;

import java.util.ArrayList;

class AutoLoginRunnable implements Runnable {
	final LoginMessageHandler parent;

	private final String account;
	private final String token;

	AutoLoginRunnable(final LoginMessageHandler parent,
			final String account, final String token) {
		this.parent = parent;
		this.account = account;
		this.token = token;
	}

	public void run() {
		final Message message = new Message();
		// The shared request counter is incremented before the call and copied into arg2, so the
		// reply carries this request's number.
		++AccountLoginActivity.requestSeq;
		message.arg2 = AccountLoginActivity.requestSeq;
		final ArrayList<String> list = new ArrayList<String>();
		message.what = AccountLoginActivity.MY_MESSAGE_LOGIN_AUTO_RESULT;
		final int requestLoginAuto = ValtaBexApplication.myLockClient
				.RequestLoginAuto(this.account, this.token,
						list);
		// The login call's return code goes in arg1, and the list that the call filled goes in
		// obj.
		message.arg1 = requestLoginAuto;
		message.obj = list;
		parent.activity.handler.sendMessage(message);
		return;
	}
}
