package my.fun.cam.lac110;

/**
 * Leaves the wait state before createStart2 is called.
 */
class AccountLoginActivity$5$17$1 implements Runnable {
	final AccountLoginActivity$5$17 parent;

	AccountLoginActivity$5$17$1(final AccountLoginActivity$5$17 this$2) {
		this.parent = this$2;
	}

	public void run() {
		AccountLoginActivity.isProgress = false;
		parent.parent.activity.setUIToWait(false);
		parent.parent.activity.createStart2(1);
	}
}
