package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

/**
 * "Forgot password" button of the wrong-password dialog: closes it and opens password recovery
 * through the screen's ForgetPasswordListener.
 */
class WrongPasswordForgetListener implements View.OnClickListener {
	final LoginMessageHandler parent;
	private final Dialog dialog;

	WrongPasswordForgetListener(final LoginMessageHandler parent,
			final Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	public void onClick(final View v) {
		new ForgetPasswordListener(parent.activity, dialog).onClick(v);
	}
}
