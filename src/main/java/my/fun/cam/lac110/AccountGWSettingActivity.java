/*
 * Shows a gateway's settings screen: on creation it starts a background WLAN scan for the camera
 * through the shared camera-control client and keeps a modal spinner up until the result returns.
 * The worker thread retries the scan once, either directly or after a fresh login, and posts the
 * return code and the scanned list to a main-thread Handler. The Handler then shows the connected
 * network, a re-login dialog or an error dialog. The static isProgress flag ties the spinner to
 * the lifecycle: onPause hides it, and onResume shows it again while a reply is still pending.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.WifiDescriptor;

import java.util.ArrayList;

public class AccountGWSettingActivity extends Activity {
	
	/**
	 * Static, so the last successful scan stays readable through the class after this screen
	 * closes. It is cleared and refilled only when a scan returns 0 with a non-null list.
	 */
	public static ArrayList<WifiDescriptor> wifiList = new ArrayList<WifiDescriptor>();
	
	final int MY_MESSAGE_GET_WIFI_SETTING = 85726633;
	
	/**
	 * Static, so every instance of this screen shares it. It is set true before the scan starts
	 * and false when the handler processes a reply.
	 */
	private static boolean isProgress = false;

	/**
	 * Bumped once per request and once per back-key cancel; each request copies it into msg.arg2,
	 * which the handler only logs next to the current value.
	 */
	static int requestSeq = 0;
	
	String account = "";
	String password = "";
	String cameraID = "";
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * Passing true dismisses any tracked dialog before showing a fresh spinner, so repeated calls
	 * do not stack dialogs. The spinner's back key dismisses it and bumps requestSeq but does not
	 * stop the worker thread. Passing false only dismisses.
	 */
	private void setUIToWait(boolean isProcessing)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " +  isProcessing + " " + progressDialog);
		if (isProcessing)
		 {
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progress = new ProgressBar(this);
			layout.addView(progress);

			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only back events with a repeat count of 0 are consumed; other keys pass
					// through to normal handling.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						progressDialog.dismiss();
						return true; // pretend we've processed it
					}
					else
					return false; // pass on to be processed as normal
				}
			});
		}
		else
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
	}
	
	@Override
    protected void onPause() {
       super.onPause();
       // Hides the dialog window while the screen is not visible without touching isProgress, so
       // onResume can bring the spinner back.
       setUIToWait(false);
	   
    }
    
    @Override
    public void onResume() {
      super.onResume();
      // The spinner is re-created only while a request has started and its reply has not yet been
      // handled.
      if(isProgress)
      {
    	  setUIToWait(true);
      }
      
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) { //called when activity start
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));

		// A stored flag of 1 is reset to 0 and the screen closes before any layout or request, so
		// the next launch proceeds normally.
		if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_gw_setting);
		
		// The caller must pass extras, or this line throws. The three strings are reused for the
		// login retry and for the child screens' intents.
		Bundle bundle = getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		cameraID = bundle.getString("cameraID");
		
		// Set before the worker starts, so a pause and resume during the scan restores the
		// spinner.
		isProgress = true;
  		setUIToWait(true);
		
		// Created on the main thread inside onCreate, so handleMessage runs on the UI thread and
		// may safely touch views posted back from the worker.
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				// Copied into a final local so the error dialog's click listener can still pass
				// the code to CheckRestartApp after msg has been recycled.
				final int resultCode = msg.arg1;
				
				ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
				ValtaBexApplication.MyLog("e", "myu", "account gw setting handleMessage isFinishing" + isFinishing());
				// A reply that arrives after finish() is dropped, so no dialog opens on a closing
				// window.
				if(isFinishing())
					return;
				
				// these codes mean the session is no longer valid, so the user has to log in again
				if(msg.arg1 == -147 || msg.arg1 == -148 || msg.arg1 == -134 || msg.arg1 == -146 || msg.arg1 == -113 || msg.arg1 == -114
						|| msg.arg1 == -1113 || msg.arg1 == -1114)
				{
					// This check runs before msg.what is tested, so a lost session from any reply
					// ends up here; the spinner flag is cleared first so onResume will not bring
					// it back.
					isProgress = false;
					setUIToWait(false);
					
        	        final Dialog dialog = new Dialog(AccountGWSettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	      	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      	        dialog.setContentView(R.layout.account_dialog);
	      	        dialog.setCancelable(false);

	      	        TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);
    	          	Button button1 = (Button)dialog.findViewById(R.id.button1);
    	          	button1.setOnClickListener(new View.OnClickListener() { 
    	          		@Override 
    	          		public void onClick(View view) { 
    		          			dialog.dismiss();
    		          			
    		          			Intent myIntent = new Intent(AccountGWSettingActivity.this, AccountLoginActivity.class);
    		          			// NEW_TASK with CLEAR_TASK empties the task before the login
    		          			// screen starts, so pressing back from there cannot return to this
    		          			// screen.
    		          			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    		          			AccountGWSettingActivity.this.startActivity(myIntent);
    	          		} 
    	          	});  
	      	        
	      			textView2.setText(getString(R.string.my_error_146));
	      	        dialog.show();
	      	        return;
				}

				if(msg.what == MY_MESSAGE_GET_WIFI_SETTING)
				{
					isProgress = false;
					setUIToWait(false);
					
					// Only code 0 updates the list; a null obj leaves the previous static contents
					// untouched.
					if(msg.arg1 == 0)
					{
						ArrayList<WifiDescriptor> newWifiList = (ArrayList<WifiDescriptor>)msg.obj;
						
						if(newWifiList != null)
						{
							wifiList.clear();
							wifiList.addAll(newWifiList);
							// Only the first entry with in_user equal to 1 is shown. For example,
							// entries A:0, B:1, C:1 show B. If no entry matches, textView26 keeps
							// the state its layout gives it.
							for(int i = 0; i < newWifiList.size(); i++)
							{
								if(newWifiList.get(i).getIn_user() == 1)
								{
									TextView textView = (TextView)findViewById(R.id.textView26);
									textView.setText(getString(R.string.my_current_wifi) + " WiFi: " + newWifiList.get(i).getSsid());
									textView.setVisibility(View.VISIBLE);
									break;
								}
							}
						}
					}
					else
					{

	        	        // Any other code shows the library's message for it, and dismissing the
	        	        // dialog hands the code to CheckRestartApp.
	        	        final Dialog dialog = new Dialog(AccountGWSettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		      	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		      	        dialog.setContentView(R.layout.account_dialog);
		      	        dialog.setCancelable(false);

		      	        TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);

	    	          	Button button1 = (Button)dialog.findViewById(R.id.button1);
	    	          	button1.setOnClickListener(new View.OnClickListener() { 
	    	          		@Override 
	    	          		public void onClick(View view) { 
	    	          			dialog.dismiss();
	    	          			ValtaBexApplication.CheckRestartApp(AccountGWSettingActivity.this, resultCode);
	    	          		} 
	    	          	});  
		      	        
		      			textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
		      	        dialog.show();
					}
				}
			}
		};
		
		new Thread(new Runnable() {
        	@Override
			public void run() {
        		Message msg = new Message();
          	  	requestSeq++;
          	  	msg.arg2 = requestSeq;
          	  	
          	   	ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
          	  	// This local list shadows the static wifiList. The scan fills it and it travels in
          	  	// msg.obj, so the static list is changed only on the UI thread.
          	  	ArrayList<WifiDescriptor> wifiList = new ArrayList<WifiDescriptor>();
        	   	int ret = ValtaBexApplication.mCamCtrlClient.RequestScanWlan(cameraID, wifiList);
        	   	
        	   	// log in again and retry once if the gateway reports a lost session or a running command
        	   	if(ret == -1113 || ret == -1114 || ret == -1117)
				{

					// For -1117 no login happens: ret becomes 0, so the scan below is repeated
					// directly. For -1113 or -1114 the login code replaces ret. Example: a scan
					// returns -1114, the login returns 0, and a second scan returns 0, so the
					// handler gets 0. If the login instead returns -147, the handler gets -147 and
					// shows the re-login dialog.
					if(ret == -1117)
						ret = 0;
					else
					{
						ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin b");
	      	        	ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
					}
					
					if(ret == 0)//login success
					{
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						ret =  ValtaBexApplication.mCamCtrlClient.RequestScanWlan(cameraID, wifiList);
					}

				}
				msg.what = MY_MESSAGE_GET_WIFI_SETTING;
				msg.arg1 = ret;
				msg.obj = wifiList;
        		handler.sendMessage(msg);
        	}
		}
	).start();

	}
	
	public void OnClickBack(View view)
	{
		finish();
	}
	
	public void OnClickAlarmPhone(View view)
	{
		Intent myIntent = new Intent(this, AccountAlarmPhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cameraID", cameraID);
        bundle.putString("password", password);
        bundle.putString("account", account);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
	}
	
	public void OnClickWifi(View view)
	{
		Intent myIntent = new Intent(this, AccountGWWifiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cameraID", cameraID);
        bundle.putString("password", password);
        bundle.putString("account", account);
        myIntent.putExtras(bundle);
        // The request code 12345 is matched in onActivityResult.
        startActivityForResult(myIntent, 12345);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When the Wi-Fi screen returns 99999, this screen closes as well; any other request or
        // result code leaves it open.
        if(requestCode == 12345 && resultCode == 99999)
        {
        	finish();
        }
	}
}
