package my.fun.cam.lac110;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * First SMS code box: one character moves focus to the second; emptying it drops focus.
 */
class SmsCodeFirstBoxWatcher implements TextWatcher {
	final LoginMessageHandler parent;

	private final EditText val$et2;
	private final EditText val$et1;

	SmsCodeFirstBoxWatcher(final LoginMessageHandler this$1,
			final EditText val$et2, final EditText val$et1) {
		this.parent = this$1;
		this.val$et2 = val$et2;
		this.val$et1 = val$et1;
	}

	public void afterTextChanged(final Editable s) {
		if (s.length() == 1) {
			this.val$et2.requestFocus();
		} else if (s.length() == 0) {
			this.val$et1.clearFocus();
		}
	}

	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}
}
