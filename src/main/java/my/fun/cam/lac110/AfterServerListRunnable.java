/*
 * Clears the shared progress flag and the wait UI, then calls createStart2(1) on the login screen
 * that it reaches through the fetcher chain.
 */
package my.fun.cam.lac110;

class AfterServerListRunnable implements Runnable {
	final SelectedServerListFetcher parent;

	AfterServerListRunnable(final SelectedServerListFetcher parent) {
		this.parent = parent;
	}

	public void run() {
		AccountLoginActivity.isProgress = false;
		parent.parent.activity.setUIToWait(false);
		parent.parent.activity.createStart2(1);
	}
}
