/*
 * Waits two seconds on its own thread, then posts CoverRemover to the UI thread; an interrupted
 * sleep still removes the cover.
 */
package my.fun.cam.lac110;

class DelayedCoverRemover implements Runnable {
	final LoginMessageHandler parent;

	DelayedCoverRemover(final LoginMessageHandler parent) {
		this.parent = parent;
	}

	public void run() {
		try {
			Thread.sleep(2000L);
		} catch (Exception ex) {
		}
		parent.activity.runOnUiThread(new CoverRemover(this));
	}
}
