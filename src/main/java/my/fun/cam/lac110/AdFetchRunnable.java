package my.fun.cam.lac110;

/**
 * After the device count is known: fetches the advertisements for the account.
 */
class AdFetchRunnable implements Runnable {
	final LoginMessageHandler parent;

	AdFetchRunnable(final LoginMessageHandler this$1) {
		this.parent = this$1;
	}

	public void run() {
		new AdFetcher(parent.activity).run();
	}
}
