package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.provice_center.ProviceCenterClient;
import com.ralnoria.provice_center.UserClientServerCollection;
import com.ralnoria.usersysclient.ERROR_CODE;
import com.ralnoria.usersysclient.LoginResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The launcher: the login screen. Password login, login with an SMS code (phone login), auto
 * login with the stored token, the server region, and the ways to the register and
 * forgotten-password screens. Results of the worker threads go to the handler
 * (LoginMessageHandler) tagged with requestSeq.
 */
public class AccountLoginActivity extends Activity {
	static final String TAG = "AccountLoginActivity";

	// message codes handled by LoginMessageHandler
	static final int MY_MESSAGE_VALIDATION_CODE = 1000;
	static final int MY_MESSAGE_LOGIN_RESULT = 1001;
	static final int MY_MESSAGE_DEV_NUM_SHOW_MAIN = 8743453;
	static final int MY_MESSAGE_LOGIN_AUTO_RESULT = 43534664;
	static final int MY_MESSAGE_REQUEST_SMS_RESULT = 49850345;
	static final int MY_MESSAGE_SMS_LOGIN_RESULT = 434555654;
	static final int MY_MESSAGE_LOGIN_SSO_RESULT = 503434532;
	static final int MY_MESSAGE_WAIT_WIFI = 823742;
	static final int MY_MESSAGE_START_TICK = 853324324;

	/**
	 * The file actually used is this path plus "CC", e.g. ".../lac110_/LastLogin.txtCC"; this path
	 * itself only supplies the parent directory that WriteLastLogin creates.
	 */
	static final String AutoPath = ValtaBexApplication.getSDcardPath() + "/lac110_/LastLogin.txt";

	/**
	 * Each request raises it before sending, and back on the wait dialog raises it too. A result
	 * whose arg2 differs from the current value is stale. It is static, so every instance of this
	 * screen shares it.
	 */
	public static int requestSeq = 0;
	/**
	 * Set only by the password login and the SSO login, to the sequence number of that login.
	 */
	public static int requestSeqLogin2 = -1;
	/**
	 * Static, so it outlives this activity instance; while it is true, onResume puts the wait
	 * dialog up again.
	 */
	public static boolean isProgress = false;
	public static boolean isUpgrade = false;
	public static long isStart = 0;
	public static int autoSeq = 0;
	public static String savepath = "";
	public static String updatedes = "";
	public static MQTTService mBoundService = null;
	/** The settings screens bind MQTTService with this connection; the boot receiver may set a new one. */
	public static ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder must be MQTTService's LocalBinder; the cast throws for any other binder.
			mBoundService = ((MQTTService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mBoundService = null;
		}
	};

	Context mContext = null;
	dbHelper SQLHelper = null;
	SQLiteDatabase db = null;
	public Handler handler = new LoginMessageHandler(this);
	ProgressDialog progressDialog = null;
	WebView mWebView = null;

	EditText editAccount = null;
	EditText editPassword = null;
	CircleImageView imageCountry = null;
	String selectedCountryCode = "";
	String[] listCountryCode = ValtaBexApplication.supportedCoutry;
	String[] serverName0 = null;
	String[] serverName1 = null;
	int mywhichserver = 0;

	String accountLogin = "";
	String passwordLogin = "";
	String accountLoginSMS = "";
	Dialog dialogSMSLogin = null;
	int countSmsCode = 0;
	int countRequestUpdateThirdPass = 0;
	int countRequestUpdateThirdPass_firebase = 0;
	int isAutoLoginTry = 0;
	int isLoginSSOReady = 0;
	int isPhoneLoginMode = 0;
	int isShow_my_background_kill = 0;
	boolean isUpgradeShow = false;
	CharSequence loginLabel = "";

	/** Image of the validation code, sent from the worker thread with MY_MESSAGE_VALIDATION_CODE. */
	public static class MyBitmap {
		public Bitmap tmpBMP = null;
	}

	/** The single-sign-on tokens of the services, one per service system. */
	public static class MyLoginSSO {
		public String ssoUserSys = "";
		public String ssoVisualDoorBell = "";
		public String ssoCameraControlProxy = "";
		public String ssoARPForRalnoRiaUser = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_login);

		SQLHelper = new dbHelper(this, "db", null, 22);
		db = SQLHelper.getWritableDatabase();

		// ShowLoginMode, reached through createStart2 below, indexes this array, so it must be
		// built first.
		serverName0 = new String[] { getString(R.string.my_china_server), getString(R.string.my_europe_server),
				getString(R.string.my_india_server), getString(R.string.my_hk_server), getString(R.string.my_se_asia) };
		// Both fields name the same array, so a change made through one shows through the other.
		serverName1 = serverName0;
		mywhichserver = SystemParameterUtil.getServerIndex(getApplicationContext());

		editAccount = (EditText) findViewById(R.id.editText1);
		editPassword = (EditText) findViewById(R.id.editText2);
		imageCountry = (CircleImageView) findViewById(R.id.imageCountry);
		loginLabel = ((Button) findViewById(R.id.buttonLogin)).getText();

		// the last account as typed and the password stored for it (under its full id) are filled in
		selectedCountryCode = ValtaBexApplication.selectedCountryCode;
		String lastAccount = SystemParameterUtil.getAccount(getApplicationContext());
		editAccount.setText(lastAccount);
		if (lastAccount.length() > 0) {
			// selectedCountryCode is set above, so FullAccount adds the dialing code of the stored
			// country.
			Cursor c = SQLHelper.GetAccountPassword(db, FullAccount(lastAccount));
			// A row with a null password leaves the field empty.
			if (c.moveToNext() && c.getString(0) != null)
				editPassword.setText(c.getString(0));
			c.close();
		}

		ShowCountry();
		createStart2(0);

		// a crash ended the last run: tell the user once
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			// Cleared here, so the notice is shown only after a run that set the flag to 1 again.
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			handler.post(new BackgroundKillNotice(this));
		}

		handler.sendEmptyMessage(MY_MESSAGE_START_TICK);
		// first start or new version: server region and guide; else go on to the login
		handler.postDelayed(new FirstStartCheck(this), 500);
	}

	@Override
	protected void onDestroy() {
		if (db != null)
			db.close();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the dialog goes; isProgress stays as it is, so onResume shows a new wait dialog
		// while a request runs.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isProgress)
			setUIToWait(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ValtaBexApplication.MyLog("mlog", "myu", "AccountLoginActivity onActivityResult " + requestCode + " " + resultCode);
		if (requestCode == 2 && resultCode == 77777) {
			// the server setting chose another server: its list is loaded, then the app starts anew
			isProgress = true;
			setUIToWait(true);
			new Thread(new ServerListUpdater(this)).start();
		} else if (requestCode == 2) {
			// back from the server setting or the guide
			createStart2(1);
			handler.post(new SkipStartPageRunnable(this));
		} else if (requestCode == 1) {
			if (resultCode == 9999) {
				// logged out: stay here for the next login
				SystemParameterUtil.setAutoLogin(getApplicationContext(), false);
				ValtaBexApplication.isPhoneSMSLogin = 0;
				isPhoneLoginMode = 0;
				editPassword.setText("");
				ShowLoginMode();
				findViewById(R.id.layoutAllWhite).setVisibility(View.GONE);
			} else if (resultCode == 112244) {
				// The camera list opens again with the extras it returned, plus the credentials of
				// the last login.
				Intent intent = new Intent(this, AccountCameraListActivity.class);
				if (data != null && data.getExtras() != null)
					intent.putExtras(data.getExtras());
				intent.putExtra("account", accountLogin);
				intent.putExtra("password", passwordLogin);
				startActivityForResult(intent, 1);
			} else {
				// Any other result from the camera list closes the login screen as well.
				finish();
			}
		}
	}

	// ---- screen

	final void setUIToWait(boolean is) {
		// true shows a new wait dialog, dismissing any earlier one first so that at most one is
		// held; false only dismisses it. The caller sets isProgress.
		if (is) {
			if (progressDialog != null)
				progressDialog.dismiss();
			LinearLayout linear = new LinearLayout(this);
			linear.setOrientation(LinearLayout.VERTICAL);
			linear.addView(new ProgressBar(this));
			// Null title and message; the content is then replaced by a bare spinner.
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(linear);
			progressDialog.setOnKeyListener((dialog, keyCode, event) -> {
				// back cancels the running request: its result no longer matches requestSeq
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					requestSeq++;
					isProgress = false;
					progressDialog.dismiss();
					return true;
				}
				return false;
			});
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	void ShowCountry() {
		AutoCompleteTextView code = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		code.setText("+" + ValtaBexApplication.GetCountryZipCode(selectedCountryCode));
		Drawable drawable = getResources().getDrawable(ValtaBexApplication.GetCountryDrawable(selectedCountryCode));
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		imageCountry.setImageDrawable(drawable);
	}

	/** Phone login asks for an SMS code instead of the password. */
	void ShowLoginMode() {
		// In phone mode the password row is hidden and the button reads the SMS text; otherwise it
		// gets back the label read in onCreate.
		findViewById(R.id.layoutPassword).setVisibility(isPhoneLoginMode == 1 ? View.GONE : View.VISIBLE);
		((Button) findViewById(R.id.buttonLogin)).setText(isPhoneLoginMode == 1 ? getString(R.string.my_login_sms) : loginLabel);
		((TextView) findViewById(R.id.textServer)).setText(serverName0[Math.max(0, Math.min(mywhichserver, serverName0.length - 1))]);
	}

	public String getLocalLanguage_small() {
		// For example, the locale en_US gives "en_us".
		return Locale.getDefault().toString().toLowerCase();
	}

	/** Continues once the server addresses are known. */
	void createStart2(int from) {
		ValtaBexApplication.MyLog("mlog", "myu", "createStart2 " + from);
		// Read again, because the server setting may have changed the index before a call with
		// from 1.
		mywhichserver = SystemParameterUtil.getServerIndex(getApplicationContext());
		ShowLoginMode();
		// the ad page, when one is set, shows below the form
		String adUrl = SystemParameterUtil.getsetAdWebUrl(mContext);
		// The ad page loads only once per activity instance; an empty URL shows nothing.
		if (mWebView == null && adUrl.length() > 0) {
			mWebView = (WebView) findViewById(R.id.webView1);
			mWebView.setWebChromeClient(new AdPageChromeClient(this));
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(adUrl);
		}
	}

	/** Back asks before the app is left. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; key repeats while the key is held fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Dialog dialog = YesNoDialog(getString(R.string.sure_exit));
			// button2 is the yes button of YesNoDialog, so confirming closes the app.
			dialog.findViewById(R.id.button2).setOnClickListener(new DismissFinishListener(this, dialog));
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Leaves the start page: auto login when it is on and an account is known, else the form. */
	public void OnClickSkip(View view) {
		FrameLayout layoutAllWhite = (FrameLayout) findViewById(R.id.layoutAllWhite);
		// A blank account field skips auto login even when it is switched on.
		if (SystemParameterUtil.isAutoLogin(getApplicationContext()) && editAccount.getText().toString().trim().length() > 0) {
			layoutAllWhite.setVisibility(View.VISIBLE);
			isAutoLoginTry = 1;
			handler.sendEmptyMessage(MY_MESSAGE_WAIT_WIFI);
		} else {
			layoutAllWhite.setVisibility(View.GONE);
		}
	}

	public void OnClickRegister(View view) {
		// Request code 0 has no branch in onActivityResult, so coming back from these screens
		// changes nothing here.
		startActivityForResult(new Intent(this, AccountRegisterActivity.class), 0);
	}

	public void OnClickForgetPassword(View view) {
		startActivityForResult(new Intent(this, AccountForgetPasswordActivity.class), 0);
	}

	/** Switches between password login and phone (SMS code) login. */
	public void OnClickPhoneLogin(View view) {
		// Flips between 0 and 1; the app-wide flag is kept the same.
		isPhoneLoginMode = isPhoneLoginMode == 1 ? 0 : 1;
		ValtaBexApplication.isPhoneSMSLogin = isPhoneLoginMode;
		ShowLoginMode();
	}

	public void OnClickCountry(View view) {
		String[] names = new String[listCountryCode.length];
		for (int i = 0; i < listCountryCode.length; i++)
			names[i] = new Locale("", listCountryCode[i]).getDisplayCountry() + " +" + ValtaBexApplication.GetCountryZipCode(listCountryCode[i]);
		new AlertDialog.Builder(this).setItems(names, new CountryPickListener(this)).show();
	}

	/** Server region: pick a name, then confirm, which loads that region's server list. */
	public void OnClickServer(View view) {
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		((TextView) dialog.findViewById(R.id.textView1)).setText(R.string.my_select_server);
		EditText serverText = (EditText) dialog.findViewById(R.id.editText1);
		// Not focusable, so nothing can be typed; a tap opens the server picker.
		serverText.setFocusable(false);
		// The stored index is clamped to the list. With five names, index 7 shows the last name
		// and -1 shows the first.
		serverText.setText(serverName0[Math.max(0, Math.min(mywhichserver, serverName0.length - 1))]);
		serverText.setOnClickListener(new ServerPickerListener(this, serverName0, serverText));
		dialog.findViewById(R.id.button1).setOnClickListener(new DialogCloseListener(this, dialog));
		dialog.findViewById(R.id.button2).setOnClickListener(new ServerSelectListener(this, dialog));
		dialog.show();
	}

	public void OnClickRequestCode(View view) {
		StartRequestCode();
	}

	public void OnClickLogin(View view) {
		String account = editAccount.getText().toString().trim();
		if (account.length() == 0) {
			ShowMessage(getString(R.string.UserNameError));
			return;
		}
		if (isPhoneLoginMode == 1) {
			// Phone mode sends the number as typed; the country code goes with it separately.
			StartRequestSMS(account);
			return;
		}
		// Checked before trimming: a password made only of spaces passes here and reaches
		// StartLogin as "".
		if (editPassword.getText().toString().length() == 0) {
			ShowMessage(getString(R.string.account_password_empty));
			return;
		}
		StartLogin(FullAccount(account), editPassword.getText().toString().trim());
	}

	void ShowMessage(String text) {
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog);
		// Not cancelable, so button1 is the only way to close it.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.textView2)).setText(text);
		dialog.findViewById(R.id.button1).setOnClickListener(new MessageCloseListener(this, dialog));
		dialog.show();
	}

	/** A dialog whose button2 takes the offered step and whose button1 only closes it. */
	Dialog YesNoDialog(CharSequence text) {
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_yes_no);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.textView2)).setText(text);
		dialog.findViewById(R.id.button1).setOnClickListener(new DialogCloseListener(this, dialog));
		return dialog;
	}

	/** A phone number loses one leading 0 and gets the dialing code in front; other accounts stay. */
	String FullAccount(String account) {
		// For example, with dialing code 49, "01701234567" becomes "491701234567". Only one zero
		// is dropped, so "0049..." keeps one.
		if (AccountRegisterActivity.isValidPhoneNumber(account)) {
			if (account.length() > 0 && account.charAt(0) == '0')
				account = account.substring(1);
			return ValtaBexApplication.GetCountryZipCode(selectedCountryCode) + account;
		}
		return account;
	}

	// ---- login

	/** Password login at the user system; the result goes to MY_MESSAGE_LOGIN_RESULT. */
	void StartLogin(final String account, final String password) {
		accountLogin = account;
		passwordLogin = password;
		ValtaBexApplication.currentAccount = account;
		ValtaBexApplication.currentPassword = password;
		ValtaBexApplication.myAccount = account;
		WriteLastLogin(account);
		// Account and password are stored before the result is known, so a failed login leaves
		// them stored as well.
		SQLHelper.WriteAccountPassword(db, account, password);
		// a login that was answered "wrong validation code" sends the code typed below its picture
		final String code = findViewById(R.id.layoutRequestCode).getVisibility() == View.VISIBLE
				? ((EditText) findViewById(R.id.editTextCode)).getText().toString().trim() : "";
		isProgress = true;
		setUIToWait(true);
		new Thread(() -> {
			Message msg = new Message();
			// Raised on the worker thread, so arg2 holds the value right after this request's own
			// increment.
			requestSeq++;
			requestSeqLogin2 = requestSeq;
			msg.arg2 = requestSeq;
			ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
			LoginResult result = code.length() > 0
					? ValtaBexApplication.mUserSysClient.RequestUserLogin(account, password, code,
							ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext()))
					: ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password,
					ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext()));
			msg.what = MY_MESSAGE_LOGIN_RESULT;
			msg.arg1 = result.getResult();
			msg.obj = result.getAbnormalLogin();
			// Auto login is switched on only after a successful login.
			if (result.getResult() == 0) {
				SystemParameterUtil.setAutoLogin(getApplicationContext(), true);
				ValtaBexApplication.lastLoginTime = System.currentTimeMillis();
				// the camera-control requests are signed with the key its own login hands out
				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
			}
			// The result passes through LoginResult on the UI thread, which answers some codes
			// itself and hands the rest to the handler.
			runOnUiThread(() -> LoginResult(msg));
		}).start();
	}

	/**
	 * The password login results that the screen answers itself: a phone that is not the account's
	 * bound one may be bound (or the login goes on without), a login that wants the validation code
	 * may ask for it, and a phone number unknown to the user system may sign on with the phone. The
	 * other results go to the handler.
	 */
	void LoginResult(Message msg) {
		// The field as typed, not FullAccount, so isValidPhoneNumber sees the bare number.
		String account = editAccount.getText().toString().trim();
		// When arg1 is 0, obj must be a non-null Integer, since it is unboxed here; -1 and -2 pick
		// the bind text.
		boolean bind = msg.arg1 == 0 && ((Integer) msg.obj == -1 || (Integer) msg.obj == -2);
		boolean code = msg.arg1 == ERROR_CODE.WrongValidateCode;
		boolean phone = msg.arg1 == ERROR_CODE.UserNameNotExist && AccountRegisterActivity.isValidPhoneNumber(account);
		// Stale results, a finishing screen and results not answered here all reach the handler
		// unchanged.
		if (msg.arg2 != requestSeq || isFinishing() || !(bind || code || phone)) {
			handler.sendMessage(msg);
			return;
		}
		isProgress = false;
		setUIToWait(false);
		findViewById(R.id.layoutAllWhite).setVisibility(View.GONE);
		// For the code and phone cases the text is the error message of arg1.
		Dialog dialog = YesNoDialog(bind ? getString((Integer) msg.obj == -1 ? R.string.my_bind_phone_change : R.string.my_bind_new_phone)
				: "" + ERROR_CODE.CodeMessage(msg.arg1));
		View yes = dialog.findViewById(R.id.button2);
		if (bind) {
			yes.setOnClickListener(new BindTerminalListener(this, dialog));
			dialog.findViewById(R.id.button1).setOnClickListener(new LoginSeqListener(this, dialog));
		} else if (code) {
			yes.setOnClickListener(new RequestCodeListener(this, dialog));
		} else {
			yes.setOnClickListener(new LoginClickListener(this, dialog));
		}
		dialog.show();
	}

	/** Auto login: with the stored token of the account, else with the stored password. */
	void AutoLogin() {
		// The token is stored under the full account, so the dialing code is added first.
		String account = FullAccount(editAccount.getText().toString().trim());
		String token = SystemParameterUtil.getAutoToken(ValtaBexApplication.mContext, account);
		ValtaBexApplication.MyLog("mlog", "myu", "AutoLogin " + account + " token " + (token.length() > 0));
		if (token.length() > 0) {
			accountLogin = account;
			ValtaBexApplication.currentAccount = account;
			// AutoLoginRunnable uses myLockClient without checking it, so it is prepared here
			// before the thread starts.
			ValtaBexApplication.CheckLockClient(account, "", getApplicationContext());
			isProgress = true;
			setUIToWait(true);
			new Thread(new AutoLoginRunnable((LoginMessageHandler) handler, account, token)).start();
		} else if (editPassword.getText().toString().length() > 0) {
			StartLogin(account, editPassword.getText().toString().trim());
		} else {
			// With neither a token nor a password, the wait state and the white cover go and the
			// form shows.
			isProgress = false;
			setUIToWait(false);
			findViewById(R.id.layoutAllWhite).setVisibility(View.GONE);
		}
	}

	/** Asks for the login SMS code; the result opens the code dialog (MY_MESSAGE_REQUEST_SMS_RESULT). */
	void StartRequestSMS(String account) {
		accountLoginSMS = account;
		isProgress = true;
		setUIToWait(true);
		new Thread(() -> {
			Message msg = new Message();
			requestSeq++;
			msg.arg2 = requestSeq;
			ValtaBexApplication.CheckLockClient("", "", getApplicationContext());
			msg.arg1 = ValtaBexApplication.myLockClient.RequestGetLoginSMS(accountLoginSMS, selectedCountryCode);
			msg.what = MY_MESSAGE_REQUEST_SMS_RESULT;
			handler.sendMessage(msg);
		}).start();
	}

	/** Login with the SMS code; the result goes to MY_MESSAGE_SMS_LOGIN_RESULT. */
	void SMSLogin(final String account, final String code) {
		final String fullAccount = FullAccount(account);
		accountLogin = fullAccount;
		ValtaBexApplication.currentAccount = fullAccount;
		// Recorded as the last login before the result is known.
		WriteLastLogin(fullAccount);
		isProgress = true;
		setUIToWait(true);
		new Thread(() -> {
			Message msg = new Message();
			requestSeq++;
			msg.arg2 = requestSeq;
			ArrayList<String> list = new ArrayList<String>();
			ValtaBexApplication.CheckLockClient("", "", getApplicationContext());
			// list is filled by the call and sent as obj.
			msg.arg1 = ValtaBexApplication.myLockClient.RequestSMSLogin(fullAccount, code, selectedCountryCode, list);
			msg.what = MY_MESSAGE_SMS_LOGIN_RESULT;
			msg.obj = list;
			handler.sendMessage(msg);
		}).start();
	}

	/** Fetches the sign-on tokens of all services; the result goes to MY_MESSAGE_LOGIN_SSO_RESULT. */
	void UpdateLoginSSO(String account) {
		final String fullAccount = FullAccount(account);
		isProgress = true;
		setUIToWait(true);
		new Thread(() -> {
			Message msg = new Message();
			requestSeq++;
			msg.arg2 = requestSeq;
			MyLoginSSO sso = new MyLoginSSO();
			ValtaBexApplication.CheckLockClient("", "", getApplicationContext());
			// The order must match the if-chain below: index 0 to 3 fill the four sso fields in
			// this order.
			String[] systems = { "UserSys", "VisualDoorBell", "CameraControlProxy", "ARPForRalnoRiaUser" };
			int ret = 0;
			// Stops at the first non-zero result. ret then holds that error, and the systems after
			// it keep "".
			for (int i = 0; i < systems.length && ret == 0; i++) {
				ArrayList<String> token = new ArrayList<String>();
				ret = ValtaBexApplication.myLockClient.RequestGetLoginSSO(fullAccount, systems[i], token);
				// A call that fills nothing gives "".
				String value = token.size() > 0 ? token.get(0) : "";
				if (i == 0)
					sso.ssoUserSys = value;
				else if (i == 1)
					sso.ssoVisualDoorBell = value;
				else if (i == 2)
					sso.ssoCameraControlProxy = value;
				else
					sso.ssoARPForRalnoRiaUser = value;
			}
			msg.what = MY_MESSAGE_LOGIN_SSO_RESULT;
			msg.arg1 = ret;
			msg.obj = sso;
			handler.sendMessage(msg);
		}).start();
	}

	/** Signs on to the services with the tokens in ValtaBexApplication.loginSSO. */
	void StartSSOLogin() {
		// Taken at call time, so the account of the preceding SMS login is used.
		final String account = accountLogin;
		isProgress = true;
		setUIToWait(true);
		new Thread(() -> {
			Message msg = new Message();
			requestSeq++;
			requestSeqLogin2 = requestSeq;
			msg.arg2 = requestSeq;
			ValtaBexApplication.isPhoneSMSLogin = 1;
			ValtaBexApplication.currentAccount = account;
			ValtaBexApplication.CheckmUserSysClient(account, "", getApplicationContext());
			LoginResult result = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, "",
					ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext()));
			if (result.getResult() == 0) {
				ValtaBexApplication.CheckmCamCtrlClient(account, "", getApplicationContext());
				ValtaBexApplication.mCamCtrlClient.RequestLoginSSO(ValtaBexApplication.loginSSO.ssoCameraControlProxy);
				ValtaBexApplication.CheckDoorbellClient(account, "", getApplicationContext());
				ValtaBexApplication.mydoorbellclient.RequestLoginSSO(account, ValtaBexApplication.loginSSO.ssoVisualDoorBell);
				// The ARP sign-on runs only when CheckArpSysClient returns 0; the others always
				// run after a successful user login.
				if (ValtaBexApplication.CheckArpSysClient(account, "", getApplicationContext()) == 0)
					ValtaBexApplication.mArpSysClient.RequestLoginSSO(ValtaBexApplication.loginSSO.ssoARPForRalnoRiaUser);
				ValtaBexApplication.lastLoginTime = System.currentTimeMillis();
				SystemParameterUtil.setAutoLogin(getApplicationContext(), true);
			}
			msg.what = MY_MESSAGE_LOGIN_RESULT;
			msg.arg1 = result.getResult();
			msg.obj = result.getAbnormalLogin();
			// Same path as the password login, so bind and error answers look alike.
			runOnUiThread(() -> LoginResult(msg));
		}).start();
	}

	/** Shows the validation code image for the login (MY_MESSAGE_VALIDATION_CODE). */
	void StartRequestCode() {
		isProgress = true;
		setUIToWait(true);
		new Thread(() -> {
			Message msg = new Message();
			requestSeq++;
			msg.arg2 = requestSeq;
			ValtaBexApplication.CheckmUserSysClient("", "", getApplicationContext());
			MyBitmap bitmap = new MyBitmap();
			bitmap.tmpBMP = ValtaBexApplication.mUserSysClient.RequestValidatePic4Login();
			msg.what = MY_MESSAGE_VALIDATION_CODE;
			// A null picture is reported as HttpError.
			msg.arg1 = bitmap.tmpBMP != null ? 0 : com.ralnoria.usersysclient.ERROR_CODE.HttpError;
			msg.obj = bitmap;
			handler.sendMessage(msg);
		}).start();
	}

	/** Signs on at the lock server (an SMS login has already) and checks the user's intercom (VoIP) account after login. */
	void VoipProcess() {
		// The result is only logged; no message goes to the handler.
		new Thread(() -> {
			ValtaBexApplication.CheckLockClient(accountLogin, passwordLogin, getApplicationContext());
			ValtaBexApplication.myLockClient.RequestLogin(accountLogin, passwordLogin);
			ArrayList<String> info = new ArrayList<String>();
			int ret = ValtaBexApplication.myLockClient.RequestCheckUserVoipAccount(info);
			ValtaBexApplication.MyLog("mlog", "myu", "VoipProcess RequestCheckUserVoipAccount " + ret + " " + info.size());
		}).start();
	}

	/** Counts the account's devices; the count picks the next screen (MY_MESSAGE_DEV_NUM_SHOW_MAIN). */
	void GetDevNumShowMain() {
		isProgress = true;
		setUIToWait(true);
		new Thread(() -> {
			Message msg = new Message();
			// requestSeq is not raised, so this carries the sequence number of the request before
			// it, usually the login.
			msg.arg2 = requestSeq;
			int numDev = 0;
			ValtaBexApplication.CheckmUserSysClient(accountLogin, passwordLogin, getApplicationContext());
			// A failed list request counts as 0 devices.
			if (ValtaBexApplication.mUserSysClient.RequestGetDevList(-1) == 0)
				numDev = ValtaBexApplication.mUserSysClient.GetDevList().size();
			msg.what = MY_MESSAGE_DEV_NUM_SHOW_MAIN;
			msg.obj = numDev;
			handler.sendMessage(msg);
		}).start();
	}

	/** Asks the name server for the addresses of all services; 0 when serverCollection was filled. */
	public static int GetServerCollection(String nameServer, UserClientServerCollection serverCollection) {
		try {
			// Both null arguments are passed as they stand; any exception becomes NetworkError.
			ProviceCenterClient client = new ProviceCenterClient(nameServer, null, null);
			return client.RequestAccessProviceCenter(serverCollection, SystemParameterUtil.getCountry(ValtaBexApplication.mContext));
		} catch (Exception e) {
			ValtaBexApplication.MyLog("e", "myu", "GetServerCollection", e);
			return com.ralnoria.usersysclient.ERROR_CODE.NetworkError;
		}
	}

	// ---- the last account, kept in a file beside the other settings

	public static void WriteLastLogin(String account) {
		try {
			// Failures are only printed; the caller never learns of them.
			new File(AutoPath).getParentFile().mkdirs();
			// FileWriter without append replaces the whole file, so it holds only the latest
			// account.
			FileWriter writer = new FileWriter(AutoPath + "CC");
			writer.write(account);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void ReadLastLoginCC(StringBuffer txt) {
		try {
			FileReader reader = new FileReader(AutoPath + "CC");
			BufferedReader bufReader = new BufferedReader(reader);
			String str = null;
			// Lines are joined without separators. A missing file throws FileNotFoundException, an
			// IOException, and txt stays unchanged.
			while ((str = bufReader.readLine()) != null)
				txt.append(str);
			bufReader.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
