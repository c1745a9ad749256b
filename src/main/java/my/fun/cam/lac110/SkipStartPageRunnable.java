/*
 * Runnable wrapper that calls OnClickSkip(null) on the login screen, so the skip can be posted as
 * a task.
 */
package my.fun.cam.lac110;

class SkipStartPageRunnable implements Runnable {
	final AccountLoginActivity activity;

	SkipStartPageRunnable(final AccountLoginActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.OnClickSkip(null);
		return;
	}
}
