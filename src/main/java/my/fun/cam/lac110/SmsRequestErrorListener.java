package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the SMS error dialog; for result -10005 it first reopens the phone login.
 */
class SmsRequestErrorListener implements View.OnClickListener {
	final LoginMessageHandler parent;

	private final Dialog val$dialog;
	private final int val$retvalue_;

	SmsRequestErrorListener(final LoginMessageHandler this$1,
			final int val$retvalue_, final Dialog val$dialog) {
		this.parent = this$1;
		this.val$retvalue_ = val$retvalue_;
		this.val$dialog = val$dialog;
	}

	public void onClick(final View v) {
		ValtaBexApplication.MyLog("mlog", "myu",
				"MY_MESSAGE_GET_LOGIN_SMS cancel" + this.val$retvalue_);
		// Only this code leads back to the phone login.
		if (this.val$retvalue_ == -10005) {
			ValtaBexApplication.MyLog("mlog", "myu",
					"OnClickPhoneLogin -10005");
			parent.activity.OnClickPhoneLogin(null);
		}
		this.val$dialog.dismiss();
		return;
	}
}
