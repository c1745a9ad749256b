/*
 * Walks a user through pairing an RF accessory with a camera account. The camera is told to start
 * scanning, a once-per-second countdown polls the camera's module list, and the first module of an
 * accepted category is shown so the user can name it and add it. Every camera-client call runs on
 * its own thread and reports back through the single main-thread handler. In each message, what
 * picks the step, arg1 carries the result code and arg2 carries a stamp from the shared requestSeq
 * counter. A second path lets the user type or QR-scan a sensor ID and pick a model by hand, and a
 * siren branch stops the scan and drives pair, start and stop requests through a chain of dialogs.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ralnoria.cam_ctrl.AlarmChannelInfo;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.cam_ctrl.RFModuleListResponse;

import java.util.ArrayList;

/**
 * State is split between instance fields for the current pairing and two statics, requestSeq and
 * isProgress, which are shared by every instance of this activity.
 */
public class AccountAccessoryAddActivity extends Activity {

	/**
	 * Read from the launching intent in onCreate and passed unchanged to every scan, add, control
	 * and re-login call below.
	 */
	String cameraID = "";
	String account = "";
	String password = "";
	
	/**
	 * Assigned only when the manual-entry layout is chosen in onCreate. OnClickAdd reads the typed
	 * ID from it and onActivityResult fills it from a QR scan, so both depend on that layout being
	 * active.
	 */
	AutoCompleteTextView	sensorIDInput	= null;
	
	/**
	 * Preset room names offered by OnClickCameraNameList as nicknames. They are read through
	 * ValtaBexApplication.mContext when the activity object is constructed, so that context has to
	 * be set by then.
	 */
	private final String[] cameraTmpName = {

			ValtaBexApplication.mContext.getString(R.string.Living_room),
			ValtaBexApplication.mContext.getString(R.string.bedroom),
			ValtaBexApplication.mContext.getString(R.string.balcony),
			ValtaBexApplication.mContext.getString(R.string.corridor),
			ValtaBexApplication.mContext.getString(R.string.Hall) 
	};

	/**
	 * Labels for the manual model picker. OnClickSensorModelList maps each index to a fixed model,
	 * category and enable value (0 is RC10, 1 is PD20, 2 is PD50, 3 is MS10 and so on), so
	 * reordering these entries changes which model a label assigns. Being static, the array is
	 * built once, when the class is first loaded.
	 */
	public static final String[] modelTypeList = {
			ValtaBexApplication.mContext.getString(R.string.RCSOSKey),
			ValtaBexApplication.mContext.getString(R.string.PIRMotionSensor),
			ValtaBexApplication.mContext.getString(R.string.my_pir_2),
			ValtaBexApplication.mContext.getString(R.string.DoorSensor),
			ValtaBexApplication.mContext.getString(R.string.SmokeDetector),
			ValtaBexApplication.mContext.getString(R.string.GasDetector),
			ValtaBexApplication.mContext.getString(R.string.my_siren),
			ValtaBexApplication.mContext.getString(R.string.PanicButton),
			ValtaBexApplication.mContext.getString(R.string.Water_Detector),
			ValtaBexApplication.mContext.getString(R.string.my_socket)
	};
	
	
	/**
	 * The module OnClickAdd will register. In scan mode it is the matched entry from the module
	 * list and stays null until a match. In manual mode it is a blank RFModuleInfo whose ID,
	 * model, category and enable value are filled in by OnClickAdd and the model picker.
	 */
	RFModuleInfo 	modulteAdd	= null;
	/**
	 * Holds at most one wait dialog, because setUIToWait dismisses the old one before it shows
	 * another.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * Set to 1 only when the matched module reports model ST00. OnClickAdd then refuses to go on
	 * until the model picker has put a model name into modelUnknownType.
	 */
	int isUnknownType = 0;
	String modelUnknownType = "";
	
	/**
	 * Set to 1 by OnClickConnectSiren so that the countdown stops posting ticks. Only onCreate
	 * sets it back to 0.
	 */
	int isStoped = 0;
	/**
	 * Seconds left in the scan countdown. OnClickScan resets it to 120, and each COUNTING tick
	 * shows it and then decrements it.
	 */
	int count = 120;
	/**
	 * Becomes 1 on the first accepted module. The next tick then ends the countdown, and later
	 * poll replies can no longer replace the match.
	 */
	int isSearched = 0;
	
	/**
	 * The what codes for handler messages. The values only have to differ from each other.
	 */
	final int MY_MESSAGE_COUNTING = 12345;
	final int MY_MESSAGE_START_SCAN = 12346;
	final int MY_MESSAGE_SCAN_RESULT = 12347;
	final int MY_MESSAGE_ADD_MODULE = 12348;
	
	final int MY_MESSAGE_CONNECT_SIREN = 837495;
	final int MY_MESSAGE_STOP_SCAN = 8795345;
	
	/**
	 * Label picked in the model list. OnClickAdd uses it to build a default channel name when the
	 * nickname is left empty.
	 */
	String sensorTypeSelect = "";
	
	/**
	 * Static, so it outlives a pause. onPause hides the wait dialog, and onResume shows it again
	 * while a request is still marked as running.
	 */
	private static boolean 	isProgress = false;

	/**
	 * Shows or hides a modal spinner, and showing always replaces any current dialog. The back
	 * key, on its first press and not on auto-repeat, bumps requestSeq and dismisses the spinner.
	 * When the pending reply arrives, its arg2 no longer matches, so the handler's switch ignores
	 * it. Messages that the handler processes before that check are not affected.
	 */
	private void setUIToWait(boolean isWait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " " + progressDialog);
		if (isWait) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			LinearLayout lLayout = new LinearLayout(this);
			lLayout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar bar = new ProgressBar(this);
			lLayout.addView(bar);

			progressDialog = ProgressDialog.show(this, null, null);
			// The bare progress bar replaces the dialog's content after it is shown, so the dialog
			// has no title or message text.
			progressDialog.setContentView(lLayout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
			        if(keyCode == KeyEvent.KEYCODE_BACK
			                && event.getRepeatCount() == 0) {
			        	ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
			        	requestSeq ++;
			        	
						progressDialog.dismiss();
						
			            return true;
			        }
					 return false;
				}
			});

		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Shared stamp for request replies. Worker threads increment it and copy the new value into
	 * arg2. The handler runs its switch only for a reply whose arg2 still equals it, so a later
	 * request, poll or back-key cancel makes an older reply stale.
	 */
	static int requestSeq = 0;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only the dialog is hidden here. isProgress keeps its value so that onResume can show the
		// spinner again.
		setUIToWait(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(isProgress) {
			setUIToWait(true);
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        
        // When the send-log flag is 1, the flag is cleared and the activity closes before any
        // layout is set, so nothing else in onCreate runs.
        if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
        	SystemParameterUtil.setSendLog(getApplicationContext(), 0);
        	
        	finish();

        	return;
    	}
        
        // remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // requestWindowFeature has to run before setContentView, which is why the layout is chosen
        // only now. A value of 1 selects the manual-entry layout with a blank module and no
        // automatic scan. Any other value selects the scan layout and starts scanning at once.
        if(AccountNewMainActivity.isDisableUnsupportedFunction == 1) {
            setContentView(R.layout.account_accessory_add_ok_new);
            
            modulteAdd = new RFModuleInfo();
            
            sensorIDInput	= (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView2);
        } else {
            setContentView(R.layout.account_accessory_add);
        }
        
        Bundle extras = getIntent().getExtras();
		cameraID = extras.getString("cameraID");
		account = extras.getString("account");
		password = extras.getString("password");
		
		if(AccountNewMainActivity.isDisableUnsupportedFunction != 1) {
			Button btnScan = (Button)findViewById(R.id.Button01);
			
			TextView tmpS1 = (TextView)findViewById(R.id.textView70);
			
			tmpS1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			
			isStoped = 0;
			// Starts scanning straight away. The view argument is null because no button press is
			// involved.
			OnClickScan(null);
		}
    }
	
	public void OnClickBack(View view) {
		finish();
	}
	
	/**
	 * Starts or restarts a scan. It resets the scan layout, the 120-second countdown and the match
	 * flag, shows the spinner, and asks the camera on a worker thread to scan in mode 1. The
	 * result comes back as START_SCAN, whose handler starts the countdown when the code is 0.
	 * isStoped is not reset here.
	 */
	public void OnClickScan(View view) {
		setContentView(R.layout.account_accessory_add);
		
		count = 120;
		isSearched = 0;

		isProgress = true;
		setUIToWait(true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				int ret = 0;
				
				Message message = new Message();
				// The stamp is taken before the request is sent, so a back-key cancel during the
				// call makes this reply stale.
				requestSeq ++;
				message.arg2 = requestSeq;
				
				// CheckmCamCtrlClient is called before every client call in this file, retries
				// included, so mCamCtrlClient is only read right after it.
				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				
				ret = ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(cameraID, 1);
				
			  	// The retry loop runs while the call returns -1113, -1114 or -1117. For -1113 and
			  	// -1114 it logs in again; -1117 is treated as an already-valid login. After a
			  	// successful login the scan is reissued and its result is stored in ret, which
			  	// the next pass tests.
			  	while(true) {
		            if(ret == -1113 || ret == -1114 || ret == -1117) {
		            	if(ret == -1117) {
		            		ret = 0;
		            	} else {
		            		ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin b");
		    			
		            		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	    					ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));	
		            	}
	    				
	    				if(ret == 0) {
	    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	    					ret = ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(cameraID, 1);
	    				}
		            } else {
		            	break;
		            }
			  	}
			  	
				// With myAccessoryHC at 1, any failure is reported as success, so the countdown
				// starts whatever the camera answered.
				if(ValtaBexApplication.myAccessoryHC == 1) {
					ret = 0;
				} 
				
				message.what = MY_MESSAGE_START_SCAN;
				message.arg1 = ret;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * Runs on the main thread, so all view and dialog work happens here, and the order of its
	 * steps matters. Messages that arrive while the activity is finishing are dropped. The
	 * session-error codes in arg1 come next and take priority over any what value. CONNECT_SIREN,
	 * SCAN_RESULT and COUNTING are then handled without the requestSeq check. Only START_SCAN,
	 * ADD_MODULE and STOP_SCAN reach the switch, which applies that check.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            ValtaBexApplication.MyLog("mlog", "myu", "handleMessage "+msg.what + " " + msg.arg2+ " " + requestSeq);
            
            ValtaBexApplication.MyLog("e", "myu", "account camera info handleMessage isFinishing" + isFinishing());
        	
        	// Replies can still arrive after finish(), and this return keeps dialogs from being
        	// shown on a finishing activity.
        	if(isFinishing()) {
        		return;
        	}
        	
        	// Whatever the message type, these arg1 codes lead to a non-cancelable dialog whose
        	// only button starts over at the login screen. COUNTING ticks are sent empty, so their
        	// arg1 is 0 and never matches.
        	if(msg.arg1 == -147 || msg.arg1 == -148 ||
					msg.arg1 == -134 || msg.arg1 == -146 || 
					msg.arg1 == -113 || msg.arg1 == -114 || 
					msg.arg1 == -1113 || msg.arg1 == -1114
					) {
				isProgress = false;
	            setUIToWait(false);
				
	            final Dialog dialogView = new Dialog(AccountAccessoryAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialogView.requestWindowFeature( Window.FEATURE_NO_TITLE );
				dialogView.setContentView(R.layout.account_dialog);
				dialogView.setCancelable(false);
				TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
				
				Button onclick = (Button) dialogView.findViewById(R.id.button1);
				onclick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogView.dismiss();

						Intent intent = new Intent(AccountAccessoryAddActivity.this, AccountLoginActivity.class);
						// NEW_TASK together with CLEAR_TASK removes every activity of the task,
						// this one included, before the login screen opens.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				});
				
				// Every code in the list above shows this same message text.
				tv.setText(getString(R.string.my_error_146));
					
				dialogView.show();
			
				return;
			}
        	
	        // Follows the pair-now request from STOP_SCAN and is shown whatever its result code.
	        // No restarts the scan through OnClickConnectSiren, which leads back to the pair-now
	        // question. Yes opens the stop, start and OK dialog.
	        if(msg.what == MY_MESSAGE_CONNECT_SIREN) {
	        	isProgress = false;
	            setUIToWait(false);
	        	
	            final Dialog dialogView = new Dialog(AccountAccessoryAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialogView.requestWindowFeature( Window.FEATURE_NO_TITLE );
				dialogView.setContentView(R.layout.account_dialog_yes_no_v2);
				dialogView.setCancelable(false);
				TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
				
				Button btnNo = (Button) 	dialogView.findViewById(R.id.button1);
				Button btnYes = (Button) 	dialogView.findViewById(R.id.button2);
				
				btnNo.setText(R.string.my_pair_siren_no);
				btnYes.setText(R.string.my_pair_siren_yes);
				
				btnNo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogView.dismiss();
						
						// Passing null works because OnClickConnectSiren never reads its view.
						OnClickConnectSiren(null);
					}
				});
				
				btnYes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogView.dismiss();
						
						// This dialogView shadows the one just dismissed. Its Stop and Start
						// buttons send control requests and leave the dialog open, so only OK
						// moves on.
						final Dialog dialogView = new Dialog(AccountAccessoryAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature( Window.FEATURE_NO_TITLE );
						dialogView.setContentView(R.layout.account_dialog_yes_no_confirm);
						dialogView.setCancelable(false);
						TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
						
						Button btnStop = (Button) 	dialogView.findViewById(R.id.button1);
						Button btnStart = (Button) 	dialogView.findViewById(R.id.button2);
						Button btnOK = (Button) 	dialogView.findViewById(R.id.button58);
						
						btnStop.setText(R.string.my_pair_siren_stop);
						btnStart.setText(R.string.my_pair_siren_start);
						btnOK.setText(R.string.my_pair_siren_ok);
						
						// Sends RequestCtrlRFModule with 0 and 0 for a one-item list holding the
						// fixed string shown. It retries after re-login in the same way as the
						// scan start. The result is not shown; only the spinner is cleared.
						btnStop.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								isProgress = true;
					            setUIToWait(true);
								
								new Thread(new Runnable() {
									@Override
									public void run() {
							 			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							 			
							 			ArrayList<String> ctrlList = new ArrayList<String>();
							 			
							 			ctrlList.add("99999999");
							 			
 							 			int ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, ctrlList, 0, 0);
 							 			
 							 			while(true) {
 							 				if(ret == -1113 || ret == -1114 || ret == -1117) {
 							 					if(ret == -1117) {
 							 						ret = 0;
 							 					} else {
 							 						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
 													ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
 												}
 												
 												if(ret == 0) {
 													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
 													ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, ctrlList, 0, 0);
 												}
 											} else {
 												break;
 											}
 							 			}
 							 			
										// Views may only be touched on the main thread, which is
										// why the spinner is hidden through runOnUiThread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												isProgress = false;
									            setUIToWait(false);
											}
										});
									}
								}).start();
							}
						});
						
						// Same as Stop, except that the last two arguments of the control request
						// are 1 and 1.
						btnStart.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								isProgress = true;
					            setUIToWait(true);
								
								new Thread(new Runnable() {
									@Override
									public void run() {
							 			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							 			
							 			ArrayList<String> ctrlList = new ArrayList<String>();
							 			
							 			ctrlList.add("99999999");
							 			
 						 				int ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, ctrlList, 1, 1);
 						 				
 							 			while(true) {
 							 				if(ret == -1113 || ret == -1114 || ret == -1117) {
 							 					if(ret == -1117) {
 							 						ret = 0;
 							 					} else {
 							 						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
 													ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
 												}
 												
 												if(ret == 0) {
 													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
 													ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, ctrlList, 1, 1);
 												}
 											} else {
 												break;
 											}
 							 			}
										
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												isProgress = false;
									            setUIToWait(false);
											}
										});
									}
								}).start();
							}
						});
						
						// Shows the last step. Both of its buttons close the activity without
						// setting a result.
						btnOK.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogView.dismiss();
								
								final Dialog dialogView = new Dialog(AccountAccessoryAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialogView.requestWindowFeature( Window.FEATURE_NO_TITLE );
								dialogView.setContentView(R.layout.account_dialog_yes_no_v2);
								dialogView.setCancelable(false);
								TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
								
								// Only the Got-it label is replaced here, so the close button
								// keeps the layout's own text.
								Button btnClose = (Button) 	dialogView.findViewById(R.id.button1);
								Button btnGotIt = (Button) 	dialogView.findViewById(R.id.button2);
								
								btnGotIt.setText(R.string.my_pair_siren_got_it);
								
								btnClose.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialogView.dismiss();
										finish();
									}
								});
								
								btnGotIt.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialogView.dismiss();
										finish();
									}
								});
								
								tv.setText(getString(R.string.my_pair_siren4));
									
								dialogView.show();
							}
						});
						
						tv.setText(getString(R.string.my_pair_siren3));
						
						dialogView.show();
					}
				});
				
				tv.setText(getString(R.string.my_pair_siren2));
					
				dialogView.show();
	        }
	        
	        // Only a zero result with a non-empty list is examined, and only while nothing has
	        // matched yet. The first entry whose category is accepted wins; accepted categories
	        // are 1 to 6, 8, 9, 17, 25, 26, 30, 32, and 40 to 99. The loop returns from inside, so
	        // later entries are ignored.
	        if(msg.what == MY_MESSAGE_SCAN_RESULT) {
				int nRet = msg.arg1;

				if(nRet == 0) {//success
					ArrayList<RFModuleInfo> modules = (ArrayList<RFModuleInfo>)msg.obj;
					
					if(modules.size() > 0 && isSearched == 0) {
						for(int i = 0; i < modules.size(); i ++) {
							RFModuleInfo entry = modules.get(i);
							
							if(		entry.getCategory() == 1 || 
									entry.getCategory() == 2 ||
									entry.getCategory() == 3 ||
									entry.getCategory() == 4 ||
									entry.getCategory() == 5 ||
									entry.getCategory() == 6 ||
									entry.getCategory() == 8 ||
									entry.getCategory() == 9 ||
									entry.getCategory() == 17||
									entry.getCategory() == 25||
									entry.getCategory() == 30||
									entry.getCategory() == 26||
									entry.getCategory() == 32||
									entry.getCategory() == 62||
									entry.getCategory() == 99||
									
									(entry.getCategory() >= 40 && entry.getCategory() < 99)
									) {
								// Stops the countdown on its next tick, and keeps any other poll
								// reply from replacing this match.
								isSearched = 1;
								ValtaBexApplication.MyLog("e", "myu", "set isSearched" + isSearched);
								modulteAdd = entry;
								
								// The enable value is 1 by default, 2 for categories 3, 8, 9, 42,
								// 44 and 47, and 0 for categories 5 and 6. The checks run in order
								// and later ones win, so model PD20 gets 0 whatever its category.
								// For example, a PD20 with category 41 ends at 0, while an MS10
								// with category 40 keeps 1.
								modulteAdd.setEnable(1);
								
								if(entry.getCategory() == 3) {
									modulteAdd.setEnable(2);
								}
								
								if(entry.getCategory() == 8) {//panic
									modulteAdd.setEnable(2);
								}
								
								if(entry.getCategory() == 9) {
									modulteAdd.setEnable(2);
								}
								
								if(entry.getCategory() == 5 ||  entry.getCategory() == 6) {
									modulteAdd.setEnable(0);
								}
								
								if(entry.getCategory() == 47 ||  entry.getCategory() == 42 || entry.getCategory() == 44) {
									modulteAdd.setEnable(2);
								}
								
								if(entry.getModel().equals("PD20")) {
									modulteAdd.setEnable(0);
								} 
								
								// The result layout replaces the scan layout, so the views below
								// are looked up in it. The model-selection frame stays hidden
								// unless the model is ST00.
								setContentView(R.layout.account_accessory_add_ok);
								
								ImageView iv = (ImageView)findViewById(R.id.imageView2);
								
								FrameLayout frame = (FrameLayout)findViewById(R.id.frameSensorModel);
								
								frame.setVisibility(View.GONE);
								
								// Reset so that a model picked for an earlier match cannot satisfy
								// OnClickAdd's check for this one.
								modelUnknownType = "";
								isUnknownType = 0;
								
								// The image is picked by exact model name, except DB2, NUKI, SL01
								// and GY01, which match as prefixes. An unlisted model leaves the
								// layout's default image. ST00 uses a bundled drawable and also
								// shows the model picker, and most other models use bitmaps held
								// on ValtaBexApplication.
								if(		entry.getModel().equals("ST00")
										) {
									isUnknownType = 1;

									iv.setImageResource(R.drawable.st00);
									
									frame.setVisibility(View.VISIBLE);
								}  else if(	entry.getModel().equals("ST01")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST01);
								}  else if(	entry.getModel().equals("ST02")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST02);
								}  else if(	entry.getModel().equals("ST11")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST11);
								}  else if(	entry.getModel().equals("ST03")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST03);
								}  else if(	entry.getModel().equals("ST04")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST04);
								}  else if(	entry.getModel().equals("ST83")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST83);
								}  else if(	entry.getModel().equals("ST13")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST13);
								}  else if(	entry.getModel().equals("ST23")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST23);
								}  else if(	entry.getModel().equals("ST24")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST24);
								}  else if(	entry.getModel().equals("ST12")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST12);
								}  else if(	entry.getModel().equals("ST21")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST21);
								}  else if(	entry.getModel().equals("ST22")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST22);
								}  else if(	entry.getModel().equals("ST31")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST31);
								}  else if(	entry.getModel().equals("ST32")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST32);
								}  else if(	entry.getModel().equals("ST81")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST81);
								}  else if(	entry.getModel().equals("ST82")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST82);
								}  else if(	entry.getModel().equals("ST91")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST91);
								}  else if(	entry.getModel().equals("ST51")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST51);
								}  else if(	entry.getModel().equals("ST90")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST90);
								}  else if(	entry.getModel().equals("ST71")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapST71);
								}  else if(	entry.getModel().equals("STA1")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapSTA1);
								}  else if(	entry.getModel().equals("E8")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapE8);
								}  else if(	entry.getModel().equals("GD33")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapGD33);
								}  else if(	entry.getModel().equals("SD05")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapSD05);
								}  else if(	entry.getModel().equals("MS10")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapMS10);
								}  else if(	entry.getModel().equals("PD20")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapPD20);
								}  else if(	entry.getModel().equals("SD50")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapSD50);
								}  else if(	entry.getModel().equals("SK01")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapSK01);
								}  else if(	entry.getModel().equals("GD10")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapGD10);
								}  else if(	entry.getModel().equals("EB30")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapEB30);
								}  else if(	entry.getModel().equals("SR30")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapSR30);
								} else if(	entry.getModel().equals("WD10")
										) {
									iv.setImageBitmap(ValtaBexApplication.bitmapWD10);
								} else if(	entry.getModel().startsWith("DB2")
										) {
									iv.setImageResource(R.drawable.db2);
								} else if(	entry.getModel().startsWith("NUKI")
										) {
									iv.setImageResource(R.drawable.nuki);
								} else if(	entry.getModel().startsWith("SL01")
										) {
									iv.setImageResource(R.drawable.sl01);
								} else if(	entry.getModel().startsWith("GY01")
										) {
									iv.setImageResource(R.drawable.gy01);
								} else if(	entry.getModel().equals("ST94")
										) {
									iv.setImageResource(R.drawable.st94);
								} else if(	entry.getModel().equals("ST95")
										) {
									iv.setImageResource(R.drawable.st95);
								} else if(	entry.getModel().equals("ST93")
										) {
									iv.setImageResource(R.drawable.st93);
								}
								
								TextView idText = (TextView)findViewById(R.id.TextView02);
								TextView resultText = (TextView)findViewById(R.id.textView4);
								TextView typeText = (TextView)findViewById(R.id.TextView03);
								
								// The ID is shown as eight upper-case hex digits. Shorter values
								// are left-padded with zeros, and longer ones keep only their last
								// eight digits. For example, 0xABC shows as 00000ABC and
								// 0x1ABCDEF01 shows as ABCDEF01.
								String idString = Long.toHexString(entry.getID()).toUpperCase();
								
								while(idString.length() < 8) {
									idString = "0" + idString;
								}
								
								idString = idString.length() > 8 ? idString.substring(idString.length() - 8) : idString;
								
								idText.setText(idString);
								resultText.setText(R.string.my_associate_ok);
								
								// The category becomes a label by comparing its decimal string.
								// Several categories share a label; for example, 1, 23 and 41 all
								// use R.string.PIRMotionSensor. Any category not listed shows an
								// empty label.
								String sAlarmType = "" + entry.getCategory();
								
								ValtaBexApplication.MyLog("e", "myu", "sAlarmType" + sAlarmType);

								if (sAlarmType.equals("0") ||
										sAlarmType.equals("24") ||
										sAlarmType.equals("48")){
									sAlarmType = getText(R.string.RCSOSKey).toString();
								} else if (sAlarmType.equals("1") ||
										sAlarmType.equals("23") ||
										sAlarmType.equals("41")
										) {
									sAlarmType = getText(R.string.PIRMotionSensor).toString();
								} else if (sAlarmType.equals("2") ||
										sAlarmType.equals("22") ||
										sAlarmType.equals("32") ||
										sAlarmType.equals("40")
										) {
									sAlarmType = getText(R.string.DoorSensor).toString();
								} else if (sAlarmType.equals("3") ||
										sAlarmType.equals("27") ||
										sAlarmType.equals("42")
										) {
									sAlarmType = getText(R.string.SmokeDetector).toString();
								} else if (sAlarmType.equals("4")) {
									sAlarmType = getText(R.string.RCSOSKey).toString();
								} else if (sAlarmType.equals("5")) {
									sAlarmType = getText(R.string.my_socket).toString();
								} else if (sAlarmType.equals("46")) {
									sAlarmType = getText(R.string.my_smart_switch).toString();
								}  else if (sAlarmType.equals("6")) {
									sAlarmType = getText(R.string.my_siren).toString();
								} else if (sAlarmType.equals("7")) {
									sAlarmType = getText(R.string.WaterSensor).toString();
								} else if (sAlarmType.equals("8") ||
										sAlarmType.equals("47")
										) {
									sAlarmType = getText(R.string.PanicButton).toString();
								} else if (sAlarmType.equals("9")) {
									sAlarmType = getText(R.string.SOSMedicalHelp).toString();
								} else if (sAlarmType.equals("10")) {
									sAlarmType = getText(R.string.HijackAlarm).toString();
								} else if (sAlarmType.equals("11")) {
									sAlarmType = getText(R.string.MotionDetectionAlarm).toString();
								} else if (sAlarmType.equals("12") ||
										sAlarmType.equals("26")
										) {
									sAlarmType = getText(R.string.Water_Detector).toString();
								} else if (sAlarmType.equals("13")) {
									sAlarmType = getText(R.string.Vibration_Detector).toString();
								} else if (sAlarmType.equals("14")) {
									sAlarmType = getText(R.string.CID_Detector).toString();
								} else if (sAlarmType.equals("15")) {
									sAlarmType = getText(R.string.TEMP_Detector).toString();
								}  else if (sAlarmType.equals("17")) {
									sAlarmType = getText(R.string.Keyboard).toString();;
								} else if (sAlarmType.equals("25") ||
										sAlarmType.equals("44")
										) {
									sAlarmType = getText(R.string.GasDetector).toString();
								} else if (sAlarmType.equals("26")) {
									sAlarmType = getText(R.string.Water_Detector).toString();
								} else if (sAlarmType.equals("30")) {
									sAlarmType = getText(R.string.GlassBrokenSensor).toString();
								} else if (sAlarmType.equals("62")) {
									sAlarmType = getText(R.string.my_sensor_lock).toString();
								} else if (sAlarmType.equals("63")) {
									sAlarmType = getText(R.string.my_doorbell).toString();
								} else if (sAlarmType.equals("20")) {
									sAlarmType = getText(R.string.my_smart_switch).toString();
								} else {
									sAlarmType = "";
								}
								
								typeText.setText(sAlarmType);
								
								// Only the first match is handled, and this return also skips the
								// requestSeq check below.
								return;
							}
						}
					}
				} 
			} else if(msg.what == MY_MESSAGE_COUNTING) {
					ValtaBexApplication.MyLog("e", "myu", "isSearched isStoped " + isSearched + " " + isStoped);
					
					// Once isStoped is set, a tick does nothing and posts no next tick, which ends
					// the chain. A tick after a match also stops quietly. The timeout layout is
					// shown only when count has dropped below zero.
					if(isStoped == 0) {
						if(count < 0 || isSearched == 1) {
							if(count < 0) {
								setContentView(R.layout.account_accessory_add_fail);
					        	
								TextView idText = (TextView)findViewById(R.id.TextView02);
								TextView resultText = (TextView)findViewById(R.id.textView4);
								TextView typeText = (TextView)findViewById(R.id.TextView03);
								
								idText.setText("");
								resultText.setText(R.string.my_accessory_timeout);
								typeText.setText(R.string.my_accessory_120);
							}
						} else {
							TextView tv = (TextView)findViewById(R.id.textView1);
							tv.setText(""+count);
		
							// Worked through: the first tick shows 120 and leaves 119. Polls start
							// when count reaches 115, 110 and so on down to 0, which makes 24
							// polls. The tick that shows 0 leaves -1, and since Java's -1 % 5 is
							// -1, no poll starts then. The next tick, about 121 seconds after the
							// start, shows the timeout.
							count --;
							
							// poll the module list every 5 seconds
							if(count % 5 == 0) {
			                	// Each poll runs on its own thread. The SCAN_RESULT it posts is
			                	// handled before the requestSeq check, so its stamp does not
			                	// decide whether the reply is used.
			                	new Thread(new Runnable() {
					
					      			@Override
					      			public void run() {
				          				Message message = new Message();
				          				requestSeq ++;
				          				message.arg2 = requestSeq;

				          				ArrayList<RFModuleInfo> tmpList = new ArrayList<RFModuleInfo>();
				          				
				      					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				      					
										RFModuleListResponse response = new RFModuleListResponse();
										
										int ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, true, -1);
										
										ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin Check: " + ret);
						  	        	
										// Unlike the other retry loops, this one sends its message
										// from inside. A code outside the three session codes ends
										// it. For -1112 and -1122 the list is requested once more
										// without a login. Whatever the response then holds is
										// added and posted as SCAN_RESULT with the final code.
										// After -1117, or after a successful re-login, a fresh
										// list request is sent and tested on the next pass.
										while(true) {
							            	if(ret != -1113 && ret != -1114 && ret != -1117) {
							            		if(ret == -1112 || ret == -1122) {
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    					ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, true, -1);
							    				}
							            		
			            	      			  	tmpList.addAll(response.getModule_list());
							            		
							            		// With myAccessoryHC at 1, a blank entry of category
							            		// 1 is appended and the code is forced to 0, so the
							            		// posted list always contains an accepted entry.
							            		if(ValtaBexApplication.myAccessoryHC == 1) {
							            			RFModuleInfo entry2 = new RFModuleInfo();
							            			
							            			entry2.setCategory(1);
							            			
							            			tmpList.add(entry2);
							            			
							            			ret = 0;
							            		}
							            		
								        		message.what = MY_MESSAGE_SCAN_RESULT;
												message.arg1 = ret;
												message.obj = tmpList;
												handler.sendMessage(message);
												
							            		break;
							            	} else if(ret == -1117) {
							            		ret = 0;
							            	} else {
					            				ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin a");
							            		
					            				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				    							ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));	
							            	}
				
											if(ret == 0) {
												ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					    						ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, true, -1);
											}
										}
					          		}
					      		}).start();
							}
							
							// The next tick is posted one second later. The chain ends when a tick
							// takes one of the stopping branches above.
							handler.sendEmptyMessageDelayed(MY_MESSAGE_COUNTING, 1000);
						}
					}
			} 
		
			// From here on only replies to explicit requests are handled. Each is used only if no
			// newer request, poll or back-key cancel has changed requestSeq since the reply was
			// stamped.
			if(msg.arg2 != requestSeq) {
				return;
			}
			
			switch(msg.what) {
			case MY_MESSAGE_START_SCAN:
				isProgress = false;
	            setUIToWait(false);
				
				ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_START_SCAN " + msg.arg1);
				// A zero result starts the countdown at once. Any other code shows ERROR_CODE's
				// message for it, and the dialog's button passes the code to CheckRestartApp
				// before closing the activity.
				if(msg.arg1 == 0 ) {
					handler.sendEmptyMessage(MY_MESSAGE_COUNTING);
				} else {
					final Dialog dialogView = new Dialog(AccountAccessoryAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature( Window.FEATURE_NO_TITLE );
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
					
					Button onclick = (Button) dialogView.findViewById(R.id.button1);
					final int errorCode = msg.arg1;
					onclick.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountAccessoryAddActivity.this, errorCode);
							finish();
						}
					});
					
					tv.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
						
					dialogView.show();
				}
				
				break;
				
			case MY_MESSAGE_ADD_MODULE:
				isProgress = false;
	            setUIToWait(false);
	            
				ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_ADD_MODULE " + msg.arg1);
				// On success, the new module's ID goes back to the caller in a Bundle under
				// sensorID, with result code 99999, and the activity closes.
				if(msg.arg1 == 0 ) {
					Bundle bund = new Bundle();

					bund.putLong("sensorID", modulteAdd.getID());
								
				    Intent mIntent = new Intent();
				    mIntent.putExtras(bund);
				    setResult(99999, mIntent);
						
					finish();
				} else {
					final Dialog dialogView = new Dialog(AccountAccessoryAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature( Window.FEATURE_NO_TITLE );
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
					
					Button onclick = (Button) dialogView.findViewById(R.id.button1);
					final int errorCode = msg.arg1;
					onclick.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountAccessoryAddActivity.this, errorCode);
							finish();
						}
					});
					
					tv.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
						
					dialogView.show();
				}
				break;
				
			// Shown after OnClickConnectSiren whatever its result code, since the session codes
			// were handled earlier. No closes the activity. The pair-now button sends a mode-2
			// scan and posts CONNECT_SIREN.
			case MY_MESSAGE_STOP_SCAN:
				isProgress = false;
	            setUIToWait(false);
	            
				final Dialog dialogView = new Dialog(AccountAccessoryAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialogView.requestWindowFeature( Window.FEATURE_NO_TITLE );
				dialogView.setContentView(R.layout.account_dialog_yes_no_v2);
				dialogView.setCancelable(false);
				TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
				
				Button btnNo = (Button) 	dialogView.findViewById(R.id.button1);
				Button btnYes = (Button) 	dialogView.findViewById(R.id.button2);
				
				btnNo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogView.dismiss();
						finish();
					}
				});
				
				btnYes.setText(R.string.my_pair_now);
				
				btnYes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogView.dismiss();
						
						isProgress = true;
			            setUIToWait(true);
						new Thread(new Runnable() {
									@Override
									public void run() {
						  				Message message = new Message();
						  				// This thread copies the current requestSeq without
						  				// incrementing it. The CONNECT_SIREN branch never checks
						  				// the stamp anyway.
						  				message.arg2 = requestSeq;
				  						
						      			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			  			
			  							int ret = ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(cameraID, 2);
									  	while(true) {
										  	if(ret == -1113 || ret == -1114 || ret == -1117) {
								            	if(ret == -1117) {
								            		ret = 0;
								            	} else {
								          			ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin b");
								    			
								          			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    					ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));	
								            	}
							    				
							    				if(ret == 0) {
							    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    					ret = ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(cameraID, 2);
							    				}
								            } else {
								            	break;
								            }
									  	}
								        
							            message.what = MY_MESSAGE_CONNECT_SIREN;
										message.arg1 = ret;
										handler.sendMessage(message);
							  		}
						  		}).start();
					}
				});
				
				tv.setText(getString(R.string.my_pair_siren1));
					
				dialogView.show();
					
				break;
			}
		}
	};

	/**
	 * Writes the chosen preset into the same box that OnClickAdd reads the nickname from.
	 */
	public void OnClickCameraNameList(View view) {
		new AlertDialog.Builder(this).setTitle("")
		.setIcon(R.drawable.ic_launcher)
		.setItems(cameraTmpName,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						ValtaBexApplication.MyLog("i", "myu", "i" + which);
												
						AutoCompleteTextView tmpS = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);
						
						tmpS.setText(cameraTmpName[which]);
					}
		}).show();
	}
	
	/**
	 * Registers the current module in three steps on a worker thread. First it creates an alarm
	 * channel named after the nickname, then it adds the module on that channel, and last it sends
	 * a mode-0 scan request. In manual mode the typed ID is converted first. After an ST00 match
	 * with no model picked, the add stops with a message.
	 */
	public void OnClickAdd(View view) {
		if(AccountNewMainActivity.isDisableUnsupportedFunction == 1) {
			try {
				String tmpS1 = sensorIDInput.getText().toString().trim();
				
				// The input is split into three 3-digit decimal groups, and each group is
				// converted to hex without padding, then the pieces are joined. For example,
				// 123456789 becomes 7b + 1c8 + 315, then 7b1c8315, which is 0x7B1C8315 =
				// 2065466133. Input shorter than 9 characters, or containing non-digits, throws an
				// exception, and the add stops with a wrong-ID message.
				if(tmpS1.length() > 0) {
					// Only the first nine characters are used, so any digits after the ninth are
					// ignored.
					String tmpS2 = tmpS1.substring(0, 3);
					String tmpS3 = tmpS1.substring(3, 6);
					String tmpS4 = tmpS1.substring(6, 9);
					
					ValtaBexApplication.MyLog("mlog", "myu", "tmpS1 " + tmpS2);
					ValtaBexApplication.MyLog("mlog", "myu", "tmpS2 " + tmpS3);
					ValtaBexApplication.MyLog("mlog", "myu", "tmpS3 " + tmpS4);
					
					Long tmpL1 = Long.parseLong(tmpS2);
					Long tmpL2 = Long.parseLong(tmpS3);
					Long tmpL3 = Long.parseLong(tmpS4);
					
					ValtaBexApplication.MyLog("mlog", "myu", "tmpL1 " + tmpL1);
					ValtaBexApplication.MyLog("mlog", "myu", "tmpL2 " + tmpL2);
					ValtaBexApplication.MyLog("mlog", "myu", "tmpL3 " + tmpL3);
					
					String tmpH1 = Long.toHexString(tmpL1);
					String tmpH2 = Long.toHexString(tmpL2);
					String tmpH3 = Long.toHexString(tmpL3);
					
					ValtaBexApplication.MyLog("mlog", "myu", "tmpH1 " + tmpH1);
					ValtaBexApplication.MyLog("mlog", "myu", "tmpH2 " + tmpH2);
					ValtaBexApplication.MyLog("mlog", "myu", "tmpH3 " + tmpH3);
					
					String wholeHexString = tmpH1 + tmpH2 + tmpH3;
					
					ValtaBexApplication.MyLog("mlog", "myu", "wholeHexString " + wholeHexString);
					
					// The parse cannot overflow a Long. Each group is at most 999, which is 3e7 in
					// hex, so the joined string has at most nine hex digits.
					Long tmpConvertID = Long.parseLong(wholeHexString, 16);

					ValtaBexApplication.MyLog("mlog", "myu", "tmpConvertID " + tmpConvertID);
					
					modulteAdd.setID(tmpConvertID);
				}
			} catch (Exception e) {
				// The catch covers the whole conversion, so a rejected ID sends no request and
				// shows no wait dialog.
				final Dialog dialogViewA = new Dialog(AccountAccessoryAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialogViewA.requestWindowFeature( Window.FEATURE_NO_TITLE );
				dialogViewA.setContentView(R.layout.account_dialog);
				dialogViewA.setCancelable(false);
				TextView tv = (TextView) dialogViewA.findViewById(R.id.textView2);
				
				Button onclick = (Button) dialogViewA.findViewById(R.id.button1);
				onclick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogViewA.dismiss();
					}
				});
				
				tv.setText(R.string.my_error_deivce_id);
					
				dialogViewA.show();
				
				return;
			}
		}
		
		// Only an ST00 match sets isUnknownType, so every other match skips this check.
		if(isUnknownType == 1) {
			if(modelUnknownType.length() == 0) {
				final Dialog dialogViewA = new Dialog(AccountAccessoryAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialogViewA.requestWindowFeature( Window.FEATURE_NO_TITLE );
				dialogViewA.setContentView(R.layout.account_dialog);
				dialogViewA.setCancelable(false);
				TextView tv = (TextView) dialogViewA.findViewById(R.id.textView2);
				
				Button onclick = (Button) dialogViewA.findViewById(R.id.button1);
				onclick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogViewA.dismiss();
					}
				});
				
				tv.setText(R.string.my_error_select_sensor_model);
					
				dialogViewA.show();
				
				return;
			}
		}
		
		AutoCompleteTextView sNickame  = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);
		// The nickname is read here on the main thread because the worker below must not touch
		// views.
		final String nickname 	= sNickame.getText().toString().trim();

		isProgress = true;
        setUIToWait(true);
        
		new Thread(new Runnable() {
			@Override
			public void run() {
				int ret = 0;
				
				Message message = new Message();
				requestSeq ++;
				message.arg2 = requestSeq;
				
				AlarmChannelInfo channelInfo = new AlarmChannelInfo();
				
				channelInfo.setChannel_title(nickname);
				channelInfo.setChannel_desc(nickname);

				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    			ret = ValtaBexApplication.mCamCtrlClient.RequestAddAlarmChannel(cameraID, channelInfo);
    			
    			ValtaBexApplication.MyLog("e", "myu", "RequestAddAlarmChannel retValue "+ret);
			  					
			  	// Like every retry loop in this file, it has no attempt limit. It ends only when a
			  	// call returns a code other than -1113, -1114 or -1117.
			  	while(true) {
		            if(ret == -1113 || ret == -1114 || ret == -1117) {
		            	if(ret == -1117) {
		            		ret = 0;
		            	} else {
		            		ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin c");
				    			
		            		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));	
		            	}
	    				
	    				if(ret == 0) {
	    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
		      				ret = ValtaBexApplication.mCamCtrlClient.RequestAddAlarmChannel(cameraID, channelInfo);
	    				}
		            } else {
		            	break;
		            }
			  	}
			  	
				// A result of zero or more is taken as the new channel number. A negative result
				// skips the rename and the module add and becomes the reported error.
				if(ret >= 0) {
					if(nickname.length() == 0) { //update nickname
						// With no nickname, the channel is renamed to the chosen label plus its
						// number; for example, label X and channel 3 give "X 3". If no label was
						// picked, sensorTypeSelect is empty and the name becomes " 3". The
						// rename's result is only logged.
						String typeNickname = sensorTypeSelect + " " + ret;

						channelInfo.setChannel_title(typeNickname);
						channelInfo.setChannel_desc(typeNickname);
						
			  			channelInfo.setChannel_id(ret);
			  			
			  			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
		      			int modifyRet = ValtaBexApplication.mCamCtrlClient.RequestModifyAlarmChannel(cameraID, channelInfo);
			  			
						ValtaBexApplication.MyLog("e", "myu", "RequestModifyAlarmChannel retValue "+modifyRet);
						
			  			// The rename uses modifyRet rather than ret, so ret still holds the
			  			// channel number needed below.
			  			while(true) {
							if(modifyRet == -1113 || modifyRet == -1114 || modifyRet == -1117) {
				            	if(modifyRet == -1117) {
				            		modifyRet = 0;
				            	} else {
				            		ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin c");
						    			
				            		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									modifyRet = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));	
				            	}
			    				
			    				if(modifyRet == 0) {
			    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			    					modifyRet = ValtaBexApplication.mCamCtrlClient.RequestModifyAlarmChannel(cameraID, channelInfo);
			    				}
				            } else {
				            	break;
				            }
					  	}

			  			// Waits two seconds after the rename before adding the module. An
			  			// interrupt just ends the wait early.
			  			try {
				      		Thread.sleep(2000);
				      	} catch(Exception e) {        		
				      	}
					}
					
					// Links the module to the channel just created. RequestAddRFModule's result
					// then replaces ret, so the reply reports the module add rather than the
					// channel creation.
					modulteAdd.setChannel(ret);
					
					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					//add module
	      			ret = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, modulteAdd);
	      			
	      			while(true) {
			            if(ret == -1113 || ret == -1114 || ret == -1117) {
			            	if(ret == -1117) {
			            		ret = 0;
			            	} else {
			            		ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin d");
					    			
			            		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));	
			            	}
		    				
		    				if(ret == 0) {
		    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
		      					ret = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, modulteAdd);
		    				}
			            } else {
			            	break;
			            }
				  	}
				}
				
				// This scan request is sent whether or not the add succeeded. Its result only
				// drives its own retry loop, and ret still holds the add result for the reply.
				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				    					
				int scanRet = ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(cameraID, 0);
			  	
			  	while(true) {
		            if(scanRet == -1113 || scanRet == -1114 || scanRet == -1117) {
		            	if(scanRet == -1117) {
		            		scanRet = 0;
		            	} else {
		            		ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin e");
					    			
		            		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							scanRet = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));	
		            	}
	    				
	    				if(scanRet == 0) {
	    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
		      				scanRet = ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(cameraID, 0);
	    				}
		            } else {
		            	break;
		            }
			  	}
		      			
				// With myAccessoryHC at 1, the reply reports success whatever happened above.
				if(ValtaBexApplication.myAccessoryHC == 1) {
					ret = 0;
				} 
	      			
		        message.what = MY_MESSAGE_ADD_MODULE;
				message.arg1 = ret;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * Used by the siren path. It stops the countdown through isStoped, sends a mode-1 scan request
	 * and posts STOP_SCAN, whose dialog asks whether to pair.
	 */
	public void OnClickConnectSiren(View view) {
		isStoped = 1;
		
		isProgress = true;
        setUIToWait(true);
        
		new Thread(new Runnable() {
			@Override
			public void run() {
				int ret = 0;
				
				Message message = new Message();
				requestSeq ++;
				message.arg2 = requestSeq;
				
				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				
				ret = ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(cameraID, 1);
				
			  	while(true) {
		            if(ret == -1113 || ret == -1114 || ret == -1117) {
		            	if(ret == -1117) {
		            		ret = 0;
		            	} else {
		            		ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin b");
		    			
		            		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	    					ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));	
		            	}
	    				
	    				if(ret == 0) {
	    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	    					// After a re-login this call uses mode 0 rather than the mode 1 used
	    					// first, and its result is tested on the next pass.
	    					ret = ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(cameraID, 0);
	    				}
		            } else {
		            	break;
		            }
			  	}
			  	
				if(ValtaBexApplication.myAccessoryHC == 1) {
					ret = 0;
				} 
				
				message.what = MY_MESSAGE_STOP_SCAN;
				message.arg1 = ret;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Opens the help screen for this camera with request code 1. Its result reaches
	 * onActivityResult, where parseActivityResult returns null because the code is not the
	 * scanner's.
	 */
	public void OnClickShowHow(View view) {
		Intent myIntent = new Intent(AccountAccessoryAddActivity.this, AccountAccessoryHelpActivity.class);
		
		Bundle bundle = new Bundle();
		
		bundle.putString("cameraID", cameraID);
		
		myIntent.putExtras(bundle);
		
		startActivityForResult(myIntent, 1);
	}
	
	/**
	 * Manual model picker. It writes the label into the model box and into sensorTypeSelect,
	 * stamps the model name, category and enable value onto modulteAdd, and shows that model's
	 * image; for example, index 4 sets SD50, category 42 and enable 2. modulteAdd must already
	 * exist, as the blank manual one or the matched entry. Setting modelUnknownType is what lets
	 * OnClickAdd pass its model check.
	 */
	public void OnClickSensorModelList(View view) {
		new AlertDialog.Builder(this).setTitle("")
		.setIcon(R.drawable.ic_launcher)
		.setItems(modelTypeList,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						ValtaBexApplication.MyLog("i", "myu", "i" + which);
						
						AutoCompleteTextView tmpS	= (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView);
						
						tmpS.setText(modelTypeList[which]);
						
						sensorTypeSelect = modelTypeList[which];
						
						ImageView iv = (ImageView)findViewById(R.id.imageView2);
								
						// Branches are keyed by list index, not by label, and are not in index
						// order. Indexes 1 and 2 share category 41 but get enable 0 and 1.
						if(which == 0) { //RC10
							modelUnknownType = "RC10";
							
							modulteAdd.setModel(modelUnknownType);
			            	modulteAdd .setCategory(48);
			            	modulteAdd.setEnable(2);
							
			            	iv.setImageResource(R.drawable.rc10);
						} else if(which == 1) { //PD20
							modelUnknownType = "PD20";
							
							modulteAdd.setModel(modelUnknownType);
			            	modulteAdd .setCategory(41);
			            	modulteAdd.setEnable(0);
							
			            	iv.setImageResource(R.drawable.pd20);
						} else if(which == 3) { //MS10
							modelUnknownType = "MS10";
							
							modulteAdd.setModel(modelUnknownType);
			            	modulteAdd.setCategory(40);
			            	modulteAdd.setEnable(1);
							
			            	iv.setImageResource(R.drawable.ms10);
						} else if(which == 4) { //SD50
							modelUnknownType = "SD50";
							
							modulteAdd.setModel(modelUnknownType);
			            	modulteAdd.setCategory(42);
			            	modulteAdd.setEnable(2);
							
			            	iv.setImageResource(R.drawable.sd50);
						} else if(which == 5) { //GD10
							modelUnknownType = "GD10";
							
							modulteAdd.setModel(modelUnknownType);
			            	modulteAdd.setCategory(44);
			            	modulteAdd.setEnable(2);
							
			            	iv.setImageResource(R.drawable.gd10);
						} else if(which == 6) { //SR30
							modelUnknownType = "SR30";
							
							modulteAdd.setModel(modelUnknownType);
			            	modulteAdd.setCategory(49);
			            	modulteAdd.setEnable(0);
							
			            	iv.setImageResource(R.drawable.sr30);
						} else if(which == 7) { //EB30
							modelUnknownType = "EB30";
							
							modulteAdd.setModel(modelUnknownType);
			            	modulteAdd.setCategory(47);
			            	modulteAdd.setEnable(2);
							
			            	iv.setImageResource(R.drawable.eb30);
						} else if(which == 8) { //WD10
							modelUnknownType = "WD10";
							
							modulteAdd.setModel(modelUnknownType);
			            	modulteAdd.setCategory(51);
			            	modulteAdd.setEnable(1);
							
			            	iv.setImageResource(R.drawable.wd10);
						} else if(which == 9) { //SK01
							modelUnknownType = "SK01";
							
							modulteAdd.setModel(modelUnknownType);
			            	modulteAdd.setCategory(43);
			            	modulteAdd.setEnable(0);
							
			            	iv.setImageResource(R.drawable.sk01);
						} else if(which == 2) { //PD50
							modelUnknownType = "PD50";
							
							modulteAdd.setModel(modelUnknownType);
			            	modulteAdd.setCategory(41);
			            	modulteAdd.setEnable(1);
							
			            	iv.setImageResource(R.drawable.pd50);
						}
						
					}
		}).show();
	}
	
	 /**
	  * Handles the barcode scanner's reply. parseActivityResult returns null for any other request
	  * code, and a cancelled scan gives null contents. Only the text before the first space is
	  * kept, so "123456789 ABC" fills the ID box with "123456789".
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 IntentResult scanResult =
		         IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		     if (scanResult != null) {
		         // handle scan result
		 		String tmpQR = scanResult.getContents();

		 		ValtaBexApplication.MyLog("mlog", "myu", "tmpQR " + tmpQR);
		         
		         if(tmpQR != null) {
		        	 int itemp = tmpQR.indexOf(" ");
			         
			         if(itemp >= 0) {
			        	 tmpQR = tmpQR.substring(0, itemp);
			         }
			         
			         sensorIDInput.setText(tmpQR);
		         }
		     }
	 }

	 /**
	  * Launches the ZXing scanner for every barcode format, and the scan comes back through
	  * onActivityResult.
	  */
	 public void OnClickQR(View view) {
		IntentIntegrator intentIntegrator =  new IntentIntegrator(this);
		intentIntegrator.initiateScan(IntentIntegrator.ALL_CODE_TYPES);
	}
}
