/*
 * Moves focus from the first SMS code box. Typing one character moves focus to et2, and emptying
 * the box clears focus from et1.
 */
package my.fun.cam.lac110;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class SmsCodeFirstBoxWatcher implements TextWatcher {
	final LoginMessageHandler parent;

	private final EditText et2;
	private final EditText et1;

	SmsCodeFirstBoxWatcher(final LoginMessageHandler parent,
			final EditText et2, final EditText et1) {
		this.parent = parent;
		this.et2 = et2;
		this.et1 = et1;
	}

	public void afterTextChanged(final Editable s) {
		// Only lengths 0 and 1 are acted on, so pasting longer text leaves focus where it is.
		if (s.length() == 1) {
			this.et2.requestFocus();
		} else if (s.length() == 0) {
			this.et1.clearFocus();
		}
	}

	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}
}
