package my.fun.cam.lac110;

/**
 * After the device count is known: fetches the advertisements for the account.
 */
class AdFetchRunnable implements Runnable {
	final LoginMessageHandler parent;

	AdFetchRunnable(final LoginMessageHandler parent) {
		this.parent = parent;
	}

	public void run() {
		// run() is called directly, so the fetch runs on this thread.
		new AdFetcher(parent.activity).run();
	}
}
