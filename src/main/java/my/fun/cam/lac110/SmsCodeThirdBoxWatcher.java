/*
 * Moves focus for the third SMS code box. One character moves it forward to et4, and an empty box
 * moves it back to et2.
 */
package my.fun.cam.lac110;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class SmsCodeThirdBoxWatcher implements TextWatcher {
	final LoginMessageHandler parent;

	private final EditText et2;
	private final EditText et4;

	/**
	 * The constructor takes the next box first and the previous box second.
	 */
	SmsCodeThirdBoxWatcher(final LoginMessageHandler parent,
			final EditText et4, final EditText et2) {
		this.parent = parent;
		this.et4 = et4;
		this.et2 = et2;
	}

	public void afterTextChanged(final Editable s) {
		if (s.length() == 1) {
			this.et4.requestFocus();
		} else if (s.length() == 0) {
			this.et2.requestFocus();
		}
	}

	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}
}
