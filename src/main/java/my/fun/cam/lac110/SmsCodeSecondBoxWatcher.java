/*
 * Moves focus for the second SMS code box. One character moves it forward to et3, and an empty box
 * moves it back to et1.
 */
package my.fun.cam.lac110;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class SmsCodeSecondBoxWatcher implements TextWatcher {
	final LoginMessageHandler parent;

	private final EditText et1;
	private final EditText et3;

	/**
	 * The constructor takes the next box first and the previous box second.
	 */
	SmsCodeSecondBoxWatcher(final LoginMessageHandler parent,
			final EditText et3, final EditText et1) {
		this.parent = parent;
		this.et3 = et3;
		this.et1 = et1;
	}

	public void afterTextChanged(final Editable s) {
		if (s.length() == 1) {
			this.et3.requestFocus();
		} else if (s.length() == 0) {
			this.et1.requestFocus();
		}
	}

	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}
}
