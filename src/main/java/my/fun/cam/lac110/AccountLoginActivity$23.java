package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

/**
 * Only dismisses the captured dialog; the activity reference is held but unused.
 */
class AccountLoginActivity$23 implements View.OnClickListener {
	final AccountLoginActivity activity;

	private final Dialog val$dialog;

	AccountLoginActivity$23(final AccountLoginActivity this$0,
			final Dialog val$dialog) {
		this.activity = this$0;
		this.val$dialog = val$dialog;
	}

	public void onClick(final View v) {
		this.val$dialog.dismiss();
		return;
	}
}
