/*
 * Lets the user view and change up to three contact phone numbers kept on the server for one
 * camera. onCreate reads the camera ID and login from the intent and starts GetContactList, and
 * OnClickSave joins the fields and starts a save. Each request runs on a new thread that calls the
 * shared client in ValtaBexApplication, logging in again and retrying while it returns -113, -114
 * or -1002, then posts a Message to handler. On the main thread, handler hides the wait dialog and
 * then fills the fields, closes the screen or shows an error dialog. The static isProgress flag
 * lets onResume restore the wait dialog that onPause removed.
 */
package my.fun.cam.lac110;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.arpclient.ARDeviceInfo;
import com.ralnoria.arpclient.user_info_extra;
import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.util.ArrayList;

public class AccountVirtualGWContactActivity extends Activity {

	/**
	 * Values of Message.what that tell handler which kind of request finished; they only need to
	 * differ from each other.
	 */
	final int MY_MESSAGE_GET_PHONE_RESULT = 98902434;
	final int MY_MESSAGE_SET_PHONE_RESULT = 96702434;
	private ProgressDialog progressDialog = null;
	/**
	 * Static, so every instance of this screen shares it. It is true from the start of a request
	 * until handler receives the result, and onResume reads it.
	 */
	private static boolean isProgress = false;
	String cameraID = "";
    String account = "";
    String password = "";
    EditText editPhone1 = null;
    EditText editPhone2 = null;
    EditText editPhone3 = null;
    /**
     * The ';'-joined numbers built by OnClickSave and read by its worker thread, so they are set
     * before that thread starts.
     */
    String deviceContact = "";
    /**
     * Bumped by each worker thread and by the back key in the wait dialog; each result carries the
     * request's value in arg2, which handleMessage logs next to the current value.
     */
    static int requestSeq = 0;
    
    private void setUIToWait(boolean bState) {
    	ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + bState + " " + progressDialog);
        if(bState) {
        	// Any dialog already shown is dismissed first, so a second call never leaves two wait
        	// dialogs on screen.
        	if (progressDialog != null)
        		progressDialog.dismiss();
        	
        	final LinearLayout linearLayout = new LinearLayout(this);//設置線性佈局
        	linearLayout.setOrientation(LinearLayout.VERTICAL);//設置顯示為垂直佈局
        	ProgressBar progressBar = new ProgressBar(this);//創建進度條組件
              
        	linearLayout.addView(progressBar);//把進度條組件加進線性佈局中
              
        	//創建ProgressDialog，返回鍵取消請求並關閉
        	progressDialog = ProgressDialog.show(AccountVirtualGWContactActivity.this, null, null );
        	// The dialog is shown with no title or message, and its content is then replaced by
        	// the layout holding only the spinner.
        	progressDialog.setContentView(linearLayout);//把線性佈局加進Dialog
        	progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the first back event is handled (repeat count 0), so holding the key
					// bumps requestSeq once. Returning true consumes the key, and other keys fall
					// through to the dialog.
					if( keyCode == KeyEvent.KEYCODE_BACK &&
						event.getRepeatCount() == 0)
					{
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}});
        }
        else {
        	if(progressDialog != null)
        		progressDialog.dismiss();
        }
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        // The dialog is removed while paused, but isProgress is left unchanged so onResume can
        // show it again.
        setUIToWait(false);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// A request still running when the screen was paused gets its wait dialog back.
		if(isProgress) {
			setUIToWait(true);
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(this.getApplicationContext()));
		// When the stored send-log flag is 1, the flag is reset to 0 and the screen closes at
		// once, before any view or request is set up.
		if(SystemParameterUtil.getSendLog(this.getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(this.getApplicationContext(), 0);
			finish();
			return;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    	setContentView(R.layout.account_virtual_gw_contact);
    	// The launching intent must carry extras with cameraID, account and password; getExtras
    	// returns null when there are none, and the next line would then throw.
    	Bundle extras = getIntent().getExtras();
    	cameraID = extras.getString("cameraID");
    	account = extras.getString("account");
    	password = extras.getString("password");
    	// The layout IDs do not follow field order: EditText05 holds the first number, EditText01
    	// the second and EditText02 the third.
    	editPhone1 = (EditText) findViewById(R.id.EditText05);
    	editPhone2 = (EditText) findViewById(R.id.EditText01);
    	editPhone3 = (EditText) findViewById(R.id.EditText02);
    	
    	GetContactList();
	}
	
	void GetContactList() {
		isProgress = true;
		setUIToWait(true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
				// arg2 records this request's sequence number.
				msg.arg2 = requestSeq;
				int ret;
				ArrayList<String> list = new ArrayList<String>();
				
				ValtaBexApplication.CheckArpSysClient(account, password, ValtaBexApplication.mContext);
				ArrayList<user_info_extra> record_list = new ArrayList<user_info_extra>();
        		ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null, record_list);
        		// Codes -113, -114 and -1002 trigger a re-login and a retry until the screen is
        		// closed. A login that fails with any other code leaves the loop with that code.
        		while(!isFinishing() && (ret == -113 || ret == -114 || ret == -1002)) {
        			ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
        			ret = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
        			if(ret == 0) {
        				ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null, record_list);
        			}
        		}
        		
        		// The user-context result is dropped, and from here ret reflects only the
        		// per-record calls. It stays -12345, which handler shows as an error, when no
        		// record has service status 1.
        		ret = -12345;
        		for(int i = 0; i < record_list.size(); i++) {
        			// Every record with service status 1 is queried, so with several such records
        			// ret ends as the last one's code and list may hold more than one set of
        			// three.
        			if(record_list.get(i).getService_status()==1) {
        				ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
        				ArrayList<ARDeviceInfo> device_list = new ArrayList<ARDeviceInfo>();
                		ret = ValtaBexApplication.mArpSysClient.RequestQueryServiceDevice(record_list.get(i).getCompany_id(), device_list, cameraID);
                		while(!isFinishing() && (ret == -113 || ret == -114 || ret == -1002)) {
                			ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
                			ret = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
                			if(ret == 0) {
                				ret = ValtaBexApplication.mArpSysClient.RequestQueryServiceDevice(record_list.get(i).getCompany_id(), device_list, cameraID);
                			}
                		}

                		// An empty device list is reported as 0, which handler treats as success
                		// while leaving the fields unchanged.
                		if(device_list.size()==0) {
                			ret = 0;
                		}
                		else {
                			for(int j = 0; j < device_list.size(); j++) {
                				// Only the first device whose ID matches cameraID adds its three
                				// contacts, in field order. For example, one active record whose
                				// query returns 0 with a matching device gives a list of three and
                				// ret 0, so all three fields are filled.
                				if(device_list.get(j).getDevice_id().equals(cameraID)) {
                					list.add(device_list.get(j).contact1);
                					list.add(device_list.get(j).contact2);
                					list.add(device_list.get(j).contact3);
                					break;
                				}
                			}
                		}
        			}
        		}
        		
        		msg.what = MY_MESSAGE_GET_PHONE_RESULT;
        		msg.arg1 = ret;
        		msg.obj = list;
        		// handler belongs to the main thread, so the views are updated there and not on
        		// this worker thread.
        		handler.sendMessage(msg);
			}
		}).start();
	}
	
	public void OnClickBack(View v) {
		finish();
	}
	
	public void OnClickSave(View v) {
		deviceContact = editPhone1.getText().toString();
		// The non-empty numbers are joined with ";". For example, "", "222", "333" saves
		// "222;333", and "111", "", "333" saves "111;333".
		if(editPhone2.getText().toString().length()>0) {
			if(deviceContact.length()>0)
				deviceContact += ";";
			deviceContact += editPhone2.getText().toString();
		}
		
		if(editPhone3.getText().toString().length()>0) {
			if(deviceContact.length()>0)
				deviceContact += ";";
			deviceContact += editPhone3.getText().toString();
		}
		
		// The wait state is set before the thread starts, so the result cannot arrive before the
		// dialog exists.
		isProgress = true;
		setUIToWait(true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				int ret;
				
				ValtaBexApplication.CheckArpSysClient(account, password, ValtaBexApplication.mContext);
				ArrayList<user_info_extra> record_list = new ArrayList<user_info_extra>();
        		ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null, record_list);
        		while(!isFinishing() && (ret == -113 || ret == -114 || ret == -1002)) {
        			ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
        			ret = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
        			if(ret == 0) {
        				ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null, record_list);
        			}
        		}
        		
        		// As in GetContactList, ret is reset so that a user with no record of service
        		// status 1 gets -12345.
        		ret = -12345;
        		for(int i = 0; i < record_list.size(); i++) {
        			if(record_list.get(i).getService_status()==1) {
        				ValtaBexApplication.CheckArpSysClient(account, password, ValtaBexApplication.mContext);
                		// The same contact string is sent for each active record's company ID, and
                		// ret keeps the code of the last one.
                		ret = ValtaBexApplication.mArpSysClient.RequestSetDeviceContact(cameraID, deviceContact, record_list.get(i).getCompany_id());
                		while(!isFinishing() && (ret == -113 || ret == -114 || ret == -1002)) {
                			ValtaBexApplication.CheckArpSysClient(account, password, ValtaBexApplication.mContext);
                			ret = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
                			if(ret == 0) {
                				ret = ValtaBexApplication.mArpSysClient.RequestSetDeviceContact(cameraID, deviceContact, record_list.get(i).getCompany_id());
                			}
                		}
        			}
        		}
        		
        		msg.what = MY_MESSAGE_SET_PHONE_RESULT;
        		msg.arg1 = ret;
        		handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created without a Looper while the activity is built on the main thread, so handleMessage
	 * runs there. Results that arrive after finish() are dropped by the isFinishing check.
	 */
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "account camera info handleMessage isFinishing" + isFinishing());
			if(isFinishing())
				return;
			// Copied into a final local so the dialog button's listener can pass it to
			// CheckRestartApp.
			final int errorCode = msg.arg1;
			switch(msg.what) {
				case MY_MESSAGE_SET_PHONE_RESULT:
					isProgress = false;
					setUIToWait(false);
					// Success closes the screen. Any other code shows a dialog that cannot be
					// cancelled and shows the code's message; its button dismisses it, passes the
					// code to CheckRestartApp and closes the screen.
					if(msg.arg1 == 0) {
						finish();
					}
					else {
						final Dialog dialog = new Dialog(AccountVirtualGWContactActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    					dialog.setContentView(R.layout.account_dialog);
    					dialog.setCancelable(false);
    					TextView text_view = (TextView) dialog.findViewById(R.id.textView2);
    					Button button = (Button) dialog.findViewById(R.id.button1);
    					button.setOnClickListener(new View.OnClickListener() {
    							@Override
    							public void onClick(View v) {
    								dialog.dismiss();
    								ValtaBexApplication.CheckRestartApp(AccountVirtualGWContactActivity.this, errorCode);
    								finish();
    							}
    					});
        				text_view.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");
        				dialog.show();
					}
					break;
				case MY_MESSAGE_GET_PHONE_RESULT:
					isProgress = false;
					setUIToWait(false);
					if(msg.arg1 == 0) {
						ArrayList<String> list = (ArrayList<String>)msg.obj;
						// The first three entries fill the fields in order; a shorter list, such
						// as the one from an empty device list, leaves them unchanged.
						if((list!=null)&&(list.size()>=3)) {
							editPhone1.setText(list.get(0));
							editPhone2.setText(list.get(1));
							editPhone3.setText(list.get(2));
						}
					}
					else {
						// The same error dialog as in the save case, shown for a failed load.
						final Dialog dialog = new Dialog(AccountVirtualGWContactActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    					dialog.setContentView(R.layout.account_dialog);
    					dialog.setCancelable(false);
    					TextView text_view = (TextView) dialog.findViewById(R.id.textView2);
    					Button button = (Button) dialog.findViewById(R.id.button1);
    					button.setOnClickListener(new View.OnClickListener() {
    							@Override
    							public void onClick(View v) {
    								dialog.dismiss();
    								ValtaBexApplication.CheckRestartApp(AccountVirtualGWContactActivity.this, errorCode);
    								finish();
    							}
    					});
        				text_view.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");
        				dialog.show();
					}
					break;
			}
		}
    };
}
