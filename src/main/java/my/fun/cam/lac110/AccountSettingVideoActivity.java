/*
 * Reads a camera's video settings (dynamic adjust, resolution, bitrate, frame rate), shows them
 * for editing and writes them back. onCreate registers handlerCameraDriver with the driver and
 * requests the settings on a background thread. When the driver posts message 207 with the setting
 * bytes, they are parsed into mVideoSettings and relayed to handler, which fills the form through
 * VideoSettingGot. Save copies the form into the same object, sends it on a background thread and
 * reports the result to handler, which closes on success or shows an error dialog. requestSeq lets
 * a back-key cancel drop a pending reply.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.VIF_DEF;
import com.ValtaBex.Core.VideoSettings;
import com.ralnoria.usersysclient.ERROR_CODE;

public class AccountSettingVideoActivity extends Activity implements
		VIF_DEF {
	/**
	 * Private codes for messages this screen posts to its own handler, apart from the driver's
	 * message codes.
	 */
	final int MY_MESSAGE_GET_VIDEO_SETTING_RESULT = 11001;
	final int MY_MESSAGE_UPDATE_VIDEO_SETTING_RESULT = 11002;

	/**
	 * Preset choices for the picker buttons. They only fill the text fields, so a user may still
	 * type other numbers.
	 */
	private static final String videoBitrate[] = { "128",
	"256",
	"512",
	"1024",
	};
	private static final String videoFramerate[] = { "10",
	"12",
	"15",
	"20",
	};
	
	/**
	 * Set by the caller before this screen starts; onCreate registers with it directly.
	 */
	public static CameraDriver mCameraDriver = null;
	
	/**
	 * True while a request is outstanding, so onResume can reopen the wait dialog after a pause.
	 */
	private static boolean isProgress = false;
	
	/**
	 * Stamped into arg2 of each result message; handler ignores any message whose number no longer
	 * matches.
	 */
	static int requestSeq = 0;
	/**
	 * Filled from the camera's reply and then overwritten field by field from the form on save.
	 */
	VideoSettings mVideoSettings = new VideoSettings();

	private ProgressDialog progressDialog = null;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			ValtaBexApplication.MyLog("mlog", "myu", "accountsettingvideo2 handleMessage isFinishing" + isFinishing());
	    	if (isFinishing())
	    		return;
			
	    	ValtaBexApplication.MyLog("e", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
	    	
			// replies to a cancelled or outdated request are ignored
			if (msg.arg2 != requestSeq)
				return;
			// Captured as final so the dialog button's listener can still read it; 0 means
			// success.
			final int errorCode = msg.arg1;
			switch (msg.what)
			{
			case MY_MESSAGE_GET_VIDEO_SETTING_RESULT:
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					VideoSettingGot();
				} else {

					// The dialog cannot be cancelled, so the user must press its button. On a read
					// failure that button also closes the screen, since there is nothing to edit.
					final Dialog dialog = new Dialog(
							AccountSettingVideoActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);

					TextView textView2 = (TextView) dialog
							.findViewById(R.id.textView2);

					Button button1 = (Button) dialog.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountSettingVideoActivity.this, errorCode);
							MyFinish();
						}
					});

					// The code is turned into display text by the client library's ERROR_CODE.
					textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}
				break;
			case MY_MESSAGE_UPDATE_VIDEO_SETTING_RESULT:
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0)
				{
					// On a successful write, RESULT_OK is set and the screen closes.
					setResult(Activity.RESULT_OK);
					MyFinish();
				}
				else
				{
					
					final Dialog dialog = new Dialog(AccountSettingVideoActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);
			        
					TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);

					Button button1 = (Button)dialog.findViewById(R.id.button1);
					// After a failed write only the dialog closes, so the form stays up for
					// another save.
					button1.setOnClickListener(new View.OnClickListener(){   
						public void onClick(View v) {
							dialog.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountSettingVideoActivity.this, errorCode);
						}
					});
					
					textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));       
			        dialog.show();
				}
				break;
			}
		}
	};
	
	/**
	 * Receives messages from the camera driver while registered; only code 207 leads to any
	 * action.
	 */
	private final Handler handlerCameraDriver = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	ValtaBexApplication.MyLog("e", "myu", "accountsettingvideo handleMessage isFinishing" + isFinishing());
	    	if (isFinishing())
	    		return;
        	ValtaBexApplication.MyLog("e", "myu", "cameraDriver VideoSetting handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
        	
            switch (msg.what) {
            	case VIF_MSG_NVD_CONFIG_RES:
            		// The config response is only logged.
            		ValtaBexApplication.MyLog("i", "", "Neo:In video setting, VIF_MSG_NVD_CONFIG_RES");
            		
                    break;
            
            	case 207:
            		ValtaBexApplication.MyLog("i", "", "Neo:In WIFI, VIF_MSG_NVT_VIDEO_SETTING");
            		mVideoSettings = new VideoSettings();
            		// The reply bytes are parsed into a fresh object, so fields from an earlier
            		// read do not carry over.
            		mVideoSettings.ParseSettings((byte[])msg.obj);
            		
            		final Message newMsg = new Message();
        			// The relayed message gets a freshly incremented number, which is what handler
        			// compares against; arg1 carries the driver's status on to it.
        			requestSeq++;
        			newMsg.arg2 = requestSeq;
        			newMsg.what = MY_MESSAGE_GET_VIDEO_SETTING_RESULT;
        			newMsg.arg1 = msg.arg1;
        			handler.sendMessage(newMsg);
            		break;            	        	            
            }             
        }

    };	
	
	/**
	 * Same wait dialog as elsewhere, except a back-key cancel also clears isProgress so onResume
	 * will not reopen it.
	 */
	private void setUIToWait(boolean isWait) 
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " " + progressDialog);
		if (isWait) 
		{
			if (progressDialog != null) 
			{
				progressDialog.dismiss();
			}
			LinearLayout view = new LinearLayout(this);
			view.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progressBar = new ProgressBar(this);
			view.addView(progressBar);
			
			progressDialog = android.app.ProgressDialog.show(this, null, null);
			progressDialog.setContentView(view);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
		            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
		            	ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
		            	requestSeq++;
		            	isProgress = false;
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
			{
				progressDialog.dismiss();
			}
		}
	}
	
	protected void onPause() {
    	super.onPause();
    	
    	setUIToWait(false);
    	
    	
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	if (isProgress)
    		setUIToWait(true);
    	
    }
    
    /**
     * Covers exits that skip MyFinish, such as the system back key, so the driver stops posting to
     * this screen's handler.
     */
    @Override
    protected void onDestroy() {
    	if (mCameraDriver != null)
    		mCameraDriver.RemoveMessageHandle(handlerCameraDriver);
    	super.onDestroy();
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		
        // When the send-log flag is 1, it is reset to 0 and the screen closes before registering
        // with the driver or sending any request.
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
    	
    	setContentView(R.layout.account_setting_video);

    	// The handler must be registered before the request thread starts, or the reply could
    	// arrive with nothing listening. MyFinish and onDestroy remove it again.
    	mCameraDriver.AddMessageHandle(handlerCameraDriver);

    	// isProgress is set before the dialog opens, so a pause and resume during the request
    	// keeps the spinner shown.
    	isProgress = true;
    	setUIToWait(true);
    	(new Thread(new Runnable() {
			@Override
			public void run() {
				GetVideoSetting();
			}
    	})).start();
    
    }
	
	public void MyFinish()
	{
		mCameraDriver.RemoveMessageHandle(handlerCameraDriver);
		
		finish();
	}
	
	public void OnClickCancel(View v)
	{
		MyFinish();
	}
	
	/**
	 * Copies the form into mVideoSettings and sends it. For example, with VGA checked and fields
	 * "512" and "15", the object gets 640x480, bitrate 512 and frame rate 15.
	 */
	public void OnClickSave(View v) 
	{
		final EditText editBitrate = (EditText) findViewById(R.id.editText1);
		final EditText editFramerate = (EditText) findViewById(R.id.editText2);
	    
	    CheckBox checkQVGA = (CheckBox) findViewById(R.id.CheckBox01);
	    CheckBox checkVGA = (CheckBox) findViewById(R.id.CheckBox02);
	    CheckBox check720P = (CheckBox) findViewById(R.id.CheckBox03);
	    
	    boolean b = false;
	    CheckBox dynamicAdjustBox = (CheckBox) findViewById(R.id.checkBox1);
	    b = dynamicAdjustBox.isChecked();

	    //video setting struct
	    //DynamicAdjust(use) DynamicAdjust(dont use)
	    //Resolution(QVGA) Resolution(VGA) Resolution(720P)
	    //BitRate FrameRate
	    if (b)
	    	mVideoSettings.mDynamicAdjust = 1;
	    else
	    	mVideoSettings.mDynamicAdjust = 0;
	    // If no box is checked, the resolution from the last read is kept.
	    if (checkQVGA.isChecked())
	    {
	    	mVideoSettings.mResWidth = 320;
	    	mVideoSettings.mResHeight = 240;
	    }
	    else if (checkVGA.isChecked())
	    {
	    	mVideoSettings.mResWidth = 640;
	    	mVideoSettings.mResHeight = 480;
	    }
	    else if (check720P.isChecked())
	    {
	    	mVideoSettings.mResWidth = 1280;
	    	mVideoSettings.mResHeight = 720;
	    }
	    // an empty or non-numeric field is refused, and the screen stays for another try
	    try {
	    // Bitrate is stored before frame rate is parsed, so a bad frame rate leaves the new
	    // bitrate in mVideoSettings while the save is refused.
	    mVideoSettings.mBitRate = Integer.parseInt((editBitrate.getText().toString()).trim());
	    mVideoSettings.mFrameRate = Integer.parseInt((editFramerate.getText().toString()).trim());
	    } catch (NumberFormatException e) {
	    	Toast.makeText(this, R.string.ParametersInvalidate, Toast.LENGTH_SHORT).show();
	    	return;
	    }
	    
	    isProgress = true;
    	setUIToWait(true);
		(new Thread(new Runnable() {
			@Override
			public void run() {
				
				// The sequence number is taken before the call, so a back-key cancel during the
				// call or the sleep causes this result to be dropped.
				final Message newMsg = new Message();
    			requestSeq++;
    			newMsg.arg2 = requestSeq;
				int result = UpdateVideoSetting();
				try {
					// Holds the wait dialog for 2000 ms after the set call returns. An interrupt
					// is only logged, and the result is still posted.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				newMsg.what = MY_MESSAGE_UPDATE_VIDEO_SETTING_RESULT;
    			newMsg.arg1 = result;
    			handler.sendMessage(newMsg);
				
			}
    	})).start();
	}
	
	/**
	 * Returns 0 without a request when no driver is set; otherwise it returns the driver's value.
	 */
	public int GetVideoSetting()
	{
		if (mCameraDriver != null)
		{	
			
			return mCameraDriver.RequestVideoSettings();
		}
		return 0;
	}
	
	/**
	 * Its return value becomes arg1 of the result message, where 0 means success.
	 */
	public int UpdateVideoSetting()
	{
		return mCameraDriver.SetVideoSettings(mVideoSettings);
	}
	
	public void OnClickBack(View v)
	{
		MyFinish();
	}

	/**
	 * Fills the form from mVideoSettings. The picker buttons and the single-choice boxes get their
	 * listeners only here, so they do nothing until the first read succeeds.
	 */
	public void VideoSettingGot()
	{
		final EditText editBitrate = (EditText) findViewById(R.id.editText1);
		final EditText editFramerate = (EditText) findViewById(R.id.editText2);
		
		ImageButton btn = (ImageButton)findViewById(R.id.ImageButton01);
		
		ImageButton btn2 = (ImageButton)findViewById(R.id.imageButton1);
		
		btn.setOnClickListener(new View.OnClickListener(){   
			 
		    @Override   
			public void onClick(View view) {
		        new AlertDialog.Builder(AccountSettingVideoActivity.this)
		            .setTitle("")   
		            .setIcon(R.drawable.ic_launcher)    
		            .setItems(videoBitrate, 
		                new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog, int which) {
									ValtaBexApplication.MyLog("i", "myu", "i" + which);
									
									// which is the index of the tapped item in the array passed to
									// setItems.
									editBitrate.setText(videoBitrate[which]);	
								}})
		                	      
					       .show();   
		    }   
		});
		
		btn2.setOnClickListener(new View.OnClickListener(){   
			 
		    @Override   
			public void onClick(View view) {
		        new AlertDialog.Builder(AccountSettingVideoActivity.this)
		            .setTitle("")   
		            .setIcon(R.drawable.ic_launcher)    
		            .setItems(videoFramerate, 
		                new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog, int which) {
									ValtaBexApplication.MyLog("i", "myu", "i" + which);
									
									editFramerate.setText(videoFramerate[which]);	
								}})
		                	      
					       .show();   
		    }   
		});
		editBitrate.setText("" +mVideoSettings.mBitRate);
		editFramerate.setText("" + mVideoSettings.mFrameRate);
		
		final CheckBox checkQVGA = (CheckBox) findViewById(R.id.CheckBox01);
		final CheckBox checkVGA = (CheckBox) findViewById(R.id.CheckBox02);
		final CheckBox check720P = (CheckBox) findViewById(R.id.CheckBox03);
		
		final CheckBox dynamicAdjustBox = (CheckBox) findViewById(R.id.checkBox1);
		boolean b = false;
		if (mVideoSettings.mDynamicAdjust == 1)
			b = true;
		dynamicAdjustBox.setChecked(b);
	    
		checkQVGA.setChecked(false);
		checkVGA.setChecked(false);
		check720P.setChecked(false);
		
		// Only the width decides the box. A width other than 320, 640 or 1280 leaves all boxes
		// unchecked, and a save then keeps the old resolution.
		if (mVideoSettings.mResWidth == 320)
			checkQVGA.setChecked(true);
		else if (mVideoSettings.mResWidth == 640)
			checkVGA.setChecked(true);
		else if (mVideoSettings.mResWidth == 1280)
			check720P.setChecked(true);
		
		// the resolution boxes act as a single choice
		checkQVGA.setOnClickListener(new View.OnClickListener() {      
	  		@Override      
				public void onClick(View v) 
	  		{
	  			// A tap on an already checked box first unchecks it; this sets it again, so one
	  			// box stays checked.
	  			checkQVGA.setChecked(true);
	  			checkVGA.setChecked(false);
	  			check720P.setChecked(false);
	  		}  
	  	});
	    
		
		checkVGA.setOnClickListener(new View.OnClickListener() {      
	  		@Override      
				public void onClick(View v) 
	  		{
	  			checkQVGA.setChecked(false);
	  			checkVGA.setChecked(true);
	  			check720P.setChecked(false);
	  		}  
	  	});
	    
		
		check720P.setOnClickListener(new View.OnClickListener() {      
	  		@Override      
				public void onClick(View v) 
	  		{
	  			checkQVGA.setChecked(false);
	    		checkVGA.setChecked(false);
	    		check720P.setChecked(true);
	  		}  
	  	});
	    
		
		
	}
	
}
