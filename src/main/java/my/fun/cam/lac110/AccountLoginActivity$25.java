package my.fun.cam.lac110;

/**
 * Skips the login screen by calling OnClickSkip with no view.
 */
class AccountLoginActivity$25 implements Runnable {
	final AccountLoginActivity activity;

	AccountLoginActivity$25(final AccountLoginActivity this$0) {
		this.activity = this$0;
	}

	public void run() {
		activity.OnClickSkip(null);
		return;
	}
}
