package my.fun.cam.lac110;

/**
 * After the device count is known: fetches the advertisements for the account.
 */
class AccountLoginActivity$5$24 implements Runnable {
	final AccountLoginActivity$5 parent;

	AccountLoginActivity$5$24(final AccountLoginActivity$5 this$1) {
		this.parent = this$1;
	}

	public void run() {
		// Runs AdFetcher on this Runnable's own thread; no further thread is started.
		new AdFetcher(parent.activity).run();
	}
}
