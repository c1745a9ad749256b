/*
 * Click listener that closes the dialog given at construction when its view is clicked.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class AccountCameraAddWifiDismissListener implements View.OnClickListener {

	final AccountCameraAddWifiActivity activity;
	final Dialog dialog;
	
	AccountCameraAddWifiDismissListener(AccountCameraAddWifiActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
