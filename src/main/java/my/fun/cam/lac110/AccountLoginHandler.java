package my.fun.cam.lac110;

import android.os.Handler;

/**
 * The login screen's handler as its listeners and runnables see it: they reach the screen through
 * activity. LoginMessageHandler is this handler with its message handling.
 */
abstract class AccountLoginHandler extends Handler {
	/**
	 * Set once by the constructor; listeners reach the screen's fields and methods through it.
	 */
	final AccountLoginActivity activity;

	AccountLoginHandler(AccountLoginActivity activity) {
		this.activity = activity;
	}
}
