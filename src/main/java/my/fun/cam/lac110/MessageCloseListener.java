/*
 * Button listener that only dismisses the dialog given to its constructor; the activity is not
 * touched.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class MessageCloseListener implements View.OnClickListener {
	final AccountLoginActivity activity;

	private final Dialog dialog;

	MessageCloseListener(final AccountLoginActivity activity,
			final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(final View v) {
		this.dialog.dismiss();
		return;
	}
}
