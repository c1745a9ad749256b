package my.fun.cam.lac110;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Second box: one character moves focus forward to the third, emptying it moves back to the first.
 */
class SmsCodeSecondBoxWatcher implements TextWatcher {
	final LoginMessageHandler parent;

	private final EditText val$et1;
	private final EditText val$et3;

	SmsCodeSecondBoxWatcher(final LoginMessageHandler this$1,
			final EditText val$et3, final EditText val$et1) {
		this.parent = this$1;
		this.val$et3 = val$et3;
		this.val$et1 = val$et1;
	}

	public void afterTextChanged(final Editable s) {
		if (s.length() == 1) {
			this.val$et3.requestFocus();
		} else if (s.length() == 0) {
			this.val$et1.requestFocus();
		}
	}

	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}
}
