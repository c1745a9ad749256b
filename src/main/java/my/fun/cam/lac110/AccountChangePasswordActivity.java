/*
 * Changes the signed-in user's password. The screen has three masked fields (old, new and
 * confirm), and each has a hold-to-reveal button. The input is checked locally first. The server
 * request then runs on a worker thread, and its result comes back to the UI thread through a
 * Handler. Each request is tagged with a sequence number, and pressing Back on the wait dialog
 * cancels it. On success the new password is saved to the local database and the activity finishes
 * with result code 44444.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.usersysclient.ERROR_CODE;

public class AccountChangePasswordActivity extends Activity {
	dbHelper SQLHelper;
	SQLiteDatabase db;		
	/**
	 * Value of Message.what that the worker thread uses to report the server's result to the
	 * handler.
	 */
	final int MY_MESSAGE_CHANGE_PASSWORD_RESULT = 7000;
	/**
	 * account and password come from the launching Intent's extras in onCreate. ChangePassword
	 * uses them to set up the shared client and to log in again when the session has lapsed.
	 */
	private String userID = "", account = "", password = "";
	/**
	 * Static, so it outlives the activity's pause and resume. onResume uses it to re-show the wait
	 * dialog that onPause dismissed while a request was still pending.
	 */
	private static boolean isProgress;
	/**
	 * The worker stamps each request with ++requestSeq in Message.arg2, and Back on the wait
	 * dialog bumps the counter again. Example: a request goes out as 1, the user presses Back (the
	 * counter becomes 2), and the late reply carrying 1 no longer matches, so the handler drops
	 * it.
	 */
	static int requestSeq = 0;
    private ProgressDialog progressDialog = null;
    /**
     * Built with the default constructor on the main thread, so handleMessage runs on the UI
     * thread and may touch views and show dialogs.
     */
    private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
            ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			
			ValtaBexApplication.MyLog("e", "myu", "accountchangepassword handleMessage isFinishing" + isFinishing());
			// Replies that arrive after the activity has started finishing are dropped, so no
			// dialog is opened for a closing window.
			if (isFinishing()) return;			
            // A reply from a request the user cancelled (or any older one) is ignored, leaving the
            // screen as it is.
            if (msg.arg2 != requestSeq) return;
            
			if (msg.what == MY_MESSAGE_CHANGE_PASSWORD_RESULT) {
				isProgress = false;
				setUIToWait(false);
				
				// arg1 holds the value ChangePassword returned; 0 means the server accepted the
				// change.
				if (msg.arg1 == 0) {					
					// The new password is read from the field again at reply time, trimmed the
					// same way as when it was sent, so any edit made while waiting is what gets
					// stored.
					String newPassword = ((EditText)findViewById(R.id.editText2)).getText().toString().trim();
					SQLHelper.WriteAccountPassword(db, account, newPassword);					
					
					final Dialog dialogView = new Dialog(AccountChangePasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    	dialogView.setContentView(R.layout.account_dialog);
			    	dialogView.setCancelable(false);
			    	TextView msgt = (TextView) dialogView.findViewById(R.id.textView2);
			    	Button okButton = (Button) dialogView.findViewById(R.id.button1);
			    	okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialogView.dismiss();
							// The caller can tell a completed change apart from a plain exit,
							// which leaves the default canceled result.
							setResult(44444);
							finish();
						}
					});
			    	msgt.setText(getString(R.string.account_change_password_success));			    	
			    	dialogView.show();
				} else {
					// The error code is copied to a final local so the OK button's listener can
					// hand it on after this method returns.
					final int errorCode = msg.arg1;
					final Dialog dialogView = new Dialog(AccountChangePasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    	dialogView.setContentView(R.layout.account_dialog);
			    	dialogView.setCancelable(false);
			    	TextView msgt = (TextView) dialogView.findViewById(R.id.textView2);
			    	Button okButton = (Button) dialogView.findViewById(R.id.button1);
			    	okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialogView.dismiss();
							// This branch does not finish the activity; what happens next depends
							// on CheckRestartApp and the error code.
							ValtaBexApplication.CheckRestartApp(AccountChangePasswordActivity.this, errorCode);
						}
					});
			    	// Appending "" turns the looked-up message into a String, whatever type
			    	// CodeMessage returns.
			    	msgt.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");			    	
			    	dialogView.show();
				}
				
			}
		}			
	};
		
    /**
     * Shows (true) or hides (false) a modal spinner. Showing first dismisses any dialog still up,
     * so only one exists at a time. The dialog's content is replaced by a bare ProgressBar. Back
     * cancels by bumping requestSeq, but the worker thread keeps running and its reply is simply
     * ignored.
     */
    private void setUIToWait(boolean bToWait) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + bToWait + " " + progressDialog);
        if (bToWait) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ProgressBar pb = new ProgressBar(this);
            linearLayout.addView(pb);
            
            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(linearLayout);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
					// A repeat count of 0 makes a held Back key cancel only once.
					if (arg1 == KeyEvent.KEYCODE_BACK && arg2.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						// Cleared so that onResume does not bring back a dialog the user has
						// dismissed.
						isProgress = false;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
        } else {
            // Hiding when no dialog was ever created does nothing.
            if (progressDialog != null) {
            	progressDialog.dismiss();
            }
        }
        
    }
    
	/**
	 * The dialog is dismissed while the activity is paused, but isProgress is left set so onResume
	 * can restore it.
	 */
	@Override
	protected void onPause() {
		super.onPause();		
		setUIToWait(false);		
	}
	
    @Override
    public void onResume(){
        super.onResume();
		if (isProgress) setUIToWait(true);          
    }
    
	/**
	 * If the send-log flag is 1, the flag is reset to 0 and the activity finishes before any UI or
	 * database is set up. Otherwise the layout is built, the database is opened, the reveal
	 * buttons are wired up, and the account details are read from the Intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            
            finish();
            return;
        }
        
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		 setContentView(R.layout.account_change_password);
		 
		SQLHelper = new dbHelper(this, "db", null, 22);
		// A writable handle is kept open for the activity's lifetime; the success path writes the
		// new password through it.
		db = SQLHelper.getWritableDatabase();

		final EditText textpassword = (EditText) findViewById(R.id.editText1);		
		// Setting Typeface.DEFAULT keeps the password fields from taking the monospace font that
		// password input types otherwise get.
		textpassword.setTypeface(Typeface.DEFAULT);		
		Button button1 = (Button) findViewById(R.id.Button01);		
		button1.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ValtaBexApplication.MyLog("e", "myu", "MotionEvent.ACTION_DOWN");
					textpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);	
					textpassword.setTransformationMethod(null);			
				}
		        else 
		            if (event.getAction() == MotionEvent.ACTION_UP)
		            {
		            	ValtaBexApplication.MyLog("e", "myu", "MotionEvent.ACTION_UP");
		            	textpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);			    
		            	textpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());	            			
		            }
				return false;
			}						
		});			
		
		final EditText textpassword2 = (EditText) findViewById(R.id.editText2);		
		textpassword2.setTypeface(Typeface.DEFAULT);		
		Button button2 = (Button) findViewById(R.id.Button02);		
		button2.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ValtaBexApplication.MyLog("e", "myu", "MotionEvent.ACTION_DOWN");
					textpassword2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);	
					textpassword2.setTransformationMethod(null);			
				}
		        else 
		            if (event.getAction() == MotionEvent.ACTION_UP)
		            {
		            	ValtaBexApplication.MyLog("e", "myu", "MotionEvent.ACTION_UP");
		            	textpassword2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);			    
		            	textpassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());	            			
		            }
				return false;
			}						
		});	
		
		final EditText textpassword3 = (EditText) findViewById(R.id.editText3);		
		textpassword3.setTypeface(Typeface.DEFAULT);		
		Button button3 = (Button) findViewById(R.id.Button03);		
		button3.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ValtaBexApplication.MyLog("e", "myu", "MotionEvent.ACTION_DOWN");
					textpassword3.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);	
					textpassword3.setTransformationMethod(null);			
				}
		        else 
		            if (event.getAction() == MotionEvent.ACTION_UP)
		            {
		            	ValtaBexApplication.MyLog("e", "myu", "MotionEvent.ACTION_UP");
		            	textpassword3.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);			    
		            	textpassword3.setTransformationMethod(PasswordTransformationMethod.getInstance());	            			
		            }
				return false;
			}						
		});	
		
		// The launching Intent must carry "account" and "password" extras.
		Bundle bundle = this.getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		
	}
	
	/**
	 * Click handler for the change button. Checks run in order: old empty, new empty, confirm
	 * empty, confirm differs from new, and new equals old. The first check that fails shows its
	 * message in a non-cancelable dialog that OK closes. All values are trimmed, so a field
	 * holding only spaces counts as empty. Example: old "abc", new "abc", confirm "abc" passes the
	 * match check but stops at "same as old".
	 */
	public void OnClickChangePassword(View view) {		
		final EditText oldPasswordField = (EditText)findViewById(R.id.editText1);			
		final EditText newPasswordField = (EditText)findViewById(R.id.editText2);		
		final EditText checkNewPasswordField = (EditText)findViewById(R.id.editText3);
		final String passwordOld = oldPasswordField.getText().toString().trim();
		final String passwordNew = newPasswordField.getText().toString().trim();
		final String confirmPasswordNew = checkNewPasswordField.getText().toString().trim();	
		
		if (passwordOld.length() == 0) {
			final Dialog dialogView = new Dialog(AccountChangePasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dialogView.setContentView(R.layout.account_dialog);
	    	dialogView.setCancelable(false);
	    	TextView msgt = (TextView) dialogView.findViewById(R.id.textView2);
	    	Button okButton = (Button) dialogView.findViewById(R.id.button1);
	    	okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialogView.dismiss();
				}
			});
	    	msgt.setText(getString(R.string.account_old_password_empty));			    	
	    	dialogView.show();
		} else if (passwordNew.length() == 0) {
			final Dialog dialogView = new Dialog(AccountChangePasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dialogView.setContentView(R.layout.account_dialog);
	    	dialogView.setCancelable(false);
	    	TextView msgt = (TextView) dialogView.findViewById(R.id.textView2);
	    	Button okButton = (Button) dialogView.findViewById(R.id.button1);
	    	okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialogView.dismiss();
				}
			});
	    	msgt.setText(getString(R.string.account_new_password_empty));			    	
	    	dialogView.show();
		} else if (confirmPasswordNew.length() == 0) {
			final Dialog dialogView = new Dialog(AccountChangePasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dialogView.setContentView(R.layout.account_dialog);
	    	dialogView.setCancelable(false);
	    	TextView msgt = (TextView) dialogView.findViewById(R.id.textView2);
	    	Button okButton = (Button) dialogView.findViewById(R.id.button1);
	    	okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialogView.dismiss();
				}
			});
	    	msgt.setText(getString(R.string.account_new_confirm_password_empty));			    	
	    	dialogView.show();
		} else if (confirmPasswordNew.compareTo(passwordNew) != 0) {
			final Dialog dialogView = new Dialog(AccountChangePasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dialogView.setContentView(R.layout.account_dialog);
	    	dialogView.setCancelable(false);
	    	TextView msgt = (TextView) dialogView.findViewById(R.id.textView2);
	    	Button okButton = (Button) dialogView.findViewById(R.id.button1);
	    	okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialogView.dismiss();
				}
			});
	    	msgt.setText(getString(R.string.account_new_confirm_password_not_match));			    	
	    	dialogView.show();
		} else if (confirmPasswordNew.compareTo(passwordOld) == 0) {
			final Dialog dialogView = new Dialog(AccountChangePasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dialogView.setContentView(R.layout.account_dialog);
	    	dialogView.setCancelable(false);
	    	TextView msgt = (TextView) dialogView.findViewById(R.id.textView2);
	    	Button okButton = (Button) dialogView.findViewById(R.id.button1);
	    	okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialogView.dismiss();
				}
			});
	    	msgt.setText(getString(R.string.account_new_old_password_same));			    	
	    	dialogView.show();
		} else {
			// The flag is set before the dialog is shown so that a pause/resume during the request
			// restores the spinner.
			isProgress = true;
			setUIToWait(true);
			new Thread(new Runnable() {
				public void run() {			
					Message m = new Message();
					// The sequence number is taken before the blocking network call, so the reply
					// carries the counter value as it stood when the request was sent.
					m.arg2 = ++requestSeq;
					int result = ChangePassword(userID, passwordOld, passwordNew); 
					m.what = MY_MESSAGE_CHANGE_PASSWORD_RESULT;					
					m.arg1 = result;
					// The message is posted to the UI-thread handler, because this code runs on
					// the worker thread.
					handler.sendMessage(m);
				}
			}).start();
		}
		
	}
	
    /**
     * Runs on the worker thread and blocks on network calls. It returns the server's result code:
     * 0 on success, otherwise an error code that the handler shows. The client is prepared from
     * the stored account and password before the first attempt.
     */
    int ChangePassword(String userId, String passwordOld, String passwordNew) {    	
    	ValtaBexApplication.MyLog("e", "myu", "ChangePassword " + userId);    	
    	ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());    	
    	int ret = ValtaBexApplication.mUserSysClient.RequestModifyPassword(passwordOld, passwordNew);           
        
        // Session or account expired: log in again and retry the change
        if (ret == -113 || ret == -114) {    
        	ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());       	
        	ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password,
					ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
			// The change is retried only once, and only after a successful re-login; if the login
			// fails, its own error code is returned instead.
			if (ret == 0) {
				ret = ValtaBexApplication.mUserSysClient.RequestModifyPassword(passwordOld, passwordNew);
			}
        }
        
        return ret;
    }
	
    /**
     * Leaves without setting a result, so the caller gets the default canceled result.
     */
    public void OnClickBack(View view) {    	
		finish();
	}

}
