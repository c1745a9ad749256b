/*
 * Drives the app's push entry points under Robolectric: the Firebase and Huawei message handlers,
 * the boot receiver and the foreground helper. Each alarm test builds its payload with alarm() and
 * wraps it for one transport. Firebase gets the Base64 of the JSON under "md". Huawei gets the
 * plain JSON under "data". Notifications are read through awaitNotification, which polls the
 * shadow NotificationManager because the service posts from its own thread. Static state that the
 * tests change (serviceMerged, pushInstance) is put back afterwards.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import my.fun.cam.lac110.linphone.LinphoneContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages from Firebase and Huawei, the boot receiver, and the foreground helper. */
@RunWith(RobolectricTestRunner.class)
public class PushReceptionTest {
	/**
	 * The shadow of this NotificationManager records every posted notification, which is what the
	 * assertions below read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** A gateway alarm (_msg_code 258) as the push servers send it. */
	static JSONObject alarm(long ts, String file, int proof) throws Exception {
		// The alarm_file given here comes back with its ".avi" turned into ".jpg" (a/b.jpg) in the
		// action that the Firebase test expects.
		JSONObject msg = new JSONObject().put("dev_id", "D100000001").put("module_id", "255").put("timestamp", ts)
				.put("assist", 0).put("channel", "2").put("category", 1).put("data", "").put("alarm_file", file).put("proof", proof);
		return new JSONObject().put("_msg_code", 258).put("_msg", msg);
	}

	/** The alarm notification, which the service posts from its own thread after 2.5 s. */
	private Notification awaitNotification() throws Exception {
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		// Polls at most 160 times at 50 ms, about 8 s, well past the 2.5 s delay, and stops as
		// soon as anything is posted.
		for (int i = 0; i < 160 && posted.isEmpty(); i++) {
			Thread.sleep(50);
			posted = shadowOf(nm).getAllNotifications();
		}
		// Exactly one: a second notification for the same alarm fails the test.
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	@Test
	public void firebaseAlarmIsStoredAndRingsWithTheChosenSoundOpeningTheAlarm() throws Exception {
		// Setting 1 is expected to ring the alarmbeep raw resource (see the Uri built below).
		SystemParameterUtil.setAlarmSound(app, 1);
		SystemParameterUtil.setAccount(app, "alice");
		long ts = System.currentTimeMillis() / 1000;
		// the message's _msg is sent as text; the data entry "md" holds the Base64 of the whole message
		JSONObject push = alarm(ts, "a/b.avi", 1);
		// Replaces the _msg object with its JSON text, so the handler has to parse the inner
		// message a second time.
		push.put("_msg", push.getJSONObject("_msg").toString());
		Bundle data = new Bundle();
		data.putString("from", "sender");
		data.putString("md", Base64.encodeToString(push.toString().getBytes("UTF-8"), Base64.DEFAULT));
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

		// Runs what the handler posted to the main looper, such as the start of
		// PushMessageService2 checked next.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedService takes the intent off the shadow's queue, so each call sees the
		// next start in order.
		assertEquals(PushMessageService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Opens the same database name and version (22) that the app uses, to find the stored
		// alarm record by device, channel 2 and timestamp.
		dbHelper helper = new dbHelper(app, "db", null, 22);
		assertTrue(helper.CheckAlarmRecordExist(helper.getWritableDatabase(), "D100000001", 2, ts));

		Notification n = awaitNotification();
		Uri beep = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.alarmbeep);
		assertEquals(beep, n.sound);
		assertEquals("channel_4", n.getChannelId());
		// The sound must be set on channel_4 as well as on the notification, since channels decide
		// the sound on newer platforms.
		assertEquals(beep, nm.getNotificationChannel("channel_4").getSound());
		// the full-screen alert shows the alarm; its detail button opens the alarm's notification
		Intent alert = shadowOf(n.fullScreenIntent).getSavedIntent();
		assertEquals(NewNotificationActivity.class.getName(), alert.getComponent().getClassName());
		// setup() runs create, start and resume, so the view holding the device id is laid out.
		NewNotificationActivity shown = Robolectric.buildActivity(NewNotificationActivity.class, alert).setup().get();
		assertTrue(((TextView) shown.findViewById(R.id.textView53)).getText().toString().endsWith("(D100000001)"));
		shown.OnClickDetail(null);
		Intent open = shadowOf(shown).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("NewSystemMessage"));
		// The action joins the alarm's fields with "&"; the account set above appears at its end
		// after an "a".
		assertTrue(open.getAction(), open.getAction().startsWith("CameraAlarm&")
				&& open.getAction().endsWith("&D100000001&" + ts + "&1&99&2&0&a/b.avi&1&a/b.jpg&z2&aalice"));
	}

	@Test
	public void firebaseCallWakeUpStartsTheSipLayerAndPostsNothing() throws Exception {
		Bundle data = new Bundle();
		data.putString("md", Base64.encodeToString("{\"_msg_code\":769,\"_msg\":{}}".getBytes("UTF-8"), Base64.DEFAULT));
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		shadowOf(Looper.getMainLooper()).idle();
		// A message with _msg_code 769 must leave isHuaweiActivateCall at 2 and a ready SIP
		// context.
		assertEquals(2, ValtaBexApplication.isHuaweiActivateCall);
		assertTrue(LinphoneContext.isReady());
		// Destroys the context so later tests start without it. The 3 s sleep outlasts the 2.5 s
		// posting delay, so any notification would have shown up by the check.
		LinphoneContext.instance().destroy();
		Thread.sleep(3000);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void huaweiAlarmWithoutProofRingsTheDefaultSoundAndOpensTheAlarm() throws Exception {
		// Setting 2 maps to none of the two named sounds, so the notification falls back to
		// DEFAULT_SOUND on channel_6.
		SystemParameterUtil.setAlarmSound(app, 2);
		long ts = System.currentTimeMillis() / 1000;
		Bundle data = new Bundle();
		data.putString("data", alarm(ts, "a/b.avi", 0).toString());
		// The Huawei payload keeps _msg as an object and needs no Base64.
		Robolectric.buildService(HuaweiPushReceiver.class).create().get().onMessageReceived(new com.huawei.hms.push.RemoteMessage(data));

		Notification n = awaitNotification();
		assertEquals("channel_6", n.getChannelId());
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
		assertEquals("1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("NewSystemMessage"));
		Intent open = shadowOf(n.fullScreenIntent).getSavedIntent();
		assertEquals(NewNotificationActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("body"), open.getStringExtra("body").contains("&D100000001&" + ts + "&1&99&0&z2&a"));
	}

	@Test
	public void huaweiNewTokenIsKeptForTheAccountRegistration() {
		// The token must reach both the stored setting and the static field.
		Robolectric.buildService(HuaweiPushReceiver.class).create().get().onNewToken("hw-token-1");
		assertEquals("hw-token-1", SystemParameterUtil.getHuaweiToken(app));
		assertEquals("hw-token-1", ValtaBexApplication.tokenHuawai);
	}

	@Test
	public void bootStartsAndBindsTheAlarmServiceWithTheBrokerSettings() {
		// Setting 0 selects the boot path that starts the services checked below. The finally
		// block restores 1 for the other tests in this JVM.
		ValtaBexApplication.serviceMerged = 0;
		try {
			SystemParameterUtil.setAlarmServerIP(app, "127.0.0.1");
			new MessagePushServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
			// The broker address and device id are expected in this preferences file, written by
			// the receiver from the alarm server setting.
			SharedPreferences mqtt = app.getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", Context.MODE_PRIVATE);
			assertEquals("127.0.0.1", mqtt.getString("mqttServerIP", null));
			assertEquals(ValtaBexApplication.getLocaldeviceId(app), mqtt.getString("deviceID", null));
			// The three services must start in this order.
			assertEquals(DebugHandlingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			assertEquals(PushMessageService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			assertEquals(MQTTService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			// Besides starting the services, the receiver must bind with AccountLoginActivity's
			// static connection.
			assertTrue(shadowOf(app).getBoundServiceConnections().contains(AccountLoginActivity.mConnection));
		} finally {
			ValtaBexApplication.serviceMerged = 1;
		}
	}

	@Test
	public void foregroundHelperStopsItselfOnceThePushServiceIsThere() {
		// With no push service instance, the helper is expected to keep running after its start
		// command.
		ForegroundEnablingService.pushInstance = null;
		ForegroundEnablingService idle = Robolectric.buildService(ForegroundEnablingService.class).create().startCommand(0, 1).get();
		assertFalse(shadowOf(idle).isStoppedBySelf());
		// The service is only built, not created: the helper reads just whether the reference is
		// set.
		ForegroundEnablingService.pushInstance = Robolectric.buildService(PushMessageService2.class).get();
		ForegroundEnablingService helper = Robolectric.buildService(ForegroundEnablingService.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(helper).isStoppedBySelf());
		// Cleared so that later tests start without a push instance.
		ForegroundEnablingService.pushInstance = null;
	}

	/**
	 * Lets the shared scenario send an alarm through either transport.
	 */
	interface AlarmPush { void send(JSONObject alarm) throws Exception; }

	/** A second alarm pushed while the first one's raised ringer is held is taken at once and rings after it. */
	private void aSecondAlarmWhileTheFirstRingsIsTakenAtOnce(AlarmPush push) throws Exception {
		SystemParameterUtil.setAlarmSound(app, 2);
		long ts = System.currentTimeMillis() / 1000;
		push.send(alarm(ts, "a/b.avi", 0));
		// awaitNotification also checks that only the first alarm has rung so far.
		awaitNotification(); // the first alarm rings and holds the raised ringer 3 s more: the second push waits for none of it
		long start = System.currentTimeMillis();
		push.send(alarm(ts + 1, "c/d.avi", 0));
		// Under 2 s shows the second send returns without waiting for the first alarm's 3 s hold.
		assertTrue(System.currentTimeMillis() - start < 2000);
		// Waits at most 200 times 50 ms, about 10 s, for the second notification.
		for (int i = 0; i < 200 && shadowOf(nm).getAllNotifications().size() < 2; i++)
			Thread.sleep(50);
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
		// 3.5 s outlasts the 3 s hold.
		Thread.sleep(3500); // the second alarm's hold ends before the next test
	}

	@Test
	public void aSecondHuaweiAlarmWhileTheFirstRingsIsTakenAtOnceAndRingsAfterIt() throws Exception {
		// One receiver instance handles both pushes, as in a running app.
		HuaweiPushReceiver receiver = Robolectric.buildService(HuaweiPushReceiver.class).create().get();
		aSecondAlarmWhileTheFirstRingsIsTakenAtOnce(alarm -> {
			Bundle data = new Bundle();
			data.putString("data", alarm.toString());
			receiver.onMessageReceived(new com.huawei.hms.push.RemoteMessage(data));
		});
	}

	@Test
	public void aSecondFirebaseAlarmWhileTheFirstRingsIsTakenAtOnceAndRingsAfterIt() throws Exception {
		// One service instance handles both pushes.
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		aSecondAlarmWhileTheFirstRingsIsTakenAtOnce(alarm -> {
			Bundle data = new Bundle();
			data.putString("md", Base64.encodeToString(alarm.toString().getBytes("UTF-8"), Base64.DEFAULT));
			service.onMessageReceived(new RemoteMessage(data));
		});
	}
}
