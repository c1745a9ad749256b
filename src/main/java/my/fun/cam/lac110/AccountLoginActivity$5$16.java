package my.fun.cam.lac110;

/**
 * Waits two seconds off the UI thread, then removes the white cover; an interrupted sleep just
 * ends the wait early.
 */
class AccountLoginActivity$5$16 implements Runnable {
	final AccountLoginActivity$5 parent;

	AccountLoginActivity$5$16(final AccountLoginActivity$5 this$1) {
		this.parent = this$1;
	}

	public void run() {
		try {
			Thread.sleep(2000L);
		} catch (Exception ex) {
		}
		parent.activity.runOnUiThread(new AccountLoginActivity$5$16$1(this));
	}
}
