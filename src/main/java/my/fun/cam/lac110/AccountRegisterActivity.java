/*
 * Drives account sign-up. It fetches a picture validation code, then either moves an email address
 * on to a password form or requests an SMS code for a phone number and hands off to the SMS
 * screen. Each network call runs on its own thread and reports back through the handler as a
 * Message: what picks the step, arg1 carries the result code and arg2 carries the request
 * sequence. The static requestSeq and isProgress are shared by the workers, the handler and the
 * back key on the wait dialog. A cancelled or superseded result is therefore discarded, and the
 * wait dialog can be restored after a pause. When no server index is stored, onCreate first picks
 * a server by locale, stores it and reloads the server list before the first picture code is
 * requested.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralnoria.provice_center.UserClientServerCollection;
import com.ralnoria.usersysclient.ERROR_CODE;
import com.ralnoria.usersysclient.UserRegisterInfo;
import com.ralnoria.usersysclient.UserSysClient;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;

public class AccountRegisterActivity extends Activity
{
	/**
	 * Message.what values that this activity's workers send and the handler's switch matches; they
	 * only need to be distinct from one another within that switch.
	 */
	final int MY_MESSAGE_REGISTER_EMAIL_RESULT = 3000;
	final int MY_MESSAGE_REQUEST_CODE_RESULT = 3001;
	final int MY_MESSAGE_REQUEST_SMS_CODE_RESULT = 3002;
	final int MY_MESSAGE_REGISTER_PHONE_RESULT = 3003;
	final int MY_MESSAGE_SELECT_SERVER = 3453724;

	/**
	 * The one wait dialog this activity tracks. setUIToWait dismisses it before replacing it, so
	 * at most one spinner from here is on screen.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Static, so it outlives a recreated activity. It is set true before each wait and false when
	 * a result arrives. onResume uses it to put the wait dialog back after onPause took it down.
	 */
	static boolean isProgress = false;
	/**
	 * Request sequence number. Each worker increments it and stamps the new value into arg2. The
	 * back key on the wait dialog increments it again, so the handler's arg2 check drops the
	 * result of the request that was waiting.
	 */
	static int requestSeq = 0;
	/**
	 * Static and assigned in OnClickRegister; the SMS result case reads the number back from it
	 * when opening the SMS screen.
	 */
	static EditText editAccount;
	/**
	 * Account text and picture code captured by OnClickRegister. OnClickRegisterEmail reuses them
	 * after the layout has been replaced, when the original fields are gone.
	 */
	String account = "";
	String code = "";

	/**
	 * Region code as used by Locale, chosen at startup or from the country list. It selects the
	 * calling-code prefix and flag and goes with every register request. It stays empty until some
	 * supported code matches.
	 */
	String selectedCountryCode = "";

	/**
	 * Parallel arrays built in onCreate: listCountry[i] is the display name of listCountryCode[i],
	 * so an index picked from the country list maps straight to a code.
	 */
	String[] listCountryCode = null;
	HashMap< String, String > countries;
	String[] listCountry = null;

	/**
	 * Unit conversions that round to nearest by adding 0.5 before the int cast. For example,
	 * dip2px(3, 1.5f) is (int)(4.5 + 0.5) = 5. For negative inputs the cast truncates toward zero,
	 * so the rounding differs there.
	 */
	public static class DisplayUtil
	{
		public static int dip2px(float dipValue, float scale)
		{
		    return (int)(dipValue * scale + 0.5f);
		}

		public static int px2dip(float pxValue, float scale)
		{
		    return (int)(pxValue / scale + 0.5f);
		}

		public static int px2sp(float pxValue, float scaledDensity)
		{
		    return (int)(pxValue / scaledDensity + 0.5f);
		}

		public static int sp2px(float spValue, float scaledDensity)
		{
		    return (int)(spValue * scaledDensity + 0.5f);
		}
	}
	/**
	 * Server labels read from the application context when the activity object is constructed, so
	 * ValtaBexApplication.mContext must already be set. serverName0 marks the first entry with the
	 * recommend suffix and serverName1 marks the second; the select-server case picks between them
	 * by the locale-derived index.
	 */
	final String[] serverName0 = {ValtaBexApplication.mContext.getString( R.string.my_china_server ).toString() + ValtaBexApplication.mContext.getString( R.string.my_recommend ).toString(), ValtaBexApplication.mContext.getString( R.string.my_europe_server ).toString()};
	final String[] serverName1 = {ValtaBexApplication.mContext.getString( R.string.my_china_server ).toString(), ValtaBexApplication.mContext.getString( R.string.my_europe_server ).toString() + ValtaBexApplication.mContext.getString( R.string.my_recommend ).toString()};
	private final String[] serverName =  {ValtaBexApplication.mContext.getString( R.string.my_china_server ).toString(), ValtaBexApplication.mContext.getString( R.string.my_europe_server ).toString()};

	/**
	 * Shows or hides the modal spinner. It never changes isProgress: callers set that flag
	 * themselves, and onResume relies on it to decide whether to call this again.
	 */
	final void setUIToWait(boolean is)
	{
    	ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + is + " " + progressDialog);

		if (is)
		{
			
			// Dismissing first keeps a repeated call from leaving an older dialog on screen with
			// nothing referencing it.
			if (progressDialog != null)
				progressDialog.dismiss();
			
			LinearLayout linear = new LinearLayout(this);
        	linear.setOrientation( LinearLayout.VERTICAL );
        	linear.addView(new ProgressBar(this));

	        // The dialog is shown with a null title and message, and setContentView then replaces
	        // its content with the bare spinner layout.
	        progressDialog = ProgressDialog.show(this, null, null);
	        progressDialog.setContentView( linear );
	        
	        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Only the first back press, not a key repeat, cancels the wait. Bumping
					// requestSeq makes the handler drop the pending result, and clearing
					// isProgress keeps onResume from re-showing the spinner. Returning true
					// consumes the key.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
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
				progressDialog.dismiss();
		}
	}

    /**
     * Hides the spinner but leaves isProgress as it is, so onResume can bring the spinner back
     * while a request is still outstanding.
     */
    protected void onPause()
    {
    	super.onPause();
    	this.setUIToWait(false);
    }
    public void onResume()
    {
    	super.onResume();
    	// Because isProgress is static, a newly created instance also re-shows the spinner if a
    	// request started by an earlier one has not reported yet.
    	if (isProgress)
    		setUIToWait(true);
    }
    /**
     * Runs on the UI thread for each worker result. Every case clears isProgress and the spinner
     * before acting on arg1, where 0 means success and any other value is an error code for
     * ERROR_CODE.CodeMessage.
     */
    private final Handler handler = new Handler()
    {
    	public void handleMessage(Message message)
	    {
    		ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + message.what + " " + message.arg2 + " " + requestSeq);
    		
    		ValtaBexApplication.MyLog("e", "myu", "accountregister handleMessage isFinishing" + isFinishing());
    		// A result arriving after finish() would otherwise open dialogs on a closing activity.
    		if (isFinishing())
    			return;
    		
    		// Drop results of cancelled or superseded requests
    		if (message.arg2 != requestSeq)
    			return;
    		
    		// Copied to a final local so the dialog button listeners below can still pass it to
    		// CheckRestartApp after handleMessage has returned.
    		final int result = message.arg1;
    		
		    switch (message.what)
		    {
		        // Email registration result. A result of 0 shows the activation-mail notice, and
		        // its button finishes the activity. Any other code shows ERROR_CODE's text for
		        // that code, and its button hands the code to CheckRestartApp.
		        case MY_MESSAGE_REGISTER_EMAIL_RESULT: 
		        {
		        	isProgress = false;
		        	setUIToWait(false);
		            
		        	if (message.arg1 == 0)
		        	{
		        		// Full-screen translucent dialog built on account_dialog, the pattern used
		        		// for every message box here; setCancelable(false) means only its button
		        		// closes it.
		        		Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		        		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			              
		        		dialogView.setContentView(R.layout.account_dialog);
		        		dialogView.setCancelable(false);
		        		TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
		        		Button btn = (Button)dialogView.findViewById(R.id.button1);
		        		btn.setOnClickListener(new View.OnClickListener()
				        {
							public void onClick(View v)
							{
								dialogView.dismiss();
								finish();
							}
						});
		        		tv.setText(getString(R.string.account_activate_email_sent));
						dialogView.show();
		        	}
		        	else
		        	{
		            	Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		        		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			              
		        		dialogView.setContentView(R.layout.account_dialog);
		        		dialogView.setCancelable(false);
		        		TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
		        		Button btn = (Button)dialogView.findViewById(R.id.button1);
		        		btn.setOnClickListener(new View.OnClickListener()
				        {
							public void onClick(View v)
							{
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountRegisterActivity.this, result);
							}
						});
		        		tv.setText("" + ERROR_CODE.CodeMessage(message.arg1));
						dialogView.show();		            	
		        	}
		        	
		            break;
		        }
		        // First-run server choice posted by onCreate, where arg1 is 0 for a zh_CN locale
		        // and 1 otherwise. The index is kept in mywhichserver and persisted with the name
		        // server address. The server list is then fetched before sign-up continues.
		        case MY_MESSAGE_SELECT_SERVER:
		        {
		        	// The result code 77777 is what the caller receives when this activity later
		        	// finishes, unless another setResult replaces it first.
		        	setResult(77777);
		        	
		            isProgress = false;
		            setUIToWait(false);

		            mywhichserver = message.arg1;
		            String[] names = serverName0;
		            if (message.arg1 == 1)
		            	names = serverName1;
		           	
		        	// Only indexes 0 to 4 persist anything; any other value leaves the stored
		        	// index and name server address as they were.
		        	if (mywhichserver == 0)
		        	{
		        		ValtaBexApplication.serverAddress = "accounts.camcloud.example";
		                SystemParameterUtil.setServerIndex(getApplicationContext(), mywhichserver);
		                SystemParameterUtil.SetNameServerAddress(getApplicationContext(), ValtaBexApplication.serverAddress);
		        	}
		        	else
		        		if (mywhichserver == 1)
		        	{
		        		ValtaBexApplication.serverAddress = "accounts.camcloud.example";
		                SystemParameterUtil.setServerIndex(getApplicationContext(), mywhichserver);
		                SystemParameterUtil.SetNameServerAddress(getApplicationContext(), ValtaBexApplication.serverAddress);
		        	}
		        	else
		        		if (mywhichserver == 2)
		        	{
		        		ValtaBexApplication.serverAddress = "accounts.camcloud.example";
		                SystemParameterUtil.setServerIndex(getApplicationContext(), mywhichserver);
		                SystemParameterUtil.SetNameServerAddress(getApplicationContext(), ValtaBexApplication.serverAddress);
		        	}
		        	else
		        		if (mywhichserver == 3)
		        	{
		        		ValtaBexApplication.serverAddress = "accounts.camcloud.example";
		                SystemParameterUtil.setServerIndex(getApplicationContext(), mywhichserver);
		                SystemParameterUtil.SetNameServerAddress(getApplicationContext(), ValtaBexApplication.serverAddress);
		        	}
		        	else
		        		if (mywhichserver == 4)
		        	{
		        		ValtaBexApplication.serverAddress = "accounts.camcloud.example";
		                SystemParameterUtil.setServerIndex(getApplicationContext(), mywhichserver);
		                SystemParameterUtil.SetNameServerAddress(getApplicationContext(), ValtaBexApplication.serverAddress);
		        	}

		        	// The spinner goes back up for the list fetch. That fetch reports through
		        	// runOnUiThread rather than the handler, so its result is not checked against
		        	// requestSeq and the back key does not stop it.
		        	isProgress = true;
		        	setUIToWait(true);
		        	
		                    		new Thread(new Runnable()
                    		{
                    			public void run()
                    			{
	                                UserClientServerCollection mserverCollection = new UserClientServerCollection();
	                                // A return of 0 means mserverCollection has been filled; any
	                                // other value is treated as an error code and shown in the
	                                // failure dialog.
	                                final int ret = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), mserverCollection);

	                                if (ret == 0)
	                                {
		                                ValtaBexApplication.MyLog("e", "myu", "server setting update server list");
		                                // Stores each server address from the collection.
		                                // getmTurnServer() must hold at least two entries, since
		                                // both [0] and [1] are read.
		                                SystemParameterUtil.setPushServerIP(getApplicationContext(), mserverCollection.getmAlarmPushServer().getmMasterServerUrl());
		                                SystemParameterUtil.setPushServerIP2(getApplicationContext(), mserverCollection.getmAlarmPushServer().getmBackupServerUrl());
		                                SystemParameterUtil.setUpdateServerIP(getApplicationContext(), mserverCollection.getmSoftUpdateServer().getServerUrl());
		                                SystemParameterUtil.setCloudServerIP(getApplicationContext(), mserverCollection.getUserSysServer().getServerUrl());
		
		                                SystemParameterUtil.setAccountServerIP(getApplicationContext(), mserverCollection.getUserSysServer().getServerUrl());                        	
		                                SystemParameterUtil.setAccountServerIP2(getApplicationContext(), mserverCollection.getmUserSysServer2().getServerUrl());                        	
		                                SystemParameterUtil.setTurnServerIP(getApplicationContext(), mserverCollection.getmTurnServer()[0], mserverCollection.getmTurnServer()[1]);

		                                SystemParameterUtil.setP2PPlatformIP(getApplicationContext(), mserverCollection.getmP2PPlatformEntry());

	                                	runOnUiThread( new Runnable()
		                                {
		                                    public void run()
		                                    {
		       		        				isProgress = false;
		       				        		setUIToWait(false);

		                                    	// With the servers stored, setup continues the same
		                                    	// way as on a run with a saved index: createStart2
		                                    	// requests the picture code.
		                                    	createStart2();
		                                    }
		                                } );
	                                }
		                            else
		                            {
	                                	runOnUiThread( new Runnable()
		                                {
		                                    public void run()
		                                    {
		        				        		// On failure setup stops here. No picture code is
		        				        		// requested, and only the restart check follows the
		        				        		// dialog.
		        				        		isProgress = false;
		        				        		setUIToWait(false);
		        				        		
		
		                                    	Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		                                    	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		                				              
		                                    	dialogView.setContentView(R.layout.account_dialog);
		                                    	dialogView.setCancelable(false);
		                                    	TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
		                                    	Button btn = (Button)dialogView.findViewById( R.id.button1 );
		                                	  	btn.setOnClickListener(new View.OnClickListener()
		                        		        {
		                                        	public void onClick(View v)
		                                        	{
		                                        		dialogView.dismiss();
		                    			        		// The restart check gets the handler message's arg1
		                    			        		// (copied to result), which is the server index. The
		                    			        		// text shows the fetch error in ret.
		                    			        		ValtaBexApplication.CheckRestartApp(AccountRegisterActivity.this, result);
		                                        	}
		                                    	});
		                                    	tv.setText("" + ERROR_CODE.CodeMessage(ret));
		                                    	dialogView.show();
		                                    }
		                                } );
		                            	
		                            }
                    			}
                    		}).start();

		            break;
		        }
		        
		        // Picture code result. On success, the image carried in message.obj becomes the
		        // background of the code button. On failure, a fixed error text is shown, and the
		        // button only closes the dialog with no restart check.
		        case MY_MESSAGE_REQUEST_CODE_RESULT:
		        {
		        	isProgress = false;
		        	setUIToWait(false);
		            
		        	if (message.arg1 == 0)
		        	{
		        		MyBitmap bmp = (MyBitmap)(message.obj);
		        		
		        		ValtaBexApplication.MyLog("e", "myu", "validation code: " + bmp + " " + bmp.tmpBMP);
		        		
		        		
		        		// button3 is the picture-code button: its background is set to white, then
		        		// to the fetched image.
		        		Button btn = (Button)findViewById(R.id.button3);
		        		btn.setBackgroundColor(Color.WHITE);
		        		btn.setBackgroundDrawable(new BitmapDrawable(bmp.tmpBMP));
		        	}
		        	else
		        	{
		            	Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		        		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			              
		        		dialogView.setContentView(R.layout.account_dialog);
		        		dialogView.setCancelable(false);
		        		TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
		        		Button btn = (Button)dialogView.findViewById(R.id.button1);
		        		btn.setOnClickListener(new View.OnClickListener()
				        {
							public void onClick(View v)
							{
								dialogView.dismiss();
							}
						});
		        		tv.setText(getString(R.string.my_get_error_code));
						dialogView.show();		            	
		        	}
		        	
		            break;
		        }

		        // SMS request result. On success, the SMS screen opens with the trimmed account,
		        // the picture code and the country code. On failure, the error text and restart
		        // check work as in the other cases.
		        case MY_MESSAGE_REQUEST_SMS_CODE_RESULT:
		        {
		        	isProgress = false;
		        	setUIToWait(false);
		            
		        	if (message.arg1 == 0)
		        	{
			        	Intent intent = new Intent(AccountRegisterActivity.this, AccountRegisterSMSActivity.class);
	
			            Bundle bundle = new Bundle();
			            // The number is read fresh from editAccount, the field OnClickRegister
			            // assigned, rather than from the account string.
			            bundle.putString("account", editAccount.getText().toString().trim().trim());
			            bundle.putString("code", code);
			            bundle.putString("selectedCountryCode", selectedCountryCode);
			            intent.putExtras(bundle);
	
			    		// Request code 0 is not 66666, so when the SMS screen returns the result
			    		// 9999, onActivityResult finishes this activity too.
			    		startActivityForResult(intent, 0);
		        	}
		        	else
		        	{
		            	Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		        		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			              
		        		dialogView.setContentView(R.layout.account_dialog);
		        		dialogView.setCancelable(false);
		        		TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
		        		Button btn = (Button)dialogView.findViewById(R.id.button1);
		        		btn.setOnClickListener(new View.OnClickListener()
				        {
							public void onClick(View v)
							{
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountRegisterActivity.this, result);
							}
						});
		        		tv.setText("" + ERROR_CODE.CodeMessage(message.arg1));
						dialogView.show();		            	
		        	}
		        	
		            break;
		        }
		
		        // Phone registration result, handled like the email case, but success shows the
		        // registration-complete text before its button finishes the activity.
		        case MY_MESSAGE_REGISTER_PHONE_RESULT:
		        {
		        	isProgress = false;
		        	setUIToWait(false);
		            
		        	if (message.arg1 == 0)
		        	{
		            	Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		        		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			              
		        		dialogView.setContentView(R.layout.account_dialog);
		        		dialogView.setCancelable(false);
		        		TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
		        		Button btn = (Button)dialogView.findViewById(R.id.button1);
		        		btn.setOnClickListener(new View.OnClickListener()
				        {
							public void onClick(View v)
							{
								dialogView.dismiss();
								finish();
							}
						});
		        		tv.setText(getString(R.string.account_register_success));
						dialogView.show();		            	
		        	}
		        	else
		        	{
		            	Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		        		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			              
		        		dialogView.setContentView(R.layout.account_dialog);
		        		dialogView.setCancelable(false);
		        		TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
		        		Button btn = (Button)dialogView.findViewById(R.id.button1);
		        		btn.setOnClickListener(new View.OnClickListener()
				        {
							public void onClick(View v)
							{
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountRegisterActivity.this, result);
							}
						});
		        		tv.setText("" + ERROR_CODE.CodeMessage(message.arg1));
						dialogView.show();		            	
		        	}
		        	
		            break;
		        }
		    }
	    }
    };
    
	/**
	 * Server index chosen on first run, -1 until the select-server message arrives.
	 * ServerConfirmListener also reads it through the activity reference.
	 */
	int mywhichserver = -1;

    /**
     * Mutable holder so a worker can fill in a Bitmap and pass it to the handler as message.obj;
     * tmpBMP stays null when no image was fetched.
     */
    public class MyBitmap
    {
    	public Bitmap tmpBMP = null;
    }

    /**
     * Sets up the register screen. It fills the country lists and preselects a country, then
     * either starts the first-run server choice or goes straight to createStart2.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(this.getApplicationContext()));
		
		// When the send-log flag is 1, it is reset to 0 and the activity closes at once, before
		// any layout is set.
		if (SystemParameterUtil.getSendLog(this.getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");

			SystemParameterUtil.setSendLog(this.getApplicationContext(), 0);
			
			finish();
			return;
		}
        
        // The no-title feature and the window flags are requested before setContentView, which
        // Android requires for requestWindowFeature.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView( R.layout.account_register );
 
		Button buttonBack = (Button)findViewById(R.id.button1);

        TableRow tr = (TableRow)findViewById(R.id.tableRow2);
        tr.setVisibility(View.INVISIBLE);
        tr.setVisibility(View.VISIBLE);


        EditText et = (EditText)findViewById(R.id.editText1);
        et.setHint(R.string.phone_or_email_new);

        
        // supportedCoutry drives both arrays, and its order is the order of the country picker.
        // Display names follow the device language; for example, new Locale("",
        // "FR").getDisplayCountry() gives "France" on an English device.
        String[] countryCodes = ValtaBexApplication.supportedCoutry;
        
        ValtaBexApplication.MyLog("e", "myu", "countryCodes " + countryCodes.length);
        
        listCountry = new String[countryCodes.length];
        listCountryCode = new String[countryCodes.length];
        for (int i = 0; i < countryCodes.length; i++)
        {
        	listCountryCode[i] = countryCodes[i];
        	listCountry[i] = (new Locale("", countryCodes[i])).getDisplayCountry();
        }

        AutoCompleteTextView textView = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);

       // The country saved earlier is preferred. When none is saved (an empty string), the device
       // locale's region is used instead, for example "US" for en_US.
       String lastCountry = SystemParameterUtil.getCountry(getApplicationContext());
       if (lastCountry.length() == 0)
    	   lastCountry = Locale.getDefault().getCountry();

       
       // The first code equal to lastCountry becomes selectedCountryCode and sets the prefix text
       // and flag. If none matches, selectedCountryCode stays empty and the field keeps its layout
       // text.
       for (int i = 0; i < countryCodes.length; i++)
        {
       	if (listCountryCode[i].equals(lastCountry))
       	{
       		selectedCountryCode = listCountryCode[i];
       		
       		// The prefix field shows "+" followed by the calling code that GetCountryZipCode
       		// returns for the selected country.
       		textView.setText("+" +  ValtaBexApplication.GetCountryZipCode(selectedCountryCode));
   	        Drawable drawable = this.getResources().getDrawable(ValtaBexApplication.GetCountryDrawable(selectedCountryCode));
   	        ImageView  img = (ImageView)findViewById(R.id.imageView52);
   	        img.setImageDrawable(drawable);
   	        
       		break;
       	}
        }


       Button btn1 = (Button)findViewById(R.id.button3);
	   btn1.setBackgroundColor(Color.WHITE);

		// A stored server index of -1 means no server has been chosen yet. The worker only
		// inspects the locale and posts MY_MESSAGE_SELECT_SERVER stamped with the next requestSeq,
		// so a back press during this wait drops the choice.
		if (SystemParameterUtil.getServerIndex(this.getApplicationContext()) == -1)
		{
			isProgress = true;
        	setUIToWait(true);
        	new Thread(new Runnable()
    		{
    			public void run()
    			{
        			Message msg = new Message();

        			requestSeq++;
        			msg.arg2 = requestSeq;
    				msg.what = MY_MESSAGE_SELECT_SERVER;

	    			// Locale strings such as "zh_CN" or "zh_CN_#Hans" contain zh_CN and map to
	    			// index 0; anything else, including zh_TW, maps to index 1.
	    			if (getLocalLanguage().contains("zh_CN"))
	    				msg.arg1 = 0;
	    			else
	    				msg.arg1 = 1;
	    			handler.sendMessage(msg);
    			}
    		}).start();
		}
		else
		{
			createStart2();
		}
    }

    /**
     * Second half of setup, reached from onCreate or once the server list has been stored. It
     * leaves the row visible and requests the first picture code.
     */
    public void createStart2()
    {
        TableRow tr = (TableRow)findViewById(R.id.tableRow2);
        tr.setVisibility(View.INVISIBLE);
        tr.setVisibility(View.VISIBLE);
        

		OnClickRequestCode(null);
    }
    /**
     * Serves both as a button handler and as the startup call; view is not read and may be null. A
     * worker fetches a fresh picture code and posts it together with its error code and sequence
     * number.
     */
    public void OnClickRequestCode(View view)
    {
    	isProgress = true;
    	setUIToWait(true);

    	new Thread(new Runnable()
		{
			public void run()
			{
    			Message msg = new Message();

    			requestSeq++;
    			msg.arg2 = requestSeq;

	            MyBitmap bmp = new MyBitmap();


	            // RequestCode runs on this worker; its error code and the holder it filled travel
	            // in the message.
	            int error_code = RequestCode(bmp);
	
				ValtaBexApplication.MyLog("e", "myu", "code: " + bmp + " " + bmp.tmpBMP);
    			
    			msg.what = MY_MESSAGE_REQUEST_CODE_RESULT;
    			msg.arg1 = error_code;
    			msg.obj = bmp;
	    		handler.sendMessage(msg);
			}
		}).start();    	
    }
	/**
	 * Each channel is a random value from 0 to 127 divided by seed, so a larger seed gives a
	 * darker colour; for example, seed 2 keeps every channel between 0 and 63. seed must not be 0.
	 */
	private int randomColor(int seed)
	{
        SecureRandom ran = new SecureRandom();
        int r = ran.nextInt(128)/seed;
        int g = ran.nextInt(128)/seed;
        int b = ran.nextInt(128)/seed;
        return Color.rgb(r, g, b);
	}

    /**
     * Returns false for null or empty input. Otherwise matches() requires the whole string to fit
     * Android's PHONE pattern, not just a part of it.
     */
    public static final boolean isValidPhoneNumber(CharSequence target) 
    {
        if (target == null || TextUtils.isEmpty(target)) 
        {
            return false;
        } 
        else 
        {
            return android.util.Patterns.PHONE.matcher(target).matches();                                                                                                  
        }
    }

    /**
     * Returns false for null or empty input. Otherwise the whole string must fit Android's
     * EMAIL_ADDRESS pattern.
     */
    public static final boolean isValidEmail(CharSequence target) 
    {
        if (target == null || TextUtils.isEmpty(target)) 
        {
            return false;
        } 
        else 
        {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();                                                                                                  
        }
    }
	/**
	 * Sends an email registration through the shared UserSysClient, which RequestCode creates on
	 * the startup path. The picture code typed on the first screen goes as the email validation
	 * code. Returns the client's result code, which the handler treats as success when it is 0.
	 */
	private int RegisterEmail(String account, String passwd, String vcode)
    {
        UserRegisterInfo userInfo = new UserRegisterInfo();
        userInfo.setUserID( account );
        userInfo.setUserPasswd( passwd );

        userInfo.setValidateCode4Email( vcode );
        userInfo.setCountryCode(selectedCountryCode);

        return ValtaBexApplication.mUserSysClient.RequestRegister4Email( userInfo );
    }


	/**
	 * Builds the full number the same way RequestSMSCode does, so the number registered matches
	 * the one the SMS code was requested for.
	 */
	private int RegisterPhone(String phone, String passwd, String vcode)
    {
		ValtaBexApplication.MyLog("e", "myu", "RegisterPhone " + phone + " " + vcode);
		
		UserRegisterInfo userInfo = new UserRegisterInfo();
    	
    	// Drop the leading trunk zero before prepending the country calling code
    	String phoneNew = phone; 
    	// Only one leading 0 is removed: "0612" becomes "612", while "00612" becomes "0612". An
    	// empty number stays empty and ends up as just the prefix.
    	if (phoneNew.length() > 0 && phoneNew.charAt(0) == '0')
    		phoneNew = phoneNew.substring(1);
    	// The calling code is placed directly before the shortened number, with no separator or
    	// plus sign.
    	phoneNew = ValtaBexApplication.GetCountryZipCode(selectedCountryCode) + phoneNew;
    	
    	
    	ValtaBexApplication.MyLog("e", "myu", "phoneWithCode" + phoneNew);
    	
    	userInfo.setUserID(phoneNew);
        userInfo.setUserPasswd(passwd);
        userInfo.setSmsValidateCode(vcode);
        userInfo.setCountryCode(selectedCountryCode);
    	
        int ret = ValtaBexApplication.mUserSysClient.RequestRegister4PhoneNumber( userInfo );
        ValtaBexApplication.MyLog("e", "myu", "RequestRegister4PhoneNumber " + ret);
        return ret;
    }

    /**
     * Runs on a worker thread. It lazily creates the shared UserSysClient from the two stored
     * account server addresses. It then asks for a register picture and returns 0 with the picture
     * placed in bmp, or -1 when no client exists or no picture came back.
     */
    private int RequestCode(MyBitmap bmp)
    {
        if ( ValtaBexApplication.mUserSysClient == null )
        {
        	ValtaBexApplication.MyLog("e", "myu", "reg SystemParameterUtil.getAccountServerAddress(this): " + SystemParameterUtil.getAccountServerAddress(this.getApplicationContext()));
        	ValtaBexApplication.MyLog("e", "myu", "ret SystemParameterUtil.getAccountServerAddress2(this): " + SystemParameterUtil.getAccountServerAddress2(this.getApplicationContext()));
        	
        	try
        	{
				// If the constructor throws, the exception is only printed and the client stays
				// null, which the next check turns into -1.
				ValtaBexApplication.mUserSysClient = new UserSysClient( SystemParameterUtil.getAccountServerAddress(this.getApplicationContext()), SystemParameterUtil.getAccountServerAddress2(this.getApplicationContext()), null, null);
			}
        	catch (Exception e)
			{
				e.printStackTrace();
			}
        	
        	ValtaBexApplication.MyLog("e", "myu", "ret ValtaBexApplication.mUserSysClient = new 3" + ValtaBexApplication.mUserSysClient );
        }

        if (ValtaBexApplication.mUserSysClient == null)
        	return -1;

        Bitmap tmpBMP = ValtaBexApplication.mUserSysClient.RequestValidatePic4Register();
        
        ValtaBexApplication.MyLog("e", "myu", "tmpBMP " + tmpBMP );
        
        if (tmpBMP != null)
        {
        	bmp.tmpBMP = Bitmap.createBitmap(tmpBMP);
        	return 0;
        }
        else
        {
        	return -1;
        }
    }

	/**
	 * Returns Locale.toString() of the default locale, for example "en_US"; callers only test the
	 * string for "zh_CN".
	 */
	public String getLocalLanguage()
	{
		Locale mLocale = Locale.getDefault();
		ValtaBexApplication.MyLog("i","",
				"xxOrion-----------mLocale.toString():---" + mLocale.toString());
		return mLocale.toString();
	}

    /**
     * Runs on a worker thread and depends on mUserSysClient already existing, which the startup
     * picture-code request sets up. The number gets the selected country's calling code after one
     * leading 0 is dropped, and the country code is sent alongside it.
     */
    private int RequestSMSCode(String phone, String vcode)
    {
    	String phoneNew = phone; 
    	if (phoneNew.length() > 0 && phoneNew.charAt(0) == '0')
    		phoneNew = phoneNew.substring(1);
    	phoneNew = ValtaBexApplication.GetCountryZipCode(selectedCountryCode) + phoneNew;
    						
    	ValtaBexApplication.MyLog("e", "myu", "phoneNew 1:" + phoneNew);

        return ValtaBexApplication.mUserSysClient.RequestSms4Register( phoneNew, vcode, selectedCountryCode);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

     	// For request code 66666, resultCode is used as an index into listCountryCode, so it must
     	// lie between 0 and length - 1. The prefix field and flag are then refreshed as in the
     	// startup preselection.
     	if (requestCode == 66666)
    	{
            AutoCompleteTextView  et = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);

            selectedCountryCode = listCountryCode[resultCode];
            et.setText("+" +  ValtaBexApplication.GetCountryZipCode(selectedCountryCode));
            
            Drawable drawable = this.getResources().getDrawable(ValtaBexApplication.GetCountryDrawable(selectedCountryCode)); 
            ImageView img = (ImageView)findViewById(R.id.imageView52);
            img.setImageDrawable(drawable);
    	}
     	else
		if (resultCode == 9999)
        {
            finish();
        }
    }
    
    public void OnClickBack(View view)
    {
    	finish();
    }
    
    /**
     * Shows listCountry as a picker. setItems hands the listener the chosen position, which lines
     * up with listCountryCode.
     */
    public void OnClickCountryList(View view)
    {
    	new AlertDialog.Builder(this).setItems(listCountry, new AccountRegisterCountrySelectListener(this)).show();
    }
    /**
     * Password step, reached after OnClickRegister has swapped in the email layout. Checks run in
     * order: password empty, confirmation empty, then mismatch, each with its own dialog. Only
     * when all pass does a worker register with the account and picture code saved earlier.
     */
    public void OnClickRegisterEmail(View view)
    {
        EditText et2 = (EditText)findViewById(R.id.editText2);
        EditText et3 = (EditText)findViewById(R.id.editText3);
        
        // Both fields are trimmed, so surrounding spaces count neither toward a match nor toward
        // the password that is sent.
        final String decodeString = et2.getText().toString().trim();
        final String confirmdecodeString = et3.getText().toString().trim();
        
        if ( decodeString.length() == 0 )
        {
        	Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
              
    		dialogView.setContentView(R.layout.account_dialog);
    		dialogView.setCancelable(false);
    		TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
    		Button btn = (Button)dialogView.findViewById( R.id.button1 );
	  		btn.setOnClickListener(new View.OnClickListener()
	          {
              	public void onClick(View v)
              	{
              		dialogView.dismiss();
              	}
          	});
    		tv.setText(getString(R.string.account_password_empty));
			dialogView.show();

        }
        else
        	if (confirmdecodeString.length() == 0)
            {
            	Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  
        		dialogView.setContentView(R.layout.account_dialog);
        		dialogView.setCancelable(false);
        		TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
        		Button btn = (Button)dialogView.findViewById( R.id.button1 );
		  		btn.setOnClickListener(new View.OnClickListener()
		          {
                  	public void onClick(View v)
                  	{
                  		dialogView.dismiss();
                  	}
              	});
        		tv.setText(getString(R.string.account_confirm_password_empty));
    			dialogView.show();

            }
            else
                if (confirmdecodeString.compareTo(decodeString) != 0)
                {
                	Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                      
            		dialogView.setContentView(R.layout.account_dialog);
            		dialogView.setCancelable(false);
            		TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
            		Button btn = (Button)dialogView.findViewById( R.id.button1 );
    		  		btn.setOnClickListener(new View.OnClickListener()
    		          {
                      	public void onClick(View v)
                      	{
                      		dialogView.dismiss();
                      	}
                  	});
            		tv.setText(getString(R.string.account_confirm_password_not_match));
        			dialogView.show();

                }
	        else
	        {
		        isProgress = true;
		        setUIToWait(true);
		    	new Thread(new Runnable()
				{
					public void run()
					{
		    			Message msg = new Message();
		
		    			requestSeq++;
		    			msg.arg2 = requestSeq;

	    	            // account and code come from fields set by OnClickRegister, not from the
	    	            // current layout, which no longer holds those views.
	    	            int ret = RegisterEmail(account, decodeString, code);


		    	        msg.what = MY_MESSAGE_REGISTER_EMAIL_RESULT;
		    	        msg.arg1 = ret;
		    			handler.sendMessage(msg);
					}
				}).start();
	        }
    }
    /**
     * First-screen submit. The account and picture code are saved into fields, then checked in
     * order: empty account, empty code, email, phone, and otherwise neither. An email swaps in the
     * password layout, while a phone number starts the SMS code request.
     */
    public void OnClickRegister(View view)
    {        	
    	ValtaBexApplication.MyLog("e", "myu", "country " + selectedCountryCode + " " + ValtaBexApplication.GetCountryZipCode(selectedCountryCode));
    	
        editAccount = (EditText)findViewById(R.id.editText1);
        EditText et2 = (EditText)findViewById(R.id.editText4);
        
        account = editAccount.getText().toString().trim().trim();
        code = et2.getText().toString().trim();
        
	    String currentLanguage = getLocalLanguage();
    	
	        if ( account.length() == 0 )
	        {
	        	Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	    		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	              
	    		dialogView.setContentView(R.layout.account_dialog);
	    		dialogView.setCancelable(false);
	    		TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
	    		Button btn = (Button)dialogView.findViewById( R.id.button1 );
		  		btn.setOnClickListener(new View.OnClickListener()
		          {
                 	public void onClick(View v)
                 	{
                 		dialogView.dismiss();
                 	}
             	});
	    		tv.setText(getString(R.string.account_username_empty));
				dialogView.show();
	        }
	        else
	            if (code.length() == 0)
	            {
	            	Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	        		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                  
	        		dialogView.setContentView(R.layout.account_dialog);
	        		dialogView.setCancelable(false);
	        		TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
	        		Button btn = (Button)dialogView.findViewById( R.id.button1 );
			  		btn.setOnClickListener(new View.OnClickListener()
			          {
	                  	public void onClick(View v)
	                  	{
	                  		dialogView.dismiss();
	                  	}
	              	});
	        		tv.setText(getString(R.string.account_validation_code_empty));
        			dialogView.show();
	            }
	            else
	            	if (isValidEmail(account))
	                {
		                currentLanguage.contains("zh_CN");
	                	// Replacing the layout removes the first screen's views. From here on,
	                	// OnClickRegisterEmail reads editText2 and editText3 from the email
	                	// password form.
	                	setContentView( R.layout.account_register_email );
	                    EditText textpassword2 = (EditText)findViewById( R.id.editText2 );
	                	 textpassword2.setTypeface( Typeface.DEFAULT );
	                	 // Show the password as plain text while the button is held down
	                	 ((Button)findViewById( R.id.Button02 )).setOnTouchListener( new View.OnTouchListener()
	                     {
	                         // Holding the button shows the password and releasing it masks it
	                         // again. Only ACTION_DOWN and ACTION_UP change the field, and
	                         // returning false lets the button handle the event as usual.
	                         public boolean onTouch( View v, MotionEvent event )
	                         {
	                             if (event.getAction() == MotionEvent.ACTION_DOWN)
	                             {
	                                 ValtaBexApplication.MyLog("e", "myu", "MotionEvent.ACTION_DOWN");
	                                 // Clearing the transformation method shows the characters;
	                                 // restoring PasswordTransformationMethod on ACTION_UP masks
	                                 // them again.
	                                 textpassword2.setInputType( InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
	                                 textpassword2.setTransformationMethod( null );
	                             }
	                             else
	                                 if (event.getAction() == MotionEvent.ACTION_UP)
	                                 {
	                                     ValtaBexApplication.MyLog("e", "myu", "MotionEvent.ACTION_UP");
	                                     textpassword2.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD );
	                                     textpassword2.setTransformationMethod( android.text.method.PasswordTransformationMethod.getInstance() );
	                                 }
	                             return false;
	                         }
	                     } );
	                	 EditText textpassword3 = (EditText)findViewById( R.id.editText3 );
	                	 textpassword3.setTypeface( Typeface.DEFAULT );
	                	 ((Button)findViewById( R.id.Button03 )).setOnTouchListener( new View.OnTouchListener()
	                     {
	                         // Same hold-to-show behaviour, applied to the confirmation field.
	                         public boolean onTouch( View v, MotionEvent event )
	                         {
	                             if (event.getAction() == MotionEvent.ACTION_DOWN)
	                             {
	                                 ValtaBexApplication.MyLog("e", "myu", "MotionEvent.ACTION_DOWN");
	                                 textpassword3.setInputType( InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
	                                 textpassword3.setTransformationMethod( null );
	                             }
	                             else
	                                 if (event.getAction() == MotionEvent.ACTION_UP)
	                                 {
	                                     ValtaBexApplication.MyLog("e", "myu", "MotionEvent.ACTION_UP");
	                                     textpassword3.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD );
	                                     textpassword3.setTransformationMethod( android.text.method.PasswordTransformationMethod.getInstance() );
	                                 }
	                             return false;
	                         }
	                     } );
	                }
	                else
	                	if (isValidPhoneNumber(account))
	                	{
	                        currentLanguage.contains("zh_CN");
			                // The worker passes the raw account and picture code; RequestSMSCode
			                // adds the country prefix before sending.
			                isProgress = true;
			                setUIToWait(true);
		    			    new Thread(new Runnable()
		    				{
		    					public void run()
		    					{
		    			    		Message msg = new Message();
		    			
		    			    		requestSeq++;
		    			    		msg.arg2 = requestSeq;

		    			    		int error_code = RequestSMSCode(account, code);

		    			    	    msg.what = MY_MESSAGE_REQUEST_SMS_CODE_RESULT;
		    			    		msg.arg1 = error_code;
		    			    		handler.sendMessage(msg);
		    					}
		    				}).start();
	                	}
	                	else
	                	{
	                		// The account matches neither pattern; the dialog only closes and
	                		// leaves the input for correction.
	                		Dialog dialogView = new Dialog(AccountRegisterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	                		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                              
	                		dialogView.setContentView(R.layout.account_dialog);
	                		dialogView.setCancelable(false);
	                		TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
	                		Button btn = (Button)dialogView.findViewById( R.id.button1 );
	        		  		btn.setOnClickListener(new View.OnClickListener()
	        		          {
	                          	public void onClick(View v)
	                          	{
	                          		dialogView.dismiss();
	                          	}
	                      	});
	                		tv.setText(getString(R.string.account_username_not_email_phone));

	                		tv.setText(getString(R.string.account_username_not_email_phone_new));
	        			dialogView.show();
	                	}
    }
}
