/*
 * Robolectric tests for the camera settings screens, the login and the update flow. Each screen is
 * built with the extras or static fields it reads, driven through its click handlers, and judged
 * by the result it hands back, the toast it shows, the value it stores or the activity it starts.
 * The update tests run their own loopback HTTP servers: one kind holds its answer on a latch to
 * show the version check does not block the tap, and others refuse or cut short the download to
 * check what is undone. Each server is stopped, and the cached server version cleared, in a
 * finally block.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import com.ValtaBex.Core.AlarmConfigure;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * An explicit intent for the given screen or service, built on the Robolectric application.
	 */
	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	@Test
	public void videoQualityReturnsTheEditedSettings() {
		// The screen starts from a bitrate of 512, 15 frames, 1280 by 720, and mDynamicAdjust 0.
		Intent start = intent(VideoSettingQuality.class).putExtra("mBitRate", 512).putExtra("mFrameRate", 15)
				.putExtra("mResHeight", 720).putExtra("mResWidth", 1280).putExtra("mDynamicAdjust", 0);
		VideoSettingQuality quality = Robolectric.buildActivity(VideoSettingQuality.class, start).setup().get();
		assertEquals("512", ((EditText) quality.findViewById(R.id.editText1)).getText().toString());
		((EditText) quality.findViewById(R.id.editText1)).setText("256");
		// radioButton2 picks a resolution the result must report as 640 by 480, and the frame rate
		// of 15, left alone, must come back unchanged beside the edited bitrate of 256.
		quality.findViewById(R.id.radioButton2).performClick();
		quality.OnClickSave(null);

		assertEquals(1, shadowOf(quality).getResultCode());
		Intent data = shadowOf(quality).getResultIntent();
		assertEquals(256, data.getIntExtra("mBitRate", 0));
		assertEquals(15, data.getIntExtra("mFrameRate", 0));
		assertEquals(480, data.getIntExtra("mResHeight", 0));
		assertEquals(640, data.getIntExtra("mResWidth", 0));
	}

	@Test
	public void videoSettingsSaveRefusesAnEmptyBitrateAndStays() throws Exception {
		// The screen reads its camera driver from this static field, so it is set before the
		// build.
		AccountSettingVideoActivity.mCameraDriver = new com.ValtaBex.Core.CameraDriver();
		AccountSettingVideoActivity video = Robolectric.buildActivity(AccountSettingVideoActivity.class).setup().get();
		// the fields stay empty until the camera answers, and the user may empty them
		video.OnClickSave(null);
		assertEquals(video.getString(R.string.ParametersInvalidate), ShadowToast.getTextOfLatestToast());
		// A refused save shows ParametersInvalidate and keeps the screen open rather than
		// finishing it.
		assertFalse(video.isFinishing());
	}

	@Test
	public void dateTimeAsksToSyncTheCameraClock() {
		DateTimeSettingActivity dateTime = Robolectric.buildActivity(DateTimeSettingActivity.class).setup().get();
		dateTime.OnClickSave(null);
		assertEquals(1, shadowOf(dateTime).getResultCode());
		assertEquals(1, shadowOf(dateTime).getResultIntent().getIntExtra("synLocalTime", 0));
	}

	@Test
	public void alarmSettingsShowTheCameraConfigurationAndAlwaysHandItBack() {
		// eight little-endian ints, then nine empty 24-byte numbers
		ByteBuffer raw = ByteBuffer.allocate(248).order(ByteOrder.LITTLE_ENDIAN);
		// The buffer is 8 × 4 + 9 × 24 = 32 + 216 = 248 bytes, and only the first three ints are
		// written; the second, 1, is read as MotionDetectEnable and ticks checkBox1, and the
		// third, 3, comes back as MotionDetectLevel.
		raw.putInt(0).putInt(1).putInt(3);
		AlarmConfigurations alarm = Robolectric.buildActivity(AlarmConfigurations.class,
				intent(AlarmConfigurations.class).putExtra("AlarmConfigByte", raw.array())).setup().get();
		CheckBox motion = alarm.findViewById(R.id.checkBox1);
		assertTrue(motion.isChecked());
		// Settings reads the configuration back even when the screen is left with back
		AlarmConfigure unchanged = shadowOf(alarm).getResultIntent().getParcelableExtra("AlarmConfigure");
		assertEquals(1, unchanged.MotionDetectEnable);

		motion.setChecked(false);
		// After unchecking, the save hands back 0 for motion detection while the level of 3 from
		// the buffer is kept.
		alarm.OnClickSave(null);
		AlarmConfigure saved = shadowOf(alarm).getResultIntent().getParcelableExtra("AlarmConfigure");
		assertEquals(0, saved.MotionDetectEnable);
		assertEquals(3, saved.MotionDetectLevel);
	}

	@Test
	public void loginConnectsTheServerAndOpensTheCameraGroupList() throws Exception {
		// Login prefills from these static fields: the serial shows in editText3, and the id must
		// reach ListForMap's own static field after the login.
		Login.cameraToLogin = "SN1001";
		Login.cameraIDtoLogin = "1001";
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("SN1001", ((EditText) login.findViewById(R.id.editText3)).getText().toString());
		((EditText) login.findViewById(R.id.editText1)).setText("user@example.com");
		((EditText) login.findViewById(R.id.editText2)).setText("secret");
		login.OnClickLogin(null);

		// The shared helper, given a 20000 limit, hands back the intent the login starts; it must
		// target ListForMap and carry the account, the serial and the app's server address.
		Intent list = AccountCameraListActivityTest.next(login, 20000);
		assertEquals(ListForMap.class.getName(), list.getComponent().getClassName());
		assertEquals("user@example.com", list.getStringExtra("account"));
		assertEquals("SN1001", list.getStringExtra("carameGroupID"));
		assertEquals(ValtaBexApplication.serverAddress, list.getStringExtra("serverAddress"));
		assertEquals("1001", ListForMap.cameraIDtoLogin);
		assertFalse(ListForMap.mNVSConnection == null);
	}

	@Test
	public void wifiSettingsShowAnAddressTypedBeforeTheCameraAnswers() throws Exception {
		AccountSettingWifiActivity.mCameraDriver = new com.ValtaBex.Core.CameraDriver();
		AccountSettingWifiActivity wifi = Robolectric.buildActivity(AccountSettingWifiActivity.class).setup().get();
		// the camera has not sent its config yet; the user sets a fixed address
		wifi.OnClickSetIP(null);
		// OnClickSetIP opens the address dialog; its button2 confirms, and the typed address must
		// show in textView6 even though no configuration has come from the camera.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("192.168.1.20");
		dialog.findViewById(R.id.button2).performClick();
		assertEquals("192.168.1.20", ((android.widget.TextView) wifi.findViewById(R.id.textView6)).getText().toString());
	}

	@Test
	public void thePortraitRowTurnsPortraitLiveViewOn() {
		AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		ListView rows = settings.findViewById(R.id.listView1);
		// the list's last row, of five
		View portrait = rows.getAdapter().getView(4, null, rows);
		// The row is built fresh from the adapter, so its label and its visible checkbox are
		// checked as the adapter makes them, and a click on the box stores "1".
		assertEquals(settings.getString(R.string.my_directview_portrait), ((TextView) portrait.findViewById(R.id.textView1)).getText().toString());
		CheckBox box = portrait.findViewById(R.id.checkBox1);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.performClick();
		assertEquals("1", SystemParameterUtil.getDirectViewPortrait(settings));
	}

	/** An update server that lists version 9.0 once tapped is counted down, and then sets answered. */
	static HttpServer heldUpdateServer(CountDownLatch tapped, AtomicBoolean answered) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The wait is capped at 10 seconds and an interruption is ignored, so a check run on
			// the main thread would hold the tap for those 10 seconds and then find answered
			// already true.
			try { tapped.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			byte[] out = ("{\"list\":[{\"autoSeq\":\"7\",\"savePath\":\"lac110.apk\",\"updateDescribe\":\"fixes\","
					+ "\"updateVersion\":\"9.0\"}]}").getBytes("UTF-8");
			// answered is set before the reply goes out, so once it is true the answer is on its
			// way; unlike updateServer, this server answers 200 to every path.
			answered.set(true);
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		return server;
	}

	@Test
	public void updateCheckLeavesTheMainThreadWhileTheServerAnswers() throws Exception {
		CountDownLatch tapped = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		HttpServer server = heldUpdateServer(tapped, answered);
		try {
			SystemParameterUtil.setUpdateServerIP(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.getAddress().getPort() + "/");
			AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
			ListView rows = settings.findViewById(R.id.listView1);
			// Row 3 starts the version check; while the server is held on the latch, the click
			// must return before any answer.
			rows.getAdapter().getView(3, null, rows).performClick();
			// Android throws NetworkOnMainThreadException; Robolectric does not, so the tap must not wait for the answer
			assertFalse(answered.get());
			// Releasing the latch lets the server answer, after which the upgrade screen must
			// still be started.
			tapped.countDown();
			Intent upgrade = AccountCameraListActivityTest.next(settings, 20000);
			assertEquals(AccountUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
		} finally {
			// Runs even when an assertion fails, so later tests start with no server running and
			// an empty cached version.
			server.stop(0);
			ValtaBexApplication.serverVersionName = "";
		}
	}

	@Test
	public void systemSettingsUpdateCheckLeavesTheMainThreadWhileTheServerAnswers() throws Exception {
		CountDownLatch tapped = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		HttpServer server = heldUpdateServer(tapped, answered);
		try {
			SystemParameterUtil.setUpdateServerIP(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.getAddress().getPort() + "/");
			SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
			Preference update = settings.findPreference("version_update");
			// The same check for the version_update preference; the offer of 9.0 must still arrive
			// once the latch is released.
			update.getOnPreferenceClickListener().onPreferenceClick(update);
			// as on the account settings screen: Android refuses the query on the main thread, so the tap must not wait for it
			assertFalse(answered.get());
			tapped.countDown();
			AccountLoginActivityTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("9.0"));
		} finally {
			server.stop(0);
			ValtaBexApplication.serverVersionName = "";
		}
	}

	@Test
	public void aServerVersionWithMorePartsButOlderThanTheAppsOneOffersNoUpdate() throws Exception {
		// The server lists 0.9.9, three parts against the app's two, so the versions must be
		// compared part by part: 0 against 1 in the first part already makes it older.
		HttpServer server = SettingsJobsTest.updateServer("0.9.9");
		try {
			SystemParameterUtil.setUpdateServerIP(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.getAddress().getPort() + "/");
			SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
			Preference update = settings.findPreference("version_update");
			update.getOnPreferenceClickListener().onPreferenceClick(update);
			// the app is 1.0, which is newer than 0.9.9
			AccountLoginActivityTest.await(() -> ShadowToast.getTextOfLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
			// Waiting for either a toast or a dialog lets a wrong offer end the wait too, so the
			// test fails here on the toast rather than by timing out.
			assertEquals(settings.getString(R.string.the_latest_version), ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
			ValtaBexApplication.serverVersionName = "";
		}
	}

	@Test
	public void anUpdateDownloadCutOffMidwayLetsGoOfTheWakeLock() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// A length of 0 makes the response chunked, so the client has no total to hold the
			// 4096 bytes against; the handler then throws before the chunked body is ended.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[4096]);
			exchange.getResponseBody().flush();
			// the server drops the connection before the file's end
			throw new java.io.IOException("cut off");
		});
		server.start();
		try {
			SystemParameterUtil.setUpdateServerIP(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.getAddress().getPort() + "/");
			// The service's static context and downloading dialog are set by hand, since the
			// service is started here with no settings screen before it.
			UpdateService.mContext = RuntimeEnvironment.getApplication();
			UpdateService.alertDialogDownloading = new AlertDialog.Builder(RuntimeEnvironment.getApplication()).create();
			UpdateService download = Robolectric.buildService(UpdateService.class, intent(UpdateService.class).putExtra("app_name", "lac110")
					.putExtra("autoSeq", "7").putExtra("savePath", "lac110.apk")).create().startCommand(0, 1).get();
			// The download runs on another thread; once the service has stopped itself, the latest
			// wake lock must no longer be held.
			AccountLoginActivityTest.await(() -> shadowOf(download).isStoppedBySelf());
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aFailedUpdateDownloadTakesAwayTheWaitDialogSaysSoAndEnds() throws Exception {
		// the list, and 404 for the download
		HttpServer server = SettingsJobsTest.updateServer("9.0");
		try {
			SystemParameterUtil.setUpdateServerIP(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.getAddress().getPort() + "/");
			SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
			Preference update = settings.findPreference("version_update");
			update.getOnPreferenceClickListener().onPreferenceClick(update);
			AccountLoginActivityTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// Accepting the offer and idling the main looper only queues the download service's
			// intent; Robolectric does not run started services itself, so the test builds and
			// starts it below.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The waiting dialog is kept in a local so the await condition can still refer to it
			// after the service runs.
			AlertDialog wait = UpdateService.alertDialogDownloading;
			UpdateService download = Robolectric.buildService(UpdateService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
			// When the 404 arrives, the dialog must be gone, the DownloadError toast shown, no
			// notification left behind and the service stopped by itself.
			AccountLoginActivityTest.await(() -> !wait.isShowing());
			assertFalse(wait.isShowing());
			assertEquals(settings.getString(R.string.DownloadError), ShadowToast.getTextOfLatestToast());
			assertTrue(shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
			assertTrue(shadowOf(download).isStoppedBySelf());
		} finally {
			server.stop(0);
			ValtaBexApplication.serverVersionName = "";
		}
	}
}
