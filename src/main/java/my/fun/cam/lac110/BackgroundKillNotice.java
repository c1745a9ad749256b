/*
 * Shows a full-screen notice with the my_background_kill text that cannot be cancelled. The
 * activity's isShow_my_background_kill flag is set to 1 before the dialog is built, so later runs
 * do nothing. The single button closes the dialog through BackgroundKillNoticeCloseListener and
 * leaves the flag as it is.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

class BackgroundKillNotice implements Runnable {
	final AccountLoginActivity activity;

	BackgroundKillNotice(final AccountLoginActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Checking the flag and setting it in one step keeps a second post from stacking another
		// notice on top.
		if (activity.isShow_my_background_kill == 0) {
			activity.isShow_my_background_kill = 1;
			final Dialog dialog = new Dialog(
					activity,
					android.R.style.Theme_Light_NoTitleBar_Fullscreen);
			// No title bar, so only the account_dialog layout is shown.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.account_dialog);
			dialog.setCancelable(false);
			final TextView messageText = (TextView) dialog
					.findViewById(R.id.textView2);
			final Button button1 = (Button) dialog.findViewById(R.id.button1);
			button1.setOnClickListener(new BackgroundKillNoticeCloseListener(this, dialog));
			messageText.setText(activity
					.getString(R.string.my_background_kill));
			dialog.show();
		}
		return;
	}
}
