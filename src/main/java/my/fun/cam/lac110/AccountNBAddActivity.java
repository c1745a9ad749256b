/*
 * Lets the user, using the account passed in the launching intent, pick one of the account's
 * devices that report device type 4 and go on to add a sensor to it, or switch the same screen to
 * a form that adds a camera by typed or QR-scanned ID. Network calls run on background threads and
 * post their results to a Handler on the main thread. The static requestSeq counter stamps each
 * request, so a result is used only if no later request or back-key cancel has happened since.
 * Both layouts share this activity, so view fields are looked up again after each setContentView.
 */
package my.fun.cam.lac110;

import static my.fun.cam.lac110.ValtaBexApplication.CheckRestartApp;
import static my.fun.cam.lac110.ValtaBexApplication.CheckmCamCtrlClient;
import static my.fun.cam.lac110.ValtaBexApplication.CheckmUserSysClient;
import static my.fun.cam.lac110.ValtaBexApplication.GetVersionCode;
import static my.fun.cam.lac110.ValtaBexApplication.MyLog;
import static my.fun.cam.lac110.ValtaBexApplication.camID2GroupName;
import static my.fun.cam.lac110.ValtaBexApplication.currentAccount;
import static my.fun.cam.lac110.ValtaBexApplication.currentPassword;
import static my.fun.cam.lac110.ValtaBexApplication.getLocaldeviceId;
import static my.fun.cam.lac110.ValtaBexApplication.mCamCtrlClient;
import static my.fun.cam.lac110.ValtaBexApplication.mUserSysClient;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.usersysclient.AlarmRegisterContext;
import com.ralnoria.usersysclient.DeviceDiscriptor;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AccountNBAddActivity extends Activity{
	
	/**
	 * Account name and password taken from the launching intent's extras; they set up the
	 * camera-control client and are passed on to the sensor screen.
	 */
	String account = "";
	String password = "";
	/**
	 * Set in OnClickAdd to the shown prefix plus the typed password, just before the add request
	 * starts.
	 */
	public String cameraPasswordAll = "";
	
	/**
	 * Static, so it outlives the activity instance: true while a background request is pending,
	 * and onResume uses it to bring the wait dialog back after a pause.
	 */
	private static boolean isProgress = false;
	
	/**
	 * Shows listVirtualGwShow; rebuilt in GetVirtualGatewayList, and row clicks refresh whichever
	 * adapter this field holds at that moment.
	 */
	AccountVirtualGWListItemAdapter adapter = null;
	/**
	 * ID of the gateway row the user tapped, or empty when none is chosen; OnClickNextAddSensor
	 * does nothing while it is empty.
	 */
	String selectedVirtualGW = "";
	
	private ProgressDialog progressDialog = null;
	/**
	 * Request generation counter shared by all instances: each worker increments it and stamps the
	 * new value into msg.arg2, and a back-key cancel or a newer request bumps it again, so the
	 * handler's equality check drops stale results.
	 */
	static int 	requestSeq = 0;
	
	/**
	 * Message and request codes that the handler and onActivityResult switch on.
	 */
	final int MY_MESSAGE_ADD_CAMERA_RESULT = 3001;
	final int MY_MESSAGE_GET_VIRTUAL_GW_LIST = 873495345;
	final int MY_REQUEST_CODE_ADD_NB_SENSOR = 879834533;
	
	ListView listVirtualGW = null;
	TextView textNoDevice = null;
	Button buttonNoDevice = null;
	FrameLayout layoutGWList = null;
	
	/**
	 * Backing list for the adapter; it is changed only in the handler on the main thread, followed
	 * by notifyDataSetChanged.
	 */
	ArrayList<String> listVirtualGwShow = new ArrayList<String>();
	
	/**
	 * Shows (true) or hides (false) a modal spinner. Any existing dialog is dismissed first, so
	 * repeated calls leave at most one on screen, and the stock progress dialog's content is
	 * replaced with a bare ProgressBar.
	 */
	private void setUIToWait (boolean bWait)
	{
		MyLog("e", "myu", "setUIToWait: "+bWait+" "+progressDialog);
		if (bWait)
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progress = new ProgressBar(this);
			layout.addView(progress);
			progressDialog = ProgressDialog.show(this,  null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
		        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
		            // Only the first back press (repeat count 0) cancels: bumping requestSeq makes
		            // the pending worker's message fail the handler's check, so its result is
		            // dropped while the thread itself still runs to the end.
		            if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		            {
		            	MyLog("e", "myu", "Cancel Request "+requestSeq);
		            	requestSeq++;
		            	isProgress = false;
		            	progressDialog.dismiss();
		                // Returning true consumes the key, so the dialog does no further back
		                // handling of its own.
		                return true;
		            }
		            
					return false;
				}
			});
		}
		else
		{
			if(progressDialog != null){progressDialog.dismiss();}
		}
	}
    @Override
    protected void onPause()
    {
        super.onPause();
        // The dialog is dismissed when leaving the screen, but isProgress is left as is so
        // onResume can show it again.
        setUIToWait(false);
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Only re-shows the spinner; the request is not restarted, and its result still arrives
        // through the handler if requestSeq is unchanged.
        if (isProgress)
        	setUIToWait(true);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
    	MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		
		// When the send-log setting is 1, it is reset to 0 and the activity closes at once without
		// building any UI.
		if ( SystemParameterUtil.getSendLog(getApplicationContext()) == 1 )
		{
			MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			
			return;
		}
    	
    	// Window features must be requested before setContentView, so this order is required.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			             WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
        setContentView(R.layout.account_nb_add);
        // Precondition: the launching intent carries extras holding account and password.
        Bundle extras = getIntent().getExtras();
        account =  extras.getString("account");
        password = extras.getString("password");
        
    	listVirtualGW = (ListView)findViewById(R.id.listVirtualGW);
    	layoutGWList = (FrameLayout)findViewById(R.id.layoutGWList);
    	textNoDevice = (TextView)findViewById(R.id.textView89);
    	buttonNoDevice = (Button)findViewById(R.id.button55);
    	adapter = new AccountVirtualGWListItemAdapter(this, R.layout.account_virtualgw_item, listVirtualGwShow);
    	listVirtualGW.setAdapter(adapter);
    	// Everything starts hidden; the handler reveals either the list or the no-device text and
    	// button once the gateway list arrives.
    	listVirtualGW.setVisibility(View.GONE);
    	layoutGWList.setVisibility(View.GONE);
    	
    	textNoDevice.setVisibility(View.GONE);
    	buttonNoDevice.setVisibility(View.GONE);
    	
    	GetVirtualGatewayList();
    }
    
    /**
     * Reloads the gateway list. Views are looked up again and the adapter rebuilt because callers
     * may have just called setContentView with account_nb_add, which replaces the old views. The
     * selection is cleared and the spinner shown, then a worker posts
     * MY_MESSAGE_GET_VIRTUAL_GW_LIST with the server result in arg1 and the matching device IDs in
     * obj.
     */
    public void GetVirtualGatewayList()
    {
    	listVirtualGW = (ListView)findViewById(R.id.listVirtualGW);
    	layoutGWList = (FrameLayout)findViewById(R.id.layoutGWList);
    	adapter =  new AccountVirtualGWListItemAdapter(this, R.layout.account_virtualgw_item, listVirtualGwShow);
    	listVirtualGW.setAdapter(adapter);
    	textNoDevice = (TextView)findViewById(R.id.textView89);
    	buttonNoDevice = (Button)findViewById(R.id.button55);
    	listVirtualGW.setVisibility(View.GONE);
    	layoutGWList.setVisibility(View.GONE);
    	
    	textNoDevice.setVisibility(View.GONE);
    	buttonNoDevice.setVisibility(View.GONE);
    	selectedVirtualGW = "";
    	
    	isProgress = true;
    	setUIToWait(true);
        new Thread(new Runnable()
        {
			@Override
			public void run() 
			{
				Message msg = new Message();
				// Incremented on the worker thread as it starts, so this request's stamp is one
				// above the value before it began.
				requestSeq++;
				msg.arg2 = requestSeq;
				// Makes sure the camera-control client exists for this account before the
				// per-device ability queries below.
				CheckmCamCtrlClient(account, password,getApplicationContext());
				ArrayList<String> tmpDevList = new ArrayList<String>();
	    		
				// Stays 0 if mUserSysClient is null; an empty list is then posted and the handler
				// shows the no-device view.
				int result = 0;
	    		if (ValtaBexApplication.mUserSysClient != null)
	    		{
	    			result  = mUserSysClient.RequestGetDevList(-1);
	    			if (result == 0)
	    			{
	    				List<DeviceDiscriptor> DevList = mUserSysClient.GetDevList();
	    				// Only entries with op_type 0 are checked, and each costs one
	    				// RequestDeviceAbility call made in turn on this thread, so the wait grows
	    				// with the number of devices.
	    				for (int i=0; i<DevList.size(); i++)
	    				{
	    					DeviceDiscriptor mDeviceDiscriptor = DevList.get(i);
	    					if (mDeviceDiscriptor.getOp_type()==0)
	    					{
	    						// only devices of type 4 are listed as virtual gateways
	    						if (mCamCtrlClient.RequestDeviceAbility(mDeviceDiscriptor.getDeviceId(), ""+GetVersionCode()).getDevice_type()!=4) continue;
	    						
	    						tmpDevList.add(mDeviceDiscriptor.getDeviceId());
	    					}
	    				}
	    			}
	    		}
	        	
	        	msg.what = MY_MESSAGE_GET_VIRTUAL_GW_LIST;
	        	msg.arg1 = result;
	        	msg.obj = tmpDevList;
	        	// The handler belongs to the main thread, so the views are updated there rather
	        	// than on this worker.
	        	handler.sendMessage(msg);
			}
        }).start(); 
    }
    
    public void OnClickBack(View v)
    {
    	finish();
    }
    
    /**
     * Swaps this activity's content to the camera-add form; the focus listener on its password
     * field fills the password prefix from the typed ID.
     */
    public void OnClickNextNew(View v)
    {
    	setContentView(R.layout.account_camera_add);
    
    	EditText ed = (EditText)findViewById(R.id.editText);
    	ed.setOnFocusChangeListener(focusListener);
    }
    
    /**
     * Returns from the camera form to the gateway layout and reloads the list, because the freshly
     * inflated views start empty.
     */
    public void OnClickBack2(View v)
    {
    	setContentView(R.layout.account_nb_add);
    	
    	GetVirtualGatewayList();
    }
    
    /**
     * Validates the camera form and, if it passes, adds the camera on a worker thread. It is
     * called with the clicked view from the button, or with null from OnClickAddCameraHard.
     */
    public void OnClickAdd(View v)
    {
    	EditText ed1 = (EditText)findViewById(R.id.editText1);
    	EditText ed2 = (EditText)findViewById(R.id.autoCompleteTextView1);
    	TextView tv1 = (TextView)findViewById(R.id.textView40);
    	final EditText ed3 = (EditText)findViewById(R.id.editText);
    	
    	// camID_n is the raw typed or scanned ID, password is the typed part, and password1 is the
    	// prefix that the focus listener put into textView40.
    	final String camID_n = ed1.getText().toString().trim();
    	final String password = ed3.getText().toString().trim();
    	final String password1 = tv1.getText().toString().trim();
    	
    	// map the entered ID or activation code to a 10-digit camera ID
		String camID = "";
		// Example: the made-up 16-character entry AB0C1234567D8901 gives substring(4,10) 123456
		// plus substring(12,16) 8901, so camID is 1234568901; longer entries are mapped too, but
		// the length check below rejects them.
		if(camID_n.length() >= 16){
			camID = new String(camID_n.substring(4, 10)) + new String(camID_n.substring(12, 16));
		}
		else if(camID_n.length() == 11){
		    // An 11-character code keeps its last four characters behind a six-character prefix
		    // chosen by its first seven, e.g. 2190929 followed by 1234 becomes 1109291234; an
		    // unlisted prefix leaves camID empty, which fails the digit check below.
		    if (camID_n.startsWith("2190929") || camID_n.startsWith("2280929")) {
		    	camID = "110929" +camID_n.substring(7, 11);
		    }
		    else if (camID_n.startsWith("2191225") || camID_n.startsWith("2281225")) {
		    	camID = "121225" +camID_n.substring(7, 11);
		    }
		    else if (camID_n.startsWith("2190128") || camID_n.startsWith("2280128")) {
		    	camID = "140128" +camID_n.substring(7, 11);
		    }
		}
		else if(camID_n.length() == 10){
			camID = camID_n;
		}
		
    	MyLog("e", "myu", "camID "+camID);
    	
    	// Checks run in order: an empty entry, then a length other than 16, 10 or 11, then a
    	// mapped ID that is not ten digits. Each shows its own message in a non-cancelable dialog
    	// that only OK closes.
    	if (camID_n.length() == 0)
    	{
    		final Dialog dialogView  = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	dialogView.setContentView(R.layout.account_dialog);
        	dialogView.setCancelable(false);
        	
        	TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
        	
        	Button buttonOK = (Button)dialogView.findViewById(R.id.button1);
        	buttonOK.setOnClickListener(new View.OnClickListener() 
        	{
        		@Override
        		public void onClick(View v) {
        			dialogView.dismiss();
        		}
        	});
        	
        	tv.setText(getString(R.string.account_camera_id_empty));
        	dialogView.show();
    	}
		else if ( (camID_n.length() == 16 || camID_n.length() == 10 || camID_n.length() == 11) == false )
		{
			final Dialog dialogView  = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	dialogView.setContentView(R.layout.account_dialog);
        	dialogView.setCancelable(false);
        	
        	TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
        	
        	Button buttonOK = (Button)dialogView.findViewById(R.id.button1);
        	buttonOK.setOnClickListener(new View.OnClickListener() 
        	{
        		@Override
        		public void onClick(View v) {
        			dialogView.dismiss();
        		}
        	});
        	
        	tv.setText(getString(R.string.account_camera_id_integer));
        	dialogView.show();
		}
		else if(camID.length() != 10 || !TextUtils.isDigitsOnly(camID))
		{
			final Dialog dialogView  = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	dialogView.setContentView(R.layout.account_dialog);
        	dialogView.setCancelable(false);
        	
        	TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
        	
        	Button buttonOK = (Button)dialogView.findViewById(R.id.button1);
        	buttonOK.setOnClickListener(new View.OnClickListener() 
        	{
        		@Override
        		public void onClick(View v) {
        			dialogView.dismiss();
        		}
        	});
        	
        	tv.setText(getString(R.string.account_camera_id_integer));
        	dialogView.show();
		}
    	else
    	{
    		if (camID_n.length() == 0)
    		{
    			final Dialog dialogView  = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	        	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	dialogView.setContentView(R.layout.account_dialog);
	        	dialogView.setCancelable(false);
	        	
	        	TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
	        	
	        	Button buttonOK = (Button)dialogView.findViewById(R.id.button1);
	        	buttonOK.setOnClickListener(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        			dialogView.dismiss();
	        		}
	        	});
	        	
	        	tv.setText(getString(R.string.account_camera_name_empty));
	        	dialogView.show();
    		}
    		else if (password.length() == 0)
    		{
    			final Dialog dialogView  = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	        	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	dialogView.setContentView(R.layout.account_dialog);
	        	dialogView.setCancelable(false);
	        	
	        	TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
	        	
	        	Button buttonOK = (Button)dialogView.findViewById(R.id.button1);
	        	buttonOK.setOnClickListener(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        			dialogView.dismiss();
	        		}
	        	});
	        	
	        	tv.setText(getString(R.string.account_password_empty));
	        	dialogView.show();
    		}
    		else
    		{
    			// isProgress is set before the spinner, so onResume shows it again if the screen
    			// is paused during the add.
    			cameraPasswordAll = password1+password;
    			isProgress = true;
    			setUIToWait(true);
    			// Copied to a final local because the worker's anonymous class can capture only
    			// effectively final variables, and camID is reassigned above.
    			final String addCamID = camID;
		        
		        new Thread(new Runnable()
		        {
					@Override
					public void run() 
					{
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						
						int isLanAddCamera = 1;
						// v is OnClickAdd's parameter: null (from OnClickAddCameraHard) keeps 1,
						// while a clicked view gives 0.
						if (v!=null) isLanAddCamera = 0; 
						int result = 0;

						// IDs starting with 110929 that sort below 1109298000 (same length, so
						// string order matches number order, e.g. 1109291234) are sent with the
						// typed password alone; all others get the prefix plus the typed part. The
						// focus listener uses the same rule to decide whether a prefix is shown.
						if (addCamID.startsWith("110929") && addCamID.compareTo("1109298000")<0)
						{
							// Alarm registration runs only after a successful add, and its own
							// return value is not passed on, so msg.arg1 reports the add alone.
							result = AddCamera(addCamID, camID_n, password, isLanAddCamera);
							if (result == 0)
								RegisterAlarm(addCamID);
						}
						else
						{
							result = AddCamera(addCamID, camID_n, password1+password, isLanAddCamera);
							if (result == 0)
								RegisterAlarm(addCamID);
						}

				        // The fixed 1.5 s pause delays the result message, and the spinner stays
				        // up during it.
				        try{Thread.sleep(1500);}catch(Exception e){}
				        
			        	msg.what = MY_MESSAGE_ADD_CAMERA_RESULT;
			        	msg.arg1 = result;
			        	handler.sendMessage(msg);
					}
		        }).start(); 
    		}
    	}
    }
    
    final int MY_REQUEST_CODE_ADD_VIRTUAL_GW = 7364853;
    
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so messages are handled on the UI thread; they are ignored once the activity is finishing or
     * when arg2 no longer matches requestSeq.
     */
    private final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
        	MyLog("mlog", "myu","handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
        	
        	MyLog("e", "myu","account gw setting handleMessage isFinishing"+isFinishing());
            if (isFinishing())return;
            
        	if (msg.arg2!=requestSeq)return;
        	
        	switch (msg.what) 
        	{
        		case MY_MESSAGE_ADD_CAMERA_RESULT:
        			
        			isProgress = false;
        			setUIToWait(false);
        			
        			// Both 0 and -117 count as success: the form is replaced by the gateway
        			// layout, the list is reloaded and result code 55555 is set for the caller.
        			// Any other code shows its message, and OK passes the code to CheckRestartApp.
        			if (msg.arg1!=0 && msg.arg1!=-117)
        			{
        				MyLog("mlog", "myu", "AddCameraResult "+msg.arg1);
        				MyLog("mlog", "myu", "AddCameraResult myArg1 "+msg.arg1);
        				// Copied into a final local for the click listener, since the Message is
        				// recycled after handleMessage returns.
        				final int myArg1 = msg.arg1;
        				
		            	final Dialog dialogView  = new Dialog(AccountNBAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		            	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            	dialogView.setContentView(R.layout.account_dialog);
		            	dialogView.setCancelable(false);
		            	
		            	TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
		            	
		            	Button buttonOK = (Button)dialogView.findViewById(R.id.button1);
		            	buttonOK.setOnClickListener(new View.OnClickListener() {
		            		@Override
		            		public void onClick(View v) {
		            			MyLog("mlog", "myu", "msg.arg1 == -117 click "+myArg1);
		            			dialogView.dismiss();
		            			CheckRestartApp(AccountNBAddActivity.this, myArg1);
		            		}
		            	});
		            	
		            	// Add errors are looked up in the user-system ERROR_CODE table, while list
		            	// errors below use the cam_ctrl one.
		            	tv.setText(""+com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
		            	dialogView.show();
					}
        			else
        			{
        				setContentView(R.layout.account_nb_add);
        				
        				// GetVirtualGatewayList starts a new request, so the spinner comes
        				// straight back.
        				GetVirtualGatewayList();
        				
                     	setResult(55555);
        			}
        			
        			break;
        			
            	case MY_MESSAGE_GET_VIRTUAL_GW_LIST:
        			isProgress = false;
        			setUIToWait(false);
        			
        			// A null obj leaves the current list and visibility untouched; otherwise the
        			// list is replaced rather than appended, and either the list or the no-device
        			// text and button is shown.
        			if (msg.arg1==0)
        			{
        				ArrayList<String> VirtualGW = (ArrayList<String>)msg.obj;
        				if (VirtualGW!=null)
        				{
        					MyLog("mlog", "myu", "MY_MESSAGE_GET_VIRTUAL_GW_LIST "+VirtualGW.size());
        					listVirtualGwShow.clear();
        					if (VirtualGW.size()>0)
        					{
        						MyLog("mlog", "myu", "MY_MESSAGE_GET_VIRTUAL_GW_LIST > 0");
        						textNoDevice.setVisibility(View.GONE);
    					    	buttonNoDevice.setVisibility(View.GONE);
    					    	listVirtualGW.setVisibility(View.VISIBLE);
    					    	layoutGWList.setVisibility(View.VISIBLE);
    					    	
    					    	listVirtualGwShow.addAll(VirtualGW);
    					    	adapter.notifyDataSetChanged();
        					}
        					else
        					{
        						MyLog("mlog", "myu", "MY_MESSAGE_GET_VIRTUAL_GW_LIST <= 0");
        						listVirtualGW.setVisibility(View.GONE);
    					    	layoutGWList.setVisibility(View.GONE);
    					    	textNoDevice.setVisibility(View.VISIBLE);
    					    	buttonNoDevice.setVisibility(View.VISIBLE);
        					}
        				}
        			}
        			else
        			{
        				// On failure the server code is shown in a dialog and passed to
        				// CheckRestartApp when OK is pressed.
        				final int gwArg1 = msg.arg1;
		            	final Dialog dialogView  = new Dialog(AccountNBAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		            	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            	dialogView.setContentView(R.layout.account_dialog);
		            	dialogView.setCancelable(false);
		            	
		            	TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
		            	
		            	Button buttonOK = (Button)dialogView.findViewById(R.id.button1);
		            	buttonOK.setOnClickListener(new View.OnClickListener() {
		            		@Override
		            		public void onClick(View v) {
		            			dialogView.dismiss();
		            			CheckRestartApp(AccountNBAddActivity.this, gwArg1);
		            		}
		            	});
		            	
		            	tv.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
		            	dialogView.show();
        			}
        			break;
        	}
        }
    };
    
    /**
     * Opens the sensor screen for the chosen gateway, passing it as both selectedVirtualGW and
     * cameraID along with the account; does nothing while no gateway is selected.
     */
    public void OnClickNextAddSensor(View v)
    {
    	MyLog("mlog", "myu", "OnClickNextAddSensor "+"selectedVirtualGW"+":"+selectedVirtualGW);
    	
    	if (selectedVirtualGW.length()>0)
    	{
	    	Intent myIntent;
			myIntent = new Intent(AccountNBAddActivity.this, AccountAddNBSensor.class);
	
			Bundle bundle = new Bundle();
			bundle.putString("account", account);
			bundle.putString("password", password);
			bundle.putString("selectedVirtualGW", selectedVirtualGW);
			bundle.putString("cameraID", selectedVirtualGW);
			
			myIntent.putExtras(bundle);
			startActivityForResult(myIntent, MY_REQUEST_CODE_ADD_NB_SENSOR);
    	}
    }
    
    public void OnClickQR(View v)
    {
    	IntentIntegrator integrator= new IntentIntegrator(this);
        integrator.initiateScan(IntentIntegrator.QR_CODE_TYPES);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
    	MyLog("e", "myu", "AccountNBAddActivity onActivityResult "+requestCode+" "+resultCode);
    	
    	// Results from the sensor screen: 81234 is passed on to this activity's caller and closes
    	// this screen; any other result leaves the screen as it is and is not treated as a scan.
    	if (MY_REQUEST_CODE_ADD_NB_SENSOR == requestCode)
		{
    		if (resultCode==81234)
    		{
				setResult(81234);
		   		finish();
    		}
    		return;
		}
    	
        // All other results go to the ZXing parser, which returns null for requests that are not
        // its scan; a scan with no contents is ignored as well.
        IntentResult result = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, intent);
        if (result != null) 
        {
            String tmpQR = result.getContents();
            MyLog("e", "myu", "tmpQR "+tmpQR);
            
            if (tmpQR!=null)
            {
				int index =tmpQR.indexOf(" ");//返回第一次出现的指定子字符串在此字符串中的索引。
				if(index>=0)
				{
					// Only the text before the first space is kept, e.g. "1234567890 extra"
					// becomes 1234567890, and it goes into the ID field of the camera form.
					tmpQR = tmpQR.substring(0,index);
				}
	            
	        	EditText ed1 = (EditText)findViewById(R.id.editText1);
	        	ed1.setText(tmpQR);
            }
        }
    }
    
    public void OnClickPassword3(View v)
    {
    	
    }
    
    /**
     * Adds with a null view, so the worker sends isLanAddCamera 1.
     */
    public void OnClickAddCameraHard(View v)
    {
    	OnClickAdd(null);
    }
    
    /**
     * Runs on the worker thread. A candidate string is built from camID2GroupName(camID) only when
     * that name is 16 bytes in UTF-8: four decimal numbers, each 57 minus the byte at index 15,
     * 13, 14 and 12, then two uppercase hex pairs from the first and last bytes of its MD5 digest.
     * If the password matches the candidate ignoring case, the upper-case form is sent. Returns
     * the server's add result.
     */
    int AddCamera(String camID, String name, String password ,int isLanAddCamera)
    {
		String PasswordCorrectTmp = "";

		String groupName = camID2GroupName(camID);
		MyLog("mlog", "myu", "camID2GroupName:" + groupName);
		byte[] groupNameMAC;
		try {
			groupNameMAC = groupName.getBytes("UTF-8");
			MessageDigest groupNameMD5 = MessageDigest.getInstance("MD5");
			byte[] groupNameMD5_digest = groupNameMD5.digest(groupNameMAC);
			if (groupNameMAC.length == 16 && groupNameMD5_digest.length > 0) {
				// Each term is an int appended in decimal, so it may take more than one character
				// or carry a minus sign.
				PasswordCorrectTmp += 57 - groupNameMAC[15];
				PasswordCorrectTmp += 57 - groupNameMAC[13];
				PasswordCorrectTmp += 57 - groupNameMAC[14];
				PasswordCorrectTmp += 57 - groupNameMAC[12];
				// %02X on a byte prints two uppercase hex digits even for negatives, e.g. -1 gives
				// FF.
				PasswordCorrectTmp += String.format("%02X",
						groupNameMD5_digest[0]);
				PasswordCorrectTmp += String.format("%02X",
						groupNameMD5_digest[groupNameMD5_digest.length - 1]);
				MyLog("mlog", "myu", "converted PasswordCorrectTmp");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// When the group name is not 16 bytes the candidate stays empty, so any non-empty password
		// is sent unchanged.
		if(password.toUpperCase().equals(PasswordCorrectTmp))
		{
			password = password.toUpperCase();
		}

    	// Ensures the user-system client for the current account before the add. On success the
    	// country value from SystemParameterUtil is sent through RequestSetDeviceCountAndTimeZone,
    	// and that call's result is not checked.
    	CheckmUserSysClient(currentAccount, currentPassword, getApplicationContext());
		int result = mUserSysClient.RequestAddDevice(camID, name,password,isLanAddCamera);
		
		if (result == 0)
		{
			String tz = SystemParameterUtil.getCountry(getApplicationContext());
			mCamCtrlClient.RequestSetDeviceCountAndTimeZone(camID, tz, null, 1);
		}
    	return result;
    }
    
    /**
     * Registers the ID from getLocaldeviceId as the alarm target for camID under the user in
     * AccountCameraListActivity.account, with register type 1, and returns the server result.
     */
    private int RegisterAlarm(String camID)
    {
    	MyLog("e", "myu", "RegisterAlarm " + camID);
    	
    	AlarmRegisterContext 	mAlarmRegisterContext = new AlarmRegisterContext();
    	mAlarmRegisterContext.setRegisterType(1); 
    	mAlarmRegisterContext.setDeviceID(camID);
    	mAlarmRegisterContext.setTarget(getLocaldeviceId(getApplicationContext()));
    	mAlarmRegisterContext.setUserID(AccountCameraListActivity.account);
    	return mUserSysClient.RequestAlarmRegister(mAlarmRegisterContext);
    }
    
    /**
     * Attached to the password field of the camera form. On focus, if the ID field holds exactly
     * 10 characters (untrimmed), the 110929 range below 1109298000 hides the prefix and fills
     * admin as the password; any other ID clears the password field and computes the same
     * candidate as AddCamera.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
	{
    	@Override
		public void onFocusChange(View v, boolean hasFocus) 
		{
    		if (hasFocus)
    		{
    			EditText ed1 = (EditText)findViewById(R.id.editText1);
    			String tmpCamID = ed1.getText().toString();
    			if (tmpCamID.length()==10)
    			{
    				TextView tv = (TextView)findViewById(R.id.textView40);
    				tv.setVisibility(View.VISIBLE);
    				
    				TableRow tablePassword = (TableRow)findViewById(R.id.tableRow4);
    				
    				if (tmpCamID.startsWith("110929") && tmpCamID.compareTo("1109298000")<0)
    				{
    					MyLog("mlog", "myu", "tablePassword.setVisibility(View.INVISIBLE)");
    					tv.setVisibility(View.INVISIBLE);
    					ed1 = (EditText)findViewById(R.id.editText);
    					ed1.setText("admin");
    				}
    				else
    				{
							ed1 = (EditText) findViewById(R.id.editText);
							ed1.setText("");
							String PasswordCorrectTmp = "";
							String groupName = camID2GroupName(tmpCamID);
							MyLog("mlog", "myu", "camID2GroupName:"
									+ groupName);
							byte[] groupNameMAC;
							try {
								groupNameMAC = groupName.getBytes("UTF-8");
								MessageDigest groupNameMD5 = MessageDigest
										.getInstance("MD5");
								byte[] groupNameMD5_digest = groupNameMD5
										.digest(groupNameMAC);
								if (groupNameMAC.length == 16
										&& groupNameMD5_digest.length > 0) {
									PasswordCorrectTmp += 57 - groupNameMAC[15];
									PasswordCorrectTmp += 57 - groupNameMAC[13];
									PasswordCorrectTmp += 57 - groupNameMAC[14];
									PasswordCorrectTmp += 57 - groupNameMAC[12];
									PasswordCorrectTmp += String.format(
											"%02X", groupNameMD5_digest[0]);
									PasswordCorrectTmp += String
											.format(
													"%02X",
													groupNameMD5_digest[groupNameMD5_digest.length - 1]);
									MyLog("mlog", "myu",
											"converted PasswordCorrectTmp");
								}

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							}
							// The candidate is 8 characters only when each of the four
							// subtractions gives a single digit from 0 to 9; its first five
							// characters, four digits and one hex digit, then become the visible
							// prefix. Otherwise textView40 keeps its earlier text.
							if (PasswordCorrectTmp.length() == 8) {
								tv.setText(PasswordCorrectTmp.substring(0, 5));
							}
    					}
    				}
    			}
		}
    };
    
	/**
	 * Renders each gateway ID as a row with a mark shown only on the selected one; tapping a row
	 * selects it and redraws every row.
	 */
	class AccountVirtualGWListItemAdapter extends ArrayAdapter<String> 
    {
		List<String> virtualGWList = null;
		AccountVirtualGWListItemAdapter myThis = this;
		public AccountVirtualGWListItemAdapter(Context context, int resource, List<String> objects) 
		{
			super(context, resource, objects);
			// Same list object as listVirtualGwShow, so the handler's clear and addAll appear here
			// after notifyDataSetChanged.
			virtualGWList = objects;
		}
		 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			 View v = convertView;
			 LayoutInflater mInflater = LayoutInflater.from(getContext());
			 // A recycled row is reused; only a null convertView inflates a new one.
			 if (v == null)
			 {
				v = mInflater.inflate(R.layout.account_lan_camera_new, null);
			 }
			 
			 final String tmpInfo = virtualGWList.get(position);
			 
			 TextView tv = (TextView)v.findViewById(R.id.textView2);
			 ImageView imageView = (ImageView)v.findViewById(R.id.imageView47);
			 
			 // Rows are reused, so the mark is hidden first and shown again only for the selected
			 // ID, which keeps stale marks from showing.
			 imageView.setVisibility(View.GONE);
			 
			 tv.setText(""+tmpInfo);
			 
			 if (selectedVirtualGW!=null && tmpInfo.compareTo(selectedVirtualGW)==0)
				 imageView.setVisibility(View.VISIBLE);
			 
			 v.setOnClickListener(new View.OnClickListener() 
		     {
				 @Override
				 public void onClick(View v) 
				 {
					 selectedVirtualGW = tmpInfo;					 
					 // Notifies the outer adapter field, which is this adapter unless
					 // GetVirtualGatewayList has since replaced it.
					 adapter.notifyDataSetChanged();
				 }
		     });
			 
			 return v;
		 }  
    }
}
