/*
 * Drives the intercom call screens against the SIP layer's core under Robolectric. setUp starts
 * the first SIP service and builds one Call through the core's non-public constructor. state()
 * then feeds call states to the core by reflection, and nextStarted picks out the screens the app
 * started in response. The contact test adds a loopback HTTP server for the wake-up request, and
 * the last test checks a remote hang-up while the SafeMe screen covers the in-call screen.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralnoria.lockclient.MyLockClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import my.fun.cam.lac110.linphone.LinphoneManager;
import my.fun.cam.lac110.linphone.service.LinphoneService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Intercom calls on the SIP layer: an arriving call's ringing screen, the in-call screen once it is
 * answered and the end screen when the other side hangs up; a call placed to a contact. The
 * stand-in core has no network, so the other side's call states are handed to the core as the SIP
 * stack would hand them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSipCallTest {
	private ServiceController<LinphoneService> sip;
	private Call call;

	@Before
	public void setUp() throws Exception {
		// Static fields of the application are set before the service is created, since they would
		// otherwise keep whatever an earlier test left in them.
		ValtaBexApplication.isLinphoneServiceN = 1;
		ValtaBexApplication.isSafeMeMode = 0;
		sip = Robolectric.buildService(LinphoneService.class).create().startCommand(0, 1);
		Method parse = Address.class.getDeclaredMethod("parse", String.class);
		parse.setAccessible(true);
		Constructor<Call> newCall = Call.class.getDeclaredConstructor(Core.class, Address.class, CallParams.class);
		newCall.setAccessible(true);
		call = newCall.newInstance(LinphoneManager.getCore(), parse.invoke(null, "sip:6112345@127.0.0.1"), new CallParams());
	}

	@After
	public void tearDown() {
		sip.destroy();
		ValtaBexApplication.myLockClient = null;
	}

	@SuppressWarnings("unchecked")
	private static List<CoreListenerStub> listeners() throws Exception {
		// The core keeps its listeners in the private field mListeners, and the contact test
		// counts them to see when the outgoing call's screen has added its own.
		Field listeners = Core.class.getDeclaredField("mListeners");
		listeners.setAccessible(true);
		return (List<CoreListenerStub>) listeners.get(LinphoneManager.getCore());
	}

	private void state(Call.State state) throws Exception {
		// Hands the state to the core through its non-public setCallState with an empty message;
		// the screens' reactions asserted afterwards follow from this one call.
		Method setCallState = Core.class.getDeclaredMethod("setCallState", Call.class, Call.State.class, String.class);
		setCallState.setAccessible(true);
		setCallState.invoke(LinphoneManager.getCore(), call, state, "");
	}

	private static Intent nextStarted(Class<? extends Activity> screen) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Takes started activities off the queue until one for the given screen turns up, so
		// intents for other screens are consumed and lost; null means none was started, which the
		// local hang-up test relies on.
		for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
				return next;
			}
		}
		return null;
	}

	@Test
	public void incomingAudioCallRingsIsAnsweredAndTheOtherSideHangsUp() throws Exception {
		state(Call.State.IncomingReceived);
		Intent ringing = nextStarted(AccountSipCalled.class);
		assertNotNull(ringing);
		AccountSipCalled called = Robolectric.buildActivity(AccountSipCalled.class, ringing).setup().get();
		// A call built from plain new CallParams() is expected to ring as an audio call, which
		// leaves the static video flag at 0.
		assertEquals(0, ValtaBexApplication.isSipVideoCall);
		assertFalse(called.isFinishing());
		assertEquals(1, LinphoneManager.getCore().getCallsNb());

		called.OnClickAccept(null);
		assertTrue(called.isFinishing());
		assertEquals(call, LinphoneManager.getCore().getCurrentCall());
		Intent inCallIntent = nextStarted(AccountSipInCall.class);
		assertNotNull(inCallIntent);
		AccountSipInCall inCall = Robolectric.buildActivity(AccountSipInCall.class, inCallIntent).setup().get();

		// The remote End state alone, with no local action, must finish the in-call screen and
		// start the end screen with from set to AccountSipInCall.
		state(Call.State.End);
		assertTrue(inCall.isFinishing());
		assertEquals("AccountSipInCall", nextStarted(AccountSipCallEnd.class).getStringExtra("from"));
	}

	@Test
	public void hangingUpHereClosesTheCallWithoutTheEndScreen() throws Exception {
		state(Call.State.Connected);
		AccountSipInCall inCall = Robolectric.buildActivity(AccountSipInCall.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountSipInCall.class)).setup().get();
		// A local hang-up ends the call, leaving no calls on the core, and unlike a remote End it
		// starts no end screen.
		inCall.OnClickReject(null);
		assertTrue(inCall.isFinishing());
		assertEquals(0, LinphoneManager.getCore().getCallsNb());
		assertNull(nextStarted(AccountSipCallEnd.class));
	}

	@Test
	public void callingAContactWakesItThroughTheServerAndItsEndShowsTheContact() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		List<String> requests = new CopyOnWriteArrayList<String>();
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] out = "{\"result\":0}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		// The lock client is static; tearDown clears it so that later tests do not reach this
		// stopped server.
		ValtaBexApplication.myLockClient = new MyLockClient(address, address, null, null);
		try {
			// as a contact's call button in AccountSipContactRecordList starts it
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSipCallOut.class)
					.putExtra("account", "31600000001").putExtra("password", "pw")
					.putExtra("contactName", "Grandma").putExtra("contactAccount", "12345");
			AccountSipCallOut screen = Robolectric.buildActivity(AccountSipCallOut.class, intent).setup().get();
			// The call is placed asynchronously, so the test waits until the core holds one more
			// listener than before; that gives the wake-up request and the outgoing call time to
			// happen before they are checked.
			int before = listeners().size();
			AccountResidentUserTest.waitFor(() -> {
				try { return listeners().size() > before; } catch (Exception e) { return false; }
			});
			assertTrue(requests.get(0), requests.get(0).contains("trigger_user_active user_id=12345&"));
			assertEquals("6112345", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().getUsername());
			// while it rings out, its notification does not call it an incoming call
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals("Call in progress", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

			screen.OnClickEnd(null);
			assertTrue(screen.isFinishing());
			assertEquals(0, LinphoneManager.getCore().getCallsNb());
			Intent end = nextStarted(AccountSipCallEnd.class);
			// The end screen gets the contact's name rather than its number as callerID.
			assertEquals("Grandma", end.getStringExtra("callerID"));
			assertEquals("AccountSipCallOut", end.getStringExtra("from"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void theOtherSideHangingUpWhileSafeMeIsInFrontClosesTheInCallScreen() throws Exception {
		state(Call.State.Connected);
		org.robolectric.android.controller.ActivityController<AccountSipInCall> controller = Robolectric.buildActivity(AccountSipInCall.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountSipInCall.class)).setup();
		AccountSipInCall inCall = controller.get();
		// Opens SafeMe over the call, then pauses and stops the in-call screen as it would be when
		// covered; the remote End must still finish it.
		inCall.OnClickSafeme(null);
		assertNotNull(nextStarted(AccountSipSafeMe.class));
		controller.pause().stop();

		state(Call.State.End);
		assertTrue(inCall.isFinishing());
		assertEquals("AccountSipInCall", nextStarted(AccountSipCallEnd.class).getStringExtra("from"));
	}
}
