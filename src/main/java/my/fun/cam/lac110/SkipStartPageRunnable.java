package my.fun.cam.lac110;

/**
 * Skips the login screen by calling OnClickSkip with no view.
 */
class SkipStartPageRunnable implements Runnable {
	final AccountLoginActivity activity;

	SkipStartPageRunnable(final AccountLoginActivity this$0) {
		this.activity = this$0;
	}

	public void run() {
		activity.OnClickSkip(null);
		return;
	}
}
