/*
 * Exercises the account screens against a loopback HTTP server: registration by e-mail and by SMS,
 * the forgotten-password steps, changing the password, the user's details, logout, and the
 * push-token calls after login. Both account-server addresses are set to that server, and the
 * static clients are set to null before each test. Each request is recorded as its path plus its
 * URL-decoded body; sent searches these records for field fragments, and answers overrides the
 * default success reply by path suffix. Screens are built with the shared build helper and driven
 * through their click methods. Because replies arrive on other threads, each step is waited on
 * with the login test's await, and tearDown calls closeScreens before the server stops.
 */
package my.fun.cam.lac110;

import static my.fun.cam.lac110.AccountResidentUserTest.build;
import static my.fun.cam.lac110.AccountResidentUserTest.closeScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoria.usersysclient.ERROR_CODE;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account jobs against a loopback user server: register, reset and change the password, the
 * user's details, logout, and the push tokens sent after login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/**
	 * A copy-on-write list, because the server's handler thread appends to it while the test
	 * thread reads it.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/** Answers by the end of the request path; every other request gets {"result":0}. */
	private final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The body is URL-decoded once here, so sent can match plain text such as an address
			// containing '@' rather than its percent-encoded form.
			requests.add(path + " " + java.net.URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
			byte[] out = "{\"result\":0}".getBytes("UTF-8");
			// Every entry is checked and a later match overwrites an earlier one; if two keys fit
			// the same path, the result depends on the map's iteration order.
			for (Map.Entry<String, byte[]> answer : answers.entrySet())
				if (path.endsWith(answer.getKey()))
					out = answer.getValue();
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		// The clients build "http://" + address + ":8080/...": with this address that is a path on the test server.
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		SystemParameterUtil.setAccountServerIP(app, address);
		SystemParameterUtil.setAccountServerIP2(app, address);
		// The static clients are cleared, so none left from another test is reused.
		ValtaBexApplication.mUserSysClient = null;
		ValtaBexApplication.myLockClient = null;
		ValtaBexApplication.mydoorbellclient = null;
		// A real 40 by 16 PNG is served for the validation-code picture, so the screens can decode
		// it into the bitmap background that the tests wait for.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 16, BufferedImage.TYPE_INT_RGB), "png", png);
		answers.put("/get_validate_code.do", png.toByteArray());
	}

	@After
	public void tearDown() throws Exception {
		closeScreens();
		server.stop(0);
	}

	/**
	 * True when one recorded request has the path followed by a space and contains every given
	 * fragment. The space keeps "/findpwd.do" from matching "/findpwd2.do"; with no fragments,
	 * only the path has to match.
	 */
	private boolean sent(String path, String... fields) {
		for (String r : requests) {
			boolean all = r.contains(path + " ");
			for (String f : fields)
				all &= r.contains(f);
			if (all)
				return true;
		}
		return false;
	}

	/** Waits for the app's one-button message dialog showing text. */
	static Dialog awaitDialog(String text) throws Exception {
		// Polls until the latest dialog is showing and its textView2 holds exactly the text; an
		// absent or hidden dialog counts as not yet.
		AccountLoginActivityTest.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView tv = d == null || !d.isShowing() ? null : d.findViewById(R.id.textView2);
			return tv != null && text.equals(tv.getText().toString());
		});
		return ShadowDialog.getLatestDialog();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerByEmailShowsTheCodePictureSendsTheFormAndTellsToActivate() throws Exception {
		AccountRegisterActivity register = build(AccountRegisterActivity.class, null).setup().get();
		// The bitmap background shows the code-picture request has been answered before the form
		// is filled.
		AccountLoginActivityTest.await(() -> register.findViewById(R.id.button3).getBackground() instanceof BitmapDrawable);
		// The registration screen's code request carries op_type=1; the forgotten-password
		// screen's request carries op_type=3.
		assertTrue(sent("/get_validate_code.do", "op_type=1"));

		type(register, R.id.editText1, "new@example.com");
		type(register, R.id.editText4, "A1B2");
		register.OnClickRegister(null);
		// the e-mail page fetches no new picture: it has no field for its code
		assertFalse(register.findViewById(R.id.button3).isShown());
		type(register, R.id.editText2, "secret1");
		type(register, R.id.editText3, "secret1");
		register.OnClickRegisterEmail(null);
		awaitDialog(register.getString(R.string.account_activate_email_sent)).findViewById(R.id.button1).performClick();
		// Passing requests.toString() as the message prints every recorded request if the match
		// fails; "pass=" only checks that a password field was sent, not its value.
		assertTrue(requests.toString(), sent("/User-Sys/register_mailbox.do", "mail_box=new@example.com", "validate_code=A1B2", "pass="));
		assertTrue(register.isFinishing());
	}

	@Test
	public void registerRefusesUnequalPasswordsAndShowsTheServersRefusal() throws Exception {
		// The server refuses the registration; the dialog must show the message that the library's
		// ERROR_CODE gives for UserRegistered.
		answers.put("/register_mailbox.do", "{\"result\":-108}".getBytes("UTF-8"));
		AccountRegisterActivity register = build(AccountRegisterActivity.class, null).setup().get();
		type(register, R.id.editText1, "taken@example.com");
		type(register, R.id.editText4, "A1B2");
		register.OnClickRegister(null);
		type(register, R.id.editText2, "secret1");
		type(register, R.id.editText3, "secret2");
		register.OnClickRegisterEmail(null);
		awaitDialog(register.getString(R.string.account_confirm_password_not_match)).findViewById(R.id.button1).performClick();
		// Unequal passwords are stopped on the phone, so no register request reaches the server.
		assertFalse(sent("/register_mailbox.do"));

		type(register, R.id.editText3, "secret1");
		register.OnClickRegisterEmail(null);
		awaitDialog(ERROR_CODE.CodeMessage(ERROR_CODE.UserRegistered)).findViewById(R.id.button1).performClick();
		// After the server's refusal the screen stays open for another try.
		assertFalse(register.isFinishing());
	}

	@Test
	public void smsCodeRequestedAgainIsSentForTheIdThatRegisters() throws Exception {
		AccountRegisterActivity register = build(AccountRegisterActivity.class, null).setup().get();
		// A phone number leads to the SMS flow instead; the request below shows the leading 0
		// dropped and the country's dialling code put in front.
		type(register, R.id.editText1, "0612345678");
		type(register, R.id.editText4, "A1B2");
		register.OnClickRegister(null);
		// The SMS screen is started for a result, so the test waits for that intent and builds the
		// screen from it.
		AccountLoginActivityTest.await(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
		AccountRegisterSMSActivity sms = build(AccountRegisterSMSActivity.class,
				shadowOf(register).getNextStartedActivityForResult().intent).setup().get();
		sms.OnClickRequestCode(null);
		// Two SMS requests are expected: the first one and the repeat made by OnClickRequestCode.
		AccountLoginActivityTest.await(() -> requests.stream().filter(r -> r.contains("/User-Sys/request_sms.do ")).count() == 2);
		List<String> asked = requests.stream().filter(r -> r.contains("/User-Sys/request_sms.do ")).collect(java.util.stream.Collectors.toList());
		assertTrue(asked.get(0), asked.get(0).contains("phone_number=" + ValtaBexApplication.GetCountryZipCode(register.selectedCountryCode) + "612345678&"));
		// The repeat must be the very same request, so the new code goes to the same number.
		assertEquals(asked.get(0), asked.get(1));
	}

	@Test
	public void forgottenPasswordAsksTheCodeThenSetsTheNewPassword() throws Exception {
		AccountForgetPasswordActivity forget = build(AccountForgetPasswordActivity.class, null).setup().get();
		AccountLoginActivityTest.await(() -> forget.findViewById(R.id.button1).getBackground() instanceof BitmapDrawable);
		assertTrue(sent("/get_validate_code.do", "op_type=3"));
		// The code button shows only the picture and has empty text.
		assertEquals("", ((TextView) forget.findViewById(R.id.button1)).getText().toString());

		type(forget, R.id.editText1, "user@example.com");
		type(forget, R.id.editText2, "C3D4");
		forget.OnClickForgetPassword(null);
		// The second step is a dialog, recognised by its editText123 field, which opens after the
		// first step's reply.
		AccountLoginActivityTest.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.editText123) != null);
		Dialog step2 = ShadowDialog.getLatestDialog();
		assertTrue(sent("/User-Sys/findpwd.do", "userid=user@example.com", "validate_code=C3D4"));
		((EditText) step2.findViewById(R.id.editText1)).setText("998877");
		((EditText) step2.findViewById(R.id.editText2)).setText("newpass");
		((EditText) step2.findViewById(R.id.editText3)).setText("newpass");
		// Confirms the new password; the code typed into the dialog is sent as validate_code2 to
		// findpwd2.do.
		step2.findViewById(R.id.button3).performClick();
		awaitDialog(forget.getString(R.string.reset_password_success)).findViewById(R.id.button1).performClick();
		assertTrue(sent("/User-Sys/findpwd2.do", "userid=user@example.com", "validate_code2=998877"));
		assertTrue(forget.isFinishing());
	}

	@Test
	public void forgottenPasswordCodeStepClosesOnATouchOfItsBack() throws Exception {
		AccountForgetPasswordActivity forget = build(AccountForgetPasswordActivity.class, null).setup().get();
		AccountLoginActivityTest.await(() -> forget.findViewById(R.id.button1).getBackground() instanceof BitmapDrawable);
		type(forget, R.id.editText1, "user@example.com");
		type(forget, R.id.editText2, "C3D4");
		forget.OnClickForgetPassword(null);
		AccountLoginActivityTest.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.editText123) != null);
		Dialog step2 = ShadowDialog.getLatestDialog();
		// a finger on the middle of the Back frame (buttonBack), which the code listens on
		tap(step2.getWindow(), step2.findViewById(R.id.buttonBack));
		// Idling lets any work posted by the touch run before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(step2.isShowing());
		// Closing the code step leaves the forgotten-password screen itself open.
		assertFalse(forget.isFinishing());
	}

	/**
	 * Builds the user centre with account and password extras; "oldpass" is what the
	 * change-password test types as the old password.
	 */
	static AccountUserCenterActivity userCenter() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountUserCenterActivity.class)
				.putExtra("account", "alice@example.com").putExtra("password", "oldpass");
		return build(AccountUserCenterActivity.class, start).setup().get();
	}

	@Test
	public void changedPasswordIsSentAndTheUserCenterLogsOut() throws Exception {
		AccountUserCenterActivity center = userCenter();
		ListView rows = center.findViewById(R.id.listView1);
		// The row at position 1 opens the change-password screen for a result.
		rows.getAdapter().getView(1, null, rows).performClick();
		ShadowActivity.IntentForResult next = shadowOf(center).getNextStartedActivityForResult();
		assertEquals(AccountChangePasswordActivity.class.getName(), next.intent.getComponent().getClassName());

		// Robolectric does not launch the started screen by itself, so it is built from the
		// captured intent.
		AccountChangePasswordActivity change = build(AccountChangePasswordActivity.class, next.intent).setup().get();
		type(change, R.id.editText1, "oldpass");
		type(change, R.id.editText2, "newpass");
		type(change, R.id.editText3, "newpass");
		change.OnClickChangePassword(null);
		awaitDialog(change.getString(R.string.account_change_password_success)).findViewById(R.id.button1).performClick();
		assertTrue(sent("/User-Sys/user_pass_modify.do"));
		// The result code that the change screen sets on success is handed back to the user centre
		// below.
		assertEquals(44444, shadowOf(change).getResultCode());

		SystemParameterUtil.setAutoLogin(app, true);
		// Delivering that result turns auto-login off and makes the user centre finish with 9999,
		// the same code that logout gives.
		shadowOf(center).receiveResult(next.intent, 44444, null);
		assertFalse(SystemParameterUtil.isAutoLogin(app));
		assertEquals(9999, shadowOf(center).getResultCode());
		assertTrue(center.isFinishing());
	}

	@Test
	public void logoutForgetsTheLoginAndUnbindsThisPhone() throws Exception {
		// A stored token, auto-login and a current account are set first, so the logout has a
		// login to forget.
		SystemParameterUtil.setHuaweiToken(app, "hw-token-1");
		SystemParameterUtil.setAutoLogin(app, true);
		ValtaBexApplication.currentAccount = "alice@example.com";
		AccountUserCenterActivity center = userCenter();
		ListView rows = center.findViewById(R.id.listView1);
		// The logout button sits in the last row of the list.
		TextView logout = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.button2);
		assertEquals(center.getString(R.string.my_logout), logout.getText().toString());
		logout.performClick();
		assertEquals(9999, shadowOf(center).getResultCode());
		// The account and auto-login are cleared right away; the unbind requests go out later,
		// hence the wait.
		assertEquals("", ValtaBexApplication.currentAccount);
		assertFalse(SystemParameterUtil.isAutoLogin(app));
		AccountLoginActivityTest.await(() -> sent("/unbind_terminal", "dev_key=" + ValtaBexApplication.getLocaldeviceId(app))
				&& sent("/user_unbind_terminal", "user_id=alice@example.com"));
	}

	@Test
	public void userDetailsAreShownAndTheEditedOnesSaved() throws Exception {
		// The e-mail field holds the literal string "null", which the screen shows as empty, as
		// checked below.
		answers.put("/user_detail.do", ("{\"detail\":{\"user_id\":\"alice@example.com\",\"user_name\":\"Alice\","
				+ "\"user_email\":\"null\",\"user_phone\":\"\",\"descriptor\":\"home\"}}").getBytes("UTF-8"));
		AccountUserCenterActivity center = userCenter();
		center.OnClickUser(null);
		AccountUserInfoActivity info = build(AccountUserInfoActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		EditText name = info.findViewById(R.id.EditText01);
		AccountLoginActivityTest.await(() -> "Alice".equals(name.getText().toString()));
		assertEquals("", ((EditText) info.findViewById(R.id.EditText02)).getText().toString());

		type(info, R.id.EditText03, "not a phone!");
		info.OnClickSave(null);
		// A value that is not a phone number gets the account_not_phone dialog, which is closed
		// before the retry.
		awaitDialog(info.getString(R.string.account_not_phone)).findViewById(R.id.button1).performClick();
		type(info, R.id.EditText03, "0612345678");
		name.setText("Alice B");
		info.OnClickSave(null);
		AccountLoginActivityTest.await(info::isFinishing);
		// Bare values are enough here because the decoded body holds the typed text.
		assertTrue(requests.toString(), sent("/User-Sys/user_detail_update.do", "Alice B", "0612345678"));
	}

	@Test
	public void loginBindsThisPhoneAndSendsItsPushToken() throws Exception {
		// ANDROID_ID is fixed, so the terminal key the app sends is known and can be checked as
		// "phone-1".
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "phone-1");
		SystemParameterUtil.setGoogleToken(app, "g-token-1");
		// The login fields are set directly and LoginResult gets a success result, so no login
		// request is needed.
		AccountLoginActivity login = (AccountLoginActivity) AccountLoginActivityTest.startApp();
		login.editAccount.setText("alice@example.com");
		login.accountLogin = "alice@example.com";
		login.passwordLogin = "secret";
		login.LoginResult(AccountLoginActivityTest.loginResult(0, 0));
		// The token request carries the service name, the stored token and this phone's key;
		// bind_terminal is checked only after this request has been seen.
		AccountLoginActivityTest.await(() -> sent("/VisualDoorBell/user/update_third_part_push.do", "user_id=alice@example.com",
				"sp_name=google", "token=g-token-1", "terminal_key=phone-1"));
		assertTrue(sent("/VisualDoorBell/user/bind_terminal", "dev_key=phone-1"));
	}

	/** A finger's tap on the middle of a view, through the window that shows it. */
	static void tap(Window window, View view) {
		// getLocationInWindow fills the two-element array with x and then y.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre of the view in window coordinates: a 100 by 40 view at (20, 300) is hit at
		// (70, 320).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down event and then an up event 50 ms later at the same point go through the decor
		// view, so the window's own touch handling sees a tap.
		window.getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
