/*
 * On the UI thread, ends the wait state and drops the activity's WebView reference. It then starts
 * GuideActivity with lastPage false and request code 2, and finally dismisses the region dialog.
 */
package my.fun.cam.lac110;

import android.content.Intent;

class GuideOpener implements Runnable {
	final FirstStartServerListFetcher parent;
	GuideOpener(FirstStartServerListFetcher parent) {
		this.parent = parent;
	}

	public void run() {
		AccountLoginActivity.isProgress = false;
		this.parent.parent.parent.activity.setUIToWait(false);
		this.parent.parent.parent.activity.mWebView = null;

		Intent intent_tab = new Intent(this.parent.parent.parent.activity,
				GuideActivity.class);
		intent_tab.putExtra("lastPage", false);
		this.parent.parent.parent.activity.startActivityForResult(intent_tab, 2);
		this.parent.parent.dialog.dismiss();
	}
}
