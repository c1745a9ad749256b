/*
 * Adds a numeric key for one user on a lock through ValtaBexApplication.myLockClient, then may set
 * that user's property based on the type picked from a list. The caller's extras supply the
 * device, module and user ID. OnClickConfirm checks the typed key, shows a spinner and runs the
 * requests on a worker thread, which posts one MY_MESSAGE_ADD_USER message to the newest
 * instance's handler. The handler drops that message if the activity is finishing or if its
 * sequence tag no longer matches requestSeq, which the back key bumps to cancel. On success the
 * activity returns result 999; otherwise it stays open and shows the error.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.lockclient.MyLockClient;

import java.util.ArrayList;

public class AccountLockUserAddActivity extends Activity{
	/**
	 * Labels for the user-type picker, built once when the class is first initialised, so
	 * ValtaBexApplication.mContext must already be set by then. The chosen index becomes userType:
	 * 0 sets no property, and 1, 2 and 3 set property values 3, 4 and 254 after a successful add.
	 */
	public static final String[] listPermission = {
		ValtaBexApplication.mContext.getString(R.string.my_lock_user_type_password),
		ValtaBexApplication.mContext.getString(R.string.my_lock_user_type_admin),
		ValtaBexApplication.mContext.getString(R.string.my_lock_user_type_guest),
		ValtaBexApplication.mContext.getString(R.string.my_lock_user_type_ot),
	};
	/**
	 * Shows the label of the chosen type; OnClickList writes it, and nothing here reads it back.
	 */
	EditText editText=null;

	String account="";
	String password="";
	String deviceID = "";
	/**
	 * Starts at -1; onCreate replaces it with the extra, and Bundle.getLong yields 0 when that
	 * extra is absent.
	 */
	Long moduleID = (long)-1;
	/**
	 * User slot the key is added to and whose property is set; like moduleID, it becomes 0 if the
	 * extra is missing.
	 */
	int userIDAdd = -1;
	/**
	 * Index into listPermission picked in OnClickList; it stays 0 until the user picks, which adds
	 * the key without setting a property.
	 */
	int userType = 0;
	EditText editPassword=null;
	EditText editPasswordConfirm=null;
	/**
	 * Static counter shared by every instance: each worker bumps it and tags its reply with the
	 * new value, and the back key bumps it again so the pending reply no longer matches. Example:
	 * the worker sets it to 5 and tags 5, back makes it 6, and the handler sees 5 != 6 and ignores
	 * the reply.
	 */
	static int requestSeq = 0;
    /**
     * Static, so it outlives a recreated activity: true from Confirm until the reply is handled or
     * back cancels, and onResume uses it to bring the spinner back.
     */
    private static boolean isProgress = false;
    /**
     * The most recently created instance; the worker posts its reply to this one's handler.
     */
    private static AccountLockUserAddActivity current = null;
    private ProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the send-log flag is 1, it is reset to 0 and the activity closes at once, before
		// any layout is set, so the caller gets the default canceled result.
		ValtaBexApplication.MyLog("e", "myu","handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		if(SystemParameterUtil.getSendLog(getApplicationContext())==1)
		{
			ValtaBexApplication.MyLog("e", "myu","handleUncaughtException xxx set to 0");
    		SystemParameterUtil.setSendLog(getApplicationContext(), 0);
    		finish();
    		return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_lock_user_add);
		// Portrait is forced only below Android 8.0 (API 26).
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Default result, so Back or a failed add reports canceled; only the success dialog
		// replaces it with 999.
		this.setResult(RESULT_CANCELED);

		// getExtras() returns null when the intent has no extras, so callers must always pass this
		// bundle.
		Bundle bundle = this.getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");

		deviceID = bundle.getString("deviceID");
		moduleID = bundle.getLong("moduleID");
		userIDAdd = bundle.getInt("userIDAdd");

		editText=(EditText)findViewById(R.id.editText1);
		editPassword=(EditText)findViewById(R.id.editText15);
		editPasswordConfirm=(EditText)findViewById(R.id.editText14);
		// Makes this instance the target of worker replies; a reply from a thread started by an
		// older instance is delivered here instead.
		current = this;
	}
    /**
     * Shows or hides the modal spinner. Showing first dismisses any earlier dialog, so
     * progressDialog holds at most one; hiding only dismisses and keeps the reference.
     */
    private void setUIToWait(boolean isWait)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+isWait+" "+progressDialog);
		if(isWait)
		{
			if(progressDialog!=null)
				progressDialog.dismiss();
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progressBar1 = new ProgressBar(this);
			linearLayout.addView(progressBar1);
			// Shown with no title or message, then the content is replaced by a layout holding
			// only a ProgressBar.
			progressDialog = ProgressDialog.show(this, null,null);
			progressDialog.setContentView(linearLayout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the first back-key event cancels, so a held key does not bump
					// requestSeq repeatedly. The worker keeps running; its later reply is simply
					// ignored.
					if(keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request "+AccountLockUserAddActivity.requestSeq);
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
			if(progressDialog!=null)
				progressDialog.dismiss();
		}
	}
	/**
	 * Hides the spinner while paused but keeps isProgress, so onResume can restore it if the
	 * request is still pending.
	 */
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
	}
	@Override
    public void onResume() {
        super.onResume();
        if(isProgress)
			setUIToWait(true);
	}
	final static int MY_MESSAGE_ADD_USER=98430958;
    /**
     * Created with the instance on the main thread, so replies are handled on the UI thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ValtaBexApplication.MyLog("mlog", "myu", "AccountLockDetail handleMessage "+msg.what+" "+msg.arg2+" "+msg.arg1+" "+msg.obj+" "+AccountLockUserAddActivity.requestSeq);
            ValtaBexApplication.MyLog("e", "myu", "AccountLockDetail handleMessage isFinishing" + isFinishing());
            if(isFinishing())
            	return;
            // Stale or cancelled reply: its tag differs from the current requestSeq.
            if(msg.arg2 != AccountLockUserAddActivity.requestSeq)
			{
				return;
			}
            if(msg.what == MY_MESSAGE_ADD_USER)
            {
			    isProgress = false;
				setUIToWait(false);
				final int errorCode = msg.arg1;
				// arg1 is the last request's result: 0 means the call went through and the lock's
				// answer is in the first list entry. With 0 and an empty or null list, only the
				// spinner is dismissed and no dialog appears.
				if(msg.arg1 == 0)
				{
					@SuppressWarnings("unchecked")
                    final
                    ArrayList<MyLockClient.MyResultAddKey> list = (ArrayList<MyLockClient.MyResultAddKey>) msg.obj;
					if(list!=null)
					{
						if(list.size()>0)
						{
							// 128 is the success result: the dialog can't be cancelled, and its
							// button returns 999 to the caller and closes the activity.
							if(list.get(0).lock_result == 128)
							{
								final Dialog dialogView = new Dialog(AccountLockUserAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							    dialogView.setContentView(R.layout.account_dialog);
							    dialogView.setCancelable(false);
						        TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
						        Button button = (Button)dialogView.findViewById(R.id.button1);
						        button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
								        dialogView.dismiss();
								        AccountLockUserAddActivity.this.setResult(999);
								        AccountLockUserAddActivity.this.finish();
									}
								});
						        textView.setText(R.string.my_lock_add_user_ok);
							    dialogView.show();
							}
							else if(list.get(0).lock_result == 142)
							{
								// Results 142, 141, 131 and 134 each have their own message; the
								// dialog only closes, leaving the activity open for another try.
								final Dialog dialogView = new Dialog(AccountLockUserAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							    dialogView.setContentView(R.layout.account_dialog);
							    dialogView.setCancelable(false);
						        TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
						        Button button = (Button)dialogView.findViewById(R.id.button1);
						        button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
								        dialogView.dismiss();
									}
								});
						        textView.setText(R.string.my_lock_error_142);
							    dialogView.show();
							}
							else if(list.get(0).lock_result == 141)
							{
								final Dialog dialogView = new Dialog(AccountLockUserAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							    dialogView.setContentView(R.layout.account_dialog);
							    dialogView.setCancelable(false);
						        TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
						        Button button = (Button)dialogView.findViewById(R.id.button1);
						        button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
								        dialogView.dismiss();
									}
								});
						        textView.setText(R.string.my_lock_error_141);
							    dialogView.show();
							}
							else if(list.get(0).lock_result == 131)
							{
								final Dialog dialogView = new Dialog(AccountLockUserAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							    dialogView.setContentView(R.layout.account_dialog);
							    dialogView.setCancelable(false);
						        TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
						        Button button = (Button)dialogView.findViewById(R.id.button1);
						        button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
								        dialogView.dismiss();
									}
								});
						        textView.setText(R.string.my_lock_error_131);
							    dialogView.show();
							}
							else if(list.get(0).lock_result == 134)
							{
								final Dialog dialogView = new Dialog(AccountLockUserAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							    dialogView.setContentView(R.layout.account_dialog);
							    dialogView.setCancelable(false);
						        TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
						        Button button = (Button)dialogView.findViewById(R.id.button1);
						        button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
								        dialogView.dismiss();
									}
								});
						        textView.setText(R.string.my_lock_error_134);
							    dialogView.show();
							}
							else //error
							{
								final Dialog dialogView = new Dialog(AccountLockUserAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							    dialogView.setContentView(R.layout.account_dialog);
							    dialogView.setCancelable(false);
						        TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
						        Button button = (Button)dialogView.findViewById(R.id.button1);
						        button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
								        dialogView.dismiss();
									}
								});
						        // Any other lock result is appended as a number to the generic
						        // failure text.
						        textView.setText(getString(R.string.my_lock_add_fail)+list.get(0).lock_result);
							    dialogView.show();
							}
						}
					}
				}
				else
				{
					// Non-zero arg1 may come from the add or from the property request, and
					// CheckRestartApp gets it after the dialog closes. Example: the add returns 0
					// with result 128, userType is 2, and the property request returns -1002
					// twice; arg1 is -1002 and this branch runs although the key was added.
					final Dialog dialogView = new Dialog(AccountLockUserAddActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    dialogView.setContentView(R.layout.account_dialog);
				    dialogView.setCancelable(false);
			        TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
			        Button button = (Button)dialogView.findViewById(R.id.button1);
			        button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
					        dialogView.dismiss();
					        ValtaBexApplication.CheckRestartApp(AccountLockUserAddActivity.this, errorCode);
						}
					});
			        textView.setText(ERROR_CODE.CodeMessage(msg.arg1)+ "");
				    dialogView.show();
				}
            }
    	}
    };
    /**
     * Closes with the default canceled result; a running worker is not stopped, and if this is
     * still the current instance its reply is dropped by the finishing check.
     */
    public void OnClickBack(View view)
	{
		this.finish();
	}
    public void OnClickConfirm(View view)
    {
    	// This local hides the field of the same name filled from the extras; the key sent is the
    	// typed one.
    	String password = editPassword.getText().toString();
    	// Accept 6 to 12 characters, digits only, typed the same in the confirmation field. The
    	// length test also rejects the empty string, which isDigitsOnly alone would accept.
    	if(password.length()>=6 && password.length()<=12 && TextUtils.isDigitsOnly(password) && password.equals(editPasswordConfirm.getText().toString()))
    	{
	    	// Set before the worker starts, so a pause and resume in between still shows the
	    	// spinner.
	    	isProgress = true;
			AccountLockUserAddActivity.this.setUIToWait(true);
	    	// Final copy so the worker's Runnable can capture it.
	    	final String passwordKey = password;
        	new Thread(new Runnable(){ // a potentially time consuming task
				@Override
				public void run() {
		            Message msg = new Message();
		            // The worker bumps the counter itself and tags its reply with the value right
		            // after this increment.
		            requestSeq++;
		            msg.arg2 = requestSeq;
					int userIDDel = userIDAdd;
					ArrayList<MyLockClient.MyResultAddKey> list = new ArrayList<MyLockClient.MyResultAddKey>();
					// Fills list with the lock's answers; iret is the result of the call itself.
					int iret = ValtaBexApplication.myLockClient.RequestAddKey(deviceID, moduleID, userIDDel, 1, passwordKey, list);
					// session or connection errors: log in again and retry once
					if(iret == -1002 || iret == -11002 || iret == -11001)
					{
						// Logs in with the app-wide current credentials, not the account from the
						// extras, waits 3 s and retries once; a second failure is reported as it
						// is.
						ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
			    		try {
							Thread.sleep(3000);
						} catch (Exception e1) {}
			    		iret = ValtaBexApplication.myLockClient.RequestAddKey(deviceID, moduleID, userIDDel, 1, passwordKey, list);
					}
					try {
						// Waits 10 s after the add on every path, success or failure, before the
						// property step and the reply.
						Thread.sleep(10000);
					} catch (Exception e1) {}
		    		// Only a successful add (call result 0 and first lock result 128) moves on to
		    		// the property step, and only for userType 1 to 3.
		    		if(iret == 0 && list.size()>0)
		    		{
		    			if(list.get(0).lock_result == 128)
		    			{
		    				if(userType == 1)
		    				{
		    	        		// Type 1 sends property value 3, with the same
		    	        		// login-and-retry-once handling; iret now holds this request's
		    	        		// result instead of the add's.
		    	        		iret = ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID, moduleID, userIDAdd, 1, 3);
		    	        		if(iret == -1002 || iret == -11002 || iret == -11001)
		    					{
		    	        			ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
		    			    		try {
		    							Thread.sleep(3000);
		    						} catch (Exception e1) {}
		    			    		iret = ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID, moduleID, userIDAdd, 1, 3);
		    					}
		    				}
		    				else if(userType == 2)
		    				{
		    	        		// Type 2 sends 4, with the same retry handling.
		    	        		iret = ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID, moduleID, userIDAdd, 1, 4);
		    	        		if(iret == -1002 || iret == -11002 || iret == -11001)
		    					{
		    	        			ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
		    			    		try {
		    							Thread.sleep(3000);
		    						} catch (Exception e1) {}
		    			    		iret = ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID, moduleID, userIDAdd, 1, 4);
		    					}
		    				}
		    				else if(userType == 3)
		    				{
		    	        		// Type 3 sends 254; type 0 skips all property requests.
		    	        		iret = ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID, moduleID, userIDAdd, 1, 254);
		    	        		if(iret == -1002 || iret == -11002 || iret == -11001)
		    					{
		    	        			ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
		    			    		try {
		    							Thread.sleep(3000);
		    						} catch (Exception e1) {}
		    			    		iret = ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID, moduleID, userIDAdd, 1, 254);
		    					}
		    				}
		    			}
            		}
		            // The list is sent even when iret is non-zero; the handler reads it only on 0.
		            msg.what = MY_MESSAGE_ADD_USER;
		            msg.arg1 = iret;
            		msg.obj = list;
		            // Posted through current, not through the instance that started the thread, so
		            // a recreated activity still gets the reply.
		            current.handler.sendMessage(msg);
				}
			}).start();
    	}
    	else
    	{
    		// Rejected input, such as "12345" (too short), "12a456" or a confirmation that
    		// differs, shows one message and sends no request.
    		final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialogView.setContentView(R.layout.account_dialog);
		    dialogView.setCancelable(false);
	        TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
	        Button button = (Button)dialogView.findViewById(R.id.button1);
	        button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
			        dialogView.dismiss();
				}
			});
	        textView.setText(R.string.my_lock_password_wrong);
		    dialogView.show();
    	}
    }
    public void OnClickList(View view)
    {
    	// Picker over listPermission; the tapped index is kept as userType and its label is shown
    	// in editText.
    	new AlertDialog.Builder(this).setTitle("").setIcon(R.drawable.ic_launcher).setItems(listPermission, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ValtaBexApplication.MyLog("i", "myu", "i"+which);
				editText.setText(listPermission[which]);
				userType = which;
			}
		}).show();
    }
}
