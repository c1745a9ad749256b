/*
 * Opens a full-screen page that fetches an Alexa link URL for the account passed in the intent and
 * loads it into a WebView. GetAlexaLink runs the request on a background thread while a
 * spinner-only wait dialog is shown, then hands the result back to the UI thread. There it either
 * loads the URL or shows an error dialog whose button closes the activity. The static isProgress
 * flag ties the request to the lifecycle: onPause drops the wait dialog, and onResume shows it
 * again while the request is still pending.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.util.ArrayList;

public class AccountAlexaActivity extends Activity {
	WebView myWebView = null;
	
	String account = "";
	String password = "";

	/**
	 * True from the start of GetAlexaLink until its UI-thread callback runs; onResume reads it to
	 * decide whether to show the wait dialog again.
	 */
	private static boolean isProgress = false;
	/**
	 * Incremented each time the user backs out of the wait dialog.
	 */
	static int requestSeq;
	
	private ProgressDialog progressDialog = null;
	/**
	 * Passing true dismisses any dialog already shown before creating a new one, so the field only
	 * ever refers to the newest dialog; passing false only dismisses it.
	 */
	private void setUIToWait(boolean bToWait)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + bToWait + " " + progressDialog);
		
		if (bToWait)
		{
			if (progressDialog != null)
				progressDialog.dismiss();
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progressBar = new ProgressBar(this);

			layout.addView(progressBar);

			// The dialog is shown with no title or message, and its content is then replaced by
			// the layout, so it shows nothing but the spinner.
			progressDialog = android.app.ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the first BACK event counts, because a held key repeats with a count
					// above zero; returning true consumes it. isProgress stays true, so the dialog
					// comes back on resume until the request finishes.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0)) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						
						progressDialog.dismiss();
						
						return true;
					}

					return false;
				}
			});
		}
		else
		{
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		setUIToWait(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isProgress == true)
		{
			setUIToWait(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" +  SystemParameterUtil.getSendLog(getApplicationContext()));

		// When the send-log flag is 1, the flag is reset to 0 and the activity closes before any
		// layout is set, so none of the requests are started.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");

			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_alexa);

		myWebView = (WebView) findViewById(R.id.myWebView);
		
		// Requires the starting intent to carry extras with the "account" and "password" keys.
		Bundle bundle = getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		
		
		// GetAlexaLink goes first so the wait dialog is up before either thread starts; the two
		// requests then run at the same time.
		GetAlexaLink();
		CheckAlexaLink();
	}
	
	public void CheckAlexaLink() {
    	
		new Thread(new Runnable() {

			@Override
			public void run() {
	    		ArrayList<String> dev_alexa_id = new ArrayList<String>();
				
				ValtaBexApplication.myLockClient.RequestCheckAlexaLink(dev_alexa_id);
				
			}
		}).start();
	}
	
    public void GetAlexaLink() {
    	
    	// The flag is set before the dialog and thread so that a pause and resume during the
    	// request shows the dialog again.
    	isProgress = true;
    	setUIToWait(true);
    	
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<String> alexaURL = new ArrayList<String>();
				
				final int retValue;
				
				retValue = ValtaBexApplication.myLockClient.RequestGetAlexaLink(alexaURL);
				
				final String alexaURL_;
				
				// The request fills the list; if it stays empty, the URL falls back to an empty
				// string.
				if (alexaURL.size() > 0)
					alexaURL_ = alexaURL.get(0);
				else
					alexaURL_ = "";
				
	    		// Views may only be touched on the main thread, so the result is posted there.
	    		runOnUiThread(new Runnable(){
					public void run(){
						
						isProgress = false;
						
						// The dialog is dropped and the flag cleared before the isFinishing check,
						// so a closing activity still releases its dialog.
						setUIToWait(false);
						if (isFinishing())
							return;
						
						// A return value of 0 loads the URL; any other value shows a
						// non-cancelable dialog with the text of ERROR_CODE.CodeMessage, and its
						// button dismisses the dialog and closes the activity.
						if (retValue == 0)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "Alexa myWebView " + alexaURL_);
							myWebView.loadUrl(alexaURL_);
						}
						else
						{
							final Dialog dialog = new Dialog(AccountAlexaActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.account_dialog);
			
							dialog.setCancelable(false);
							TextView prompt = (TextView)dialog.findViewById(R.id.textView2);
							Button dialogButton = (Button)dialog.findViewById(R.id.button1);
							dialogButton.setOnClickListener(new View.OnClickListener(){
			
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}});		
							prompt.setText("" + ERROR_CODE.CodeMessage(retValue));
							dialog.show();
							
						}
						
					}
	    		});		    				
			}			
		}).start();
	}
    
    //返回
  	public void OnClickBack(View target) {
  		
  		finish();
  	}
    
}
