/*
 * Shows a camera's live video full screen, sends four direction commands to it, and lets the user
 * switch or re-save the tracking setting held on the shared accessory info object, saving a screen
 * capture after tracking is switched on. StartConnect builds a fresh player and renderer, then a
 * worker thread fills the camera driver from the shared camInfo, fetches a relay ticket, sets the
 * user identity and connects. It then starts a once-a-second poll on the main-thread handler,
 * which retries the whole connection while totalCount lasts. Settings requests run on worker
 * threads and are tagged with requestSeq, so replies to a request cancelled with Back are dropped.
 * Screen captures go through media projection into an ImageReader whose frames are handled on a
 * separate looper thread.
 */
package my.fun.cam.lac110;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageReader.OnImageAvailableListener;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ValtaBex.AV.VideoForPhone;
import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.NVSConnection;
import com.ValtaBex.Core.NVTInfo;
import com.ValtaBex.Core.StreamPlayer;
import com.ValtaBex.Core.VIF_DEF;
import com.ValtaBex.Core.VIFsUserInfo;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.usersysclient.DeviceDiscriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Registered as the video surface's callback, so surface creation and changes reach the renderer
 * and the player.
 */
public class AccountAccessoryPTZActivity extends Activity implements VIF_DEF, SurfaceHolder.Callback {

	
	/**
	 * Set from the intent extras in onCreate. cameraID names the device in requests and in
	 * snapshot files; account and password are used for logins.
	 */
	String cameraID="";
	String password="";
	String account="";

	/**
	 * Static, so it outlives one instance. onResume shows the spinner again while it is true, and
	 * the handler or the Back key clears it.
	 */
	private static boolean isProgress = false;
	
	/**
	 * Connection attempts left. It starts at 4 and drops by one after each failed poll: 4→3, 3→2
	 * and 2→1 each retry, and 1→0 shows the failure dialog, so there are four attempts in all.
	 */
	int totalCount = 4;
	
	/**
	 * Polls left for the current attempt. StartConnect sets it to 5, so one attempt gets five
	 * one-second checks and fails on the sixth check, which finds it at 0.
	 */
	int count = 6;
	/**
	 * what-codes for this screen's own messages; 201 is the only other code the handler acts on,
	 * and it comes from the camera driver.
	 */
	final int MY_MESSAGE_SET_CONFIG = 44321;
	final int MY_MESSAGE_CHECKING_VIDEO = 44534;	
	
	/**
	 * Static tag for settings requests. Each request and each Back-cancel bumps it, and the
	 * handler ignores any settings reply whose arg2 no longer matches it.
	 */
	static int requestSeq = 0;
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * true replaces any open spinner with a new one that the Back key can cancel; false only
	 * dismisses it, and the field keeps pointing at the closed dialog.
	 */
	private void setUIToWait(boolean t) {
		
		ValtaBexApplication.MyLog("e","myu","setUIToWait: "+t+" "+progressDialog);
		
		if (t == true) {

			// Dismissing first keeps spinners from stacking when a new wait starts before the last
			// one has ended.
			if (progressDialog != null)
				progressDialog.dismiss();


	        LinearLayout layout = new LinearLayout(this);
	        layout.setOrientation(LinearLayout.VERTICAL);
	        ProgressBar bar = new ProgressBar(this);
	        layout.addView(bar);
	        // Opened with no title or message, then its content is swapped for a layout that holds
	        // only a ProgressBar.
	        progressDialog = ProgressDialog.show(this, null, null);
	        progressDialog.setContentView(layout);
	        progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							  && event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e","myu","Cancel Request "+requestSeq);
						// The worker thread keeps running, but its reply now carries an older
						// sequence and is dropped. Connection polling is not affected, because
						// those messages are handled before the sequence check.
						requestSeq++;															
						isProgress = false;
						progressDialog.dismiss();							
						return true;
					} else
						return false;
				}});

		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the dialog so it does not stay attached to a paused window. isProgress is left
		// alone, so onResume can bring the spinner back.
		setUIToWait(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (isProgress) {
			
			setUIToWait(true);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mHandlerSnap is assigned on the looper thread itself, so it can still be null here if
		// that thread has not run yet.
		if (mHandlerSnap != null)
			mHandlerSnap.getLooper().quit();
		// Back and the last failed try have torn the stream down already; any other end does it here.
		if (mCameraDriver != null && mStreamPlay != null)
			disconnectCamera();
	}
	
    private static final String STATE_RESULT_CODE = "result_code";
    private static final String STATE_RESULT_DATA = "result_data";

    /**
     * Request code that onActivityResult uses to pick out the screen capture permission result.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;

    /**
     * Density of the default display in dpi, passed to the virtual display.
     */
    private int mScreenDensity;
    /**
     * Result code and data of the capture permission, stored by onActivityResult and used by
     * setUpMediaProjection.
     */
    private int mResultCode;
    private Intent mResultData;
    
    /**
     * Sets up a full-screen layout, the snapshot looper thread, button press colours and the video
     * surface, reads the extras, and starts the first connection only when the shared accessory
     * info exists.
     */
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
		ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		
		// When the send-log flag is 1, it is reset to 0 and the screen closes before any layout or
		// connection is set up.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}              
        
        // The title must be removed and the flags set before setContentView, since window features
        // cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_accessory_ptz);
        
		int width, height;
		
	      // Full display size in pixels. It becomes the size of both the ImageReader and the
	      // virtual display used for snapshots.
	      Point size = new Point();
	      getWindowManager().getDefaultDisplay().getSize(size);
	      width = size.x;
	      height = size.y;
	      
	      mWidth = width;
	      mHeight = height;
		
	      ValtaBexApplication.MyLog("mlog","myu","snapshot width height "+mWidth+" "+mHeight);
	      
		// Looper thread whose Handler receives ImageReader callbacks, so copying the capture and
		// writing the file happen off the main thread.
		if (mHandlerLoop == null) {    // start the thread only if there is no other one
    	
	    	mHandlerLoop = new Thread() {
				@Override
				public void run() {
					Looper.prepare();   
					
					mHandlerSnap = new Handler();

					Looper.loop();
				}
			};
			mHandlerLoop.start();
		}
				
		// Used by snapshot to build the permission intent and by setUpMediaProjection to get the
		// projection.
		mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenDensity = metrics.densityDpi;        

		final ImageButton buttonPTZ1 = (ImageButton) findViewById (R.id.imageButton1);
		final ImageButton buttonPTZ2 = (ImageButton) findViewById (R.id.imageButton2);		
		final ImageButton buttonPTZ3 = (ImageButton) findViewById (R.id.imageButton3);
		final ImageButton buttonPTZ4 = (ImageButton) findViewById (R.id.imageButton4);	
		final Button button1 = (Button) findViewById (R.id.button1);

		// Each button darkens while pressed and turns transparent on release. Returning false
		// leaves the event to the view, so its click still fires.
		button1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					button1.setBackgroundColor(Color.DKGRAY);
	            } else if(event.getAction() == MotionEvent.ACTION_UP) {
	            	button1.setBackgroundColor(Color.WHITE);
	            	button1.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		
		buttonPTZ1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
	                buttonPTZ1.setBackgroundColor(Color.DKGRAY);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP) {
	                buttonPTZ1.setBackgroundColor(Color.WHITE);
	                buttonPTZ1.setBackgroundColor(Color.TRANSPARENT);
     			}
				return false;
			}
		});
		
		buttonPTZ2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
	                buttonPTZ2.setBackgroundColor(Color.DKGRAY);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP) {
	                buttonPTZ2.setBackgroundColor(Color.WHITE);
	                buttonPTZ2.setBackgroundColor(Color.TRANSPARENT);
     			}
				return false;
			}
		});
		
		buttonPTZ3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
	                buttonPTZ3.setBackgroundColor(Color.DKGRAY);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP) {
	                buttonPTZ3.setBackgroundColor(Color.WHITE);
	                buttonPTZ3.setBackgroundColor(Color.TRANSPARENT);
     			}
				return false;
			}
		});
		
		buttonPTZ4.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
	                buttonPTZ4.setBackgroundColor(Color.DKGRAY);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP) {
	                buttonPTZ4.setBackgroundColor(Color.WHITE);
	                buttonPTZ4.setBackgroundColor(Color.TRANSPARENT);
     			}
				return false;
			}
		});
        
        mVideoLocal = (SurfaceView) findViewById(R.id.surfaceView1);
        mVideoLocal.getHolder().addCallback(this);
        
        // The extras must be present; getExtras on an intent that has none returns null and the
        // next line would throw.
        Bundle bundle = this.getIntent().getExtras();
  		
		cameraID = bundle.getString("cameraID");
		password = bundle.getString("password");
		account = bundle.getString("account");
		
		// Without the shared accessory info the button is not labelled and no connection starts.
		// The label offers "disable" when tracking is on and "enable" when it is off.
		if (AccountAccessorySettingActivity.info != null) {
			
			ValtaBexApplication.MyLog("e","myu","ptz trace xy "+AccountAccessorySettingActivity.info.getPtztrack().getX()+" "+AccountAccessorySettingActivity.info.getPtztrack().getY());
			final Button button2 = (Button) findViewById (R.id.button2);
			
			if (AccountAccessorySettingActivity.info.getPtztrack().getEnable() == 1) {
				button2.setText(getString(R.string.my_accessory_ptz_disable));
				button2.setBackgroundResource(R.drawable.account_button_white);
				button2.setTextColor(Color.BLACK);
			} else {
				button2.setText(getString(R.string.my_accessory_ptz_enable));
				button2.setBackgroundResource(R.drawable.account_button_green);
				button2.setTextColor(Color.WHITE);
				
			}
			
			// 1 marks the first attempt, which uses camInfo as it is and skips reloading the
			// device list.
			StartConnect(1);
		}
    }

	Thread mHandlerLoop = null;
	Handler mHandlerSnap = null;
	
	/**
	 * Each attempt gets a new player and renderer wired to the current surface, then shows the
	 * spinner. The worker thread creates the driver, connects it, and posts the first poll
	 * message.
	 */
	public void StartConnect(int isFirst) {
				
		count = 5;
		
        mStreamPlay = new StreamPlayer();
		
		mVideoProcess = new VideoForPhone();
		
		mVideoLocal = (SurfaceView)findViewById(R.id.surfaceView1);
		
        final SurfaceHolder mLocalVideoSurfaceHolder = mVideoLocal.getHolder();
        mLocalVideoSurfaceHolder.addCallback(this);
        this.mLocalVideoSurfaceHolder = mLocalVideoSurfaceHolder;                
        if(mVideoProcess != null)
        	mVideoProcess.setSurfaceHolder(mLocalVideoSurfaceHolder);
        if(mStreamPlay != null)
        	mStreamPlay.SetVideoDisplayCallback(mVideoProcess);		
		
        isProgress = true;
        setUIToWait(isProgress);
        
        final int first = isFirst;
			  
		Thread thread = new Thread(new Runnable() {
			public void run() {
   		
				try {
					mCameraDriver = new CameraDriver();
				} catch (Exception e) {
					e.printStackTrace();
				}    				
				
				// The handler is registered before the connect call, so the driver's 201 reply can
				// reach it.
				mCameraDriver.AddMessageHandle(handler);

				// Only retries (isFirst 0) reload the device list. They copy the matching device's
				// address, id and direct key into the shared camInfo and stop at the first match;
				// if nothing matches, camInfo stays as it was.
				if (first == 0) {
					
					if (ValtaBexApplication.mUserSysClient != null) {  
						ValtaBexApplication.MyLog("e","","Reload Camera List");
						ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
						List<DeviceDiscriptor> vlist = ValtaBexApplication.mUserSysClient.GetDevList();
				        for (int i = 0; i < vlist.size(); i++) { 	
				        	
							if (vlist.get(i).getDeviceId().equals(cameraID)) {
								
								AccountAccessoryListActivity.camInfo.nvsAddress = vlist.get(i).getDeviceNVSAddr();								 
								// Parsed as a long and then cast, which keeps only the low 32
								// bits; for example "4294967297" becomes 1.
								AccountAccessoryListActivity.camInfo.nvsID =  (int) Long.parseLong(vlist.get(i).getDeviceNVSId());
								
								 byte[] tmpKey = vlist.get(i).getDirectConnectKey2();

								ValtaBexApplication.MyLog("e","myu","tmpKey.length "+tmpKey.length);
								
								 byte[] key = new byte[tmpKey.length];
								 for (int ij=0; ij<tmpKey.length;ij++) {
									 key[ij] = tmpKey[ij];
								    ValtaBexApplication.MyLog("e","myu","getDirectConnectKey2 "+ij);
								}
								AccountAccessoryListActivity.camInfo.directKey = key;
								break;
							}
						}
					}
				}
				
				// Built from the shared camInfo; the group name, the serial and the association
				// group all take camInfo.sn.
				NVTInfo mNVTInfo = new NVTInfo();
						 
				mNVTInfo.NVTid = Integer.valueOf(AccountAccessoryListActivity.camInfo.id);
				mNVTInfo.GroupName = AccountAccessoryListActivity.camInfo.sn;
				mNVTInfo.NVTsn = AccountAccessoryListActivity.camInfo.sn;
				mNVTInfo.nNVSId = AccountAccessoryListActivity.camInfo.nvsID;
				mNVTInfo.AssociationGroup = mNVTInfo.GroupName;          
		       
					// TicketUser is a copy of the direct key when there is one, and otherwise a
					// new 20-byte array, which Java fills with zeros.
					if (AccountAccessoryListActivity.camInfo.directKey != null) {
						mNVTInfo.TicketUser = new byte[AccountAccessoryListActivity.camInfo.directKey.length];
				        for (int ii=0; ii< AccountAccessoryListActivity.camInfo.directKey.length; ii++) {

				        	mNVTInfo.TicketUser[ii] = AccountAccessoryListActivity.camInfo.directKey[ii];
							
			    			ValtaBexApplication.MyLog("e","myu","mNVTInfo.TicketUser "+ii);
						}      
					} else {				
						mNVTInfo.TicketUser = new byte[20];	
					}
						                          
					ValtaBexApplication.MyLog("e","myu","xx mCameraDriver "+mCameraDriver+" "+mNVTInfo.NVTid+" "+mNVTInfo.GroupName+" "+mNVTInfo.NVTsn+" "+mNVTInfo.nNVSId+" "+mNVTInfo.AssociationGroup);
					mCameraDriver.SetRemoteCameraInfo(mNVTInfo);

					// The relay key is the access ticket for this device and group. If the request
					// throws, null is passed to the driver instead.
					byte[] tmp;
		    		try {
		    			ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());		    			
		    			tmp = ValtaBexApplication.mUserSysClient.RequestDevAccessTicket(String.valueOf(mNVTInfo.NVTid), mNVTInfo.GroupName);
					} catch (Exception e1) {
						e1.printStackTrace();
						tmp = null;
					}
		    		
					mCameraDriver.SetRemoteRelayKey(tmp);          				            
					
					VIFsUserInfo user = new VIFsUserInfo();
					user.mNVSId = AccountAccessoryListActivity.camInfo.nvsID;			
					user.Password = password;   
					user.mSessionId = 0;
					user.GroupName = AccountAccessoryListActivity.camInfo.sn;
					user.UserName = "";
					
					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
					// The user id is "@:" plus the account's user id cut to its first 19
					// characters, and ends in ":!" unless the camera type is 1. For example, a
					// 25-character id on a type 2 camera gives "@:" + 19 characters + ":!", 23
					// characters in all.
					if (ValtaBexApplication.mUserSysClient.getmUserID().length() > 19) {
						if (AccountAccessoryListActivity.camInfo.type == 1)
							user.Userid = "@:"+ValtaBexApplication.mUserSysClient.getmUserID().substring(0, 19);
						else
							user.Userid = "@:"+ValtaBexApplication.mUserSysClient.getmUserID().substring(0, 19)+":!";
					} else {
						if (AccountAccessoryListActivity.camInfo.type == 1)
							user.Userid = "@:"+ValtaBexApplication.mUserSysClient.getmUserID();
						else
							user.Userid = "@:"+ValtaBexApplication.mUserSysClient.getmUserID()+":!";
					}
					
					ValtaBexApplication.MyLog("e","myu","user.Userid "+user.Userid);
						
					mCameraDriver.SetVIFsUserInfo(user);

					try {
						mNVSConnection = new NVSConnection();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returns before any video arrives. The driver's 201 message and the poll
					// below decide whether the attempt worked.
					mCameraDriver.ConnectCameraOfNVS(mNVSConnection, AccountAccessoryListActivity.camInfo.nvsAddress, 500, mNVTInfo.NVTid);			

				// Starts the poll handled under MY_MESSAGE_CHECKING_VIDEO; arg1 and arg2 are 0
				// because the message is posted empty.
				handler.sendEmptyMessage(MY_MESSAGE_CHECKING_VIDEO);
			}
		});
		thread.start();			
	}
	
    
    /**
     * Back goes through OnClickBack so the stream is torn down along with the screen; repeated key
     * events fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	ValtaBexApplication.MyLog("e","myu","onKeyDown "+keyCode+" "+event);
    	
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		
    		OnClickBack(null);
        		
    	  return true;
    	}
        	
    	return super.onKeyDown(keyCode, event);
    }
       
	/**
	 * finish() comes first, so isFinishing() is already true and the handler drops any message
	 * still queued for this screen.
	 */
	public void OnClickBack(View source) {
		finish();

		if (mCameraDriver != null)
			disconnectCamera();
	}

	/** Stops the camera's data and the stream, and disconnects the camera, whose replies no longer reach this screen. */
	private void disconnectCamera() {
		// Session id, data switches and player are all reset before the handler is removed and the
		// driver disconnects. Nulling mStreamPlay is what lets onDestroy tell that teardown
		// already happened.
		mCameraDriver.SetSessionID(999999);
		mCameraDriver.EnableVideoData(0);		
		mCameraDriver.EnableAudioData(0);		
		if (mStreamPlay != null) 
			mStreamPlay.Stop();
		mVideoProcess = null;
		mStreamPlay = null;		
		mCameraDriver.RemoveMessageHandle(handler);
		mCameraDriver.DisConnect();
	}
	
	/**
	 * Flips the tracking flag on the shared info and sends the whole record with
	 * RequestAddRFModule on a worker thread, re-logging in when asked to. The result comes back as
	 * MY_MESSAGE_SET_CONFIG, tagged with the current sequence.
	 */
	public void OnClickTrace(View source) {

    	isProgress = true;
    	setUIToWait(isProgress);
    	
        Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Message msg = new Message();
				
				requestSeq++;
				
				msg.arg2 = requestSeq;
						
				// The old state is kept so that a failed request can put the flag back.
				boolean wasEnabled = AccountAccessorySettingActivity.info.getPtztrack().getEnable() == 1;
				if (AccountAccessorySettingActivity.info.getPtztrack().getEnable() == 1) {
					
					AccountAccessorySettingActivity.info.getPtztrack().setEnable(0);
					
				} else {
					
					// Switching tracking on also sets both coordinates to 99999 before the record
					// is sent.
					AccountAccessorySettingActivity.info.getPtztrack().setEnable(1);
					AccountAccessorySettingActivity.info.getPtztrack().setX(99999);
					AccountAccessorySettingActivity.info.getPtztrack().setY(99999);
				}
				
				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				
				int result = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, AccountAccessorySettingActivity.info);
				// -1113 and -1114 lead to a fresh login and, if it returns 0, a resend; -1117
				// skips the login and resends at once. For example, -1114, then login 0, then
				// resend 0 ends the loop with 0; a login failure with any other code ends it with
				// that code.
				while (result == -1113 || result == -1114 || result == -1117) {  
					if (result ==  -1117) {
						result = 0;
					} else {
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
					}
					if (result == 0) {
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						result = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, AccountAccessorySettingActivity.info);						
					}
				}
				
				// Only the enable flag is put back; the coordinates set above stay as they are.
				if (result != 0) {
					if (wasEnabled)
						AccountAccessorySettingActivity.info.getPtztrack().setEnable(1);
					else
						AccountAccessorySettingActivity.info.getPtztrack().setEnable(0);
				}
				
				msg.what = MY_MESSAGE_SET_CONFIG;
				msg.arg1 = result;
				handler.sendMessage(msg);				
			}
        });
        thread.start();				
	}
	
	/**
	 * Keeps the tracking flag as it is, sets both coordinates to 99999 and resends the record,
	 * with the same login retry as OnClickTrace but no rollback on failure.
	 */
	public void OnClickChange(View source) {

		isProgress = true;
    	setUIToWait(isProgress);
    	
        Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				
				requestSeq++;
				
				msg.arg2 = requestSeq;
						
				AccountAccessorySettingActivity.info.getPtztrack().setX(99999);
				AccountAccessorySettingActivity.info.getPtztrack().setY(99999);
				
				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				
				int result = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, AccountAccessorySettingActivity.info);
				while (result == -1113 || result == -1114 || result == -1117) {  
					if (result ==  -1117) {
						result = 0;
					} else {
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
					}
					if (result == 0) {
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						result = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, AccountAccessorySettingActivity.info);						
					}
				}
				
				msg.what = MY_MESSAGE_SET_CONFIG;
				msg.arg1 = result;
				handler.sendMessage(msg);				
			}
        });
        thread.start();		 
	}
	
	/**
	 * Sends command code 3. All four direction methods do nothing until a connection attempt has
	 * created the driver.
	 */
	public void OnClickLeft(View source) {

		if (mCameraDriver != null)
			mCameraDriver.SendCameraCommand(3);
	}
                	
	/**
	 * Sends command code 4.
	 */
	public void OnClickRight(View source) {

		if (mCameraDriver != null)
			mCameraDriver.SendCameraCommand(4);
	}

    /**
     * Sends command code 1.
     */
    public void OnClickUp(View source) {

		if (mCameraDriver != null)
			mCameraDriver.SendCameraCommand(1);
	}

	/**
	 * Sends command code 2.
	 */
	public void OnClickDown(View source) {
		
		if (mCameraDriver != null)
			mCameraDriver.SendCameraCommand(2);
	}
	
	/**
	 * Driver and connection are created on each attempt's worker thread and read from the main
	 * thread.
	 */
	public NVSConnection mNVSConnection = null;
	public CameraDriver mCameraDriver = null;
	private StreamPlayer mStreamPlay = null;
	private VideoForPhone mVideoProcess = null;
	private SurfaceView mVideoLocal = null;
	private SurfaceHolder mLocalVideoSurfaceHolder = null;

	/**
	 * Created on the main thread with the activity, so all UI work below runs there. The order is:
	 * drop the message if finishing; send session errors to login; handle polls and 201; then drop
	 * any settings reply whose sequence is stale.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			ValtaBexApplication.MyLog("e","myu","account accessory ptz handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
			
			ValtaBexApplication.MyLog("e","myu","account accessory ptz handleMessage isFinishing"+isFinishing());
			
			if(isFinishing())
				return;			

        	// Any of these codes in arg1, whatever the message type, closes the spinner and shows
        	// a dialog that can only be left through the login screen.
        	if (msg.arg1 == -147 || msg.arg1 == -148 || msg.arg1 == -134 || msg.arg1 == -146 || msg.arg1 == -113 || msg.arg1 == -114 || msg.arg1 == -1113 || msg.arg1 == -1114) {
        		
        		isProgress = false;
        		
        		setUIToWait(isProgress);
        		
        		final Dialog dialogView = new Dialog(AccountAccessoryPTZActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		dialogView.setContentView(R.layout.account_dialog);
        		dialogView.setCancelable(false);
        		TextView v1 = (TextView)dialogView.findViewById(R.id.textView2);
        		Button button1 = (Button)dialogView.findViewById(R.id.button1);
        		button1.setOnClickListener(new Button.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				dialogView.dismiss();
        				Intent intent = new Intent(AccountAccessoryPTZActivity.this, AccountLoginActivity.class);
    					// NEW_TASK together with CLEAR_TASK removes this screen and the rest of
    					// its task, so the login screen starts alone.
    					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    					startActivity(intent);   					
        			}
        		});
        		
        		v1.setText(getString(R.string.my_error_146));
        		
        		dialogView.show();        				
        		
        		return;
        	}
        	
    		switch (msg.what) {
        	
    		case MY_MESSAGE_CHECKING_VIDEO: {
    			
    			if (count > 0) {

    				// Success is the player reporting its first video frame; until then the check
    				// is posted again one second later.
    				if (mStreamPlay != null && mStreamPlay.isfirstvideo)  {      
										
    					isProgress = false;
						setUIToWait(isProgress);
					} else {
						count--;
				    	handler.sendEmptyMessageDelayed(MY_MESSAGE_CHECKING_VIDEO, 1000);
					}
    				
    			} else {
    				// This attempt has failed, so the driver is torn down before a new attempt or
    				// the final dialog.
    				if (mCameraDriver != null)
    					disconnectCamera();
    					
    				totalCount--;

    				ValtaBexApplication.MyLog("mlog","myu","PTZ connect camera totalCount "+totalCount);
    				if (totalCount > 0)    		
		    			StartConnect(0);
    				else {
		    			
    					isProgress = false;
        				
        				setUIToWait(isProgress);
                		
        				final Dialog dialogView = new Dialog(AccountAccessoryPTZActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                		dialogView.setContentView(R.layout.account_dialog);
                		dialogView.setCancelable(false);
                		TextView v1 = (TextView)dialogView.findViewById(R.id.textView2);
                		Button button1 = (Button)dialogView.findViewById(R.id.button1);
                		// For the poll message arg1 is always 0, so CheckRestartApp receives 0
                		// here.
                		final int errorCode = msg.arg1;
                		button1.setOnClickListener(new Button.OnClickListener() {
                			@Override
                			public void onClick(View v) {
                				dialogView.dismiss();
                				
                				ValtaBexApplication.CheckRestartApp(AccountAccessoryPTZActivity.this, errorCode);
                				
                				finish();
                			}
                		});
                		
                		v1.setText(getString(R.string.NVT_connection_failed));
                		
                		dialogView.show();        				
		    				
		    			return;    			
    				}
		    			
		    		}	
    			break;
    			}
    			
            // The driver's reply to the connect call. On arg1 0, video is switched on and fed to
            // the player and audio stays off. The return keeps this case out of the sequence check
            // below.
            case 201:
            	if (msg.arg1 == 0) {
	                if(mCameraDriver != null) {
	    				mCameraDriver.EnableVideoData(1);
	    				mCameraDriver.EnableAudioData(0);
	    				mCameraDriver.SetVideoCallback(mStreamPlay);
	    				mCameraDriver.SetAudioCallback(null);
	    				try {    					
	    					if(mStreamPlay != null)
	    				       	 mStreamPlay.Start();
	    				} catch (Exception e) {  
	    					e.printStackTrace();
	    				}
	                }
            	} else {
            		ValtaBexApplication.MyLog("mlog","myu","account accessory ptz handleMessage msg.arg1 "+msg.arg1+" "+ValtaBexApplication.mUserSysClient);
            	}
                
        		return;
			default:
				break;

			}
    		
    		// Reached by settings replies and by driver messages not handled above; only the one
    		// with a matching sequence goes on.
    		if (msg.arg2 != requestSeq)
    			return;
    		
			if (msg.what == MY_MESSAGE_SET_CONFIG) {

	        	// On success with tracking now on, a screen capture is started, and the button
	        	// label follows the flag either way.
	        	if(msg.arg1 == 0) {       		
	
	        		final Button button2 = (Button) findViewById (R.id.button2);
	        		
	        		if (AccountAccessorySettingActivity.info.getPtztrack().getEnable() == 1) {
	        			
	        			if (mVideoProcess != null) 	
	        				snapshot(mVideoProcess.getCurrentVideoFrame()); 
	        			
	        			button2.setText(getString(R.string.my_accessory_ptz_disable));
		        		button2.setBackgroundResource(R.drawable.account_button_white);
		        		button2.setTextColor(Color.BLACK);
	        		} else {
	        			button2.setText(getString(R.string.my_accessory_ptz_enable));
	        			button2.setBackgroundResource(R.drawable.account_button_green);
	        			button2.setTextColor(Color.WHITE);
	        		}
	        		    	        		
	        		isProgress = false;
	        		setUIToWait(isProgress);
	        	} else {	        		
	        		
		        	isProgress = false;
		        	setUIToWait(isProgress);
			    	
			    	final Dialog dialogView = new Dialog(AccountAccessoryPTZActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		    		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    		dialogView.setContentView(R.layout.account_dialog);
		    		dialogView.setCancelable(false);
		    		TextView v1 = (TextView)dialogView.findViewById(R.id.textView2);
		    		Button button1 = (Button)dialogView.findViewById(R.id.button1);
		    		final int errorCode = msg.arg1;
		    		button1.setOnClickListener(new Button.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				dialogView.dismiss();
		    				
		    				ValtaBexApplication.CheckRestartApp(AccountAccessoryPTZActivity.this, errorCode);
		    			}
		    		});
		    		
		    		v1.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
		    		
		    		dialogView.show();
	        	}
	        	
        	}
        }
    };
    
    /**
     * Passes the new holder to the renderer, if there is one, so drawing goes to the current
     * surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    	ValtaBexApplication.MyLog("i", "",
                "Neo:surfaceChanged");
        mLocalVideoSurfaceHolder = holder;
        if(mVideoProcess != null)
        	mVideoProcess.setSurfaceHolder(mLocalVideoSurfaceHolder);
       
    }

    /**
     * Reconnects the renderer to the player and stores the surface in the application-wide
     * currentSurface field.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	ValtaBexApplication.MyLog("i", "",
                    "Neo:surfaceCreated");
        mLocalVideoSurfaceHolder = holder;
        ValtaBexApplication.MyLog("i", "", "Neo:mVideoProcess:" +
                mVideoProcess);
        ValtaBexApplication.MyLog("i", "", "holder:" +
                holder);
        if(mVideoProcess != null)
        	mVideoProcess.setSurfaceHolder(mLocalVideoSurfaceHolder);
        
        if(mStreamPlay != null)
        	mStreamPlay.SetVideoDisplayCallback(mVideoProcess);
        
        ValtaBexApplication.currentSurface = holder.getSurface();
    }

    /**
     * Drops the renderer, so a later surfaceCreated on this attempt has no renderer to attach,
     * while StartConnect creates a new one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	mLocalVideoSurfaceHolder = null;
	    mVideoProcess = null;
    }
    
    /**
     * Reader created once and reused. isImageOK is 0 before any capture, 2 while one is running
     * and 1 once a frame has been handled.
     */
    ImageReader mImageReader = null;
    int isImageOK = 0;
	    
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;

    private static final String TAG = "ScreenCaptureFragment";

    /**
     * Needs mResultCode and mResultData from an approved permission request, so it is only called
     * from onActivityResult.
     */
    private void setUpMediaProjection() {
    	ValtaBexApplication.MyLog("mlog","myu","snapshot setUpMediaProjection");
        mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
        
    	ValtaBexApplication.MyLog("mlog","myu","snapshot setUpMediaProjection result "+mMediaProjection);        
    }

    /**
     * Stops the projection and clears it, so the next capture must ask for permission again.
     */
    private void tearDownMediaProjection() {
    	ValtaBexApplication.MyLog("mlog","myu","snapshot tearDownMediaProjection");
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    /**
     * Mirrors the screen at mWidth by mHeight into the ImageReader's surface. snapshot creates the
     * reader before asking for permission, so it exists by the time this runs.
     */
    private void setUpVirtualDisplay() {
    	ValtaBexApplication.MyLog("mlog","myu","snapshot setUpVirtualDisplay");
        Log.i(TAG, "Setting up a VirtualDisplay: " +
                mWidth + "x" + mHeight + " (" + mScreenDensity + ")");
        
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapture",
                mWidth, mHeight, mScreenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mImageReader.getSurface(), null, null);
    }
    
    private void stopScreenCapture() {
    	ValtaBexApplication.MyLog("mlog","myu","snapshot stopScreenCapture");
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;
    }
    
	int mWidth;
	int mHeight;
	
	/**
	 * Takes one screen capture in three steps: prepare the reader and its listener, ask for
	 * permission, and later let onActivityResult start the mirror that delivers a frame. It
	 * returns 1 in every case, and an open capture (isImageOK 2) or a finishing screen stops it
	 * early.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public int snapshot(Bitmap mBitmap) {
		
		ValtaBexApplication.MyLog("mlog","myu","snapshot start  "+isImageOK+" finish"+isFinishing());
		
		if (isFinishing()) 
			return 1;
		
			
		if (isImageOK == 2)
			return 1;
		
		isImageOK = 2;
		
		if (mImageReader == null) { 
		    // create mImageReader for image capturing
		    mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
		}
		
		// Runs on the snapshot looper thread. The projection and the display are stopped before
		// the frame is read, so one capture produces one saved file.
		mImageReader.setOnImageAvailableListener(new OnImageAvailableListener() {
		    @Override
		    public void onImageAvailable(ImageReader reader) {
		    	
		    	ValtaBexApplication.MyLog("mlog","myu","snapshot onImageAvailable ");
		    	
		    	Bitmap bitmap = null;
		    	
		    	tearDownMediaProjection();
		    	stopScreenCapture();		    	
		    	
		    	Image tmpImage = mImageReader.acquireLatestImage();
		    	
		    	ValtaBexApplication.MyLog("mlog","myu","snapshot tmpImage"+tmpImage);
		    	
		    	if (tmpImage != null) {
		    		
			        final Image.Plane[] planes = tmpImage.getPlanes();
			        final ByteBuffer buffer = planes[0].getBuffer();
			        int pixelStride = planes[0].getPixelStride();
			        int rowStride = planes[0].getRowStride();
			        // Rows can be wider than the image. For example, width 1080 with pixelStride 4
			        // and rowStride 4352 gives padding 32 bytes, or 8 pixels, so the bitmap is
			        // 1088 pixels wide and matches the buffer's size for copyPixelsFromBuffer.
			        int rowPadding = rowStride - pixelStride * tmpImage.getWidth();
			
			        // create bitmap
			        bitmap = Bitmap.createBitmap(tmpImage.getWidth() + rowPadding/pixelStride, tmpImage.getHeight(), Bitmap.Config.ARGB_8888);
			        bitmap.copyPixelsFromBuffer(buffer);
			        // Closing the image gives its slot back to the reader, which holds at most
			        // two.
			        tmpImage.close();
		    	}
		    	
		    	// Set before the file is written, so a new capture can start even when saving
		    	// fails.
		    	isImageOK = 1;
		    	
		    	if (bitmap == null)
		    		return;
		    	
		    	
				FileOutputStream fos = null;
				try {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						String dir = ValtaBexApplication.getSDcardPath()+"/lac110_/snap/";
						File x = new File(dir); 
						if(!x.exists())
						{
							if(!x.mkdirs())
							{
								ValtaBexApplication.MyLog("i", "snap", "snap x create dir failure");								
								return;
							}
						}
						
						ValtaBexApplication.MyLog("i", "snap", "snap dir:"+dir);
						
						String picFormat = SystemParameterUtil.getSnapFormat(AccountAccessoryPTZActivity.this);
						// The name is the same each time for one camera and accessory, so a new
						// capture replaces the earlier file.
						String fileName = cameraID+"_"+AccountAccessorySettingActivity.info.getID()+"_ptz"+"."+picFormat;
						ValtaBexApplication.MyLog("i", "snap", "snap filename:\u9286\u20ac"+fileName);
						File file = new File(x,fileName);
						
						fos = new FileOutputStream(file);
						// "png" gives a PNG; any other format value gives a JPEG at quality 100.
						if (picFormat.equals("png"))
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						else
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					}
				} 
				catch (FileNotFoundException e) {
					
				}
				finally 
				{
					if (fos != null) {
				        try 
				        {
				        	fos.close();
				        } catch (IOException e) {
				        	
				        }
				    }
				}
		    }
		}, mHandlerSnap);

    	ValtaBexApplication.MyLog("mlog","myu","snapshot start3");	
    	
    	Log.i(TAG, "Requesting confirmation");
        // This initiates a prompt dialog for the user to confirm screen projection.
        runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				startActivityForResult(
		                mMediaProjectionManager.createScreenCaptureIntent(),
		                REQUEST_MEDIA_PROJECTION);				
			}
		});
        
        
		return 1;		
	}	
    
	/**
	 * Acts only on the projection request when the user allowed it. Starting the projection and
	 * virtual display sends frames to the reader and fires the listener that snapshot set.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		ValtaBexApplication.MyLog("e","myu","onActivityResult "+requestCode+" "+resultCode);
		
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_MEDIA_PROJECTION) {
            return;
        }
        
        if (resultCode != Activity.RESULT_OK) {
            Log.i(TAG, "User cancelled");
            return;
        }
        
        Log.i(TAG, "Starting screen capture");
        
        mResultCode = resultCode;
        mResultData = data;
        setUpMediaProjection();
        setUpVirtualDisplay();
    }    
	
	/**
	 * Writes the given bitmap directly. It returns 1 when saved, 0 when storage is not mounted, -1
	 * when the folder or file cannot be created, and -2 with less than 1 MiB free.
	 */
	public int snapshot_(Bitmap mBitmap)
	{
		
		FileOutputStream fos = null;
		try 
		{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				
				File sd = Environment.getExternalStorageDirectory();
            	StatFs statfs = new StatFs(sd.getPath());
            	long blocksize = statfs.getBlockSize();
            	long blocks = statfs.getAvailableBlocks();
            	long availableSpare = blocksize * blocks;
            	// For example, 200 free blocks of 4096 bytes give 819200 bytes, below 1048576, so
            	// the method returns -2 before writing anything.
            	if(availableSpare < 1024 *1024)
            		return -2;
				
				String dir = sd.getPath()+"/lac110_/snap/";
				File x = new File(dir); 
				if(!x.exists())
				{
					if(!x.mkdirs())
					{
						ValtaBexApplication.MyLog("i", "snap", "snap x create dir failure");								
						return -1;
					}
				}
				
				ValtaBexApplication.MyLog("i", "snap", "snap dir:"+dir);
				
				String picFormat = SystemParameterUtil.getSnapFormat(AccountAccessoryPTZActivity.this);
				String fileName = cameraID+"_"+AccountAccessorySettingActivity.info.getID()+"_ptz"+"."+picFormat;
				ValtaBexApplication.MyLog("i", "snap", "snap filename:\u3000"+fileName);
				File file = new File(x,fileName);
				
				fos = new FileOutputStream(file);
				if (picFormat.equals("png"))
					mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				else
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				
				return 1;
			}
			else
				return 0;
		} 
		catch (FileNotFoundException e) {
			
			return -1;
		}
		finally 
		{
			if (fos != null) {
		        try 
		        {
		        	fos.close();
		        } catch (IOException e) {
		        	
		        }
		    }
		}
	}
	
}
