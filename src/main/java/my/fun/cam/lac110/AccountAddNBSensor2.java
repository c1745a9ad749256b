/*
 * Registers a wireless sensor on a camera, using the account, password, camera and temporary
 * sensor ID passed in the launching intent. onCreate turns the temporary ID into a seven-digit hex
 * string and prepares a zeroed RFModuleInfo. The model picker then fills in the module's model,
 * category, enable value and full ID. OnClickAdd starts a worker thread that adds an alarm
 * channel, adds the module on that channel and rescans modules, logging in again on certain codes.
 * It posts one message to the handler, which either returns the sensor ID to the caller or shows
 * the error.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.AlarmChannelInfo;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.RFModuleInfo;

public class AccountAddNBSensor2 extends Activity{
	/**
	 * The order matters: OnClickSensorModelList maps the chosen index to a model branch by
	 * position, so reordering these entries changes which model code is stored. This static array
	 * reads ValtaBexApplication.mContext when the class loads.
	 */
	public static final String[] modelTypeList = {
		ValtaBexApplication.mContext.getString(R.string.PIRMotionSensor),
		ValtaBexApplication.mContext.getString(R.string.DoorSensor),
		ValtaBexApplication.mContext.getString(R.string.SmokeDetector),
		ValtaBexApplication.mContext.getString(R.string.GasDetector),
		ValtaBexApplication.mContext.getString(R.string.Water_Detector)
	};
	String account = "";
	String password = "";
	String selectedVirtualGW = "";
	String cameraID = "";
	String tmpSensorID = "";
	String tmpSensorID_hex = "";

	/**
	 * This is static, so it outlives the activity instance; onResume uses it to show the spinner
	 * again while a request is still pending.
	 */
	private static boolean isProgress = false;
    /**
     * Each request start and each back-key cancel increments this counter; the handler drops any
     * message whose arg2 no longer equals it, so a cancelled or superseded reply is ignored.
     */
    static int requestSeq = 0;
	final int MY_MESSAGE_ADD_MODULE = 12348;

	private final String[] cameraTmpName = {
		ValtaBexApplication.mContext.getString(R.string.Living_room),
		ValtaBexApplication.mContext.getString(R.string.bedroom),
		ValtaBexApplication.mContext.getString(R.string.balcony),
		ValtaBexApplication.mContext.getString(R.string.corridor),
		ValtaBexApplication.mContext.getString(R.string.Hall)
	};

	RFModuleInfo modulteAdd = null;

	/**
	 * onCreate always sets this to 1, so OnClickAdd refuses to proceed until the model picker has
	 * set modelUnknownType.
	 */
	int isUnknownType = 0;
	String modelUnknownType = "";

	TextView textSensorID = null;
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * Any existing dialog is dismissed before a new one is built, so repeated calls from onResume
	 * never stack spinners. The back key does not stop the worker thread; it only bumps requestSeq
	 * so that thread's eventual reply is discarded.
	 */
	private void setUIToWait(boolean bWait) 
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + bWait + " " + progressDialog);
		if(bWait)
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
			final LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			
			ProgressBar pb = new ProgressBar(this);
			ll.addView(pb);
			
			progressDialog = ProgressDialog.show(this, null, null);                
			progressDialog.setContentView(ll);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{
		        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		        {
		            if ((keyCode==KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) 
		            {
		                ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
		                requestSeq++;
		                isProgress = false;
		                progressDialog.dismiss();
		                
		                return true;
		            }
		            else 
		            {
		                return false;
		            }
		        }
		    });
		}
		else
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Only the dialog is dismissed here; isProgress stays true so onResume can restore the
		// spinner.
		setUIToWait(false);
	}

	public void onResume()
	{
		super.onResume();

		if(isProgress)
		{
			setUIToWait(true);
		}
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the send-log flag is 1, it is reset to 0 and the activity finishes before any
        // layout or extras are touched.
        if( SystemParameterUtil.getSendLog(getApplicationContext()) == 1 )
        {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            
            finish();
            
            return ;
        }
        
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_add_nbsensor_2);
		
		Bundle extras = getIntent().getExtras();
		account = extras.getString("account");
		password = extras.getString("password");
		selectedVirtualGW = extras.getString("selectedVirtualGW");
		tmpSensorID = extras.getString("tmpSensorID");
		cameraID = extras.getString("cameraID");
		ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 account " + account + "selectedVirtualGW" + selectedVirtualGW + "tmpSensorID" + tmpSensorID + "cameraID" + cameraID);

		textSensorID = (TextView)findViewById(R.id.TextView02);
		isUnknownType = 1;
		
		// A missing or non-decimal tmpSensorID makes this throw, and onCreate has no handler for
		// it.
		long tmpSensorID_long = Long.parseLong(tmpSensorID);
		ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorID_long " + tmpSensorID_long);
		tmpSensorID_hex = String.format("%X", tmpSensorID_long);
		ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorID_hex " + tmpSensorID_hex);
		// The hex form is left-padded to seven digits, e.g. decimal 1234567 becomes "12D687" and
		// then "012D687".
		while(tmpSensorID_hex.length() < 7) {
			tmpSensorID_hex = "0" + tmpSensorID_hex;
		}
		// Longer values keep only their last seven hex digits, e.g. 0x123456789 becomes "3456789".
		if(tmpSensorID_hex.length() > 7) {
			tmpSensorID_hex = tmpSensorID_hex.substring(tmpSensorID_hex.length()-7);
		}
		ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorID_hex updated " + tmpSensorID_hex);

		textSensorID.setText(tmpSensorID_hex);
		
		// Every option is switched off here; model, category, enable and ID stay unset until a
		// model is picked.
		modulteAdd = new RFModuleInfo();
		modulteAdd.setAlarmVoice(0);
		modulteAdd.setDelay(0);
		modulteAdd.setEmail(0);
		modulteAdd.setOnOff(0);
		modulteAdd.setPlan(0);
		
		RFModuleInfo.PTZTrack ptz_track = new RFModuleInfo.PTZTrack();
		ptz_track.setEnable(0);
		ptz_track.setX(0);
		ptz_track.setY(0);
		modulteAdd.setPtztrack(ptz_track);
		modulteAdd.setRecord(0);
	}
	
	public void OnClickBack(View v) 
	{
		finish();
	}

	public void OnClickSensorModelList(View v) 
	{
		new AlertDialog.Builder(this)
		.setTitle("")
		.setIcon(R.drawable.ic_launcher)
		.setItems(modelTypeList, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				ValtaBexApplication.MyLog("i", "myu", "i" + which);
				AutoCompleteTextView textview_list1 = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
				textview_list1.setText(modelTypeList[which]);
				
				ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);

				long tmpSensorIDAll_long;
				// Each branch appends one hex digit to the seven-digit ID: "B" for PIR, gas and
				// water, "2" for door and "3" for smoke. For example "012D687" plus "B" parses to
				// 0x12D687B, which is 19753083.
				if( which == 0 )
				{
					// NB PIR Sensor
					modelUnknownType = "PD20";
					modulteAdd.setModel(modelUnknownType);
					modulteAdd.setCategory(0x29);
					modulteAdd.setEnable(0);
					
					tmpSensorIDAll_long = Long.parseLong(tmpSensorID_hex+"B", 16);
					ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorIDAll_long " + tmpSensorIDAll_long);
					modulteAdd.setID(tmpSensorIDAll_long);

					imageView2.setImageResource(R.drawable.pd20);
				}
				else if( which == 1 )
				{
					// NB Door Sensor
					modelUnknownType = "MS10";
					modulteAdd.setModel(modelUnknownType);
					modulteAdd.setCategory(0x28);
					modulteAdd.setEnable(1);
					
					tmpSensorIDAll_long = Long.parseLong(tmpSensorID_hex+"2", 16);
					ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorIDAll_long " + tmpSensorIDAll_long);
					modulteAdd.setID(tmpSensorIDAll_long);
					
					imageView2.setImageResource(R.drawable.ms10);
				}
				else if( which == 2 )
				{
					// NB SD50 Smoke Detector
					modelUnknownType = "SD50";
					modulteAdd.setModel(modelUnknownType);
					modulteAdd.setCategory(0x2A);
					modulteAdd.setEnable(2);
					
					tmpSensorIDAll_long = Long.parseLong(tmpSensorID_hex+"3", 16);
					ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorIDAll_long " + tmpSensorIDAll_long);
					modulteAdd.setID(tmpSensorIDAll_long);
					
					imageView2.setImageResource(R.drawable.sd50);
				}
				else if( which == 3 )
				{
					// NB GD10 Gas Detector
					modelUnknownType = "GD10";
					modulteAdd.setModel(modelUnknownType);
					modulteAdd.setCategory(0x2C);
					modulteAdd.setEnable(2);
					
					tmpSensorIDAll_long = Long.parseLong(tmpSensorID_hex+"B", 16);
					ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorIDAll_long " + tmpSensorIDAll_long);
					modulteAdd.setID(tmpSensorIDAll_long);
					
					imageView2.setImageResource(R.drawable.gd10);
				}
				else if( which == 4 )
				{
					// NB WD10 Water Detector
					modelUnknownType = "WD10";
					modulteAdd.setModel(modelUnknownType);
					modulteAdd.setCategory(0x33);
					modulteAdd.setEnable(1);
					
					tmpSensorIDAll_long = Long.parseLong(tmpSensorID_hex+"B", 16);
					ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorIDAll_long " + tmpSensorIDAll_long);
					modulteAdd.setID(tmpSensorIDAll_long);
					
					imageView2.setImageResource(R.drawable.wd10);					
				}
				

			}
		}).show();
	}
	
	public void OnClickCameraNameList(View v) 
	{
		new AlertDialog.Builder(this)
		.setTitle("")
		.setIcon(R.drawable.ic_launcher)
		.setItems(cameraTmpName, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				ValtaBexApplication.MyLog("i", "myu", "i" + which);
				AutoCompleteTextView textview_list2 = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
				textview_list2.setText(cameraTmpName[which]);
			}
		}).show();
	}

	public void OnClickAdd(View v) 
	{
		// This blocks the request until a model has been picked, since modulteAdd has no model,
		// category or ID before then.
		if( isUnknownType == 1 && modelUnknownType.length() == 0 )
		{
			final Dialog dialogView = new Dialog(AccountAddNBSensor2.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.account_dialog);
		    dialogView.setCancelable(false);
			
		    TextView textView2 = (TextView)dialogView.findViewById(R.id.textView2);
		    Button button1 = (Button)dialogView.findViewById(R.id.button1);
		    button1.setOnClickListener(new View.OnClickListener() 
		    {
		        public void onClick(View v) 
		        {
		        	dialogView.dismiss();
		        }
		    });
		    textView2.setText(R.string.my_error_select_sensor_model);
		    dialogView.show();

			return;
		}

		AutoCompleteTextView mEditText;
		mEditText=(AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);
		// The trimmed nickname becomes both the title and the description of the alarm channel. An
		// empty name is not rejected.
		final String nickname = mEditText.getText().toString().trim();

		ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 modulteAdd ID" + modulteAdd.getID() + "Model" + modulteAdd.getModel() + "Category" + modulteAdd.getCategory());
		
		// The flag is set before the spinner is shown so that a pause and resume during the
		// request shows it again.
		isProgress = true;
		
		setUIToWait(true);
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				int retValue;
				Message msg = new Message();
				// The sequence number is taken on the worker thread and carried in arg2 so the
				// handler can match the reply to the latest request.
				requestSeq ++;
				msg.arg2 = requestSeq;

				AlarmChannelInfo alarm_info = new AlarmChannelInfo();
				alarm_info.setChannel_title(nickname);  // Title
				alarm_info.setChannel_desc(nickname);   // Description
				
				// On -1113 / -1114 log in again and retry; -1117 retries without a login
				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				retValue = ValtaBexApplication.mCamCtrlClient.RequestAddAlarmChannel(cameraID, alarm_info);
				ValtaBexApplication.MyLog("e", "myu", "RequestAddAlarmChannel retValue " + retValue);
				// On -1113 or -1114 the loop logs in again and retries the add only if login
				// returns 0. On -1117 it retries straight away. Any other login result ends the
				// loop with that code, and there is no retry limit.
				while( retValue == -1113 || retValue == -1114 || retValue == -1117 )
				{
					if( retValue == -1117 )
					{
						retValue = 0;
					}
					else
					{
						ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin c");
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
					}
					if( retValue == 0 )
					{
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						retValue = ValtaBexApplication.mCamCtrlClient.RequestAddAlarmChannel(cameraID, alarm_info);
					}
				}
				// A non-negative result is taken as the new channel number and stored on the
				// module before the module itself is added.
				if( retValue >= 0 )
				{
					modulteAdd.setChannel(retValue);
					
					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					retValue = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, modulteAdd);
					// This is the same re-login and retry pattern as above, now applied to adding
					// the module.
					while( retValue == -1113 || retValue == -1114 || retValue == -1117 )
					{
						if( retValue == -1117 )
						{
							retValue = 0;
						}
						else
						{
							ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin d");
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
						}
						if( retValue == 0 )
						{
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							retValue = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, modulteAdd);
						}
					}
				}

				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				// The scan runs whether or not the additions succeeded. Its result stays in a
				// separate variable and never replaces the code that is reported.
				int scanRetValue = ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(cameraID, 0);
				while( scanRetValue == -1113 || scanRetValue == -1114 || scanRetValue == -1117 )
				{
					if( scanRetValue == -1117 )
					{
						scanRetValue = 0;
					}
					else
					{
						ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin e");
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						scanRetValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
					}
					if( scanRetValue == 0 )
					{
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						scanRetValue = ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(cameraID, 0);
					}
				}
				
				// When myAccessoryHC is 1, success is reported whatever the server returned.
				if( ValtaBexApplication.myAccessoryHC == 1 )
				{
					retValue = 0;
				}
				
				msg.what = MY_MESSAGE_ADD_MODULE;
				// Only 0 counts as success in handleMessage, so any other value shows the error
				// dialog, including a positive one left by RequestAddRFModule.
				msg.arg1 = retValue;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage runs where the dialogs and views can be touched.
	 */
	private final Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq );
			ValtaBexApplication.MyLog("e", "myu", "account gw setting handleMessage isFinishing" + isFinishing() );
			// A reply that arrives after the activity has started finishing is dropped, so no
			// dialog opens on a closing window.
			if( isFinishing() )
			{
				return;
			}

			// A reply is ignored here if the user cancelled with back or started another request
			// since it was sent.
			if( msg.arg2 != requestSeq )
			{
				return;
			}

			if (msg.what == MY_MESSAGE_ADD_MODULE)
			{
				isProgress = false;
				
		        setUIToWait(false);

		        ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_ADD_MODULE "+ msg.arg1);
		        if( msg.arg1 == 0 )
		        {
				    Bundle extras = new Bundle();
				    extras.putLong("sensorID", modulteAdd.getID());
				    Intent intent = new Intent();
				    intent.putExtras(extras);
				    // The caller receives result code 99999 and the full composed sensor ID,
				    // meaning the seven hex digits plus the model suffix.
				    setResult(99999, intent);
					finish();
		        }
		        else
		        {
					final Dialog dialogView = new Dialog(AccountAddNBSensor2.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
				    dialogView.setCancelable(false);
				    
				    TextView textView2 = (TextView)dialogView.findViewById(R.id.textView2);
				    Button button1 = (Button)dialogView.findViewById(R.id.button1);
				    final int errorCode = msg.arg1;
				    button1.setOnClickListener(new View.OnClickListener() 
				    {
				        public void onClick(View v) 
				        {
				        	dialogView.dismiss();
				    		// The error code goes to CheckRestartApp once the user confirms, and
				    		// then the activity closes either way.
				    		ValtaBexApplication.CheckRestartApp(AccountAddNBSensor2.this, errorCode);
				    		finish();
				        }
				    });
				    // ERROR_CODE.CodeMessage turns the numeric result into the text shown to the
				    // user.
				    textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
				    dialogView.show();
		        }
			}
		}
	};
}
