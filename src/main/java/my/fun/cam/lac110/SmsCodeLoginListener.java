/*
 * Joins the four SMS code boxes into one code. It passes the code, together with the trimmed
 * account text from editAccount, to SMSLogin on the login screen.
 */
package my.fun.cam.lac110;

import android.view.View;
import android.widget.EditText;

class SmsCodeLoginListener implements View.OnClickListener {
	final LoginMessageHandler parent;

	private final EditText et1;
	private final EditText et2;
	private final EditText et3;
	private final EditText et4;

	SmsCodeLoginListener(final LoginMessageHandler parent,
			final EditText et1, final EditText et2,
			final EditText et3, final EditText et4) {
		this.parent = parent;
		this.et1 = et1;
		this.et2 = et2;
		this.et3 = et3;
		this.et4 = et4;
	}

	public void onClick(final View v) {
		// The boxes are joined in the order et1 to et4. An empty box just shortens the code: "1",
		// "", "3", "4" gives "134".
		final String inputSMS = this.et1.getText().toString()
				+ this.et2.getText().toString()
				+ this.et3.getText().toString()
				+ this.et4.getText().toString();
		ValtaBexApplication.MyLog("mlog", "myu", "inputSMS " + inputSMS);
		parent.activity.editPassword = (EditText) parent.activity
				.findViewById(R.id.editText2);
		final String trim = parent.activity.editAccount.getText().toString()
				.trim().trim();
		parent.activity.SMSLogin(trim, inputSMS);
		return;
	}
}
