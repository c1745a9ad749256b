/*
 * Lets the user choose a different region. It dismisses the first-start dialog, drops the WebView
 * reference and opens AccountSettingServerActivity with request code 2, the same code GuideOpener
 * uses.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class RegionSelectAgainListener implements View.OnClickListener {
	final FirstStartCheck parent;
	private final Dialog dialog;

	RegionSelectAgainListener(FirstStartCheck parent,
			Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		parent.activity.mWebView = null;
		Intent intent_newuser = new Intent(parent.activity,
				AccountSettingServerActivity.class);
		parent.activity.startActivityForResult(intent_newuser, 2);
		return;
	}
}
