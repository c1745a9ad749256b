package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

/**
 * "Confirm" button: clears local data, then refreshes server addresses off the UI thread.
 */
class AccountLoginActivity$27$2 implements View.OnClickListener {
	final AccountLoginActivity$27 parent;
	final Dialog val$dialog;

	AccountLoginActivity$27$2(AccountLoginActivity$27 this$1,
			Dialog dialog) {
		parent = this$1;
		val$dialog = dialog;
	}

	public void onClick(View v) {
		try {
			// Group and alarm tables are cleared because they belong to the previous server;
			// failures are ignored.
			parent.activity.SQLHelper.clearGroup(parent.activity.db);
			parent.activity.SQLHelper.DeleteAlarmRecordAll(parent.activity.db);
		} catch (Exception e) {
		}

		AccountLoginActivity.isProgress = true;
		parent.activity.setUIToWait(true);

		// Network access runs on a new thread, not the UI thread.
		Thread thread = new Thread(new AccountLoginActivity$27$2$1(this));
		thread.start();
		return;
	}
}
