/*
 * Runs the forgot-password screen in two steps: the user enters an account (email or phone) and
 * the picture code shown on button1, and the server sends a validation code, which a second
 * full-screen dialog collects along with a new password. Each server call runs on its own thread,
 * which stamps the shared counter requestSeq into msg.arg2 and posts the result to handler on the
 * UI thread. handler drops stale results and then shows either an error dialog or the next step.
 * The static isProgress flag and progressDialog keep the wait spinner in step with onPause and
 * onResume. Phone accounts lose a leading '0' and gain the value from GetCountryZipCode for the
 * selected country before they are sent.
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
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.usersysclient.ERROR_CODE;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;

public class AccountForgetPasswordActivity extends Activity {
	/**
	 * Values for msg.what that handler dispatches on; each worker thread sets exactly one of
	 * these, so the value tells handler which step's result arrived.
	 */
	final int MY_MESSAGE_REQUEST_CODE_EMAIL_RESULT = 6000;
	final int MY_MESSAGE_REQUEST_CODE_PHONE_RESULT = 6001;
	final int MY_MESSAGE_REQUEST_CODE_RESULT = 6002;
	final int MY_MESSAGE_RESET_PASSWORD_RESULT = 6003;

	/**
	 * Static, so it is shared by every instance of this activity; true while a request is in
	 * flight, and onResume uses it to put the spinner back after onPause took it down.
	 */
	private static boolean isProgress = false;
	/**
	 * Sequence counter that ties results to requests: each worker increments it and copies the new
	 * value into msg.arg2, and handler accepts a message only if arg2 still equals this value when
	 * it arrives.
	 */
	static int requestSeq = 0;
	/**
	 * The one wait dialog; setUIToWait dismisses any previous instance before it builds a new one,
	 * so at most one spinner is referenced here.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Country code chosen in onCreate or onActivityResult; it feeds the zip-code prefix and
	 * drawable on both screens and is passed to every server call.
	 */
	String selectedCountryCode = "";

	/**
	 * Parallel arrays that share an index: listCountryCode[i] is the code and listCountry[i] its
	 * localized display name, so a list position picked in the country dialog maps straight to a
	 * code.
	 */
	String[] listCountryCode = null;
	String[] listCountry = null;
	HashMap<String, String> countries;

	@Override
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
	}

	@Override
	public void onResume()  {
		super.onResume();
		if(isProgress)
			setUIToWait(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));

		// When the send-log flag is 1, the flag is reset to 0 and the activity closes before any
		// UI is built; the reset keeps the next launch from closing again.
		if( SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0" );
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);

			finish();
			return ;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.account_forget_password);

		EditText text1 = (EditText) findViewById(R.id.editText1);
		text1.setHint(R.string.phone_or_email_new);


		String[] countryCodes = ValtaBexApplication.supportedCoutry;

		ValtaBexApplication.MyLog("e", "myu", "countryCodes " + countryCodes.length);

		// Both arrays are sized to the supported-country list, so the index stays aligned in the
		// loop below.
		listCountry = new String[countryCodes.length];
		listCountryCode = new String[countryCodes.length];

		for(int x = 0;x < countryCodes.length;x++)
		{
			listCountryCode[x] = countryCodes[x];
			// A Locale with an empty language and only a country gives the country name in the
			// device language, e.g. code "FR" shows "France" on an English device.
			Locale loc = new Locale("", countryCodes[x]);
			listCountry[x] = loc.getDisplayCountry();
		}

		final AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

		int cur = 0;

		// Prefers the stored country and falls back to the device locale's country when the stored
		// value is empty.
		String myCountry = SystemParameterUtil.getCountry(getApplicationContext());

		if(myCountry.length() == 0)
		{
			myCountry = Locale.getDefault().getCountry();
		}

		// Linear search for the first listCountryCode entry equal to myCountry; on a match the
		// prefix text and flag image are set. With no match selectedCountryCode keeps its initial
		// value and the views keep their layout defaults.
		for(cur = 0; cur < countryCodes.length; cur ++)
		{
			if( listCountryCode[cur].equals(myCountry))
			{
				selectedCountryCode = listCountryCode[cur];
				textView.setText("+" + ValtaBexApplication.GetCountryZipCode(selectedCountryCode));
				Drawable drawable = getResources().getDrawable( ValtaBexApplication.GetCountryDrawable(selectedCountryCode));

				ImageView but = (ImageView) findViewById(R.id.imageView53);
				but.setImageDrawable(drawable);
				break;
			}
		}

		Button b = (Button) findViewById(R.id.button1);
		b.setBackgroundColor(Color.WHITE);

		// The picture code must be on button1 before the user can fill in editText2, so it is
		// requested as soon as the screen opens.
		StartRequestCode();
	}

	public void OnClickCountryList(View view)
	{
		// Shows the localized names; the index of the chosen item is handled by
		// AccountForgetPasswordCountrySelectListener, which receives this activity.
		new AlertDialog.Builder(this).setItems(listCountry, new AccountForgetPasswordCountrySelectListener(this)).show();
	}

	/**
	 * Unit conversions that add 0.5 before truncating to int, which rounds positive values to the
	 * nearest whole number.
	 */
	public static class DisplayUtil {
		//根据手机的分辨率从 dp 的单位 转成为 px(像素)
		public static int dip2px(float scale, float dpValue) {
			// Example: dpValue 10 at scale 1.5 gives 10 * 1.5 + 0.5 = 15.5, truncated to 15 px;
			// dpValue 11 gives 17.0, so 17 px.
			return (int) (dpValue * scale + 0.5f);
		}

		//根据手机的分辨率从 px(像素) 的单位 转成为 dp
		public static int px2dip(float pxValue, float scale) {
			return (int) (pxValue / scale + 0.5f);
		}

		//根据手机的分辨率从 px(像素) 的单位 专成为 sp
		public static int px2sp(float pxValue, float fontScale) {
			return (int) (pxValue / fontScale + 0.5f);
		}

		//根据手机的分辨率从 sp(像素) 的单位 转成为 px
		public static int sp2px(float fontScale, float spValue) {
			return (int) (spValue * fontScale + 0.5f);
		}
	}

	/**
	 * true replaces the spinner with a fresh one; false only dismisses the current one, and the
	 * reference stays set.
	 */
	private void setUIToWait(boolean bToWait)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + bToWait + " " +  progressDialog);
		if(bToWait)
		{
			if(null != progressDialog)
				progressDialog.dismiss();

			LinearLayout layoutSpinner = new  LinearLayout(this);
			layoutSpinner.setOrientation(LinearLayout.VERTICAL);

			ProgressBar progressBar = new ProgressBar(this);
			layoutSpinner.addView(progressBar);
			// Shows a dialog with no title or message, then swaps its content for a bare
			// ProgressBar inside a vertical LinearLayout.
			progressDialog = ProgressDialog.show(this, null,null);

			progressDialog.setContentView(layoutSpinner);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					// Back with repeat count 0 fires once per press. Incrementing requestSeq makes
					// the running request's arg2 stale, so handler ignores its result when it
					// arrives, and the spinner closes at once.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0)) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq ++;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		}else
		{
			if(null != progressDialog)
				progressDialog.dismiss();
		}
	}
	/**
	 * Built by the no-argument Handler constructor while the activity is constructed, so it uses
	 * the main thread's Looper; that lets the result cases below build and show dialogs directly.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);

			ValtaBexApplication.MyLog("e", "myu", "accountforget handleMessage isFinishing" + AccountForgetPasswordActivity.this.isFinishing());

			// A result that lands after the activity began finishing is dropped, so no dialog is
			// created for a closing activity.
			if( AccountForgetPasswordActivity.this.isFinishing())
			{
				return ;
			}

			// Ignore results of cancelled or superseded requests
			if(msg.arg2 != requestSeq)
			{
				// Example: a request stamped arg2 = 3; the user presses back, making requestSeq 4;
				// the later result with arg2 3 stops here.
				return ;
			}

			// Each case first clears isProgress and the spinner, then branches on msg.arg1, where
			// 0 means success.
			switch(msg.what)
			{
			// Final step: a password reset succeeded or failed.
			case MY_MESSAGE_RESET_PASSWORD_RESULT:
			{
				isProgress = false;
				setUIToWait(false);
				int ret = msg.arg1;

				// On success the only way out of the non-cancelable dialog is its button, which
				// also closes this activity.
				if(ret == 0)
				{
					final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView message = (TextView) dialogView.findViewById(R.id.textView2);

					Button button1 = (Button) dialogView.findViewById(R.id.button1);

					button1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							AccountForgetPasswordActivity.this.finish();
						}
					});

					message.setText(getString(R.string.reset_password_success));

					dialogView.show();

				}else
				{
					// On failure the activity stays open, and the button hands the error code to
					// CheckRestartApp after closing the dialog.
					final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView message = (TextView) dialogView.findViewById(R.id.textView2);

					Button button1 = (Button) dialogView.findViewById(R.id.button1);

					button1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogView.dismiss();

							// The code is taken from ret, which keeps its value until the button
							// is clicked.
							ValtaBexApplication.CheckRestartApp(AccountForgetPasswordActivity.this, ret);
						}
					});

					// The server's code is turned into text by ERROR_CODE.CodeMessage; the
					// concatenation with "" makes the result a String for setText.
					message.setText("" + ERROR_CODE.CodeMessage(ret));

					dialogView.show();
				}
			}

			break;
			// Step one for a phone account: the server was asked to send a validation code.
			case MY_MESSAGE_REQUEST_CODE_PHONE_RESULT:
			{
				isProgress = false;
				setUIToWait(false);
				int ret = msg.arg1;

				// On success the second-step dialog opens so the user can enter the received code
				// and a new password.
				if(ret == 0)
				{
					final Dialog d = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
					d.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
					d.setContentView(R.layout.account_forget_password2);
					d.setTitle("");
					final AutoCompleteTextView textView = (AutoCompleteTextView) d.findViewById(R.id.autoCompleteTextView1);
					// Repeats the country prefix, flag and the account from accountTmp so the user
					// can see which account is being reset.
					textView.setText("+" + ValtaBexApplication.GetCountryZipCode(selectedCountryCode));
					
					{
						Drawable drawable = getResources().getDrawable( ValtaBexApplication.GetCountryDrawable(selectedCountryCode) );

						ImageView but = (ImageView) d.findViewById(R.id.imageView53);
						but.setImageDrawable(drawable);
					}
					
					{
						EditText text11  = (EditText) d.findViewById(R.id.editText123);
						text11.setText(accountTmp);
					}

					// buttonBack only closes this dialog and returns to the first step; no request
					// is sent.
					FrameLayout buttonBack = (FrameLayout) d.findViewById(R.id.buttonBack);

					buttonBack.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});

					final EditText textpassword2 = (EditText) d.findViewById(R.id.editText2);
					textpassword2.setTypeface(Typeface.DEFAULT);
					Button but2 = (Button) d.findViewById(R.id.Button02);

					// Press and hold reveals the new password: ACTION_DOWN drops the masking,
					// ACTION_UP masks it again.
					but2.setOnTouchListener(new View.OnTouchListener()
					{
						public boolean onTouch(View view, MotionEvent event)
						{
							if(event.getAction() == MotionEvent.ACTION_DOWN)
							{
								ValtaBexApplication.MyLog("e","myu","MotionEvent.ACTION_DOWN");

								textpassword2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
								textpassword2.setTransformationMethod(null);
							}
							else if(event.getAction() == MotionEvent.ACTION_UP )
							{
								ValtaBexApplication.MyLog("e","myu","MotionEvent.ACTION_UP");

								textpassword2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
								textpassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
							}

							// Returning false leaves the touch unconsumed, so the button still
							// gets its normal handling.
							return false;
						}
					});

					final EditText textpassword3 = (EditText) d.findViewById(R.id.editText3);
					textpassword3.setTypeface(Typeface.DEFAULT);
					Button but3 = (Button) d.findViewById(R.id.Button03);

					but3.setOnTouchListener(new View.OnTouchListener()
					{
						public boolean onTouch(View view, MotionEvent event)
						{
							if(event.getAction() == MotionEvent.ACTION_DOWN)
							{
								ValtaBexApplication.MyLog("e","myu","MotionEvent.ACTION_DOWN");

								textpassword3.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
								textpassword3.setTransformationMethod(null);
							}
							else if(event.getAction() == MotionEvent.ACTION_UP )
							{
								ValtaBexApplication.MyLog("e","myu","MotionEvent.ACTION_UP");

								textpassword3.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
								textpassword3.setTransformationMethod(PasswordTransformationMethod.getInstance());
							}

							return false;
						}
					});

					// The account is read from the activity's own editText1, not the dialog's, and
					// captured once while the dialog is built.
					EditText input = (EditText) findViewById(R.id.editText1);
					final String account = input.getText().toString().trim();

					// Inside this dialog editText1 holds the validation code, editText2 the new
					// password and editText3 the confirmation.
					final EditText input1 = (EditText) d.findViewById(R.id.editText1);
					final EditText input2 = (EditText) d.findViewById(R.id.editText2);
					final EditText input3 = (EditText) d.findViewById(R.id.editText3);


					// The confirm button's listener is attached when the dialog is shown, using
					// views from the dialog's own layout.
					d.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {
							Button bok = (Button) d.findViewById(R.id.button3);
							bok.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Checks run in a fixed order (code, password, confirmation,
									// then equality); the first failure shows its own message and
									// returns, so at most one error dialog opens per click.
									String username = input1.getText().toString().trim();

									if(username.length() == 0)
									{
										final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
										dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
										dialogView.setContentView(R.layout.account_dialog);
										dialogView.setCancelable(false);

										TextView message = (TextView) dialogView.findViewById(R.id.textView2);

										Button button1 = (Button) dialogView.findViewById(R.id.button1);

										button1.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialogView.dismiss();
											}
										});

										message.setText(getString(R.string.account_sms_validation_code_empty));

										dialogView.show();
										return ;
									}

									String password = input2.getText().toString().trim();

									if(password.length() == 0)
									{
										final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
										dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
										dialogView.setContentView(R.layout.account_dialog);
										dialogView.setCancelable(false);

										TextView message = (TextView) dialogView.findViewById(R.id.textView2);

										Button button1 = (Button) dialogView.findViewById(R.id.button1);

										button1.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialogView.dismiss();
											}
										});

										message.setText(getString(R.string.account_new_password_empty));

										dialogView.show();

										return ;
									}
									String confirm = input3.getText().toString().trim();

									if(confirm.length() == 0)
									{
										final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
										dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
										dialogView.setContentView(R.layout.account_dialog);
										dialogView.setCancelable(false);

										TextView message = (TextView) dialogView.findViewById(R.id.textView2);

										Button button1 = (Button) dialogView.findViewById(R.id.button1);

										button1.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialogView.dismiss();
											}
										});

										message.setText(getString(R.string.account_new_confirm_password_empty));

										dialogView.show();

										return ;
									}

									// Both sides are trimmed, so "abc " and "abc" count as equal;
									// any other difference makes compareTo nonzero and stops the
									// submit.
									if(input3.getText().toString().trim().compareTo(input2.getText().toString().trim())!= 0)
									{
										final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
										dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
										dialogView.setContentView(R.layout.account_dialog);
										dialogView.setCancelable(false);

										TextView message = (TextView) dialogView.findViewById(R.id.textView2);

										Button button1 = (Button) dialogView.findViewById(R.id.button1);

										button1.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialogView.dismiss();
											}
										});

										message.setText(getString(R.string.account_new_confirm_password_not_match));

										dialogView.show();
										return ;
									}

									// The spinner goes up before the thread starts, so it is
									// visible while the dialog below is dismissed.
									isProgress = true;
									setUIToWait(true);
									// Start lengthy operation in a background thread
									new Thread(new Runnable() {
										public void run() {
											Message msg = new Message();
											// The sequence number is taken inside the worker, so
											// this request replaces any earlier one: an older
											// result that arrives later fails the arg2 check.
											requestSeq ++;
											msg.arg2 = requestSeq;

											// Code and password are read again from the dialog's
											// views on the worker thread; those views still exist
											// after d.dismiss().
											EditText text1  = (EditText) d.findViewById(R.id.editText1);
											EditText text2  = (EditText) d.findViewById(R.id.editText2);

											// Arguments go in the order ResetPassword expects:
											// account, then new password (editText2), then code
											// (editText1).
											int ret = ResetPassword(account, text2.getText().toString().trim(), text1.getText().toString().trim());

											msg.what = MY_MESSAGE_RESET_PASSWORD_RESULT;
											msg.arg1 = ret;

											handler.sendMessage(msg);
										}
									}).start();

									// The dialog closes right away; the reset result arrives later
									// as MY_MESSAGE_RESET_PASSWORD_RESULT and is shown by the
									// first case.
									d.dismiss();
								}
							});
						}
					});

					d.show();
				}else
				{
					// Failure when asking for the SMS code: the server's message is shown, and the
					// button passes the code to CheckRestartApp.
					final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView message = (TextView) dialogView.findViewById(R.id.textView2);

					Button button1 = (Button) dialogView.findViewById(R.id.button1);

					button1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogView.dismiss();

							ValtaBexApplication.CheckRestartApp(AccountForgetPasswordActivity.this, ret);
						}
					});

					message.setText("" + ERROR_CODE.CodeMessage(ret));

					dialogView.show();
				}
			}
			break;
			// Step one for an email account; it mirrors the phone case but changes the instruction
			// text, the code hint and the empty-code message.
			case MY_MESSAGE_REQUEST_CODE_EMAIL_RESULT:
			{
				isProgress = false;
				setUIToWait(false);
				int ret = msg.arg1;

				if(ret == 0)
				{
					Dialog d = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
					d.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
					d.setContentView(R.layout.account_forget_password2);
					d.setTitle("");

					final AutoCompleteTextView textView = (AutoCompleteTextView) d.findViewById(R.id.autoCompleteTextView1);
					textView.setText("+" + ValtaBexApplication.GetCountryZipCode(selectedCountryCode));
					
					{
						Drawable drawable = getResources().getDrawable( ValtaBexApplication.GetCountryDrawable(selectedCountryCode) );
						ImageView but = (ImageView) d.findViewById(R.id.imageView53);
						but.setImageDrawable(drawable);
					}

					{
						EditText text12  = (EditText) d.findViewById(R.id.editText123);
						text12.setText(accountTmp);
					}

					// Switches the instruction text to email wording, since the layout is shared
					// with the phone flow.
					TextView textView1 = (TextView) d.findViewById(R.id.textView1);
					textView1.setText(R.string.my_please_enter_code_email);

					FrameLayout buttonBack = (FrameLayout) d.findViewById(R.id.buttonBack);

					buttonBack.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});

					EditText inputTmp = (EditText) findViewById(R.id.editText1);
					// The account is read from the first screen, as in the phone case; for email
					// it reaches ResetPassword without a prefix.
					final String account = inputTmp.getText().toString().trim().trim();

					final EditText input1 = (EditText) d.findViewById(R.id.editText1);
					final EditText input2 = (EditText) d.findViewById(R.id.editText2);
					final EditText input3 = (EditText) d.findViewById(R.id.editText3);

					// The hint on the code field is changed to email wording.
					input1.setHint(R.string.my_validation_code_email);

					d.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {
							Button bok = (Button) d.findViewById(R.id.button3);
							bok.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String username = input1.getText().toString().trim();

									if(username.length() == 0)
									{
										final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
										dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
										dialogView.setContentView(R.layout.account_dialog);
										dialogView.setCancelable(false);

										TextView message = (TextView) dialogView.findViewById(R.id.textView2);

										Button button1 = (Button) dialogView.findViewById(R.id.button1);

										button1.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialogView.dismiss();
											}
										});

										// This message names the email validation code, where the
										// phone flow uses the SMS message.
										message.setText(getString(R.string.account_email_validation_code_empty));

										dialogView.show();
										return ;
									}

									String password = input2.getText().toString().trim();

									if(password.length() == 0)
									{
										final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
										dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
										dialogView.setContentView(R.layout.account_dialog);
										dialogView.setCancelable(false);

										TextView message = (TextView) dialogView.findViewById(R.id.textView2);

										Button button1 = (Button) dialogView.findViewById(R.id.button1);

										button1.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialogView.dismiss();
											}
										});

										message.setText(getString(R.string.account_new_password_empty));

										dialogView.show();

										return ;
									}
									String confirm = input3.getText().toString().trim();

									if(confirm.length() == 0)
									{
										final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
										dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
										dialogView.setContentView(R.layout.account_dialog);
										dialogView.setCancelable(false);

										TextView message = (TextView) dialogView.findViewById(R.id.textView2);

										Button button1 = (Button) dialogView.findViewById(R.id.button1);

										button1.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialogView.dismiss();
											}
										});

										message.setText(getString(R.string.account_new_confirm_password_empty));

										dialogView.show();

										return ;
									}

									if(input3.getText().toString().trim().compareTo(input2.getText().toString().trim())!= 0)
									{
										final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
										dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
										dialogView.setContentView(R.layout.account_dialog);
										dialogView.setCancelable(false);

										TextView message = (TextView) dialogView.findViewById(R.id.textView2);

										Button button1 = (Button) dialogView.findViewById(R.id.button1);

										button1.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialogView.dismiss();
											}
										});

										message.setText(getString(R.string.account_new_confirm_password_not_match));

										dialogView.show();
										return ;
									}

									// From here on the submit path matches the phone flow:
									// spinner, worker thread, reset result message and dialog
									// dismissal.
									isProgress = true;
									setUIToWait(true);
									// Start lengthy operation in a background thread
									new Thread(new Runnable() {
										public void run() {
											Message msg = new Message();
											requestSeq ++;
											msg.arg2 = requestSeq;

											EditText text1  = (EditText) d.findViewById(R.id.editText1);
											EditText text2  = (EditText) d.findViewById(R.id.editText2);

											int ret = ResetPassword(account, text2.getText().toString().trim(), text1.getText().toString().trim());

											msg.what = MY_MESSAGE_RESET_PASSWORD_RESULT;
											msg.arg1 = ret;

											handler.sendMessage(msg);
										}
									}).start();

									d.dismiss();
								}
							});
						}
					});

					d.show();
				}else
				{
					final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView message = (TextView) dialogView.findViewById(R.id.textView2);

					Button button1 = (Button) dialogView.findViewById(R.id.button1);

					button1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogView.dismiss();

							ValtaBexApplication.CheckRestartApp(AccountForgetPasswordActivity.this, ret);
						}
					});

					message.setText("" + ERROR_CODE.CodeMessage(ret));

					dialogView.show();
				}
			}
			break;
			// Result of fetching the picture code that the user copies into editText2.
			case MY_MESSAGE_REQUEST_CODE_RESULT:
			{
				isProgress = false;
				setUIToWait(false);

				int ret = msg.arg1;

				if(ret == 0)
				{
					// msg.obj carries the holder filled by RequestCode; tmpBMP is read only when
					// arg1 is 0, because RequestCode sets it only on success.
					MyBitmap b = (MyBitmap) msg.obj;

					ValtaBexApplication.MyLog("e", "myu", "validation code: " + b.tmpBMP);

					Button but = (Button) findViewById(R.id.button1);

					but.setBackgroundColor(Color.WHITE);
					// The bitmap replaces the white background set just before, so the picture
					// code appears as the button's face.
					but.setBackgroundDrawable(new BitmapDrawable(b.tmpBMP));

				}else
				{
					final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView message = (TextView) dialogView.findViewById(R.id.textView2);

					Button button1 = (Button) dialogView.findViewById(R.id.button1);

					button1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogView.dismiss();

							ValtaBexApplication.CheckRestartApp(AccountForgetPasswordActivity.this, ret);
						}
					});

					// A fixed message is shown here instead of CodeMessage, because RequestCode
					// returns only 0 or -1.
					message.setText(getString(R.string.my_get_error_code));

					dialogView.show();
				}
			}
			break;
			}
		}
	};	

	public void OnClickBack(View view)
	{
		finish();
	}

	/**
	 * Fetches a new picture code, replacing the one on button1 once the result arrives.
	 */
	public void OnClickRequestCode(View view)
	{
		StartRequestCode();
	}

	/**
	 * Null or empty input returns false before matching; otherwise the whole string must match
	 * Patterns.PHONE.
	 */
	public static final boolean isValidPhoneNumber(CharSequence target) {
		if (target == null || TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.PHONE.matcher(target).matches();
		}
	}

	/**
	 * Same guard as isValidPhoneNumber, but the whole string must match Patterns.EMAIL_ADDRESS.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null || TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Account text from the last OnClickForgetPassword; the second-step dialogs display it in
	 * editText123.
	 */
	String accountTmp = "";
	
	/**
	 * Validates the first screen and starts the matching code request: email or phone, in that
	 * order.
	 */
	public void OnClickForgetPassword(View view)
	{
		EditText text1 = (EditText) findViewById(R.id.editText1);
		EditText text2 = (EditText) findViewById(R.id.editText2);

		final String account = text1.getText().toString().trim().trim();
		// editText2 holds the picture code the user read off button1, which is sent along with the
		// account.
		final String code = text2.getText().toString().trim();
		// Saved before validation, so accountTmp holds the latest attempt even when it fails the
		// checks below.
		accountTmp = account;

		// Empty account, then empty code, each get their own message; only input that passes both
		// reaches the format checks.
		if(account.length() == 0)
		{
			final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
			dialogView.setContentView(R.layout.account_dialog);
			dialogView.setCancelable(false);

			TextView message = (TextView) dialogView.findViewById(R.id.textView2);

			Button button1 = (Button) dialogView.findViewById(R.id.button1);

			button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogView.dismiss();
				}
			});

			message.setText(getString(R.string.account_username_empty));

			dialogView.show();

		}else if(code.length() == 0)
		{
			final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
			dialogView.setContentView(R.layout.account_dialog);
			dialogView.setCancelable(false);

			TextView message = (TextView) dialogView.findViewById(R.id.textView2);

			Button button1 = (Button) dialogView.findViewById(R.id.button1);

			button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogView.dismiss();
				}
			});

			message.setText(getString(R.string.account_validation_code_empty));

			dialogView.show();

		}
		else if (isValidEmail(account)) {
			// The email pattern is tried first, so input that matched both patterns would follow
			// the email flow.
			isProgress = true;
			setUIToWait(true);

			// Start lengthy operation in a background thread
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					requestSeq ++;
					msg.arg2 = requestSeq;


					int ret = RequestCodeEmail(account, code);

					msg.what = MY_MESSAGE_REQUEST_CODE_EMAIL_RESULT;
					msg.arg1 = ret;

					handler.sendMessage(msg);
				}
			}).start();

		} else if (isValidPhoneNumber(account)) {
			// Phone input goes through RequestCodePhone, which adds the country prefix before
			// sending.
			isProgress = true;
			setUIToWait(true);

			// Start lengthy operation in a background thread
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					requestSeq ++;
					msg.arg2 = requestSeq;


					int ret = RequestCodePhone(account, code);

					msg.what = MY_MESSAGE_REQUEST_CODE_PHONE_RESULT;
					msg.arg1 = ret;

					handler.sendMessage(msg);
				}
			}).start();
		}else
		{
			// Non-empty input that matches neither pattern gets this message and no request is
			// sent.
			final Dialog dialogView = new Dialog(AccountForgetPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request the feature before you set the content view
			dialogView.setContentView(R.layout.account_dialog);
			dialogView.setCancelable(false);

			TextView message = (TextView) dialogView.findViewById(R.id.textView2);

			Button button1 = (Button) dialogView.findViewById(R.id.button1);

			button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogView.dismiss();
				}
			});

			message.setText(getString(R.string.account_username_not_email_phone));

			dialogView.show();
		}
	}

	/**
	 * Posts MY_MESSAGE_REQUEST_CODE_RESULT with the holder in msg.obj; it runs from onCreate and
	 * from OnClickRequestCode.
	 */
	public void StartRequestCode()
	{
		isProgress = true;
		setUIToWait(true);
		// Start lengthy operation in a background thread
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				requestSeq ++;
				msg.arg2 = requestSeq;

				MyBitmap tmp = new MyBitmap();

				int ret = RequestCode(tmp);

				ValtaBexApplication.MyLog("e", "myu", "code: " + tmp);

				msg.what = MY_MESSAGE_REQUEST_CODE_RESULT;
				msg.arg1 = ret;
				msg.obj = tmp;

				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Each channel is nextInt(128) divided by add: with add 2 every channel falls in 0..63, a
	 * darker color than with add 1 (0..127).
	 */
	private int randomColor(int add) {
		SecureRandom rgen = new SecureRandom();
		return Color.rgb(rgen.nextInt(128) / add, rgen.nextInt(128) / add, rgen.nextInt(128) / add);
	}

	/**
	 * Holder that lets the worker thread hand its bitmap to handler through msg.obj.
	 */
	public class MyBitmap
	{
		public Bitmap tmpBMP = null;
	}
	
	/**
	 * Runs on the worker thread: CheckmUserSysClient is called before mUserSysClient is used, then
	 * the picture is requested. Returns 0 with obj.tmpBMP set from Bitmap.createBitmap when a
	 * bitmap came back, or -1 with obj untouched.
	 */
	private int RequestCode(MyBitmap obj)
	{
		ValtaBexApplication.CheckmUserSysClient("", "", getApplicationContext());
		Bitmap bitmap = ValtaBexApplication.mUserSysClient.RequestValidatePic4GetPassback();
		
		if(bitmap != null)
		{
			obj.tmpBMP = Bitmap.createBitmap(bitmap);
			
			return 0;
		}
		
		
		return -1;		
	}

	/**
	 * Sends the email account unchanged. In this class only RequestCode calls CheckmUserSysClient
	 * before mUserSysClient is used, and StartRequestCode runs it from onCreate.
	 */
	int RequestCodeEmail(final String account, final String code)
	{
		return ValtaBexApplication.mUserSysClient.RequestUserValidateCode4GetPassBack(account, code, selectedCountryCode);
	}
	
	/**
	 * Normalizes a phone number before requesting the code, e.g. "0912345678" becomes "912345678"
	 * and then gets the GetCountryZipCode value for selectedCountryCode put in front.
	 */
	int RequestCodePhone(final String account0, final String code)
	{

		String account = account0;

		// The length check keeps charAt(0) from throwing on an empty string.
		if(account0.length() > 0)
		{
			if(account0.charAt(0) == '0')
			{
				account = account0.substring(1);
			}
		}

		account = ValtaBexApplication.GetCountryZipCode(selectedCountryCode) + account;

		return ValtaBexApplication.mUserSysClient.RequestUserValidateCode4GetPassBack(account, code, selectedCountryCode);

	}
	
	/**
	 * Builds the account the same way the code request did, so the server sees one account form;
	 * then sends code and new password.
	 */
	int ResetPassword(final String account0, final String password, final String code)
	{
		ValtaBexApplication.MyLog("e", "myu","ResetPassword " + account0);

		String account = account0;

		// Only input that AccountRegisterActivity.isValidPhoneNumber accepts gets the leading-zero
		// strip and prefix; an email address passes through unchanged.
		if(AccountRegisterActivity.isValidPhoneNumber(account))
		{
			if(account.length() > 0)
			{
				if(account.charAt(0) == '0')
				{
					account = account.substring(1);
				}
			}

			account = ValtaBexApplication.GetCountryZipCode(selectedCountryCode) + account;
		}

		return ValtaBexApplication.mUserSysClient.RequestSetNewPassword(account, code, password, selectedCountryCode);
	}

	/**
	 * Result code 66666 carries the chosen country's index in resultCode, which selects from
	 * listCountryCode and refreshes the prefix text and flag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode)
		{
		case 66666:
		{
			final AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

			// resultCode is used directly as the array index, so it must lie within 0 and
			// listCountryCode.length - 1.
			selectedCountryCode = listCountryCode[resultCode];

			textView.setText("+" + ValtaBexApplication.GetCountryZipCode(selectedCountryCode));

			Drawable drawable = getResources().getDrawable( ValtaBexApplication.GetCountryDrawable(selectedCountryCode) );

			ImageView but = (ImageView) findViewById(R.id.imageView53);
			but.setImageDrawable(drawable);

		}
		break;
		default:
		{

		}
		break;
		}
	}

}
