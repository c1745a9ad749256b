package my.fun.cam.lac110;

/**
 * After a successful login: registers this phone's push tokens for the account.
 */
class PushTokenUpdateRunnable implements Runnable {
	final LoginMessageHandler parent;

	PushTokenUpdateRunnable(final LoginMessageHandler this$1) {
		this.parent = this$1;
	}

	public void run() {
		new TokenUpdater(parent.activity).run();
	}
}
