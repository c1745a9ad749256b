/*
 * Shows and edits the signed-in account's profile. onCreate builds the country list, then a worker
 * thread fetches the user detail (and, when the server index is nonzero, the saved country) and
 * posts the result to the main-thread handler, which fills the edit fields and records their
 * trimmed starting values. Save checks the phone and email formats, then a second worker sends the
 * edited fields and the selected country; success closes the screen. Both requests are stamped
 * with the static requestSeq, so the handler drops any result whose stamp no longer matches, for
 * example after Back cancels the wait dialog.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralnoria.usersysclient.CountryInfo;
import com.ralnoria.usersysclient.ERROR_CODE;
import com.ralnoria.usersysclient.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AccountUserInfoActivity extends Activity {

	/**
	 * Shared by every instance of this activity. Each worker increments it and stamps the new
	 * value into arg2, and Back in the wait dialog increments it again. Example: a fetch stamps 1,
	 * Back raises the counter to 2, and the handler sees arg2 1 != 2 and discards the result.
	 */
	static int requestSeq = 0;
	/**
	 * Static, so it survives onPause. It is true from the start of a request until the handler
	 * consumes the result, and onResume reads it to bring the wait dialog back.
	 */
	private static boolean isProgress = false;
	/**
	 * Values of Message.what that let handleMessage tell a fetch result from an update result.
	 */
	final int MY_MESSAGE_GET_USER_IFNO_RESULT = 12001;
	final int MY_MESSAGE_UPDATE_USER_IFNO_RESULT = 12002;
	/**
	 * Taken from the launching intent's extras and used to set up the client and to log in again
	 * inside GetUserInfo and UpdateUserInfo.
	 */
	private String account = "";
	private String password = "";

	private ProgressDialog progressDialog = null;
	/**
	 * With true, any dialog already shown is dismissed first, so repeated calls never stack
	 * dialogs, and a new dialog showing only a spinner takes its place. With false, the current
	 * dialog is dismissed. The reference is kept after dismissal, so a second false call only
	 * dismisses again.
	 */
	private void setUIToWait(boolean running) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + running + " " + progressDialog);
		if (running) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// in-direct loading.
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progressBar = new ProgressBar(this);
			linearLayout.addView(progressBar);

			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(linearLayout);

			// Only the first Back press is handled (repeat count 0), so holding the key cancels
			// once. Returning true consumes it, and other keys return false so normal handling
			// applies.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);

						// bumping the sequence makes the pending result be ignored
						requestSeq++;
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
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the dialog but leaves isProgress set, so onResume shows it again if the request is
		// still pending.
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isProgress) {
			setUIToWait(true);
		}

	}

	/**
	 * These stay null until a fetch succeeds; OnClickSave uses that to tell whether a profile was
	 * ever loaded.
	 */
	EditText editUserID = null; 
	EditText editUserName = null;
	EditText editUserEmail = null;
	EditText editUserPhone = null;
	EditText editUserDesc = null;
	/**
	 * Trimmed values as displayed after a successful fetch, compared with the current input in
	 * OnClickSave.
	 */
	String userIDOriginal = "";
	String userNameOriginal = "";
	String userEmailOriginal = "";
	String userPhoneOriginal = "";
	String userDescOriginal = "";

	/**
	 * Created by a field initializer on the main thread, so workers can post results here and the
	 * UI is touched only on that thread.
	 */
	private final Handler handler = new Handler () {
		@Override
		public void handleMessage(Message aMessage) {
			ValtaBexApplication.MyLog("e", "myu", "accountuserinfo handleMessage isFinishing" + isFinishing());
			// Results that arrive after the activity has begun finishing are ignored.
			if (AccountUserInfoActivity.this.isFinishing()) {
				return;
			}

			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + aMessage.what + " " + aMessage.arg2
					+ " " + requestSeq
					);
			// These codes are tested before the requestSeq comparison, so even a cancelled
			// request's result clears the wait state and shows the dialog that leads to the login
			// screen.
			if (aMessage.arg1 == -147 || aMessage.arg1 == -148
					|| aMessage.arg1 == -134 || aMessage.arg1 == -146
					|| aMessage.arg1 == -113 || aMessage.arg1 == -114
					|| aMessage.arg1 == -1113 || aMessage.arg1 == -1114) {
				isProgress = false; 
				setUIToWait(false);
				final Dialog dialogView = new Dialog(AccountUserInfoActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogView.setContentView(R.layout.account_dialog);
				dialogView.setCancelable(false);

				TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
				Button dialogButton1 = (Button) dialogView.findViewById(R.id.button1);
				dialogButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogView.dismiss();

						Intent intent = new Intent(AccountUserInfoActivity.this, AccountLoginActivity.class);
						// NEW_TASK together with CLEAR_TASK empties the current task, so the login
						// screen becomes the only activity in it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
						startActivity(intent);

					}
				});   
				tv.setText(AccountUserInfoActivity.this.getString(R.string.my_error_146));
				dialogView.show();
				return;
			}

			// A result stamped with an older sequence number belongs to a cancelled or superseded
			// request and is dropped.
			if (aMessage.arg2 != requestSeq) {
				return;
			}

			switch (aMessage.what) {
			case MY_MESSAGE_GET_USER_IFNO_RESULT:
				isProgress = false; 
				setUIToWait(false);
				if (aMessage.arg1 == 0) {
					AutoCompleteTextView countrySelect = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextView01);
					// selectedCountryCode may have been overwritten by the worker in GetUserInfo;
					// otherwise it keeps the choice made in onCreate. An empty code gives an empty
					// display name.
					Locale locale = new Locale("", selectedCountryCode);
					countrySelect.setText(locale.getDisplayCountry());
					UserDetail userDetail = (UserDetail)aMessage.obj;
					editUserID = (EditText)findViewById(R.id.editText1);
					editUserName = (EditText)findViewById(R.id.EditText01);
					editUserEmail = (EditText)findViewById(R.id.EditText02);
					editUserPhone = (EditText)findViewById(R.id.EditText03);
					editUserDesc = (EditText)findViewById(R.id.EditText04);
					editUserID.setText(userDetail.getUser_id());
					editUserName.setText(userDetail.getUser_name());
					editUserEmail.setText(userDetail.getUser_email());
					editUserPhone.setText(userDetail.getUser_phone());
					editUserDesc.setText(userDetail.getDescriptor());

					textUserID= (TextView)findViewById(R.id.textView2);
					textUserID.setText("| " + userDetail.getUser_id());
					// A field holding the literal text "null" is cleared, so that text is neither
					// shown nor sent back on save.
					if (userDetail.getDescriptor() == null) {
						editUserDesc.setText("");
					}
					if (editUserDesc.getText().toString().trim().equals("null")) {
						editUserDesc.setText("");
					}
					if (editUserEmail.getText().toString().trim().equals("null")) {
						editUserEmail.setText("");
					}
					// The originals are taken after the clean-up above, so they equal what the
					// user sees.
					userIDOriginal = editUserID.getText().toString().trim();
					userNameOriginal = editUserName.getText().toString().trim();
					userEmailOriginal = editUserEmail.getText().toString().trim();
					userPhoneOriginal = editUserPhone.getText().toString().trim();
					userDescOriginal = editUserDesc.getText().toString().trim();
				} else {
					final Dialog dialogView = new Dialog(AccountUserInfoActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
					Button dialogButton1 = (Button) dialogView.findViewById(R.id.button1);
					final int errorCode = aMessage.arg1;
					dialogButton1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							// The error code is copied before the listener is set, since the
							// listener runs after this handler call has returned.
							ValtaBexApplication.CheckRestartApp(AccountUserInfoActivity.this, errorCode);
						}
					});   
					// CodeMessage turns the numeric result into the text shown; the copied code is
					// passed to CheckRestartApp once the user confirms.
					tv.setText("" + ERROR_CODE.CodeMessage(aMessage.arg1));
					dialogView.show();
				}
				break;
			case MY_MESSAGE_UPDATE_USER_IFNO_RESULT:
				isProgress = false; 
				setUIToWait(false);
				if (aMessage.arg1 == 0) {
					// A successful update closes the screen without reloading the profile.
					finish();
				} else {
					final Dialog dialogView = new Dialog(AccountUserInfoActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
					Button dialogButton1 = (Button) dialogView.findViewById(R.id.button1);
					final int errorCode = aMessage.arg1;
					dialogButton1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountUserInfoActivity.this, errorCode);
						}
					});   
					tv.setText("" + ERROR_CODE.CodeMessage(aMessage.arg1));
					dialogView.show();
				}
				break;
			default:
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag is 1, it is reset to 0 and the activity closes before any layout
		// is set, so this happens at most once per flag set.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		// this is used to hide itle bar 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// used to hide status bar
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		setContentView(R.layout.account_user_info);

		TableRow tableRow02 = (TableRow) findViewById(R.id.TableRow02);
		tableRow02.setVisibility(View.VISIBLE);

		EditText userId = (EditText)this.findViewById(R.id.editText1);
		userId.setHint(R.string.phone_or_email_new);


		// Builds parallel arrays where index i holds the country code and its name in the device
		// language, so a pick made by index in the list dialog maps back to a code.
		String[] countryCodes = ValtaBexApplication.supportedCoutry;
		ValtaBexApplication.MyLog("e", "myu", "countryCodes " + countryCodes.length);
		listCountry = new String[countryCodes.length];
		listCountryCode = new String[countryCodes.length];
		for (int i = 0; i < countryCodes.length; i++) {
			listCountryCode[i] = countryCodes[i];
			listCountry[i] = new Locale("", countryCodes[i]).getDisplayCountry();
		}
		AutoCompleteTextView countrySelect = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextView01);

		// The preferred country is the stored setting, or the device locale's country when none is
		// stored. If it is not in the supported list, selectedCountryCode stays empty and the
		// field stays blank.
		final String country = SystemParameterUtil.getCountry(getApplicationContext());
		String localCountry = country;
		if (country.length() == 0) {
			localCountry = Locale.getDefault().getCountry(); 
		}
		for (int i = 0; i < countryCodes.length; i++) {
			if (listCountryCode[i].equals(localCountry)) {
				selectedCountryCode = listCountryCode[i];
				countrySelect.setText(new Locale("", countryCodes[i]).getDisplayCountry());
				break;
			}
		}

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry "account" and "password" extras.
		account = extras.getString("account");
		password = extras.getString("password");

		// isProgress is set before the worker starts, so a pause during the fetch can be restored
		// by onResume.
		isProgress = true; 
		setUIToWait(true);
		/* fetch user info */
		Thread aThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message aMessage = new Message ();
				// The counter is incremented on the worker thread, and the value after the
				// increment is stamped into the message.
				requestSeq++;
				aMessage.arg2 = requestSeq;

				UserDetail userDetail = new UserDetail();
				int ret = GetUserInfo(userDetail); 
				aMessage.what = MY_MESSAGE_GET_USER_IFNO_RESULT;
				aMessage.arg1 = ret;
				aMessage.obj = userDetail;
				handler.sendMessage(aMessage);
			}
		});
		aThread.start();
	}
	HashMap<String, String> countries;

	TextView textUserID = null;
	String selectedCountryCode = "";
	String[] listCountryCode = null;
	String[] listCountry = null;

	/**
	 * Offers the localized names from listCountry; the index picked is handled by
	 * AccountUserInfoCountrySelectListener, which receives this activity.
	 */
	public void OnClickCountryList(View view) {
		new AlertDialog.Builder(this).setItems(listCountry, new AccountUserInfoCountrySelectListener(this)).show();

	}

	/**
	 * Runs on a worker thread and fills userDetail in place. When the server index is nonzero and
	 * the detail request returns 0, it also queries the country and keeps the first entry's code.
	 * The returned value is then the country query's result, and selectedCountryCode is written
	 * here before the handler reads it.
	 */
	public int GetUserInfo(UserDetail userDetail) {
		ValtaBexApplication.CheckmUserSysClient(account, password, this.getApplicationContext());
		int ret = ValtaBexApplication.mUserSysClient.RequestUserDetail(userDetail);

		if (SystemParameterUtil.getServerIndex(getApplicationContext()) != 0) {
			if (ret == 0) {
				// get user selected country
				ArrayList<CountryInfo> countryInfos = new ArrayList<CountryInfo>();
				ret = ValtaBexApplication.mUserSysClient.RequestQueryUserCountry(countryInfos);
				if (countryInfos.size() > 0) {
					selectedCountryCode = countryInfos.get(0).getCountryCode();
				}
			}
		}

		// session invalid or expired: log in again and retry
		while (!isFinishing() && (ret == -113 || ret == -114)) {
			// Each pass checks the client, logs in with the stored account, device id and stored
			// country, and on a successful login repeats the same requests. The loop ends only
			// when another code comes back or the activity is finishing.
			ValtaBexApplication.CheckmUserSysClient(account, password, this.getApplicationContext());
			ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, 
					ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
			if (ret == 0) {
				ret = ValtaBexApplication.mUserSysClient.RequestUserDetail(userDetail);

				if (SystemParameterUtil.getServerIndex(getApplicationContext()) != 0) {
					if (ret == 0) {
						// get user selected country
						ArrayList<CountryInfo> countryInfos = new ArrayList<CountryInfo>();
						ret = ValtaBexApplication.mUserSysClient.RequestQueryUserCountry(countryInfos);
						if (countryInfos.size() > 0) {
							selectedCountryCode = countryInfos.get(0).getCountryCode();
						}
					}
				}
			}
		}
		return ret;
	}
	/**
	 * Same shape as GetUserInfo. It sends the detail and, when the server index is nonzero and
	 * that request succeeded, stores selectedCountryCode; the last request's code is returned.
	 */
	public int UpdateUserInfo(UserDetail userDetail) {
		int ret;
		ValtaBexApplication.CheckmUserSysClient(account, password, this.getApplicationContext());
		ret = ValtaBexApplication.mUserSysClient.RequestUpdateUserDetail(userDetail);
		if (SystemParameterUtil.getServerIndex(getApplicationContext()) != 0) {
			if (ret == 0) {
				// set user selected country
				ret = ValtaBexApplication.mUserSysClient.RequestSetUserCountry(selectedCountryCode);
			}
		}

		// session invalid or expired: log in again and retry
		while (!isFinishing() && (ret == -113 || ret == -114)) {
			ValtaBexApplication.CheckmUserSysClient(account, password, this.getApplicationContext());
			ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, 
					ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();

			if (ret == 0) {
				ret = ValtaBexApplication.mUserSysClient.RequestUpdateUserDetail(userDetail);
				if (ret == 0) {
					// set user selected country
					ret = ValtaBexApplication.mUserSysClient.RequestSetUserCountry(selectedCountryCode);
				}
			}
		}
		return ret;
	}
	public void OnClickCancel(View view) {
		finish();
	}
	public void OnClickSave(View view) {
		// Null fields mean no fetch ever succeeded, so Save just closes the screen.
		if (editUserID == null || editUserName == null || editUserEmail == null
				|| editUserPhone == null || editUserDesc == null) {
			finish();
			return;
		}

		if (userIDOriginal.compareTo(editUserID.getText().toString().trim()) == 0
				&& userNameOriginal.compareTo(editUserName.getText().toString().trim()) == 0
				&& userEmailOriginal.compareTo(editUserEmail.getText().toString().trim()) == 0
				&& userPhoneOriginal.compareTo(editUserPhone.getText().toString().trim()) == 0
				&& userDescOriginal.compareTo(editUserDesc.getText().toString().trim()) == 0) {
			// unchanged input is still saved
		}

		// Empty phone and email are accepted; a non-empty value must match the platform pattern,
		// otherwise an error dialog is shown and nothing is sent.
		if (editUserPhone.getText().toString().trim().length() > 0
				&& isValidPhoneNumber(editUserPhone.getText().toString().trim()) == false) {
			final Dialog dialogView = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.account_dialog);
			dialogView.setCancelable(false);

			TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
			Button dialogButton1 = (Button) dialogView.findViewById(R.id.button1);
			dialogButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogView.dismiss();
				}
			});   
			tv.setText(AccountUserInfoActivity.this.getString(R.string.account_not_phone));
			dialogView.show();
			return;
		}
		if (editUserEmail.getText().toString().trim().length() > 0
				&& isValidEmail(editUserEmail.getText().toString().trim()) == false) {
			final Dialog dialogView = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.account_dialog);
			dialogView.setCancelable(false);

			TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
			Button dialogButton1 = (Button) dialogView.findViewById(R.id.button1);
			dialogButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogView.dismiss();
				}
			});   
			tv.setText(AccountUserInfoActivity.this.getString(R.string.account_not_email));
			dialogView.show();
			return;
		}
		isProgress = true; 
		setUIToWait(true);
		/* update user info */
		Thread aThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message aMessage = new Message ();
				requestSeq++;
				aMessage.arg2 = requestSeq;

				UserDetail userDetail = new UserDetail();
				// The fields are read and trimmed inside the worker, so the values sent are the
				// ones present when the thread runs.
				userDetail.setUser_id (editUserID.getText().toString().trim());
				userDetail.setUser_name (editUserName.getText().toString().trim());
				userDetail.setUser_email (editUserEmail.getText().toString().trim());
				userDetail.setUser_phone (editUserPhone.getText().toString().trim());
				userDetail.setDescriptor (editUserDesc.getText().toString().trim());

				int ret = UpdateUserInfo(userDetail);

				aMessage.what = MY_MESSAGE_UPDATE_USER_IFNO_RESULT;
				aMessage.arg1 = ret;
				// No obj is attached; the handler only looks at arg1 for update results.
				handler.sendMessage(aMessage);
			}
		});
		aThread.start();

	}

	public void OnClickBack(View view) {
		finish();
	}

	/**
	 * Returns false for null or empty input; otherwise the whole string must match Patterns.PHONE,
	 * because matches() rejects a partial match.
	 */
	public static final boolean isValidPhoneNumber(CharSequence target) {
		if (target == null || TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.PHONE.matcher(target).matches();
		}
	}

	/**
	 * Returns false for null or empty input; otherwise the whole string must match
	 * Patterns.EMAIL_ADDRESS.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null || TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}


}
