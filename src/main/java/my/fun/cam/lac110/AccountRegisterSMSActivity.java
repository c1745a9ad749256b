/*
 * Screen that finishes phone-number registration: it shows the account passed in the launching
 * intent, takes a password, its confirmation and an SMS code, and can ask the server to send a new
 * code. Each server call runs on a new background thread, which tags its message with a fresh
 * requestSeq value in arg2 and posts the result to the handler on the main thread. The handler
 * drops any result whose tag no longer equals requestSeq, so pressing Back in the wait dialog,
 * which bumps requestSeq, discards the late answer. The same handler runs a 120-second countdown
 * on the request-code button by posting itself again each second.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.ralnoria.usersysclient.UserRegisterInfo;

public class AccountRegisterSMSActivity extends Activity 
{
	/**
	 * Static, so it outlives this instance: set when a request starts, cleared when its result
	 * is handled or the wait dialog is cancelled, and used by onResume to bring the wait dialog back.
	 */
	private static boolean isProgress = false;

	/**
	 * Values for Message.what; for the two result kinds, arg1 holds the server result, where 0
	 * means success, and arg2 holds the request tag.
	 */
	final int  MY_MESSAGE_REGISTER_PHONE_RESULT  = 3003;
	final int  MY_MESSAGE_COUNTING  = 2342556;
	final int  MY_MESSAGE_REQUEST_SMS_CODE_RESULT  = 345356;
	
	/**
	 * These three fields are filled from the intent extras in onCreate and read later by the
	 * worker threads.
	 */
	private String selectedCountryCode = "";
	private String account = "";
	/**
	 * SMS code from the intent, sent only with the code request; OnClickRegister declares a local
	 * of the same name that shadows this field.
	 */
	String code = "";

	/**
	 * Request tag shared by all instances; each request takes ++requestSeq on its worker thread,
	 * and Back in the wait dialog bumps it to make the pending tag stale.
	 */
	static int requestSeq = 0;
	private ProgressDialog progressDialog = null;  
	/**
	 * Shows or hides a modal spinner. Any dialog already shown is dismissed first, so at most one
	 * stays on screen. Back (first press only, repeats ignored) cancels the pending request
	 * through requestSeq and clears isProgress.
	 */
	private void setUIToWait(boolean isWait)
	{
		ValtaBexApplication.MyLog("e","myu","setUIToWait: "+isWait+" "+progressDialog);

		if( isWait) 
		{ 
			if( progressDialog != null )
				progressDialog.dismiss();

			// The dialog content is replaced by a bare vertical layout holding only a spinner, so
			// no title or message text is shown.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			ProgressBar progressBar = new ProgressBar(this);
			layout.addView(progressBar);
			
			progressDialog = ProgressDialog.show(this, null, null);
				
			progressDialog.setContentView(layout);
			
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						// cancel the progress
						
						ValtaBexApplication.MyLog("e","myu","Cancel Request " + requestSeq);
					    
					    // After this bump the running request's arg2 no longer matches, so the
					    // handler ignores its result when it arrives.
					    requestSeq++;
					    isProgress = false;
					    		
						progressDialog.dismiss();
						// Returning true consumes the key here, so the dialog's own Back handling
						// does not run as well.
						return true;
					}
					return false;
				}
			});

		} 
		else 
		{ 
			if(progressDialog != null)
				progressDialog.dismiss();
		}
	}

	 @Override
	 protected void onPause()
	 {
		super.onPause();
		
	    // Only hides the dialog; isProgress stays set, so onResume shows it again while the
	    // request is still pending.
	    setUIToWait(false);
	 }

	 
	 @Override
	 public void onResume() 
	 { 
		super.onResume();
		
		if( isProgress )
			setUIToWait(true);
	 }
	 
	 
	 /**
	  * Seconds left on the request-code countdown; the value 120 also marks the first tick, which
	  * disables the button.
	  */
	 int count = 120;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		
		 ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));

		// When the stored send-log flag is 1, it is reset to 0 and the activity closes at once,
		// before any view is built.
		if( SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(),0);
			finish();
			return;
		}
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.account_register_sms);
        
        // textView3 displays the account number from the intent.
        TextView tv = (TextView)findViewById(R.id.textView3);
        
        EditText textpassword2 = (EditText)findViewById(R.id.editText2);
        textpassword2.setTypeface(Typeface.DEFAULT);
        Button button2 = (Button) this.findViewById(R.id.Button02); 
		
        // Press-and-hold reveal: while Button02 is held down editText2 shows plain text, and on
        // release it is masked again.
        button2.setOnTouchListener(new View.OnTouchListener( )
        { 
        	public boolean onTouch(View v, MotionEvent event)
        	{ 
	        	if( event.getAction() == MotionEvent.ACTION_DOWN ) 
	        	{
					ValtaBexApplication.MyLog("e","myu","MotionEvent.ACTION_DOWN" );
	        		
	        		textpassword2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	        		textpassword2.setTransformationMethod(null);

	        	} 
	        	else if( event.getAction() == MotionEvent.ACTION_UP  ) 
	        	{
					ValtaBexApplication.MyLog("e","myu","MotionEvent.ACTION_UP" );
	        		
	        		textpassword2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
	        		textpassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
	        	} 
	        			        	
	        	// Returning false lets the button's normal touch handling run too.
	        	return false; 
        	} 
        	
        }); 
        
        EditText textpassword3 = (EditText)findViewById(R.id.editText3);
        textpassword3.setTypeface(Typeface.DEFAULT);
        
        Button button3 = (Button) this.findViewById(R.id.Button03); 
        
        // Same press-and-hold reveal for the confirmation field editText3, driven by Button03.
        button3.setOnTouchListener(new View.OnTouchListener( )
        { 
        	public boolean onTouch(View v, MotionEvent event)
        	{ 
	        	if( event.getAction() == MotionEvent.ACTION_DOWN ) 
	        	{
					ValtaBexApplication.MyLog("e","myu","MotionEvent.ACTION_DOWN" );
	        		
	        		textpassword3.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	        		textpassword3.setTransformationMethod(null);

	        	} 
	        	else if( event.getAction() == MotionEvent.ACTION_UP  ) 
	        	{
					ValtaBexApplication.MyLog("e","myu","MotionEvent.ACTION_UP" );
	        		
	        		textpassword3.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
	        		textpassword3.setTransformationMethod(PasswordTransformationMethod.getInstance());
	        	} 
	        			        	
	        	return false; 
        	} 
        	
        });
  
       	
      	// The countdown starts on entry, so the request-code button is disabled for the first 120
      	// seconds.
      	handler.sendEmptyMessage(MY_MESSAGE_COUNTING);
      	
      	// Expects the extras account, code and selectedCountryCode.
      	Bundle bundle = this.getIntent().getExtras();
      	
      	account = bundle.getString("account");
      	code = bundle.getString("code");
      	selectedCountryCode = bundle.getString("selectedCountryCode");
      	
      	tv.setText(account);
      	
      	
	 }
	 
	 /**
	  * Checks run in order and the first failure shows its message dialog and stops; only when all
	  * pass is the registration sent on a worker thread.
	  */
	 public void OnClickRegister(View v)
	 {
	       	EditText et2 = (EditText) findViewById(R.id.editText2);
	    	EditText et3 = (EditText) findViewById(R.id.editText3);
	    	EditText et4 = (EditText) findViewById(R.id.editText4);

	        // Both passwords are trimmed, so leading or trailing spaces are not part of them.
	        final String password = et2.getText().toString().trim();
	        final String password2 = et3.getText().toString().trim();
	        final String code = et4.getText().toString().trim();

	    	if( password.length() == 0 )
	    	{
	    		// Full-screen translucent dialog that cannot be cancelled, so only its button
	    		// closes it; the same pattern is reused for every message below.
	    		Dialog dialog = new Dialog(this,  android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    		dialog.setContentView(R.layout.account_dialog);
	    		dialog.setCancelable(false);
	    		
	    		final Dialog dialogView = dialog;
	    		
	    		TextView tv = (TextView)dialog.findViewById(R.id.textView2);
	    		final Button btn1 = (Button)dialog.findViewById(R.id.button1);
	    	   	 
	    	   	 btn1.setOnClickListener(new View.OnClickListener() 
	    	   	 {    	   		
	   			 @Override
	   			 public void onClick(View v) 
	   			 {   		
	   				dialogView.dismiss();
	   			 }
	   			 });
	    	
	    	   	 tv.setText(getString(R.string.account_password_empty));
	    	   	 
	    	   	 dialog.show();
	    	}
	      	else if( password2.length() == 0 )
	    	{
	    		Dialog dialog = new Dialog(this,  android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    		dialog.setContentView(R.layout.account_dialog);
	    		dialog.setCancelable(false);
	    		
	    		final Dialog dialogView = dialog;
	    		
	    		TextView tv = (TextView)dialog.findViewById(R.id.textView2);
	    		final Button btn1 = (Button)dialog.findViewById(R.id.button1);
	    	   	 
	    	   	 btn1.setOnClickListener(new View.OnClickListener() 
	    	   	 {    	   		
	   			 @Override
	   			 public void onClick(View v) 
	   			 {   		
	   				dialogView.dismiss();
	   			 }
	   			 });
	    	
	    	   	 tv.setText(getString(R.string.account_confirm_password_empty));
	    	   	 
	    	   	 dialog.show();
	    	} 
	      	else if( password2.compareTo(password) != 0 )
	    	{
	    		Dialog dialog = new Dialog(this,  android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    		dialog.setContentView(R.layout.account_dialog);
	    		dialog.setCancelable(false);
	    		
	    		final Dialog dialogView = dialog;
	    		
	    		TextView tv = (TextView)dialog.findViewById(R.id.textView2);
	    		final Button btn1 = (Button)dialog.findViewById(R.id.button1);
	    	   	 
	    	   	 btn1.setOnClickListener(new View.OnClickListener() 
	    	   	 {    	   		
	   			 @Override
	   			 public void onClick(View v) 
	   			 {   		
	   				dialogView.dismiss();
	   			 }
	   			 });
	    	
	    	   	 tv.setText(getString(R.string.account_confirm_password_not_match));
	    	   	 
	    	   	 dialog.show();
	    	} 
	    	else if( code.length() == 0 )
	    	{
	    		Dialog dialog = new Dialog(this,  android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    		dialog.setContentView(R.layout.account_dialog);
	    		dialog.setCancelable(false);
	    		
	    		final Dialog dialogView = dialog;
	    		
	    		TextView tv = (TextView)dialog.findViewById(R.id.textView2);
	    		final Button btn1 = (Button)dialog.findViewById(R.id.button1);
	    	   	 
	    	   	 btn1.setOnClickListener(new View.OnClickListener() 
	    	   	 {    	   		
	   			 @Override
	   			 public void onClick(View v) 
	   			 {   		
	   				dialogView.dismiss();
	   			 }
	   			 });
	    	
	    	   	 tv.setText(getString(R.string.account_validation_code_empty));
	    	   	 
	    	   	 dialog.show();
	    	}
	      	else
	      	{
	      		// Set before the dialog appears so that onResume can restore the dialog if the
	      		// screen is paused mid-request.
	      		AccountRegisterSMSActivity.isProgress = true;
	      		
	    		setUIToWait(true);  
	    		
	    		Thread thread = new Thread(new Runnable() 
	    		{
					@Override
					public void run() 
					{
						Message  message = new Message();
						// The tag is taken before the blocking call; if Back is pressed during the
						// call, requestSeq moves past this tag and the result is dropped.
						message.arg2 = ++requestSeq;
						// Blocking server call, kept off the main thread.
						int result = RegisterPhone(account, password, code);
						message.what = MY_MESSAGE_REGISTER_PHONE_RESULT;
						message.arg1 = result;
						
						handler.sendMessage(message);
					}
	    		});
	    		
	    		thread.start();
	      	}	 
	 }
	 
	 public void OnClickBack(View v)
	 {
		finish();
	 }
	 
	 
	 /**
	  * Builds the full user ID from the typed number and returns the server's result code, 0 for
	  * success. Example: acc "0123" becomes the country zip code followed by "123".
	  */
	 private int RegisterPhone(String acc, String pass, String smsCode)
	 {
		ValtaBexApplication.MyLog("e","myu","RegisterPhone "+acc+" "+smsCode);

		UserRegisterInfo  info = new UserRegisterInfo();
		
        String countryZipCode = "";
        
		String acc_temp = acc;
		
		// The length check keeps charAt from failing on an empty number; an empty number leaves
		// only the zip code.
		if (acc.length() > 0 && acc.charAt(0) == '0')
			acc_temp = acc.substring(1);
		
		countryZipCode = ValtaBexApplication.GetCountryZipCode(selectedCountryCode);
		
	    acc_temp = countryZipCode + acc_temp;
		
		ValtaBexApplication.MyLog("e","myu","phoneWithCode"+acc_temp);
		
		// The country is saved before the request, so it is stored even when registration fails.
		SystemParameterUtil.setCountry(getApplicationContext(), selectedCountryCode);
		
		info.setUserID(acc_temp);
		info.setUserPasswd(pass);
		info.setSmsValidateCode(smsCode);
		info.setCountryCode(selectedCountryCode);
		
		int result = ValtaBexApplication.mUserSysClient.RequestRegister4PhoneNumber(info);
		
		ValtaBexApplication.MyLog("e","myu","RequestRegister4PhoneNumber "+result);

		return result;
	 }
	 
	 /** Blocking. The number is normalised as in RegisterPhone, so the code is sent for the ID that registers. */
	 private int RequestSMSCode(String acc, String code)
	 {
		 if (acc.length() > 0 && acc.charAt(0) == '0')
			 acc = acc.substring(1);
		 // Sends the code field from the intent, not anything the user typed.
		 int result = ValtaBexApplication.mUserSysClient.RequestSms4Register(ValtaBexApplication.GetCountryZipCode(selectedCountryCode) + acc, code, selectedCountryCode);
		 
		 return result;
	 }

	 
	 /**
	  * Nothing checks the countdown here; the button is disabled while it runs.
	  */
	 public void OnClickRequestCode(View v)
	 {
 		AccountRegisterSMSActivity.isProgress = true;

		setUIToWait(true);  
		
		Thread thread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Message  message = new Message();
				message.arg2 = ++requestSeq;
				int result = RequestSMSCode(account, code);

				message.what = MY_MESSAGE_REQUEST_SMS_CODE_RESULT;
				message.arg1 = result;
				
				handler.sendMessage(message);
			}
		});
		
		thread.start();
	 }
	 
	 /**
	  * Created as a field during construction on the main thread, so handleMessage and every
	  * dialog it shows run on that thread.
	  */
	 private final Handler handler = new Handler() 
	 {
		 public void handleMessage(Message msg)
		 {
			 
			ValtaBexApplication.MyLog("mlog","myu","handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
			ValtaBexApplication.MyLog("e","myu","accountregister sms handleMessage isFinishing"+isFinishing());

			// Once the activity is finishing, every message is ignored; the countdown also stops
			// because it is not posted again.
			if( isFinishing() )
				return;
			
			if (msg.what == MY_MESSAGE_COUNTING) 
			{
				Button button = (Button) findViewById(R.id.Button01);
				// Example: count 75 gives the label followed by "1:15".
				button.setText(String.format("%s %d:%02d", getText(R.string.account_request_code), count / 60, count % 60));

				// At 0 the button text is reset and the button enabled; count then drops to -1 and
				// no further tick is posted.
				if ( count <= 0 ) 
				{
					button.setTextColor(Color.BLACK);
					button.setText(R.string.account_request_code);
					button.setEnabled(true);
				} else {

					if (count == 120) 
					{
						button.setEnabled(false);
						button.setTextColor(Color.GRAY);
					}

					// Posts the next tick one second later, so 120 ticks take about two minutes.
					handler.sendEmptyMessageDelayed(MY_MESSAGE_COUNTING, 1000);
				}
				count--;
			}
			
			// Counting messages carry arg2 0 and stop here unless requestSeq is still 0; in that
			// case they reach the switch, which has no case for them.
			if( msg.arg2 != requestSeq )
				return;
			// Copied into a final local so the dialog button's listener can use it.
			final int resultCode = msg.arg1;
		    	 	
			switch( msg.what )
	  	 	{
	  	 	case MY_MESSAGE_REQUEST_SMS_CODE_RESULT:

	  			AccountRegisterSMSActivity.isProgress = false;

	  	  		setUIToWait(false);
	  	  		
	  	  		if( msg.arg1 == 0 )
				{
					
					// A successful request restarts the countdown from 120, which disables the
					// button again on the next tick.
					count = 120;

					handler.sendEmptyMessage(MY_MESSAGE_COUNTING);
				} else {	
		        		    	 
		  			 final Dialog dialog = new Dialog(AccountRegisterSMSActivity.this,  android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		  			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		  			 dialog.setContentView(R.layout.account_dialog);
		  			 dialog.setCancelable(false);
		  	    		
		  			 final Dialog dialogView = dialog;
		  	    		
		  			 TextView tv = (TextView)dialog.findViewById(R.id.textView2);
		  			 final Button btn1 = (Button)dialog.findViewById(R.id.button1);
		  	    	 
		  	    	 btn1.setOnClickListener(new View.OnClickListener() 
		  	    	 {    	   		
		   			 @Override
		   			 public void onClick(View v) 
		   			 {   		
		   				dialogView.dismiss();
		   				
		   				// Passes the failing result code on after the dialog closes.
		   				ValtaBexApplication.CheckRestartApp(AccountRegisterSMSActivity.this, resultCode);
		   			 }
		   			 });
		      	
		  	    	 // Shows the text ERROR_CODE gives for the server's code.
		  	    	 tv.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
		  	    	   	 
		  	    	 dialog.show();
					}
				
				break;
				
				

	  	 	case MY_MESSAGE_REGISTER_PHONE_RESULT:
	  	 		
	  			AccountRegisterSMSActivity.isProgress = false;

	  	  		setUIToWait(false);
	  	  		
	  	  		if( msg.arg1 == 0 )
				{
					
		       		 final Dialog dialog = new Dialog(AccountRegisterSMSActivity.this,  android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		    		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		    		 dialog.setContentView(R.layout.account_dialog);
		    		 dialog.setCancelable(false);
		    		
		    		 final Dialog dialogView = dialog;
		    		
		    		 TextView tv = (TextView)dialog.findViewById(R.id.textView2);
		    		 final Button btn1 = (Button)dialog.findViewById(R.id.button1);
		    	   	 
		    	   	 btn1.setOnClickListener(new View.OnClickListener() 
		    	   	 {    	   		
		   			 @Override
		   			 public void onClick(View v) 
		   			 {   		
		   				dialogView.dismiss();
		   				
		   				// Sets result code 9999 for the calling activity, then closes this screen.
		   				setResult(9999);
		   				
		   				finish();
		   			 }
		   			 });
		      	
		    	   	 tv.setText(getString(R.string.account_register_success));
		    	   	 
		    	   	 dialog.show();
				} 
	  	 		else 
	  	 		{	
		        		    	 
		  			 final Dialog dialog = new Dialog(AccountRegisterSMSActivity.this,  android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		  			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		  			 dialog.setContentView(R.layout.account_dialog);
		  			 dialog.setCancelable(false);
		  	    		
		  			 final Dialog dialogView = dialog;
		  	    		
		  			 TextView tv = (TextView)dialog.findViewById(R.id.textView2);
		  			 final Button btn1 = (Button)dialog.findViewById(R.id.button1);
		  	    	 
		  	    	 btn1.setOnClickListener(new View.OnClickListener() 
		  	    	 {    	   		
		   			 @Override
		   			 public void onClick(View v) 
		   			 {   		
		   				dialogView.dismiss();
		   				
		   				// As with the code request, the error code is passed on once the message
		   				// is dismissed.
		   				ValtaBexApplication.CheckRestartApp(AccountRegisterSMSActivity.this, resultCode);
		   			 }
		   			 });
		      	
		  	    	 tv.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
		  	    	   	 
		  	    	 dialog.show();
					}
			
			break;
			 
	  	 	}
		 }
	};
	
	/**
	 * Mutable holder for a single Bitmap reference, which starts as null.
	 */
	public class MyBitmap
	{
		public Bitmap tmpBMP = null;
	}
}
