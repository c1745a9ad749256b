/*
 * Drives the manual SIP account screen against the SIP layer's services under Robolectric, with
 * each test first starting the first SIP service as the main screen would. The first test takes
 * the intent the screen sends for the second service and builds that service from it. It then
 * registers a host and port and expects one proxy configuration on the core and a disabled button.
 * The second test leaves the port empty and expects a toast, an enabled button and no proxy
 * configuration.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import my.fun.cam.lac110.linphone.LinphoneManager;
import my.fun.cam.lac110.linphone.service.LinphoneService;

/** The manual SIP account screen starts the second SIP service, whose core takes the account it registers. */
@RunWith(RobolectricTestRunner.class)
public class AccountSipCallLinphoneTest {

	@Test
	public void screenStartsTheSecondServiceAndRegistersThroughItsCore() {
		// the main screen has started the SIP layer before the user center opens this screen
		ServiceController<LinphoneService> sip = Robolectric.buildService(LinphoneService.class).create().startCommand(0, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSipCallLinphone.class)
				.putExtra("account", "123").putExtra("password", "pw");
		AccountSipCallLinphone screen = Robolectric.buildActivity(AccountSipCallLinphone.class, intent).setup().get();

		// Robolectric records a startService call rather than running it, so the second service is
		// built here from the recorded intent, after which its core exists.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LinphoneService2.class.getName(), started.getComponent().getClassName());
		ServiceController<LinphoneService2> second = Robolectric.buildService(LinphoneService2.class, started).create().startCommand(0, 1);
		assertNotNull(LinphoneService2.getCore());

		((EditText) screen.findViewById(R.id.editText32)).setText("127.0.0.1");
		((EditText) screen.findViewById(R.id.editText33)).setText("5070");
		screen.OnClickRegister(null);
		// The button is disabled once a registration is accepted; the next test shows that it
		// stays enabled when the input is rejected, so the user can retry.
		assertFalse(screen.buttonRegister.isEnabled());
		assertEquals(1, LinphoneManager.getCore().getProxyConfigList().length);

		// Both services are destroyed at the end, the second before the first it was started
		// after.
		second.destroy();
		sip.destroy();
	}

	@Test
	public void anEmptyPortIsReportedAndRegisteringCanBeRetried() {
		ServiceController<LinphoneService> sip = Robolectric.buildService(LinphoneService.class).create().startCommand(0, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSipCallLinphone.class)
				.putExtra("account", "123").putExtra("password", "pw");
		AccountSipCallLinphone screen = Robolectric.buildActivity(AccountSipCallLinphone.class, intent).setup().get();

		((EditText) screen.findViewById(R.id.editText32)).setText("127.0.0.1");
		screen.OnClickRegister(null);
		assertTrue(screen.buttonRegister.isEnabled());
		assertEquals("Invalid port: ", ShadowToast.getTextOfLatestToast());
		assertEquals(0, LinphoneManager.getCore().getProxyConfigList().length);

		sip.destroy();
	}
}
