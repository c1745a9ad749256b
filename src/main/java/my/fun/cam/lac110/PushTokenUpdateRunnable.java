package my.fun.cam.lac110;

/**
 * After a successful login: registers this phone's push tokens for the account.
 */
class PushTokenUpdateRunnable implements Runnable {
	final LoginMessageHandler parent;

	PushTokenUpdateRunnable(final LoginMessageHandler parent) {
		this.parent = parent;
	}

	public void run() {
		// parent.activity is read when this runs, not at construction. TokenUpdater runs on the
		// calling thread.
		new TokenUpdater(parent.activity).run();
	}
}
