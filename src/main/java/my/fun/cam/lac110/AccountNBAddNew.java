/*
 * Adds a wireless sensor to a gateway picked from the account's devices, then saves two alarm
 * contacts for that gateway. Each network call runs on a new worker thread. The thread takes the
 * next value of the static requestSeq, stamps it into Message.arg2 and posts its result to the
 * handler, which drops any reply whose sequence is no longer current. While a request runs, the
 * static isProgress flag and setUIToWait keep a spinner shown. The usual order is: OnClickAddress
 * fills a gateway picker; confirming a gateway sets selectedVirtualGW_confirm and loads its
 * contacts through GetContactList; OnClickSensorType chooses the model; OnClickAdd creates the
 * alarm channel and RF module, after which the handler saves the contacts and closes the screen.
 * Gateways can also be released and deleted from the picker, which then reloads the list.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ralnoria.arpclient.ARDeviceInfo;
import com.ralnoria.arpclient.user_info_extra;
import com.ralnoria.cam_ctrl.AlarmChannelInfo;
import com.ralnoria.cam_ctrl.DeviceAbilityResult;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.usersysclient.DeviceDetail;
import com.ralnoria.usersysclient.DeviceDiscriptor;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AccountNBAddNew extends Activity {

	/**
	 * Built once, when the class is initialised, from the application context, so
	 * ValtaBexApplication.mContext must already be set the first time this class is used.
	 * OnClickSensorType maps the chosen index 0 to 4 onto a model code, so the order of these
	 * names must match its branches.
	 */
	public static final String[] modelTypeList = {ValtaBexApplication.mContext.getString(R.string.PIRMotionSensor), ValtaBexApplication.mContext.getString(R.string.DoorSensor), ValtaBexApplication.mContext.getString(R.string.SmokeDetector), ValtaBexApplication.mContext.getString(R.string.GasDetector), ValtaBexApplication.mContext.getString(R.string.Water_Detector)};

	/**
	 * Preset names offered by OnClickSensorName. Picking one only fills the name field
	 * (editText22), which OnClickAdd reads as the channel nickname.
	 */
	private final String[] cameraTmpName = {ValtaBexApplication.mContext.getString(R.string.Living_room), ValtaBexApplication.mContext.getString(R.string.bedroom), ValtaBexApplication.mContext.getString(R.string.balcony), ValtaBexApplication.mContext.getString(R.string.corridor), ValtaBexApplication.mContext.getString(R.string.Hall)};

	/**
	 * Shared by every worker and the handler. Each worker pre-increments it and stores the value
	 * in arg2, and the handler ignores replies whose arg2 no longer matches, so only the newest
	 * request is acted on. A back-key cancel also increments it, which discards the pending reply.
	 */
	static int requestSeq = 0;
	/**
	 * Static, so it survives pause and resume; onResume shows the spinner again while it is true.
	 * It is set true before a worker starts and false when that worker's reply, or a back-key
	 * cancel, arrives.
	 */
	private static boolean isProgress = false;

	/**
	 * Module template sent by OnClickAdd. onCreate turns all its options off, OnClickSensorType
	 * sets model, category and enable, and OnClickAdd sets the final ID and channel before the
	 * worker sends it.
	 */
	RFModuleInfo modulteAdd = new RFModuleInfo();
	String tmpSensorID_hex = "";
	/**
	 * ID of the gateway being released. The release worker writes it before posting
	 * MY_MSG_RELEASE_VGW, so the delete step in the handler works on the same device.
	 */
	String cameraIDDelete = "";
	
	int isUnknownType = 0;
	/**
	 * Model code chosen in OnClickSensorType. OnClickAdd refuses to go on while it is empty, and
	 * it decides the one-digit suffix added to the sensor ID.
	 */
	String modelUnknownType = "";
	
	TextView textSelectGWName = null;
	TextView textSelectGWAddress = null;
	
	/**
	 * Kept in a field so that a freshly loaded list can dismiss the previous picker, and so the
	 * picker's own buttons can close it.
	 */
	Dialog dialogViewShowAddress = null;
	
	EditText editContact1 = null;
	EditText editContact2 = null;
	EditText editPhone1 = null;
	EditText editPhone2 = null;
	
	/**
	 * Packed contact string, built when a module add succeeds and sent by the save worker started
	 * in the MY_MESSAGE_ADD_MODULE branch.
	 */
	String deviceContact = "";
	
	
	/**
	 * Message codes for the handler switch, plus the request code for the add-gateway screen. Each
	 * must be distinct for the switch and for onActivityResult to tell them apart.
	 */
	final int MY_MESSAGE_SET_PHONE_RESULT = 43453453;
	final int MY_MESSAGE_GET_VIRTUAL_GW_LIST = 873495345;
	final int MY_REQUEST_CODE_ADD_VIRTUAL_GW_2 = 34543235;
	final int MY_MESSAGE_GET_PHONE_RESULT = 98902434;
	
	final int MY_MSG_RELEASE_VGW_2 = 43545545;
	final int MY_MSG_RELEASE_VGW = 43045344;
	final int MY_MESSAGE_ADD_MODULE = 89405345;
	
	String account = "";
	String password = "";
	
	/**
	 * selectedVirtualGW follows the row ticked in the picker. It is copied into
	 * selectedVirtualGW_confirm only when the picker's confirm button is pressed. Every later
	 * request, and the check in OnClickAdd, uses the confirmed value.
	 */
	String selectedVirtualGW = "";
	String selectedVirtualGW_confirm = "";
	
	private ProgressDialog progressDialog = null;
	/**
	 * Shows or hides the modal spinner. Showing first dismisses any existing dialog, so
	 * progressDialog tracks at most one spinner. Callers set isProgress alongside it so onResume
	 * can restore it.
	 */
	private void setUIToWait(boolean toWait) {
		ValtaBexApplication.MyLog("e","myu","setUIToWait: " + toWait + " " + progressDialog);
		if(toWait) {
			if(progressDialog != null) 
				progressDialog.dismiss();
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progressBar = new ProgressBar(this);
			layout.addView(progressBar);

			// Both title and message are null; the content is then replaced with the bare
			// ProgressBar layout built above.
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(
					new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Back key cancels the pending request by invalidating its sequence number
							if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
								ValtaBexApplication.MyLog("e","myu","Cancel Request " + requestSeq);
								requestSeq ++;
								isProgress = false;
								progressDialog.dismiss();
								return true;
							} else
								return false;
						}
					});

		} else {
			if(progressDialog != null)
				progressDialog.dismiss();
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();

		// Only the dialog is dismissed; isProgress is left as it is, so onResume shows the spinner
		// again if the request is still pending.
		this.setUIToWait(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Restores the spinner for a request that started before the pause and has not yet
		// replied.
		if(isProgress) {
			this.setUIToWait(true);
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx"  + SystemParameterUtil.getSendLog(this.getApplicationContext()));
		// When the send-log flag is 1, it is reset to 0 and the activity closes at once without
		// building its UI, so the next launch opens normally.
		if(SystemParameterUtil.getSendLog(this.getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(this.getApplicationContext(), 0);
			this.finish();
			return;
		}

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.account_nb_add_new);
		
		// A fresh module with alarm voice, delay, email, on/off, plan, record and PTZ tracking all
		// set to 0; the type-specific fields come later from OnClickSensorType.
		modulteAdd = new RFModuleInfo();
		
		modulteAdd.setAlarmVoice(0);
		modulteAdd.setDelay(0);
		modulteAdd.setEmail(0);
		modulteAdd.setOnOff(0);
		modulteAdd.setPlan(0);
		RFModuleInfo.PTZTrack tmpPTZTrack = new RFModuleInfo.PTZTrack();
		tmpPTZTrack.setEnable(0);
		tmpPTZTrack.setX(0);
		tmpPTZTrack.setY(0);
		modulteAdd.setPtztrack(tmpPTZTrack);
		modulteAdd.setRecord(0);
		
		editContact1 = (EditText)findViewById(R.id.editText16);
		editPhone1 = (EditText)findViewById(R.id.editText17);
		editContact2 = (EditText)findViewById(R.id.editText18);
		editPhone2 = (EditText)findViewById(R.id.editText19);
		
		textSelectGWName = (TextView)findViewById(R.id.textView223);
		textSelectGWName.setText("");
		textSelectGWAddress = (TextView)findViewById(R.id.textView224);
		textSelectGWAddress.setText("");
		
		EditText tmpEditTextModel	= (EditText)findViewById(R.id.editText21);
		// The model field is read-only; only the sensor-type dialog fills it.
		tmpEditTextModel.setEnabled(false);
		
		// The launching intent must carry extras with account and password, because a null bundle
		// would throw here. These credentials are used for most of the re-logins below.
		Bundle extraLockBundle = this.getIntent().getExtras();
		account = extraLockBundle.getString("account");
		password = extraLockBundle.getString("password");
		
		// No gateway is confirmed at start, so OnClickAdd shows its prompt until the picker
		// confirms one.
		selectedVirtualGW = "";
		selectedVirtualGW_confirm = "";
	}


	public void OnClickBack(View v) {
		this.finish();
	}
	

	/**
	 * Starts the ZXing scanner for any code type. The result comes back through onActivityResult,
	 * which writes the scanned text into the sensor ID field.
	 */
	public void OnClickQR(View v) {
		IntentIntegrator tmpIntentIntegrator = new IntentIntegrator(AccountNBAddNew.this);
		tmpIntentIntegrator.initiateScan(IntentIntegrator.ALL_CODE_TYPES);
	}
	
	
	/**
	 * Runs on the main thread and receives every worker result. what selects the step, arg1
	 * carries the result code (0 is success) and arg2 carries the request sequence.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " +  msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("e","myu","account gw setting handleMessage isFinishing" + AccountNBAddNew.this.isFinishing());
			// Replies that arrive once the screen is finishing are dropped, so no dialog opens on
			// a closing activity.
			if(AccountNBAddNew.this.isFinishing()) {
				return;
			}
			
			// The reply is stale: a newer request or a back-key cancel has changed requestSeq
			// since this worker started.
			if(msg.arg2 != requestSeq)
				return;
			// Copied into a final local so the error dialog's click listener, which runs after
			// handleMessage returns, can pass the code to CheckRestartApp.
			final int errorCode = msg.arg1;
			
			switch(msg.what) {
				
				// The release has finished. On success a second worker deletes the same device
				// from the user system; on failure an error dialog is shown.
				case MY_MSG_RELEASE_VGW:
					
					isProgress = false;
					setUIToWait(false);
					
					if(msg.arg1 == 0) {
						
						// Read on the main thread before the worker starts, so the delete uses the
						// ID that the release worker stored.
						final String tmpCameraID = cameraIDDelete;

						//Now do delete
						isProgress = true;
						setUIToWait(true);
						
						final Runnable myTask = new Runnable() {
							public void run() {
		            		
	            			// The delete password is derived from the device's group name, and
	            			// only when its UTF-8 form is exactly 16 bytes; otherwise strPassword
	            			// stays empty. The four leading parts are decimal values of 0x39 minus
	            			// bytes 15, 13, 14 and 12. A byte '5' (0x35) gives 4, while 'A' (0x41)
	            			// gives -8, so a part can carry a minus sign.
	            			String tmpPackage = ValtaBexApplication.camID2GroupName(tmpCameraID);
		            		
		            		ValtaBexApplication.MyLog("mlog", "myu", "camID2GroupName:" + tmpPackage);
		            		    String strPassword = "";  
		            		    try {  
		            		        MessageDigest md5 = MessageDigest.getInstance("MD5");  
		            		        byte[] input = tmpPackage.getBytes("UTF-8");  
		            		        byte[] buff = md5.digest(input);  
		            			        if (input.length == 16 && buff.length > 0)
		            			        {
		            			            strPassword = "" + (0x39 - input[15]);
		            						strPassword += (0x39 - input[13]);
											strPassword += (0x39 - input[14]);
		            						strPassword += (0x39 - input[12]);
		            			        
		            		            // %02X prints a byte as two uppercase hex digits. A
		            		            // negative byte such as -1 comes out as FF, because
		            		            // Formatter treats byte values as unsigned for %X.
		            		            strPassword += String.format("%02X", buff[0]);
		            		            strPassword += String.format("%02X", buff[buff.length-1]);
		            		            
		            		            ValtaBexApplication.MyLog("mlog", "myu", "converted PasswordCorrectTmp");
		            			        }
		            		            
		            		     } 
		            		    catch (UnsupportedEncodingException e) 
		            		    {  
		            		        e.printStackTrace();  
		            		    } 
		            		    catch (NoSuchAlgorithmException e) 
		            		    {  
		            		        e.printStackTrace();  
		            		    }  
		            		
		            		Message tmpMsg = new Message();

						// Takes a new sequence number for the delete, which also makes any older
						// outstanding reply stale.
						tmpMsg.arg2 = ++requestSeq;
						
						// The delete logs in with the application's current credentials, not the
						// account and password from this screen's intent.
						ValtaBexApplication.CheckmUserSysClient(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword, getApplicationContext());
						int retValue	= ValtaBexApplication.mUserSysClient.RequestDelDevice(tmpCameraID, strPassword);

						tmpMsg.arg1 = retValue;
						tmpMsg.what = MY_MSG_RELEASE_VGW_2;
	            	    
						AccountNBAddNew.this.handler.sendMessage(tmpMsg);   
							
				    		}
			            }; 
			            
			            new Thread(myTask).start();
						
					} else {
						// Error dialog used by every failure branch. It cannot be cancelled, shows
						// the text for the result code, and its button passes the code to
						// CheckRestartApp.
						final Dialog tmpDialog = new Dialog(AccountNBAddNew.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						
						tmpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						tmpDialog.setContentView(R.layout.account_dialog);
						tmpDialog.setCancelable(false);
						TextView textView = (TextView)tmpDialog.findViewById(R.id.textView2);
						Button button1Yes = (Button)tmpDialog.findViewById(R.id.button1);
						button1Yes.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								
								tmpDialog.dismiss();
								
								ValtaBexApplication.CheckRestartApp(AccountNBAddNew.this, errorCode);
							}
						});
						
						textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						
						tmpDialog.show();
					}
					
					break;
				// The delete has finished. On success the gateway list is loaded again through
				// OnClickAddress, which opens a new picker.
				case MY_MSG_RELEASE_VGW_2:
					
					isProgress = false;
					setUIToWait(false);
					
					if(msg.arg1 == 0) {
						
						AccountNBAddNew.this.OnClickAddress(null);
						
					} else {
						final Dialog tmpDialog = new Dialog(AccountNBAddNew.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						
						tmpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						tmpDialog.setContentView(R.layout.account_dialog);
						tmpDialog.setCancelable(false);
						TextView textView = (TextView)tmpDialog.findViewById(R.id.textView2);
						Button button1Yes = (Button)tmpDialog.findViewById(R.id.button1);
						button1Yes.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								
								tmpDialog.dismiss();
								
								ValtaBexApplication.CheckRestartApp(AccountNBAddNew.this, errorCode);
							}
						});
						
						textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						
						tmpDialog.show();
					}
					
					break;
				// The module add has finished. On success the two contact pairs are packed and
				// saved for the confirmed gateway before the screen closes; on failure the error
				// is shown and the screen stays open.
				case MY_MESSAGE_ADD_MODULE:
					
					isProgress = false;
					setUIToWait(false);
					ValtaBexApplication.MyLog("e","myu","MY_MESSAGE_ADD_MODULE " + msg.arg1);
					if(msg.arg1 == 0) {							
						
						String phone1 = AccountNBAddNew.this.editPhone1.getText().toString();
						String contact1 = AccountNBAddNew.this.editContact1.getText().toString();
						String phone2 = AccountNBAddNew.this.editPhone2.getText().toString();
						String contact2 = AccountNBAddNew.this.editContact2.getText().toString();

						// When all four fields are empty, the contacts are cleared. Otherwise each
						// empty field becomes a single space, so both pairs keep their slots.
						// Example: phone1 123, name1 A and the rest empty give 123##A; ## ;.
						if(phone1.length() == 0 && contact1.length() == 0 && phone2.length() == 0 && contact2.length() == 0) {
							AccountNBAddNew.this.deviceContact = "";
						} else {
							// empty fields are sent as a single space
							if(phone1.length() == 0) {
								phone1 = " ";
							}
							if(contact1.length() == 0) {
								contact1 = " ";
							}
							if(phone2.length() == 0) {
								phone2 = " ";
							}
							if(contact2.length() == 0) {
								contact2 = " ";
							}
							
							AccountNBAddNew.this.deviceContact = "";
							AccountNBAddNew.this.deviceContact = phone1 + "##" + contact1 +  ";" + phone2 + "##" + contact2 + ";" ;
						}

						isProgress = true;
						setUIToWait(true);
						
						final Runnable myTask = new Runnable() {
							public void run() {
			            		
							Message tmpMsg = new Message();

							tmpMsg.arg2 = ++requestSeq;
								
								ValtaBexApplication.CheckArpSysClient(account, password, ValtaBexApplication.mContext);
				            	int retValue	=-12345;
				            	
				            	ArrayList<user_info_extra> arrayData = new ArrayList<user_info_extra>();
				            	// Fetches the account's service entries. Codes -113, -114 and
				            	// -1002 cause a login, and the query is repeated when the login
				            	// returns 0; any other code ends the loop, including a failed
				            	// login's code.
				            	retValue	= ValtaBexApplication.mArpSysClient.QueryUserContext(null, arrayData);
				            	while(retValue == -113 || retValue == -114 || retValue == -1002)
				            	{
					            	ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
				            		retValue	= ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
				            		if(retValue == 0) {
				            	    	retValue	= ValtaBexApplication.mArpSysClient.QueryUserContext(null, arrayData);
				            		}
				            	}
				            	
				            	// Reset, so the result stays -12345 when no entry has service
				            	// status 1; otherwise arg1 is the code from the last contact
				            	// update sent.
				            	retValue	=-12345;
				            	for(int i = 0; i < arrayData.size(); i ++)
				            	{
				            		if(arrayData.get(i).getService_status() == 1)
				            		{

				    					ValtaBexApplication.CheckArpSysClient(account, password, ValtaBexApplication.mContext);
				    					// Sends the contact string for the confirmed gateway under
				    					// this entry's company id, using the same re-login retry
				    					// on -113, -114 and -1002.
				    					retValue	= ValtaBexApplication.mArpSysClient.RequestSetDeviceContact(selectedVirtualGW_confirm, AccountNBAddNew.this.deviceContact, arrayData.get(i).getCompany_id());
				    					while(retValue == -113 || retValue == -114 || retValue == -1002) {
				    	            		ValtaBexApplication.CheckArpSysClient(account, password, ValtaBexApplication.mContext);
				    						retValue	= ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
				    						if(retValue == 0) {
				    							retValue	= ValtaBexApplication.mArpSysClient.RequestSetDeviceContact(selectedVirtualGW_confirm, AccountNBAddNew.this.deviceContact, arrayData.get(i).getCompany_id());
				    						}
				    					}

				            		}
				            	}
								
								tmpMsg.arg1 = retValue;
								tmpMsg.what = MY_MESSAGE_SET_PHONE_RESULT;
								AccountNBAddNew.this.handler.sendMessage(tmpMsg);   

				    		}
			            }; 
			            
			            new Thread(myTask).start();
						
					} else {
						final Dialog tmpDialog = new Dialog(AccountNBAddNew.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						
						tmpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						tmpDialog.setContentView(R.layout.account_dialog);
						tmpDialog.setCancelable(false);
						TextView textView = (TextView)tmpDialog.findViewById(R.id.textView2);
						Button button1Yes = (Button)tmpDialog.findViewById(R.id.button1);
						button1Yes.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								
								tmpDialog.dismiss();
								
								ValtaBexApplication.CheckRestartApp(AccountNBAddNew.this, errorCode);
							}
						});
						
						textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						
						tmpDialog.show();
					}
					
					break;
				// The gateway list has arrived. It replaces listNBAddress, and a new adapter and a
				// fresh picker dialog are built with close, confirm and add-new buttons.
				case MY_MESSAGE_GET_VIRTUAL_GW_LIST:

					isProgress = false;
					setUIToWait(false);
					
					if(msg.arg1 == 0) {

						ArrayList<MyNBAddress> tmpGetList = (ArrayList<MyNBAddress>)msg.obj;
						
						if(tmpGetList != null) {
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_VIRTUAL_GW_LIST " + tmpGetList.size());
							
							// Cleared only when a list object came back. The worker always sends
							// one, so an empty reply leaves the picker empty.
							listNBAddress.clear();

							if(tmpGetList.size() > 0) {
								ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_VIRTUAL_GW_LIST > 0");
								listNBAddress.addAll(tmpGetList);
							} else {
								ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_VIRTUAL_GW_LIST <= 0");
							}
						}

						adapter = new AccountNBAddressItemAdapter(AccountNBAddNew.this, R.layout.account_nb_select_address_item, listNBAddress);
						
						// The tick is reset for the new dialog; the confirmed gateway stays until
						// a new confirm.
						selectedVirtualGW = "";
						// Any exception from dismissing the previous picker is ignored, so the new
						// one still opens.
						try {
							if(dialogViewShowAddress != null)
								dialogViewShowAddress.dismiss();
						} catch (Exception e) {
							
						}
						
						dialogViewShowAddress = new Dialog(AccountNBAddNew.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						
						dialogViewShowAddress.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogViewShowAddress.setContentView(R.layout.account_dialog_nb_select_address);
						dialogViewShowAddress.setCancelable(false);
						
						TextView textView = (TextView)dialogViewShowAddress.findViewById(R.id.textView2);
						Button button1Close = (Button)dialogViewShowAddress.findViewById(R.id.button1);
						
						button1Close.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								
								dialogViewShowAddress.dismiss();
							}
						});
						//buttonYes
						Button button2Yes = (Button)dialogViewShowAddress.findViewById(R.id.button2);
						button2Yes.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// Confirm does nothing until a row is ticked. It then clears the
								// four contact fields, which GetContactList refills for the chosen
								// gateway.
								if(selectedVirtualGW.length() > 0) {
									
									dialogViewShowAddress.dismiss();
									
									EditText tmpContactPhone1 = (EditText)findViewById(R.id.editText16);
									EditText tmpContactPhone2 = (EditText)findViewById(R.id.editText17);
									EditText tmpContactPhone3 = (EditText)findViewById(R.id.editText18);
									EditText tmpContactPhone4 = (EditText)findViewById(R.id.editText19);
									
									tmpContactPhone1.setText("");
									tmpContactPhone2.setText("");
									tmpContactPhone3.setText("");
									tmpContactPhone4.setText("");
									
									selectedVirtualGW_confirm = selectedVirtualGW;
									ValtaBexApplication.MyLog("mlog", "myu", "selectedVirtualGW_confirm "  + selectedVirtualGW_confirm);
									
									// Looks up the confirmed ID to show its name and address; an
									// address that is null or the text null is shown blank.
									// GetContactList runs only when a matching entry is found.
									for(int i = 0; i < listNBAddress.size(); i ++) {
										if(listNBAddress.get(i).devID.equals(selectedVirtualGW_confirm)) {
											textSelectGWAddress.setText(listNBAddress.get(i).address);
											textSelectGWName.setText(listNBAddress.get(i).name);
											
											if(listNBAddress.get(i).address == null || listNBAddress.get(i).address.equals("null")) {
												textSelectGWAddress.setText("");
											}
											
											GetContactList();
											
											break;
										}
									}
								
								}
							}
						});	
						
						//buttonC
						Button buttonC = (Button)dialogViewShowAddress.findViewById(R.id.buttonC);
						buttonC.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								
								dialogViewShowAddress.dismiss();
								
								// Opens AccountNBAddNew2 with the same credentials;
								// onActivityResult reloads the picker when that screen returns
								// result code 8888.
								Intent intentAccountAddNBConfig = new Intent();
								intentAccountAddNBConfig.setClass(AccountNBAddNew.this, AccountNBAddNew2.class);

								Bundle bundle = new Bundle();
								bundle.putString("account", account);
								bundle.putString("password", password);
								intentAccountAddNBConfig.putExtras(bundle);
								startActivityForResult(intentAccountAddNBConfig, MY_REQUEST_CODE_ADD_VIRTUAL_GW_2);  
							}
						});
						
						ListView listAddress = (ListView)dialogViewShowAddress.findViewById(R.id.listAddress);
						
						listAddress.setAdapter(adapter);
						
						dialogViewShowAddress.show();
						
					} else {
						final Dialog tmpDialog = new Dialog(AccountNBAddNew.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						
						tmpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						tmpDialog.setContentView(R.layout.account_dialog);
						tmpDialog.setCancelable(false);
						TextView textView = (TextView)tmpDialog.findViewById(R.id.textView2);
						Button button1Yes = (Button)tmpDialog.findViewById(R.id.button1);
						button1Yes.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								
								tmpDialog.dismiss();
								
								ValtaBexApplication.CheckRestartApp(AccountNBAddNew.this, errorCode);
							}
						});
						
						textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						
						tmpDialog.show();
					}
					
					break;

				// Contacts have arrived. The first two entries fill the form only when at least
				// three were returned, which the worker does when it finds the gateway; otherwise
				// the fields stay as the confirm button left them, cleared.
				case MY_MESSAGE_GET_PHONE_RESULT:
					
					isProgress = false;
					setUIToWait(false);
					if(msg.arg1 == 0) {
						
						ArrayList<MyGWContact> tmpGetList = (ArrayList<MyGWContact>)msg.obj;
						
						if(tmpGetList != null && tmpGetList.size() >= 3) {
							// trim turns a single-space placeholder, like the ones the save step
							// writes, back into an empty field.
							editPhone1.setText(tmpGetList.get(0).number.trim());
							editPhone2.setText(tmpGetList.get(1).number.trim());
							editContact1.setText(tmpGetList.get(0).name.trim());
							editContact2.setText(tmpGetList.get(1).name.trim());  
						}
						
					} else {
						final Dialog tmpDialog = new Dialog(AccountNBAddNew.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						
						tmpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						tmpDialog.setContentView(R.layout.account_dialog);
						tmpDialog.setCancelable(false);
						TextView textView = (TextView)tmpDialog.findViewById(R.id.textView2);
						Button button1Yes = (Button)tmpDialog.findViewById(R.id.button1);
						button1Yes.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								
								tmpDialog.dismiss();
								
								ValtaBexApplication.CheckRestartApp(AccountNBAddNew.this, errorCode);
							}
						});
						
						textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						
						tmpDialog.show();
					}
				
					break;
			
				// The contact save has finished. Success closes the screen, which ends the add
				// flow.
				case MY_MESSAGE_SET_PHONE_RESULT:
					
					isProgress = false;
					setUIToWait(false);
					if(msg.arg1 == 0) {
						
						finish();
						
					} else {
						final Dialog tmpDialog = new Dialog(AccountNBAddNew.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						
						tmpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						tmpDialog.setContentView(R.layout.account_dialog);
						tmpDialog.setCancelable(false);
						TextView textView = (TextView)tmpDialog.findViewById(R.id.textView2);
						Button button1Yes = (Button)tmpDialog.findViewById(R.id.button1);
						button1Yes.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								
								tmpDialog.dismiss();
								
								ValtaBexApplication.CheckRestartApp(AccountNBAddNew.this, errorCode);
							}
						});
						
						textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						
						tmpDialog.show();
					}
				
					break;
			}
		}
	};
	
	/**
	 * Backing list for the picker adapter. Each row holds its own isSelected flag, and the select
	 * button keeps exactly one flag set.
	 */
	ArrayList<MyNBAddress> listNBAddress = new ArrayList<MyNBAddress>();
	
	AccountNBAddressItemAdapter adapter = null;
	
	
	/**
	 * Loads the account's gateways for the picker on a worker thread. Devices with op_type 0 are
	 * asked for their abilities; those reporting device type 4 or model VG01 are kept, with their
	 * location taken from the device detail. When mUserSysClient is null, code 0 is sent with an
	 * empty list.
	 */
	public void OnClickAddress(View v) {
		// Cleared before the request so old entries are not reused; the handler refills it from
		// the reply.
		listNBAddress.clear();
		isProgress = true;
		setUIToWait(true);
		
		final Runnable myTask = new Runnable() {
			public void run() {
				Message tmpMsg = new Message();
	
				tmpMsg.arg2 = ++requestSeq;
				
				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	
				ArrayList<MyNBAddress> tmpList3 = new ArrayList<MyNBAddress>();
				
				int retValue	= 0;
					
				if(ValtaBexApplication.mUserSysClient != null) {
					
					retValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
					
					if(retValue == 0) {
						
						List<DeviceDiscriptor>  tmpList = ValtaBexApplication.mUserSysClient.GetDevList();
						
						for(int i = 0; i <tmpList.size(); i ++) {
							
							DeviceDiscriptor tmpDeviceDiscriptor = tmpList.get(i);
							
							if(tmpDeviceDiscriptor.getOp_type() == 0) {
								
								int device_type = -1;
								
								String tmpVersion = "" + ValtaBexApplication.GetVersionCode();
								
								DeviceAbilityResult tmpAbilityResult = ValtaBexApplication.mCamCtrlClient.RequestDeviceAbility(tmpDeviceDiscriptor.getDeviceId(), tmpVersion);
								device_type = tmpAbilityResult.getDevice_type();
								
								//Select Virtual GW
								if(device_type == 4 || tmpAbilityResult.getModel().equals("VG01")) {
								
									DeviceDetail deviceDetail = new DeviceDetail();
									int retValue2 = ValtaBexApplication.mUserSysClient.RequestDeviceDetail(tmpDeviceDiscriptor.getDeviceId(), deviceDetail);
									
									MyNBAddress tmpMyGWParElement = new MyNBAddress();
									
									tmpMyGWParElement.devID = tmpDeviceDiscriptor.getDeviceId();
									tmpMyGWParElement.name = tmpDeviceDiscriptor.getDeviceName();
									
									// If the detail request fails, the address keeps its default
									// empty string.
									if(retValue2 == 0) {
										
										tmpMyGWParElement.address = deviceDetail.getDevLocation();
									}
									
									tmpList3.add(tmpMyGWParElement);
								}
							}
						}
					}
				}
				
				// arg1 carries only the device-list result; failed ability or detail requests do
				// not change it.
				tmpMsg.arg1 = retValue;
				tmpMsg.what = MY_MESSAGE_GET_VIRTUAL_GW_LIST;
				
				tmpMsg.obj = tmpList3;

				AccountNBAddNew.this.handler.sendMessage(tmpMsg);   

	    		}
        }; 
        
        new Thread(myTask).start();
	}
		
	
	/**
	 * Fetches the stored contacts of the confirmed gateway. For each service entry with status 1,
	 * it queries that company's devices for the gateway with re-login retries and turns a matching
	 * device's three number and name pairs into MyGWContact entries. With no active entry the code
	 * stays -12345, and the handler shows an error.
	 */
	void GetContactList() {
		isProgress = true;
		setUIToWait(true);
		
		final Runnable myTask = new Runnable() {
			public void run() {
				Message tmpMsg = new Message();

				tmpMsg.arg2 = ++requestSeq;

				ArrayList<MyGWContact> tmpGetList = new ArrayList<MyGWContact>();
				
				ValtaBexApplication.CheckArpSysClient(account, password, ValtaBexApplication.mContext);
            	int retValue	=-12345;
            	
            	ArrayList<user_info_extra> arrayData = new ArrayList<user_info_extra>();
            	retValue	= ValtaBexApplication.mArpSysClient.QueryUserContext(null, arrayData);
            	while(retValue == -113 || retValue == -114 || retValue == -1002)
            	{
	            	ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
            		retValue	= ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
            		if(retValue == 0) {
            	    	retValue	= ValtaBexApplication.mArpSysClient.QueryUserContext(null, arrayData);
            		}
            	}
            	
            	retValue	=-12345;
            	for(int i = 0; i < arrayData.size(); i ++)
            	{
            		if(arrayData.get(i).getService_status() == 1)
            		{
            			ArrayList<ARDeviceInfo> mInfos = new ArrayList<ARDeviceInfo>();
            			
    	            	ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
            			retValue	= ValtaBexApplication.mArpSysClient.RequestQueryServiceDevice(arrayData.get(i).getCompany_id(), mInfos, selectedVirtualGW_confirm);
            			while(retValue == -113 || retValue == -114 || retValue == -1002)
            			{
            				ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
            				retValue	= ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
                    		if(retValue == 0) {
                    			retValue	=  ValtaBexApplication.mArpSysClient.RequestQueryServiceDevice(arrayData.get(i).getCompany_id(), mInfos, selectedVirtualGW_confirm);
                    		}
            			}
            			
            			// An empty device list counts as success with no contacts, so the form
            			// stays cleared without an error.
            			if(mInfos.size() == 0) {
							retValue = 0;
            			} else {

							for(int ii = 0; ii < mInfos.size(); ii ++) {
								if(mInfos.get(ii).getDevice_id().equals(selectedVirtualGW_confirm)) {
									MyGWContact myGWContact = new MyGWContact();
									MyGWContact myGWContact2 = new MyGWContact();
									MyGWContact myGWContact3 = new MyGWContact();
									myGWContact.number = mInfos.get(ii).contact1;
									myGWContact2.number = mInfos.get(ii).contact2;
									myGWContact3.number = mInfos.get(ii).contact3;
									myGWContact.name = mInfos.get(ii).contactName1;
									myGWContact2.name = mInfos.get(ii).contactName2;
									myGWContact3.name = mInfos.get(ii).contactName3;
									tmpGetList.add(myGWContact);
									tmpGetList.add(myGWContact2);
									tmpGetList.add(myGWContact3);
									break;
								}
							}
            			}
            		}
            	}
            	
				tmpMsg.what = MY_MESSAGE_GET_PHONE_RESULT;
				tmpMsg.arg1 = retValue;
				tmpMsg.obj = tmpGetList;
				
				AccountNBAddNew.this.handler.sendMessage(tmpMsg);   

	    		}
        }; 
        
        new Thread(myTask).start();
	}
	
	/**
	 * Accepts ASCII digits only; OnClickAdd uses it to require an all-digit sensor ID.
	 */
	static boolean isDigit(char c) {
		return (c>='0' && c<='9');
	}
	
	
	/**
	 * One picker row: device ID, name, location and a 0 or 1 selection flag read by the adapter.
	 */
	class MyNBAddress {
		String devID = "";
		String name = "";
		String address = "";

		int isSelected = 0;
	}
	
	/**
	 * One contact from the gateway's record. GetContactList adds three per matching device, and
	 * the form shows the first two.
	 */
	class MyGWContact {
		public String name = "";
		public String number = "";
	}
	
/**
 * Draws picker rows from the shared listNBAddress and handles each row's select and delete
 * buttons.
 */
class AccountNBAddressItemAdapter extends ArrayAdapter<MyNBAddress> {
		
		List<MyNBAddress> recordList = null;
		AccountNBAddressItemAdapter myThis = this;
		

		public AccountNBAddressItemAdapter(Context context, int rid, 
				List<MyNBAddress> recordList) {
			super(context, rid, recordList);
			
			this.recordList = recordList;
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			
			final LayoutInflater inflater = LayoutInflater.from(getContext());
			// convertView is reused when given, so a new row is inflated only when needed.
			// Listeners are set again on every call, so a recycled row acts on its current item.
			View view = convertView;
			
			if (view == null)
			{
				view = inflater.inflate(R.layout.account_nb_select_address_item, null);
			}
			
			final MyNBAddress tmpInfo = recordList.get(position);
			
			ImageView imageView116 = (ImageView)view.findViewById(R.id.imageView127);
			TextView textView140 = (TextView)view.findViewById(R.id.textView148);
			
			TextView textView141 = (TextView)view.findViewById(R.id.textView149);
			
			Button buttonDelete = (Button)view.findViewById(R.id.button110);
			
			textView140.setText(tmpInfo.name);
			
			textView141.setText(tmpInfo.address);
			// A missing address, or the text null, is shown blank.
			if(tmpInfo.address == null || tmpInfo.address.equals("null")) {
				textView141.setText("");
			}
			
			imageView116.setImageResource(R.drawable.account_icon_nb_address_n);
			
			if(tmpInfo.isSelected == 1) {
				imageView116.setImageResource(R.drawable.account_icon_nb_address_y);
			}
			
			Button buttonSelect = (Button)view.findViewById(R.id.button109);
			buttonSelect.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				
					ValtaBexApplication.MyLog("mlog", "myu", "AccountNBAddNew buttonSelect position" + position);
					
					// Clears every flag, then marks this row and records its ID as the unconfirmed
					// pick. notifyDataSetChanged redraws the icons so only this row shows the
					// selected image.
					for(int i = 0; i < listNBAddress.size(); i ++) {
						MyNBAddress tmpGWInfo = listNBAddress.get(i);
						tmpGWInfo.isSelected = 0;
						listNBAddress.set(i,tmpGWInfo);
					}
					
					selectedVirtualGW = tmpInfo.devID;
					ValtaBexApplication.MyLog("mlog", "myu", "AccountNBAddNew buttonSelect  selectedVirtualGW " + selectedVirtualGW);
					
					tmpInfo.isSelected = 1;

					listNBAddress.set(position,tmpInfo);

					adapter.notifyDataSetChanged();
				}
			});
			
			buttonDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					//Dialog
					final Dialog tmpDialog = new Dialog(AccountNBAddNew.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					
					tmpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					tmpDialog.setContentView(R.layout.account_dialog_yes_no);
					tmpDialog.setCancelable(false);
					
					TextView textView = (TextView)tmpDialog.findViewById(R.id.textView2);
					Button button1Yes = (Button)tmpDialog.findViewById(R.id.button1);
					Button button2No = (Button)tmpDialog.findViewById(R.id.button2);
					
					// In this yes/no dialog button1 only closes the dialog; button2 starts the
					// release.
					button1Yes.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							tmpDialog.dismiss();
						}
					});	
					
					button2No.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							tmpDialog.dismiss();
							
							isProgress = true;
							setUIToWait(true);

							final Runnable myTask = new Runnable() {
								public void run() {
									Message tmpMsg = new Message();
									// The sequence number is taken inside the worker, so the
									// release reply counts as the current request.
									tmpMsg.arg2 = ++requestSeq;
									
									int result = 0;
									
									// Stored before the reply is posted, so the MY_MSG_RELEASE_VGW
									// branch deletes this same device.
									cameraIDDelete = tmpInfo.devID;
									
									result = ValtaBexApplication.myLockClient.RequestReleaseVGW(
												password, tmpInfo.devID);
								
									// Codes -1002, -11002 and -11001 cause a login with the app's
									// current credentials, a one-second pause, and another
									// release, whatever the login returns. Any other result ends
									// the loop.
									while (result == -1002 || result == -11002
											|| result == -11001) {
										
										ValtaBexApplication.myLockClient
													.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
										
										try {
											Thread.sleep(1000);
										} catch (Exception e) {
										}
										
										result = ValtaBexApplication.myLockClient.RequestReleaseVGW(
												password, tmpInfo.devID);
									}
									
									tmpMsg.arg1 = result;
									tmpMsg.what = MY_MSG_RELEASE_VGW;
									tmpMsg.obj = null;

									AccountNBAddNew.this.handler.sendMessage(tmpMsg);
								}
							};
							
							new Thread(myTask).start();
						}
					});	
					
					textView.setText(getString(R.string.my_delete) + "?");
					
					tmpDialog.show();
				}
			});
			
			return view;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Handles two sources: the add-gateway screen, whose result 8888 reloads the picker, and
		// the ZXing scanner for every other request code.
		ValtaBexApplication.MyLog("e","myu","onActivityResult " + requestCode + " " + resultCode);

		super.onActivityResult(requestCode, resultCode, intent);
		
		if(requestCode == MY_REQUEST_CODE_ADD_VIRTUAL_GW_2) {
			
			if(resultCode == 8888) {
				this.OnClickAddress(null);
			}
		} else {		
			// parseActivityResult returns null for results that are not its scan, so those are
			// ignored here.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (scanResult != null) {
				//we have got a successful match
				String tmpQR = scanResult.getContents();
				
				ValtaBexApplication.MyLog("e","myu","tmpQR " + tmpQR);
				
				if(tmpQR != null) {
					// Keeps only the text before the first space, so 1234567890 ABC becomes
					// 1234567890 for the ID check in OnClickAdd.
					int myPos = tmpQR.indexOf(" ");
					if(myPos >= 0)
						tmpQR = tmpQR.substring(0, myPos);
					
					EditText tmpEditText = (EditText)findViewById(R.id.editText20);
					tmpEditText.setText(tmpQR);
				}
			}
		}
	}

    String sensorTypeSelect = "";

	/**
	 * Checks the form, then on a worker thread creates an alarm channel on the confirmed gateway,
	 * names it if no nickname was given, adds the RF module on that channel and starts an RF scan.
	 * The checks run in order: gateway confirmed, model chosen, then a sensor ID of at least 10
	 * ASCII digits. An empty, short or non-numeric ID returns without any message.
	 */
	public void OnClickAdd(View v) {
		
		if(selectedVirtualGW_confirm.length() == 0) {
			final Dialog tmpDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			
			tmpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			tmpDialog.setContentView(R.layout.account_dialog);
			tmpDialog.setCancelable(false);
			TextView textView = (TextView)tmpDialog.findViewById(R.id.textView2);
			Button button1Yes = (Button)tmpDialog.findViewById(R.id.button1);
			button1Yes.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					tmpDialog.dismiss();
				}
			});
			
			// Fixed prompt shown when no gateway has been confirmed yet.
			textView.setText("请选择设备地点");
			
			tmpDialog.show();
			
			return;
		}

		if(modelUnknownType.length() == 0) {
			final Dialog tmpDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			
			tmpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			tmpDialog.setContentView(R.layout.account_dialog);
			tmpDialog.setCancelable(false);
			TextView textView = (TextView)tmpDialog.findViewById(R.id.textView2);
			Button button1Yes = (Button)tmpDialog.findViewById(R.id.button1);
			button1Yes.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					tmpDialog.dismiss();
				}
			});
			
			textView.setText(R.string.my_error_select_sensor_model);
			
			tmpDialog.show();
			
			return;
		}
		
		if(selectedVirtualGW_confirm.length() > 0) {
			
			EditText tmpEditText = (EditText)findViewById(R.id.editText20);
			
			if(tmpEditText != null && tmpEditText.getText() != null && tmpEditText.getText().toString() != null && tmpEditText.getText().toString().length() > 0 ) {

				String tmpString = tmpEditText.getText().toString();

				// the sensor ID must be at least 10 digits
				boolean validID = false;
				if(tmpString.length() >= 10) {
					validID = true;
					for(int i =0; i < tmpString.length(); i ++) {
						if(!isDigit(tmpString.charAt(i))) {
							validID = false;
							break;
						}
					}
				}
				
				if(validID == true) {

				// Only the last 10 digits are used, so leading digits of a longer ID are ignored;
				// 10 digits always fit in a long.
				long tmpSensorID_long = Long.parseLong(tmpString.substring(tmpString.length() - 10));
				ValtaBexApplication.MyLog("mlog", "myu", "AccountNBAddNew tmpSensorID_long " + tmpSensorID_long);
				
				String tmpHex = String.format("%X", tmpSensorID_long);
				
				ValtaBexApplication.MyLog("mlog", "myu", "AccountNBAddNew tmpSensorID_hex " + tmpHex);
				
				// The hex form is forced to exactly 7 digits: shorter values get leading zeros,
				// longer ones keep their last 7. Example: 0000012345 gives 12345, hex 3039, padded
				// to 0003039; 9999999999 gives hex 2540BE3FF, cut to 40BE3FF.
				while(tmpHex.length() < 7) {
					tmpHex = "0" + tmpHex;
				}
				
				if(tmpHex.length() > 7)
					tmpHex = tmpHex.substring(tmpHex.length() - 7);
				
				ValtaBexApplication.MyLog("mlog", "myu", "AccountNBAddNew tmpSensorID_hex updated " + tmpHex);
				
				// A suffix digit is appended by model (2 for MS10, 3 for SD50, B for the rest) and
				// the 8 hex digits are parsed. Example: 0003039 with MS10 gives 00030392, which is
				// 197522. Eight hex digits cannot overflow a long.
				long tmpSensorIDAll_long = Long.parseLong(tmpHex + ("MS10".equals(modelUnknownType) ? "2" : ("SD50".equals(modelUnknownType) ? "3" : "B")),16);
				
				ValtaBexApplication.MyLog("mlog", "myu", "AccountNBAddNew tmpSensorIDAll_long " + tmpSensorIDAll_long);
				
				modulteAdd.setID(tmpSensorIDAll_long);
				
				EditText tmpInsertEdit = (EditText)findViewById(R.id.editText22);
				// The trimmed nickname becomes the channel title and description; an empty one is
				// replaced after the channel exists.
				final String nickname = tmpInsertEdit.getText().toString().trim();
				
				ValtaBexApplication.MyLog("mlog", "myu", "AccountNBAddNew " + "modulteAdd ID" + modulteAdd.getID() + "Model" + modulteAdd.getModel() + "Category" + modulteAdd.getCategory());
				
				isProgress = true;
				setUIToWait(true);
				
				final Thread myCheckLockInfoThread = new Thread(new Runnable() {

					@Override
					public void run() {
						
						Message tmpMsg = new Message();

						tmpMsg.arg2 = ++requestSeq;
						
						AlarmChannelInfo tmpInfo = new AlarmChannelInfo();
						tmpInfo.setChannel_title(nickname);
						tmpInfo.setChannel_desc(nickname);

						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						// A result of 0 or more is used as the new channel number below; a
						// negative result is an error code and skips the rename and module add.
						int retValue	= ValtaBexApplication.mCamCtrlClient.RequestAddAlarmChannel(selectedVirtualGW_confirm, tmpInfo);
						ValtaBexApplication.MyLog("e","myu","RequestAddAlarmChannel retValue " + retValue);

						// Retry pattern shared by each gateway call in this thread. -1113 and
						// -1114 cause a login with the country setting, and the request is resent
						// only if the login returns 0. -1117 is turned into 0, so the request is
						// simply sent again. Any other result ends the loop.
						while(retValue == -1113 || retValue == -1114 || retValue == -1117) {
							if(retValue == -1117) {
								retValue = 0;
							} else {
								ValtaBexApplication.MyLog("e","myu","ValtaBexApplication.mCamCtrlClient.RequestLogin c");

								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			            		retValue	= ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							}

		            		if(retValue == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
		            			retValue	= ValtaBexApplication.mCamCtrlClient.RequestAddAlarmChannel(selectedVirtualGW_confirm, tmpInfo);
		            		}
						}
						
	            		if(retValue >= 0) {
	                    	
	                    	// Without a nickname the channel is renamed to the chosen type name, a
	                    	// space and its channel number; for channel 3, for example, the title
	                    	// ends in " 3".
	                    	if(nickname.length() == 0) {
								
		            			String tmpStringNickName = sensorTypeSelect + " " + retValue;
		            			tmpInfo.setChannel_title(tmpStringNickName);
								tmpInfo.setChannel_desc(tmpStringNickName);
								tmpInfo.setChannel_id(retValue);
								
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								int retValueModify	= ValtaBexApplication.mCamCtrlClient.RequestModifyAlarmChannel(selectedVirtualGW_confirm, tmpInfo);
								ValtaBexApplication.MyLog("e","myu","RequestModifyAlarmChannel retValue " + retValueModify);

								while(retValueModify == -1113 || retValueModify == -1114 || retValueModify == -1117) {
									if(retValueModify == -1117) {
										retValueModify = 0;
									} else {
										ValtaBexApplication.MyLog("e","myu","ValtaBexApplication.mCamCtrlClient.RequestLogin c");

										ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					            		retValueModify	= ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
									}

				            		if(retValueModify == 0) {
										ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				            			retValueModify	= ValtaBexApplication.mCamCtrlClient.RequestModifyAlarmChannel(selectedVirtualGW_confirm, tmpInfo);
				            		}
								}

                                // Two-second pause after the rename, before the module is added.
                                try {
                                    Thread.sleep(2000);
                                } catch (Exception e) {

                                }
	                    	}
	            		
		            		// Ties the module to the channel just created. The add result then
		            		// replaces retValue and is what gets reported.
		            		modulteAdd.setChannel(retValue);
		            		
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							retValue	= ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(selectedVirtualGW_confirm, modulteAdd);

							while(retValue == -1113 || retValue == -1114 || retValue == -1117) {
								if(retValue == -1117) {
									retValue = 0;
								} else {
									ValtaBexApplication.MyLog("e","myu","ValtaBexApplication.mCamCtrlClient.RequestLogin d");

									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				            		retValue	= ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
								}

			            		if(retValue == 0) {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			            			retValue	= ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(selectedVirtualGW_confirm, modulteAdd);
			            		}
							}
	            		}
	
    					// The RF scan is requested whatever the earlier results were, and its own
    					// result is not reported.
    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    	            	
    	            	int retValueScan	= ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(selectedVirtualGW_confirm, 0);
							
    					while(retValueScan == -1113 || retValueScan == -1114 || retValueScan == -1117) {
    						if(retValueScan == -1117) {
    							retValueScan = 0;
    						} else {
    		    				ValtaBexApplication.MyLog("e","myu","ValtaBexApplication.mCamCtrlClient.RequestLogin e");
    	
    					    	ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    						   	retValueScan	= ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
    	        			}
    		    				
    		    			if(retValueScan == 0){
    					    	ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    				    		retValueScan	= ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(selectedVirtualGW_confirm, 0);
    		    			}
    					}

	            		// When myAccessoryHC is 1 the reported result is forced to 0, so the
	            		// handler goes on to save contacts even if an earlier step failed.
	            		if(ValtaBexApplication.myAccessoryHC == 1)
	            		{
	            			retValue = 0;              
	            		}	
	            		
	            		tmpMsg.what = MY_MESSAGE_ADD_MODULE;
	            		tmpMsg.arg1 = retValue;
	            		AccountNBAddNew.this.handler.sendMessage(tmpMsg);
	            	}
				}); 
			
				myCheckLockInfoThread.start();
				
				}
			}
		}
	}
	

	/**
	 * Lets the user pick a sensor type from modelTypeList. The index sets the model code, category
	 * and enable value of modulteAdd, and the name becomes sensorTypeSelect for default channel
	 * titles. The ID set here is replaced in OnClickAdd, which builds it from the entered digits
	 * with the suffix for the model code.
	 */
	public void OnClickSensorType(View v) {
		new AlertDialog.Builder(AccountNBAddNew.this)
        .setTitle("")
        .setIcon(R.drawable.ic_launcher)
        .setItems(modelTypeList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                    ValtaBexApplication.MyLog("i","myu","i" + which); 
					
					EditText tmpEditTextModel	= (EditText)findViewById(R.id.editText21);
					tmpEditTextModel.setText(modelTypeList[which]);

                    sensorTypeSelect = modelTypeList[which];
					
					// Index to model: 0 is PD20, 1 is MS10, 2 is SD50, 3 is GD10 and 4 is WD10;
					// this order must match modelTypeList.
					if(which == 0) {
						
						modelUnknownType = "PD20";
						
						modulteAdd.setModel(modelUnknownType);
						modulteAdd.setCategory(41);
						modulteAdd.setEnable(0);
						
						long tmpSensorIDAll_long = Long.parseLong(tmpSensorID_hex + 'B',16);

						ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorIDAll_long " + tmpSensorIDAll_long);

						modulteAdd.setID(tmpSensorIDAll_long);						
						
                    } else if(which == 1) {
                    	//MS10
						
						modelUnknownType = "MS10";
						modulteAdd.setModel(modelUnknownType);
						modulteAdd.setCategory(40);
						modulteAdd.setEnable(1);
						
						long tmpSensorIDAll_long = Long.parseLong(tmpSensorID_hex + '2',16);

						ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorIDAll_long " + tmpSensorIDAll_long);

						modulteAdd.setID(tmpSensorIDAll_long);
                    } else if(which == 2) {
                    	//SD50
						
						modelUnknownType = "SD50";
						modulteAdd.setModel(modelUnknownType);
						modulteAdd.setCategory(42);
						modulteAdd.setEnable(2);
						
						long tmpSensorIDAll_long = Long.parseLong(tmpSensorID_hex + '3',16);

						ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorIDAll_long " + tmpSensorIDAll_long);

						modulteAdd.setID(tmpSensorIDAll_long);
                    } else if(which == 3) {
                    	//GD10
						
						modelUnknownType = "GD10";
						modulteAdd.setModel(modelUnknownType);
						modulteAdd.setCategory(44);
						modulteAdd.setEnable(2);
						
						long tmpSensorIDAll_long = Long.parseLong(tmpSensorID_hex + 'B',16);

						ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorIDAll_long " + tmpSensorIDAll_long);

						modulteAdd.setID(tmpSensorIDAll_long);
                    } else if(which == 4) {
                    	//WD10
						
						modelUnknownType = "WD10";
						modulteAdd.setModel(modelUnknownType);
						modulteAdd.setCategory(51);
						modulteAdd.setEnable(1);
						
						long tmpSensorIDAll_long = Long.parseLong(tmpSensorID_hex + 'B',16);

						ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor2 tmpSensorIDAll_long " + tmpSensorIDAll_long);

						modulteAdd.setID(tmpSensorIDAll_long);
                    }
            }
     })
    .show();
	}
	
	public void OnClickSensorName(View v) {
		// Fills the name field with a preset name. The field is not disabled here, so the text can
		// still be edited before OnClickAdd reads it.
		new AlertDialog.Builder(AccountNBAddNew.this)
        .setTitle("")
        .setIcon(R.drawable.ic_launcher)
        .setItems(cameraTmpName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                    ValtaBexApplication.MyLog("i","myu","i" + which); 
					
					EditText tmpEditTextModel	= (EditText)findViewById(R.id.editText22);
					tmpEditTextModel.setText(cameraTmpName[which]);
            }
     })
    .show();
	}
	

}
