/*
 * Logs JavaScript alert, confirm and prompt calls from a WebView page under the login screen's log
 * tag. Alerts are acknowledged without showing anything. Confirm and prompt calls are logged and
 * then passed to the default WebChromeClient handling.
 */
package my.fun.cam.lac110;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdPageChromeClient extends WebChromeClient {
	final AccountLoginActivity activity;

	AdPageChromeClient(final AccountLoginActivity activity) {
		this.activity = activity;
	}

	public boolean onJsAlert(final WebView view, final String url,
			final String message, final JsResult result) {
		ValtaBexApplication.MyLog("e", AccountLoginActivity.TAG,
				"onJsAlert " + message);
		// Confirming the result and returning true tells the WebView the alert is handled, so no
		// alert dialog appears and the page's script resumes.
		result.confirm();
		return true;
	}

	public boolean onJsConfirm(final WebView view, final String url,
			final String message, final JsResult result) {
		ValtaBexApplication.MyLog("e", AccountLoginActivity.TAG,
				"onJsConfirm " + message);
		return super.onJsConfirm(view, url, message, result);
	}

	public boolean onJsPrompt(final WebView view, final String url,
			final String message, final String defaultValue,
			final JsPromptResult result) {
		ValtaBexApplication.MyLog("e", AccountLoginActivity.TAG,
				"onJsPrompt " + url);
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
