/*
 * Click listener for the alarm registration dialog: it closes the dialog, sets the list activity's
 * progress flag, shows its wait UI, and starts RegisterAlarmRunnable on a new thread so the
 * network call stays off the UI thread.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class RegisterAlarmListener implements View.OnClickListener {

	final CameraItemClickListener parent;
	final Dialog dialog;
	
	RegisterAlarmListener(CameraItemClickListener parent, Dialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		
		AccountCameraListActivity.isProgress = true;
		parent.adapter.activity.setUIToWait(true);
		
		new Thread(new RegisterAlarmRunnable(this)).start();
	}
	
}
