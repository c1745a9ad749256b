package my.fun.cam.lac110;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the cloud-storage screen, declared in its layout. It keeps the soft keyboard
 * working for the page's input fields, which a WebView inside a dialog-style screen does not get
 * on its own.
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		// Always reporting a text editor lets the soft keyboard open for page fields; without it
		// the dialog-style screen shows none.
		return true;
	}
}
