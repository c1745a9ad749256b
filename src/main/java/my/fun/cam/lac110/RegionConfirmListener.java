/*
 * Confirms the preset region. It clears groups and alarm records from the local database, then
 * shows the wait UI and fetches the server list on a new thread.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class RegionConfirmListener implements View.OnClickListener {
	final FirstStartCheck parent;
	final Dialog dialog;

	RegionConfirmListener(FirstStartCheck parent,
			Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// A database error is swallowed, so the fetch starts either way.
		try {
			parent.activity.SQLHelper.clearGroup(parent.activity.db);
			parent.activity.SQLHelper.DeleteAlarmRecordAll(parent.activity.db);
		} catch (Exception e) {
		}

		// The dialog stays open here; GuideOpener dismisses it after a successful fetch.
		AccountLoginActivity.isProgress = true;
		parent.activity.setUIToWait(true);

		Thread thread = new Thread(new FirstStartServerListFetcher(this));
		thread.start();
		return;
	}
}
