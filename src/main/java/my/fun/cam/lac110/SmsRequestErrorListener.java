/*
 * Closes the SMS request error dialog. For result -10005 it first switches to phone login by
 * calling OnClickPhoneLogin(null).
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class SmsRequestErrorListener implements View.OnClickListener {
	final LoginMessageHandler parent;

	private final Dialog dialog;
	private final int result;

	SmsRequestErrorListener(final LoginMessageHandler parent,
			final int result, final Dialog dialog) {
		this.parent = parent;
		this.result = result;
		this.dialog = dialog;
	}

	public void onClick(final View v) {
		ValtaBexApplication.MyLog("mlog", "myu",
				"MY_MESSAGE_GET_LOGIN_SMS cancel" + this.result);
		// Any other result only dismisses the dialog.
		if (this.result == -10005) {
			ValtaBexApplication.MyLog("mlog", "myu",
					"OnClickPhoneLogin -10005");
			parent.activity.OnClickPhoneLogin(null);
		}
		this.dialog.dismiss();
		return;
	}
}
