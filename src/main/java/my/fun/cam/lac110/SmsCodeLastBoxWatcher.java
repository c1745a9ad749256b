/*
 * Watches the last SMS code box and moves focus back to et3 when the box is emptied.
 */
package my.fun.cam.lac110;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class SmsCodeLastBoxWatcher implements TextWatcher {
	final LoginMessageHandler parent;

	private final EditText et3;

	SmsCodeLastBoxWatcher(final LoginMessageHandler parent,
			final EditText et3) {
		this.parent = parent;
		this.et3 = et3;
	}

	public void afterTextChanged(final Editable s) {
		// Only a length of 0 passes this test; typing a digit keeps focus in this box.
		if (s.length() != 1 && s.length() == 0) {
			this.et3.requestFocus();
		}
	}

	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}
}
