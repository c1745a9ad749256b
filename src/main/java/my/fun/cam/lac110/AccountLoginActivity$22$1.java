package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the background-kill notice built by AccountLoginActivity$22; the flag that dialog set
 * stays at 1.
 */
class AccountLoginActivity$22$1 implements View.OnClickListener {
	final AccountLoginActivity$22 parent;

	private final Dialog val$dialog;

	AccountLoginActivity$22$1(final AccountLoginActivity$22 this$1,
			final Dialog val$dialog) {
		this.parent = this$1;
		this.val$dialog = val$dialog;
	}

	public void onClick(final View v) {
		this.val$dialog.dismiss();
		return;
	}
}
