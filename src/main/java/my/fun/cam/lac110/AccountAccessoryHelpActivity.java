/*
 * Shows one of three accessory help pages in a WebView, picked by buttons, using bundled HTML
 * assets chosen by the device language. Each help button hides the button bar, blanks and sets up
 * the WebView, and then loads the page that fits the locale. Back returns from a page to the
 * buttons, or closes the screen when no page is showing. The class also has wait-dialog,
 * cache-clearing and message-handler members built on the same request-sequence pattern as the
 * other account screens.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.util.Locale;

public class AccountAccessoryHelpActivity extends Activity {
	private ProgressDialog progressDialog = null;
	/**
	 * Compared with arg2 of incoming messages in the handler; a back-key cancel bumps it.
	 */
	static int requestSeq = 0;
	/**
	 * Static and private to this class; onResume redraws the wait dialog only when it is true.
	 */
	private static boolean isProgress = false;
	String dev_uid = "";

	WebView mWebView = null;
	/**
	 * Appended to the app files directory; initWebView points the database and app-cache paths
	 * there, and clearWebViewCache deletes it.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";

	/**
	 * Replaces any showing dialog with a new spinner-only one when true; when false, only
	 * dismisses the current dialog.
	 */
	private void setUIToWait(boolean is_wait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + is_wait + " "
				+ progressDialog);
		if (is_wait) {
			if (progressDialog != null)
				progressDialog.dismiss();

			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ProgressBar mProgress = new ProgressBar(this);
			ll.addView(mProgress);

			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(ll);
			// back key cancels the pending request
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == android.view.KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request "
								+ AccountAccessoryHelpActivity.requestSeq);
						// Advancing the sequence makes the handler drop the reply of the request
						// being cancelled.
						AccountAccessoryHelpActivity.requestSeq++;
						progressDialog.dismiss();
						return true;
					} else
						return false;
				}
			});
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is not kept while paused; onResume rebuilds it if isProgress is set.
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isProgress)
			setUIToWait(true);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu",
						"handleUncaughtException onCreate xxx"
								+ SystemParameterUtil
										.getSendLog(getApplicationContext()));
		// A send-log flag of 1 is reset to 0 and the screen closes before any layout is set.
		if (1 == SystemParameterUtil.getSendLog(getApplicationContext())) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_accessory_pair);

		Bundle bundle = getIntent().getExtras();
		dev_uid = bundle.getString("cameraID");
		// The field and the local mWebView1 in each help method are both looked up by
		// R.id.webView1, so both refer to the same view.
		mWebView = (WebView) findViewById(R.id.webView1);
	}

	/**
	 * Returns Locale.toString(), for example "en_US" or "zh_CN"; the help methods only test
	 * whether it contains "zh_CN".
	 */
	public String getLocalLanguage() {
		Locale mLocale;
		mLocale = Locale.getDefault();
		ValtaBexApplication.MyLog("i", "",
				"xxDraco-----------mLocale.toString():---" + mLocale.toString());
		return mLocale.toString();
	}

	public void OnClickBack(View view) {
		WebView mWebView = (WebView) findViewById(R.id.webView1);
		// When a page is showing, back restores the buttons and loads about:blank to drop the
		// page, rather than closing the screen.
		if (mWebView.getVisibility() == View.VISIBLE) {
			LinearLayout layoutButtons = (LinearLayout) findViewById(R.id.layoutButtons);
			layoutButtons.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			mWebView.loadUrl("about:blank");
		} else {
			finish();
		}
	}

	/**
	 * The view is made invisible and blanked while it is set up, so the old page does not flash,
	 * and it is shown again after the new URL is queued.
	 */
	public void OnClickAccessoryHelp1(View view) {
		LinearLayout layoutButtons = (LinearLayout) findViewById(R.id.layoutButtons);
		layoutButtons.setVisibility(View.GONE);
		WebView mWebView1 = (WebView) findViewById(R.id.webView1);
		mWebView1.setVisibility(View.INVISIBLE);
		mWebView1.loadUrl("about:blank");
		// Wide viewport together with overview mode scales the page to the width of the view.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		initWebView();
		// JavaScript alerts are confirmed at once without a dialog; confirm and prompt keep the
		// default WebChromeClient handling.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {

				return super.onJsConfirm(view, url, message, result);
			};

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {

				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			};

		});
		String language = "en";
		language = getLocalLanguage();
		// For "zh_CN", or "zh_CN_#Hans" since contains is used, the Chinese folder ad_m1 is
		// loaded; "zh_TW" or "en_US" fall back to ad_m1_en.
		if (language.contains("zh_CN") == false) {
			language = "file:///android_asset/ad_m1_en/ad_z.html";
		} else {
			language = "file:///android_asset/ad_m1/ad_z.html";
		}
		ValtaBexApplication.MyLog("e", "myu", "ad web url " + language);
		mWebView.loadUrl(language);
		mWebView1.setVisibility(View.VISIBLE);
	}

	/**
	 * Same steps as the first help page, but loads from the ad_m2 asset folders.
	 */
	public void OnClickAccessoryHelp2(View view) {
		LinearLayout layoutButtons = (LinearLayout) findViewById(R.id.layoutButtons);
		layoutButtons.setVisibility(View.GONE);
		WebView mWebView1 = (WebView) findViewById(R.id.webView1);
		mWebView1.setVisibility(View.INVISIBLE);
		mWebView1.loadUrl("about:blank");
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		initWebView();
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {

				return super.onJsConfirm(view, url, message, result);
			};

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {

				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			};

		});
		String language = "en";
		language = getLocalLanguage();
		if (language.contains("zh_CN") == false) {
			language = "file:///android_asset/ad_m2_en/ad_z.html";
		} else {
			language = "file:///android_asset/ad_m2/ad_z.html";
		}
		ValtaBexApplication.MyLog("e", "myu", "ad web url " + language);
		mWebView.loadUrl(language);
		mWebView1.setVisibility(View.VISIBLE);
	}

	/**
	 * Same steps as the first help page, but loads from the ad_m3 asset folders.
	 */
	public void OnClickAccessoryHelp3(View view) {
		LinearLayout layoutButtons = (LinearLayout) findViewById(R.id.layoutButtons);
		layoutButtons.setVisibility(View.GONE);
		WebView mWebView1 = (WebView) findViewById(R.id.webView1);
		mWebView1.setVisibility(View.INVISIBLE);
		mWebView1.loadUrl("about:blank");
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		initWebView();
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {

				return super.onJsConfirm(view, url, message, result);
			};

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {

				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			};

		});
		String language = "en";
		language = getLocalLanguage();
		if (language.contains("zh_CN") == false) {
			language = "file:///android_asset/ad_m3_en/ad_z.html";
		} else {
			language = "file:///android_asset/ad_m3/ad_z.html";
		}
		ValtaBexApplication.MyLog("e", "myu", "ad web url " + language);
		mWebView.loadUrl(language);
		mWebView1.setVisibility(View.VISIBLE);
	}

	/**
	 * Turns on JavaScript, DOM storage and the database, and sets the database and app-cache paths
	 * to the same directory under the files directory.
	 */
	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setDomStorageEnabled(true);

		mWebView.getSettings().setDatabaseEnabled(true);
		String dir = this.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;

		mWebView.getSettings().setDatabasePath(dir);
		mWebView.getSettings().setAppCachePath(dir);
		mWebView.getSettings().setAppCacheEnabled(true);
	}

	/**
	 * Deletes the WebView database files, printing any exception, and then removes the app-cache
	 * directory and the webviewCache folder under the cache directory if they exist.
	 */
	public void clearWebViewCache() {

		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		File appCacheDir = new File(this.getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME);
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath()
				+ "/webviewCache");


		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}

		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}

	/**
	 * Recursive: a plain file is deleted, and a directory's entries are deleted before the
	 * directory itself, because File.delete does not remove a non-empty directory.
	 */
	public void deleteFile(File file) {

		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}

	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("e", "myu", "handleMessage " + msg.what + " "
					+ msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "account camera info handleMessage isFinishing" + isFinishing());
			if (isFinishing())
				return;
			// Drops a reply from a superseded request: if request 3 is sent and back raises the
			// sequence to 4, the reply that carries arg2 3 is ignored.
			if (msg.arg2 != requestSeq)
				return;

			switch (msg.what) {

			default:
				break;
			}
		}
	};

}
