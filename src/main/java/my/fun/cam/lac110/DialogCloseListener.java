package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

/**
 * Only dismisses the captured dialog; the activity reference is held but unused.
 */
class DialogCloseListener implements View.OnClickListener {
	final AccountLoginActivity activity;

	private final Dialog val$dialog;

	DialogCloseListener(final AccountLoginActivity this$0,
			final Dialog val$dialog) {
		this.activity = this$0;
		this.val$dialog = val$dialog;
	}

	public void onClick(final View v) {
		this.val$dialog.dismiss();
		return;
	}
}
