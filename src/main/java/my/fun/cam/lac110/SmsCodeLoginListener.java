package my.fun.cam.lac110;

import android.view.View;
import android.widget.EditText;

/**
 * Joins the four SMS code boxes in order and logs in with the trimmed account.
 */
class SmsCodeLoginListener implements View.OnClickListener {
	final LoginMessageHandler parent;

	private final EditText val$et1;
	private final EditText val$et2;
	private final EditText val$et3;
	private final EditText val$et4;

	SmsCodeLoginListener(final LoginMessageHandler this$1,
			final EditText val$et1, final EditText val$et2,
			final EditText val$et3, final EditText val$et4) {
		this.parent = this$1;
		this.val$et1 = val$et1;
		this.val$et2 = val$et2;
		this.val$et3 = val$et3;
		this.val$et4 = val$et4;
	}

	public void onClick(final View v) {
		// Example: boxes "1", "2", "3", "4" give "1234"; empty boxes just shorten the code.
		final String inputSMS = this.val$et1.getText().toString()
				+ this.val$et2.getText().toString()
				+ this.val$et3.getText().toString()
				+ this.val$et4.getText().toString();
		ValtaBexApplication.MyLog("mlog", "myu", "inputSMS " + inputSMS);
		// editPassword is looked up again, but this login uses only the account and the SMS code.
		parent.activity.editPassword = (EditText) parent.activity
				.findViewById(R.id.editText2);
		final String trim = parent.activity.editAccount.getText().toString()
				.trim().trim();
		parent.activity.SMSLogin(trim, inputSMS);
		return;
	}
}
