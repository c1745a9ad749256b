package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

/**
 * "Forgot password" button of the wrong-password dialog: closes it and opens password recovery
 * through the screen's ForgetPasswordListener.
 */
class WrongPasswordForgetListener implements View.OnClickListener {
	final LoginMessageHandler parent;
	private final Dialog val$dialog;

	WrongPasswordForgetListener(final LoginMessageHandler this$1,
			final Dialog val$dialog) {
		this.parent = this$1;
		this.val$dialog = val$dialog;
	}

	public void onClick(final View v) {
		new ForgetPasswordListener(parent.activity, val$dialog).onClick(v);
	}
}
