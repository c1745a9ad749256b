/*
 * Shows, and lets the user toggle, whether cameraID is in the device list returned by
 * RequestQueryPCSServiceDevice. GetStatus runs a chain of login and service calls on a worker
 * thread and posts the final list to a main-thread Handler, which checks the box when the camera
 * is listed. A user click calls ChangeStatus, which adds or removes the device on another worker
 * and reports its code to the same Handler. The static isProgress flag and setUIToWait keep a
 * spinner up across pause and resume while either request is pending.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.util.ArrayList;

public class AccountGuestVideoRecord extends Activity {

	private static boolean isProgress = false;

	static int requestSeq = 0;
	
	private ProgressDialog progressDialog = null;
	/**
	 * These msg.what values tell the handler which worker sent a message; they only need to differ
	 * from each other.
	 */
	final int MY_MESSAGE_GET_STATUS = 23908234;
	final int MY_MESSAGE_CHANGE_STATUS = 89734534;
	
	String account = "";
	String password = "";
	String cameraID = "";
	
	/**
	 * Its checked state mirrors whether cameraID is in the queried list. Calling setChecked from
	 * code does not fire the OnClickListener, so the handler can update the box without starting
	 * ChangeStatus.
	 */
	CheckBox checkEnable = null;
	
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
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						// Cancelling bumps the shared counter and hides the spinner, but the
						// worker thread keeps running and its reply is still handled.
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
       setUIToWait(false);
	   
    }
    
    @Override
    public void onResume() {
      super.onResume();
      if(isProgress)
      {
    	  setUIToWait(true);
      }
      
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) { //called when activity start
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));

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
		setContentView(R.layout.account_guest_video_record);
		
		Bundle bundle = getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		cameraID = bundle.getString("cameraID");
		
		checkEnable = (CheckBox) findViewById(R.id.CheckBox01);
		
		GetStatus();
		
		checkEnable.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View view) { 
            	
            	ValtaBexApplication.MyLog("mlog", "myu", "AccountGuestVideoRecord checkEnable " + checkEnable.isChecked());
            	// The box's state after the click decides the call: checked sends 1 to add the
            	// device, and unchecked sends 0 to remove it.
            	if(checkEnable.isChecked())
            		ChangeStatus(1);
            	else
            		ChangeStatus(0);
           	}
        });
	}
	
	/**
	 * Initialized when the activity is constructed on the main thread, so both workers' messages
	 * are handled on the UI thread.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Kept final so the error dialog's listener can still pass the code to CheckRestartApp
			// after msg has been recycled.
			final int resultCode = msg.arg1;
			
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "account gw setting handleMessage isFinishing" + isFinishing());
			if(isFinishing())
				return;
				
			if(msg.what == MY_MESSAGE_CHANGE_STATUS)
			{
				isProgress = false;
				setUIToWait(false);
				
				// Both 0 and -10001 count as success and show nothing, so the box keeps the state
				// the user set. Any other code shows the library's message, and dismissing it
				// hands the code to CheckRestartApp.
				if(msg.arg1 == 0 || msg.arg1 == -10001)
				{

				}
				else
				{

        	        final Dialog dialog = new Dialog(AccountGuestVideoRecord.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	      	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      	        dialog.setContentView(R.layout.account_dialog);
	      	        dialog.setCancelable(false);

	      	        TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);

    	          	Button button1 = (Button)dialog.findViewById(R.id.button1);
    	          	button1.setOnClickListener(new View.OnClickListener() { 
    	          		@Override 
    	          		public void onClick(View view) { 
    	          			dialog.dismiss();
    	          			ValtaBexApplication.CheckRestartApp(AccountGuestVideoRecord.this, resultCode);
    	          			
    	          		} 
    	          	});  
	      	        
	      			textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
	      	        dialog.show();
				}
			}
			else if(msg.what == MY_MESSAGE_GET_STATUS)
			{
				isProgress = false;
				setUIToWait(false);
				
				if(msg.arg1 == 0)
				{

					ArrayList<String> list = (ArrayList<String>)msg.obj;
					
					boolean isExist = false;
					// A null or empty list leaves isExist false, so the box is unchecked. The
					// comparison is exact string equality: for a list "a","b", cameraID "b" checks
					// the box and "c" unchecks it.
					if(list != null && list.size() > 0)
					{
						for(int j = 0; j < list.size(); j++)
						{
							if(list.get(j).equals(cameraID))
							{
								isExist = true;
								break;
							}
						}
					}
					
					if(isExist == true)
					{
						checkEnable.setChecked(true);
					}
					else
					{
						checkEnable.setChecked(false);
					}
				}
				else
				{

					// A failed query leaves the box as it was and reports the code of the final
					// query call.
					final Dialog dialog = new Dialog(AccountGuestVideoRecord.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	        dialog.setContentView(R.layout.account_dialog);
    	        dialog.setCancelable(false);

    	        TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);

    	          	Button button1 = (Button)dialog.findViewById(R.id.button1);
    	          	button1.setOnClickListener(new View.OnClickListener() { 
    	          		@Override 
    	          		public void onClick(View view) { 
    	          			dialog.dismiss();
    	          		ValtaBexApplication.CheckRestartApp(AccountGuestVideoRecord.this, resultCode);

    	          			
    	          		} 
    	          	});  
    	        
    	      			textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
    	        	        dialog.show();
				}
			}
		}
	};
	
	public void OnClickBack(View view)
	{
		finish();
	}
	
	public void ChangeStatus(final int isEnable)
	{

		isProgress = true;
		setUIToWait(true);
		
		new Thread(new Runnable() {
    	@Override
		public void run() {
    		Message msg = new Message();
      	  	requestSeq++;
      	  	msg.arg2 = requestSeq;
      	  	
        	   	int ret = 0;
        	   	// Any value other than 1 is treated as a removal.
        	   	if(isEnable == 1)
        	   		ret = ValtaBexApplication.mydoorbellclient.RequestOpenAddPCSServiceDevice(account, password, cameraID);
        	   	else
        	   		ret = ValtaBexApplication.mydoorbellclient.RequestOpenRemovePCSServiceDevice(account, password, cameraID);
				
				msg.what = MY_MESSAGE_CHANGE_STATUS;
				msg.arg1 = ret;
        		handler.sendMessage(msg);
        	}
		}
	).start();
	}
	
	public void GetStatus()
	{
		isProgress = true;
		setUIToWait(true);
		
		new Thread(new Runnable() {
        	@Override
			public void run() {
        		Message msg = new Message();
          	  	requestSeq++;
          	  	msg.arg2 = requestSeq;
          	  	
          	   	// Without a lock client, the worker returns before posting any message, so the
          	   	// handler does not run for this request.
          	   	if(ValtaBexApplication.myLockClient == null)
          	   		return;
          	  	
          	  // This login uses the globally stored current credentials rather than this screen's
          	  // extras, and its result is not checked.
          	  ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
				//login sso return use info
				ArrayList<String> userInfo = new ArrayList<String>();
				// Each step overwrites ret, so only the final query's code reaches the handler. An
				// earlier failure shows up only if it makes that query fail.
				int ret = ValtaBexApplication.myLockClient.RequestGetLoginSSO(account, "LCCloudStorage", userInfo);
				String user = "";
				if(userInfo.size() > 0)
				{
					// The first returned entry becomes the cloud-storage user; if the SSO call
					// returns no entries, user stays empty.
					user = userInfo.get(0);
				}

				//cloudstorage login
				ret = ValtaBexApplication.mydoorbellclient.RequestLoginLC(account, user);

				//get oss ctx
				ArrayList<String> ctx = new ArrayList<String>();
				ret = ValtaBexApplication.mydoorbellclient.RequestGetOSSServiceCTX(account, password, ctx);

				//open oss
				ret = ValtaBexApplication.mydoorbellclient.RequestOpenOSSService(account, password);

				//get pcs ctx
				ArrayList<String> pcsctx = new ArrayList<String>();
				ret = ValtaBexApplication.mydoorbellclient.RequestGetPCSAppCTX(account, password, pcsctx);

				//open pcs
				ret = ValtaBexApplication.mydoorbellclient.RequestOpenPCSService(account, password);

				ArrayList<String> list = new ArrayList<String>();
				// The filled list travels in msg.obj, and the handler reads it only when arg1 is
				// 0.
				ret = ValtaBexApplication.mydoorbellclient.RequestQueryPCSServiceDevice(account, password, list);

				msg.what = MY_MESSAGE_GET_STATUS;
				msg.arg1 = ret;
				msg.obj = list;
				handler.sendMessage(msg);
        	}
		}
	).start();
		
	}

}
