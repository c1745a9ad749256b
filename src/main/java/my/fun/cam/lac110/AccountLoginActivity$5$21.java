package my.fun.cam.lac110;

/**
 * After a successful login: registers this phone's push tokens for the account.
 */
class AccountLoginActivity$5$21 implements Runnable {
	final AccountLoginActivity$5 parent;

	AccountLoginActivity$5$21(final AccountLoginActivity$5 this$1) {
		this.parent = this$1;
	}

	public void run() {
		// Runs TokenUpdater on this Runnable's own thread; no further thread is started.
		new TokenUpdater(parent.activity).run();
	}
}
