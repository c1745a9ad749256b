/*
 * Robolectric tests for the jobs behind the settings screens: picking and keeping the alarm sound,
 * pointing the services at a typed server address, checking the IP field of the two WIFI screens,
 * starting the alarm and push services, and the version check with its download. A small HTTP
 * server on the loopback address is started before each test and stopped after it, and its address
 * is stored as the update server so the app's version query reaches it. Tests whose work ends on
 * another thread wait with the shared helpers, or idle loopers, before they assert.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The settings screens: the alarm sound, the alarm and push services, and the version check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	/** The update server: the given version in its list, and 404 for anything else, the download too. */
	static HttpServer updateServer(String version) throws Exception {
		// Port 0 lets the system pick a free port, read back later through getAddress, so tests
		// never clash over a fixed port; a backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] out = ("{\"list\":[{\"autoSeq\":\"7\",\"savePath\":\"lac110.apk\",\"updateDescribe\":\"fixes\","
					+ "\"updateVersion\":\"" + version + "\"}]}").getBytes("UTF-8");
			// Only a path ending in the query action gets 200, so the download request gets 404;
			// the same body is still written, and its length matches the header.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/SoftUpdate/MobileSoftwareVersionQueryAction.action") ? 200 : 404, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		return server;
	}

	@Before
	public void setUp() throws Exception {
		server = updateServer("9.0");
		SystemParameterUtil.setUpdateServerIP(app, "127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void tearDown() {
		server.stop(0);
		// The version the app fetched stays in a static field; clearing it keeps one test's result
		// out of the next.
		ValtaBexApplication.serverVersionName = "";
	}

	@Test
	public void alarmSoundPickedFromTheListIsPlayedAndKept() {
		// Every data source reports a 1000 ms duration and no preparation delay, so the sound the
		// dialog plays can be prepared under Robolectric's media player shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		ListView rows = settings.findViewById(R.id.listView1);
		// Row 1 is built straight from the adapter and clicked, so the click reaches a listener on
		// the row view itself and opens the alarm sound dialog.
		rows.getAdapter().getView(1, null, rows).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText sound = dialog.findViewById(R.id.editText1);
		assertEquals(settings.getString(R.string.sound_2), sound.getText().toString());

		dialog.findViewById(R.id.button3).performClick();
		// button3 opens the sound list; picking its first item shows the first sound in place of
		// the second, and button2 then stores it as 0, the index picked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(settings.getString(R.string.sound_1), sound.getText().toString());
		dialog.findViewById(R.id.button2).performClick();
		assertEquals(0, SystemParameterUtil.getAlarmSound(app));
	}

	@Test
	public void accountSettingsOfferTheNewerVersionForUpgrade() throws Exception {
		AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		ListView rows = settings.findViewById(R.id.listView1);
		rows.getAdapter().getView(3, null, rows).performClick();
		// The shared helper, given a 20000 limit, hands back the intent the screen starts once the
		// answer arrives; its extras must be the fields of the listed 9.0 entry.
		Intent upgrade = AccountCameraListActivityTest.next(settings, 20000);
		assertEquals(AccountUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
		assertEquals("7", upgrade.getStringExtra("autoSeq"));
		assertEquals("lac110.apk", upgrade.getStringExtra("savePath"));
		assertEquals("fixes", upgrade.getStringExtra("updateDescribe"));
	}

	@Test
	public void systemSettingsShowTheNewVersionAndDownloadItOnRequest() throws Exception {
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		Preference update = settings.findPreference("version_update");
		update.getOnPreferenceClickListener().onPreferenceClick(update);
		AccountLoginActivityTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(offer).getMessage().toString();
		assertTrue(text, text.contains("9.0") && text.contains("fixes"));

		// Idling the main looper runs what the click posts, so the download service has been asked
		// to start before the test reads it.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals("7", download.getStringExtra("autoSeq"));
		assertEquals("lac110.apk", download.getStringExtra("savePath"));
	}

	@Test
	public void serverSettingPointsTheServicesAtTheTypedAddress() {
		ServerSettingActivity settings = Robolectric.buildActivity(ServerSettingActivity.class).setup().get();
		String typed = "127.0.0.1:" + server.getAddress().getPort() + "/";
		Preference address = settings.findPreference("ns_server_ip");
		// The listener must accept the value, and the one address then serves as both the account
		// server and the push server address.
		assertTrue(address.getOnPreferenceChangeListener().onPreferenceChange(address, typed));
		assertEquals(typed, SystemParameterUtil.getAccountServerAddress(app));
		assertEquals(typed, SystemParameterUtil.getPushServerIP(app));
	}

	@Test
	public void wizardWifiSettingRefusesAnAddressOfThreePartsAndTakesAFullOne() throws Exception {
		// The wizard takes its camera driver from this static field, so it is set before the
		// screen is built.
		SetupWizardSettingOneActivity.mCameraDriver = new com.ValtaBex.Core.CameraDriver();
		Intent intent = new Intent(app, SetupWizardSettingActivity.class).putExtra("WIFIConfigByte", new byte[92]);
		SetupWizardSettingActivity wizard = Robolectric.buildActivity(SetupWizardSettingActivity.class, intent).setup().get();
		Preference address = wizard.findPreference("IPAddress");
		// An address of three dotted parts is refused with false and one of four is taken with
		// true; the accepted one is stored in nIP, which IntToIP turns back into the same text.
		assertFalse(address.getOnPreferenceChangeListener().onPreferenceChange(address, "192.168.1"));
		assertTrue(address.getOnPreferenceChangeListener().onPreferenceChange(address, "192.168.1.20"));
		assertEquals("192.168.1.20", wizard.IntToIP(wizard.mWIFIConfigure.nIP));
	}

	@Test
	public void wizardWifiSearchShowsItsSearchingDialog() throws Exception {
		SetupWizardSettingOneActivity.mCameraDriver = new com.ValtaBex.Core.CameraDriver();
		Intent intent = new Intent(app, SetupWizardSettingActivity.class).putExtra("WIFIConfigByte", new byte[92]);
		SetupWizardSettingActivity wizard = Robolectric.buildActivity(SetupWizardSettingActivity.class, intent).setup().get();
		while (wizard.mEventHandler == null) Thread.sleep(10);
		// Setup returns before mEventHandler is filled in, so the loop above polls every 10 ms
		// until it exists and its looper can be used.
		Preference search = wizard.findPreference("SearchWirelessNetworks");
		search.getOnPreferenceClickListener().onPreferenceClick(search);
		// The handler's looper is idled first and the main looper after it, so the searching
		// dialog is up whichever of the two threads shows it.
		shadowOf(wizard.mEventHandler.getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog searching = ShadowDialog.getLatestDialog();
		assertTrue(searching.isShowing());
		assertEquals(app.getString(R.string.Searching_WIFI_NETWORK), ((android.widget.TextView) searching.findViewById(R.id.waitting_text)).getText().toString());
	}

	@Test
	public void cameraWifiSettingRefusesAnAddressOfThreePartsAndTakesAFullOne() throws Exception {
		// The same IP checks as the wizard's, on the camera's WIFI screen, whose driver lives in a
		// static field of Settings.
		Settings.settingsCameraDriver = new com.ValtaBex.Core.CameraDriver();
		Intent intent = new Intent(app, WIFIConfigurations.class).putExtra("WIFIConfigByte", new byte[92]);
		WIFIConfigurations wifi = Robolectric.buildActivity(WIFIConfigurations.class, intent).setup().get();
		Preference address = wifi.findPreference("IPAddress");
		assertFalse(address.getOnPreferenceChangeListener().onPreferenceChange(address, "192.168.1"));
		assertTrue(address.getOnPreferenceChangeListener().onPreferenceChange(address, "192.168.1.20"));
		assertEquals("192.168.1.20", wifi.IntToIP(wifi.mWIFIConfigure.nIP));
	}

	@Test
	public void leavingWarningSettingsStartsTheAlarmAndPushServicesAndConnects() {
		SystemParameterUtil.setAlarmServerIP(app, "127.0.0.1");
		WarningSettingActivity warning = Robolectric.buildActivity(WarningSettingActivity.class).setup().get();
		warning.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		List<String> started = new ArrayList<String>();
		// Each call removes one started service intent, so the loop drains them all until null and
		// keeps their class names for the check below.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService())
			started.add(i.getComponent().getClassName());
		assertTrue(started.toString(), started.contains(MQTTService.class.getName()) && started.contains(PushMessageService2.class.getName()));
		// The MQTT settings file must hold the alarm server address set at the start and an
		// isConnect flag of "1".
		SharedPreferences mqtt = app.getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", Context.MODE_PRIVATE);
		assertEquals("127.0.0.1", mqtt.getString("mqttServerIP", null));
		assertEquals("1", mqtt.getString("isConnect", null));
	}

	@Test
	public void aFailedDownloadDoesNotOfferToInstall() throws Exception {
		Intent intent = new Intent(app, AccountUpgradeActivity.class).putExtra("app_name", "lac110.apk")
				.putExtra("autoSeq", "7").putExtra("savePath", "lac110.apk").putExtra("updateDescribe", "fixes");
		AccountUpgradeActivity upgrade = Robolectric.buildActivity(AccountUpgradeActivity.class, intent).setup().get();
		// The upgrade runs off the main thread: the loops below join every live thread with a
		// frame from the upgrade screen or its inner classes, matched by name prefix, for up to
		// 60000 ms each.
		upgrade.OnClickUpgrade(null);
		// the update server answers the download with 404, and the name server is not reached
		for (Thread worker : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : worker.getStackTrace()) {
				if (frame.getClassName().startsWith(AccountUpgradeActivity.class.getName())) {
					worker.join(60000);
					// Stopping at the first matching frame means each thread is joined only once.
					break;
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		android.widget.TextView text = dialog == null ? null : dialog.findViewById(R.id.textView2);
		// The test passes when no dialog is up or the latest one is not the install prompt, which
		// is the install message followed by a question mark.
		assertTrue(text == null || !text.getText().toString().equals(upgrade.getString(R.string.msg_install_update) + "?"));
	}
}
