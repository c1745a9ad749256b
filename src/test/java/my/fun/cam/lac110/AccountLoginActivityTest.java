/*
 * Covers the login screen and app start-up: the launcher resolving to the login form, its buttons,
 * dialogs and phone/SMS modes, the remembered account and password, the first-start region
 * question, session-loss restarts, and full logins against loopback servers. Before each case, the
 * user, lock and doorbell clients are aimed at one loopback server. That server records each
 * request's URI and body and answers every request with result -1. After each case, the screens
 * are closed, the server is stopped and the static clients are cleared. Many cases skip the
 * network: they feed LoginResult a message built by loginResult, click a dialog button, then use
 * await to wait for the request or setting that should follow.
 */
package my.fun.cam.lac110;

import static my.fun.cam.lac110.AccountResidentUserTest.build;
import static my.fun.cam.lac110.AccountResidentUserTest.closeScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnoria.doorbellclient.doorbellclient;
import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.usersysclient.UserSysClient;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {
	/**
	 * Created fresh for each case in setUp and stopped in tearDown, so no case sees another's
	 * requests.
	 */
	private HttpServer server;
	/**
	 * Each entry is the URI, a space, then the UTF-8 body, so a check can match path and form
	 * parameters together.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	/** The service clients talk to a loopback server that answers every request with an error. */
	@Before
	public void setUp() throws Exception {
		// Binding to loopback on port 0 gives a free port, which forms the address the clients
		// use.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The body is read whole so that POSTed parameters such as user_id or phone_key can be
			// matched.
			requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			// With -1 for everything, each call fails; cases check only that a request reached the
			// server, or feed results through LoginResult instead.
			byte[] out = "{\"result\":-1}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		// The address ends in "/", like the server settings, and all three clients share it.
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		ValtaBexApplication.mUserSysClient = new UserSysClient(address, address, null, null);
		ValtaBexApplication.myLockClient = new MyLockClient(address, address, null, null);
		ValtaBexApplication.mydoorbellclient = new doorbellclient(address, address, null, null);
	}

	@After
	public void tearDown() throws Exception {
		// Closes the screens the case started, then stops the server and clears every static
		// client, including ones set only by particular cases.
		closeScreens();
		server.stop(0);
		ValtaBexApplication.mUserSysClient = null;
		ValtaBexApplication.mCamCtrlClient = null;
		ValtaBexApplication.myLockClient = null;
		ValtaBexApplication.mydoorbellclient = null;
		ValtaBexApplication.mArpSysClient = null;
	}

	/** Starts the app as Android does: the manifest's Application, then its MAIN/LAUNCHER activity. */
	static Activity startApp() throws Exception {
		// The test environment must create this app's own Application class from the manifest, or
		// the screens' static clients would not apply.
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof ValtaBexApplication);
		// Restricting the intent to this package makes resolveActivity return the app's own
		// launcher activity.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(app, launcher.activityInfo.name);
		// The launcher class is loaded by name so that whatever the manifest declares is what gets
		// started.
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// setup runs the activity through create, start and resume, as a real launch would.
		return build(cls, main).setup().get();
	}

	/**
	 * The launcher must be the login form with visible account and password fields, and its two
	 * buttons must open register and forgotten password.
	 */
	@Test
	public void launcherShowsLoginFormWhoseControlsOpenRegisterAndForgottenPassword() throws Exception {
		Activity login = startApp();
		assertTrue(login instanceof AccountLoginActivity);
		EditText account = login.findViewById(R.id.editText1);
		EditText password = login.findViewById(R.id.editText2);
		assertTrue(account.isShown());
		assertTrue(password.isShown());

		login.findViewById(R.id.buttonRegister).performClick();
		// getNextStartedActivity takes intents off the queue in order, so the second check sees
		// only the forgotten-password intent.
		assertEquals(AccountRegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.buttonForgetPassword).performClick();
		assertEquals(AccountForgetPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMessageShowsOneButtonThatClosesIt() throws Exception {
		AccountLoginActivity login = (AccountLoginActivity) startApp();
		login.editAccount.setText("user@example.com");
		login.findViewById(R.id.buttonLogin).performClick();
		Dialog message = latestDialog(R.string.account_password_empty);
		assertFalse(message.findViewById(R.id.button2).isShown());
		message.findViewById(R.id.button1).performClick();
		assertFalse(message.isShowing());
	}

	@Test
	public void phoneLoginHidesThePasswordAndTheLastAccountIsFilledInOnNextStart() throws Exception {
		// The stored account must appear in the field on the next start.
		SystemParameterUtil.setAccount(RuntimeEnvironment.getApplication(), "0612345678");
		AccountLoginActivity login = (AccountLoginActivity) startApp();
		assertEquals("0612345678", login.editAccount.getText().toString());
		// a phone number loses its leading 0 and gets the dialing code of the chosen country
		login.selectedCountryCode = "NL";
		// With NL chosen: 0612345678 drops its leading 0 to give 612345678, then gets the prefix
		// 31 to give 31612345678. An address with "@" is passed through unchanged.
		assertEquals("31612345678", login.FullAccount("0612345678"));
		assertEquals("user@example.com", login.FullAccount("user@example.com"));

		// The phone-login button toggles: the first click hides the password and sets the static
		// SMS flag to 1, and the second click shows the password again.
		login.findViewById(R.id.buttonPhoneLogin).performClick();
		assertFalse(login.editPassword.isShown());
		assertEquals(1, ValtaBexApplication.isPhoneSMSLogin);
		login.findViewById(R.id.buttonPhoneLogin).performClick();
		assertTrue(login.editPassword.isShown());
	}

	@Test
	public void afterAnotherAccountsRefusedLoginTheShownAccountComesWithItsOwnPassword() throws Exception {
		// StartLogin kept both passwords and the refused account as the last login; the last
		// successful one, as typed, is a phone number stored under its full id (China's code, no 0)
		Context app = RuntimeEnvironment.getApplication();
		// A helper on the same database file the screen reads, used to store passwords by account
		// id.
		dbHelper passwords = new dbHelper(app, "db", null, 22);
		// 0612345678 with China's code 86 and no leading 0 gives 86612345678, the key under which
		// the screen must find this password.
		passwords.WriteAccountPassword(passwords.getWritableDatabase(), "86612345678", "own");
		passwords.WriteAccountPassword(passwords.getWritableDatabase(), "other@example.com", "refused");
		// Marks the refused account as the last login, so a lookup by last login would give the
		// wrong password.
		AccountLoginActivity.WriteLastLogin("other@example.com");
		SystemParameterUtil.setAccount(app, "0612345678");
		AccountLoginActivity login = (AccountLoginActivity) startApp();
		assertEquals("0612345678", login.editAccount.getText().toString());
		// The password comes from the shown account's full id, not from the refused last login.
		assertEquals("own", login.editPassword.getText().toString());
	}

	@Test
	public void lostSessionRestartsAtLoginOtherErrorsDoNot() throws Exception {
		// A bare Activity with no intent is enough, since only the intent it starts is checked.
		Activity screen = build(Activity.class, null).setup().get();
		// Code -104 must leave the screen alone.
		ValtaBexApplication.CheckRestartApp(screen, -104);
		assertNull(shadowOf(screen).getNextStartedActivity());

		ValtaBexApplication.CheckRestartApp(screen, -146);
		// Code -146 must restart at the login screen, clearing the task so no earlier screen stays
		// behind it.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	/** The password login's result as StartLogin hands it to the screen. */
	static Message loginResult(int result, int abnormal) {
		// Builds the message with what 1001, the result in arg1 and the abnormal value boxed in
		// obj. arg2 takes the static requestSeq as it stands when the message is built.
		Message msg = new Message();
		msg.what = 1001;
		msg.arg1 = result;
		msg.obj = abnormal;
		msg.arg2 = AccountLoginActivity.requestSeq;
		return msg;
	}

	static Dialog latestDialog(int textId) {
		// Asserts that the latest dialog is showing with the given string in textView2, and
		// returns it so the caller can press its buttons.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(dialog.getContext().getString(textId), ((TextView) dialog.findViewById(R.id.textView2)).getText().toString());
		return dialog;
	}

	/** Runs the main looper until the worker threads' results have come back. */
	static void await(BooleanSupplier done) throws Exception {
		// Tries up to 200 rounds with 50 ms sleeps, so it gives up after roughly 10 seconds plus
		// idling time. Idling first lets results posted by worker threads run before each check.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		// The condition is checked once more, so a late success still passes and a failure reports
		// "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void passwordLoginThroughTheServerSettingOpensTheMainScreenForTwoDevices() throws Exception {
		// A full password login against a loopback user server must open the main screen with two
		// devices and the account as an extra.
		AccountNewMainDevicesTest.Server users = new AccountNewMainDevicesTest.Server();
		try {
			// Login succeeds; the device list then holds devices 1001 and 1002.
			users.answers.put("user_login_ssl.do", "{\"result\":0,\"normal_dev\":0}");
			users.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[" + AccountNewMainDevicesTest.device("1001", "Garage", 1, 0)
					+ "," + AccountNewMainDevicesTest.device("1002", "Front door", 1, 0) + "]}");
			// The clients are cleared so the login builds its own user client from the server
			// settings below.
			ValtaBexApplication.mUserSysClient = null;
			ValtaBexApplication.mCamCtrlClient = null;
			String address = "127.0.0.1:" + users.http.getAddress().getPort() + "/";
			Context app = RuntimeEnvironment.getApplication();
			// Both account server settings point at the loopback server, so the client is built
			// for it whichever setting is used.
			SystemParameterUtil.setAccountServerIP(app, address);
			SystemParameterUtil.setAccountServerIP2(app, address);
			AccountLoginActivity login = (AccountLoginActivity) startApp();
			// the client is built from the setting as the login builds it; the login's https
			// scheme then runs plain, since the loopback server has no certificate the client trusts
			ValtaBexApplication.CheckmUserSysClient("", "", app);
			// Registering a plain socket factory under "https" on 443 sends the login's https
			// calls as plain HTTP.
			ValtaBexApplication.mUserSysClient.getHttpClient().getConnectionManager().getSchemeRegistry()
					.register(new Scheme("https", PlainSocketFactory.getSocketFactory(), 443));

			login.editAccount.setText("user@example.com");
			login.editPassword.setText("secret");
			login.findViewById(R.id.buttonLogin).performClick();
			// The next screen the login starts is waited for, with 20000 passed as the limit.
			Intent next = AccountCameraListActivityTest.next(login, 20000);
			// The login must be the SSL login call with the account percent-encoded.
			assertTrue(users.asked("/User-Sys/user_login_ssl.do ", "userid=user%40example.com"));
			assertTrue(users.asked("/User-Sys/get_dev_list.do"));
			assertEquals(AccountNewMainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("user@example.com", next.getStringExtra("account"));
			// the lock server too, whose intercom calls the main screen makes without signing on
			await(() -> requests.stream().anyMatch(r -> r.contains("/UserWebClient/auth/login user_id=user%40example.com")));
		} finally {
			users.http.stop(0);
		}
	}

	/**
	 * The first start asks to confirm the server region the locale suggests, or to choose again in
	 * the server setting; back from there the login form shows, and the next start asks no more.
	 */
	@Test
	public void firstStartAsksTheServerRegionOnceThenShowsTheForm() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Marks this as the first use, so the start shows the region prompt.
		SystemParameterUtil.SetFirstUse(app, 1);
		AccountLoginActivity login = (AccountLoginActivity) startApp();
		// The prompt appears after a delay, so the looper is advanced 600 ms before the latest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		Dialog region = ShadowDialog.getLatestDialog();
		String text = ((TextView) region.findViewById(R.id.textView2)).getText().toString();
		assertTrue(text, text.contains(login.getString(R.string.my_europe_server)));
		// The first-use flag is already cleared while the prompt shows, which is why the next
		// start asks no more.
		assertEquals(0, SystemParameterUtil.isFirstUse(app));

		// button1 goes to the server setting screen instead of confirming.
		region.findViewById(R.id.button1).performClick();
		Intent server = shadowOf(login).getNextStartedActivity();
		assertEquals(AccountSettingServerActivity.class.getName(), server.getComponent().getClassName());
		// Coming back cancelled must still reveal the form: the white cover is hidden and the
		// account field is shown.
		shadowOf(login).receiveResult(server, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, login.findViewById(R.id.layoutAllWhite).getVisibility());
		assertTrue(login.editAccount.isShown());

		// The dialogs shown so far are counted so that only those from the second start are
		// examined.
		int shown = ShadowDialog.getShownDialogs().size();
		startApp();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		// None of the dialogs from the second start may carry the region question.
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
			TextView asked = dialog.findViewById(R.id.textView2);
			assertFalse(asked != null && asked.getText().toString().contains(login.getString(R.string.my_europe_server)));
		}
	}

	/** Confirm with the name server unreachable (no host resolves here) ends the wait with the error. */
	@Test
	public void firstStartConfirmWithoutTheNameServerEndsTheWaitWithAnError() throws Exception {
		SystemParameterUtil.SetFirstUse(RuntimeEnvironment.getApplication(), 1);
		AccountLoginActivity login = (AccountLoginActivity) startApp();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		Dialog region = ShadowDialog.getLatestDialog();
		// button2 confirms the suggested region, which needs the name server that no host resolves
		// to here.
		region.findViewById(R.id.button2).performClick();
		// isProgress is a static flag that drops when the wait ends, even on failure.
		await(() -> !AccountLoginActivity.isProgress);
		assertFalse(login.progressDialog.isShowing());
		String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString();
		// The error message starts with the NetworkError text.
		assertTrue(text, text.startsWith(login.getString(R.string.NetworkError)));
		// The region prompt stays open after the error.
		assertTrue(region.isShowing());
	}

	@Test
	public void phoneBoundElsewhereIsBoundToThisPhoneThenTheLoginGoesOn() throws Exception {
		AccountLoginActivity login = (AccountLoginActivity) startApp();
		login.editAccount.setText("bind@example.com");
		login.LoginResult(loginResult(0, -1));
		latestDialog(R.string.my_bind_phone_change).findViewById(R.id.button2).performClick();
		await(() -> requests.stream().anyMatch(r -> r.contains("/user_bind_terminal.do") && r.contains("phone_key=")));
		// the handler then takes the successful login: the new account is kept
		await(() -> "bind@example.com".equals(SystemParameterUtil.getAccount(login)));
	}

	@Test
	public void newPhoneMayGoOnWithoutBinding() throws Exception {
		AccountLoginActivity login = (AccountLoginActivity) startApp();
		login.editAccount.setText("nobind@example.com");
		login.LoginResult(loginResult(0, -2));
		Dialog dialog = latestDialog(R.string.my_bind_new_phone);
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		await(() -> "nobind@example.com".equals(SystemParameterUtil.getAccount(login)));
		assertFalse(requests.stream().anyMatch(r -> r.contains("/user_bind_terminal.do")));
	}

	@Test
	public void loginThatWantsTheValidationCodeAsksForItsPicture() throws Exception {
		AccountLoginActivity login = (AccountLoginActivity) startApp();
		AccountLoginActivity.requestSeqLogin2 = AccountLoginActivity.requestSeq;
		login.LoginResult(loginResult(com.ralnoria.usersysclient.ERROR_CODE.WrongValidateCode, 0));
		// button2 on this message shows layoutRequestCode and asks for the validation picture.
		latestDialog(R.string.WrongValidateCode).findViewById(R.id.button2).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.layoutRequestCode).getVisibility());
		await(() -> requests.stream().anyMatch(r -> r.contains("/get_validate_code.do")));
		// the retry sends the code typed below the picture
		((EditText) login.findViewById(R.id.editTextCode)).setText("K7P2");
		login.editAccount.setText("code@example.com");
		login.editPassword.setText("secret");
		login.findViewById(R.id.buttonLogin).performClick();
		// The retry goes to user_login.do, not the SSL call, and carries the typed code.
		await(() -> requests.stream().anyMatch(r -> r.contains("/user_login.do") && r.contains("validate_code=K7P2")));
	}

	@Test
	public void smsCodeLoginSignsOnAndKeepsAutoLoginForTheNextStart() throws Exception {
		AccountNewMainDevicesTest.Server users = new AccountNewMainDevicesTest.Server();
		try {
			// The SMS login reply has password_setted 1 and an auto-login token; the SSO token
			// reply gives sso-1.
			users.answers.put("login_by_sms_code", "{\"result\":0,\"password_setted\":1,\"auto_login_token\":\"tok-1\"}");
			users.answers.put("get_login_sso_token", "{\"result\":0,\"sso_token\":\"sso-1\"}");
			String address = "127.0.0.1:" + users.http.getAddress().getPort() + "/";
			ValtaBexApplication.myLockClient = new MyLockClient(address, address, null, null);
			ValtaBexApplication.mydoorbellclient = new doorbellclient(address, address, null, null);
			// The login's https calls run plain, as in the password login case.
			ValtaBexApplication.mUserSysClient.getHttpClient().getConnectionManager().getSchemeRegistry()
					.register(new Scheme("https", PlainSocketFactory.getSocketFactory(), 443));
			// Auto-login starts off, so the later check shows the SMS login turned it on.
			SystemParameterUtil.setAutoLogin(RuntimeEnvironment.getApplication(), false);
			AccountLoginActivity login = (AccountLoginActivity) startApp();
			login.findViewById(R.id.buttonPhoneLogin).performClick();
			login.editAccount.setText("0612345678");
			login.findViewById(R.id.buttonLogin).performClick();
			// dialogSMSLogin is set once the screen opens the code dialog after the phone login
			// request.
			await(() -> login.dialogSMSLogin != null);
			Dialog sms = login.dialogSMSLogin;
			// The code is typed into four separate boxes, one digit each.
			for (int id : new int[] { R.id.editText24, R.id.editText25, R.id.editText26, R.id.editText27 })
				((EditText) sms.findViewById(id)).setText("1");
			sms.findViewById(R.id.button58).performClick();
			// The SSO token from the reply must be sent to user_login_sso.do.
			await(() -> users.asked("/User-Sys/user_login_sso.do", "sso_token=sso-1"));
			await(() -> SystemParameterUtil.isAutoLogin(login));
			// The auto-login token is stored under the account the login used.
			assertEquals("tok-1", SystemParameterUtil.getAutoToken(ValtaBexApplication.mContext, login.accountLogin));
		} finally {
			users.http.stop(0);
		}
	}

	@Test
	public void unknownPhoneNumberSignsOnWithThePhone() throws Exception {
		AccountLoginActivity login = (AccountLoginActivity) startApp();
		login.editAccount.setText("0612345678");
		login.LoginResult(loginResult(com.ralnoria.usersysclient.ERROR_CODE.UserNameNotExist, 0));
		latestDialog(R.string.UserNameNotExist).findViewById(R.id.button2).performClick();
		await(() -> requests.stream().anyMatch(r -> r.contains("/get_login_sso_token?sys_name=UserSys")));
	}

	@Test
	public void wrongPasswordOffersTheForgottenPasswordScreenOrAnotherTry() throws Exception {
		AccountLoginActivity login = (AccountLoginActivity) startApp();
		login.LoginResult(loginResult(-104, 0));
		shadowOf(Looper.getMainLooper()).idle();
		latestDialog(R.string.UserPasswordError).findViewById(R.id.button1).performClick();
		assertEquals(AccountForgetPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		login.LoginResult(loginResult(-104, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog again = latestDialog(R.string.UserPasswordError);
		again.findViewById(R.id.button2).performClick();
		assertFalse(again.isShowing());
		// Nothing was started by button2, so the intent queue is empty.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeLeavingTheApp() throws Exception {
		AccountLoginActivity login = (AccountLoginActivity) startApp();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		latestDialog(R.string.sure_exit).findViewById(R.id.button1).performClick();
		assertFalse(login.isFinishing());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		latestDialog(R.string.sure_exit).findViewById(R.id.button2).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void adPageShowsInTheWebView() throws Exception {
		SystemParameterUtil.setAdWebUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1/ad.html");
		Activity login = startApp();
		WebView web = login.findViewById(R.id.webView1);
		assertTrue(web.isShown());
		assertTrue(shadowOf(web).getWebChromeClient() instanceof AdPageChromeClient);
		assertEquals("http://127.0.0.1/ad.html", shadowOf(web).getLastLoadedUrl());
	}
}
