/*
 * Drives the camera screens under Robolectric and checks three things for each: what it shows,
 * what it sends to a loopback server, and what it leaves in static fields for the next screen.
 * Each test builds one activity from the account extras that intent adds. It then acts through
 * click methods, views or picked dialog items. Background replies are awaited with
 * AccountLoginActivityTest.await, or the test idles the main looper. Screens that read statics
 * have those statics set before the activity is built: the LAN choice, the camera info and the
 * video connection. Two tests feed CameraDriver events through its static native callback by
 * reflection.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.WarningDescriptor;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {
	/**
	 * A fresh server for each test, started in setUp and stopped in tearDown, so canned answers
	 * and recorded requests never carry over from one test to the next.
	 */
	private AccountNewMainDevicesTest.Server server;

	/** The user and camera-control clients talk to a loopback server (see AccountNewMainDevicesTest.Server). */
	@Before
	public void setUp() throws Exception {
		server = new AccountNewMainDevicesTest.Server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Clicks item i of the list dialog the screen has just opened, as the user does. */
	static void pick(int i) {
		// Reads the most recent alert dialog, so it must be called right after the click that
		// opened the list and before any other dialog appears.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	static Intent intent(Class<?> cls) {
		// The account and password extras the screens are started with, so they act as a signed-in
		// user.
		return new Intent(RuntimeEnvironment.getApplication(), cls)
				.putExtra("account", "user@example.com").putExtra("password", "secret");
	}

	@Test
	public void addTakesTheCameraPickedOnTheLanAndRefusesAnEmptyId() {
		AccountCameraAddActivity add = Robolectric.buildActivity(AccountCameraAddActivity.class,
				intent(AccountCameraAddActivity.class).putExtra("oldUI", "0")).setup().get();
		// With the camera id field still empty, Add puts the account_camera_id_empty text in
		// textView1 instead of going on.
		add.OnClickAdd(null);
		assertEquals(add.getText(R.string.account_camera_id_empty), ((TextView) add.findViewById(R.id.textView1)).getText());

		add.OnClickSearchLan(null);
		Intent search = shadowOf(add).getNextStartedActivity();
		assertEquals(AccountLanCameraListActivity.class.getName(), search.getComponent().getClassName());
		// This static tells the LAN list it was opened to pick a camera for adding; handling the
		// result sets it back to 0.
		assertEquals(1, AccountLanCameraListActivity.isAddSearch);
		// the LAN list hands the chosen camera back through the static fields
		AccountCameraAddActivity.myLanCameraSelect = "1001";
		// The result is RESULT_CANCELED with null data, yet the id field gets "1001", because the
		// add screen takes the choice from myLanCameraSelect and not from the result intent.
		shadowOf(add).receiveResult(search, Activity.RESULT_CANCELED, null);
		assertEquals("1001", ((EditText) add.findViewById(R.id.editText1)).getText().toString());
		assertEquals(0, AccountLanCameraListActivity.isAddSearch);
	}

	@Test
	public void theLanListsWaitEndsWhenNoCameraIsFound() {
		AccountLanCameraListActivity lan = Robolectric.buildActivity(AccountLanCameraListActivity.class).setup().get();
		// The search's wait dialog is up as soon as the list opens.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Advancing the main looper's clock by 30 seconds with no camera answering lets the
		// search's time-out run, and that time-out dismisses the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		lan.OnClickBack(null);
	}

	@Test
	public void addWifiShowsTheGatewayApAndTakesTheCountryPicked() {
		// The password extra holds the gateway's access-point name, and textView1 shows it as
		// given.
		AccountCameraAddWifiActivity wifi = Robolectric.buildActivity(AccountCameraAddWifiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountCameraAddWifiActivity.class)
						.putExtra("account", "XXXmygatwayXXX").putExtra("password", "IoTGW_1001")).setup().get();
		assertEquals("IoTGW_1001", ((TextView) wifi.findViewById(R.id.textView1)).getText().toString());
		// CameraIDOfAP keeps the part after the "IoTGW_" prefix, so "IoTGW_1001" gives "1001".
		assertEquals("1001", AccountCameraAddWifiActivity.CameraIDOfAP("IoTGW_1001"));
		wifi.OnClickCountry(null);
		// In this screen's country list, index 3 maps to code "IN" with a time-zone offset of 5.5
		// hours, and the country field shows listCountry[3] itself.
		pick(3);
		assertEquals("IN", wifi.selectedCountryCode);
		assertEquals(5.5, wifi.selectedTimezone, 0.0);
		assertEquals(wifi.listCountry[3], ((TextView) wifi.findViewById(R.id.AutoCompleteTextView01)).getText().toString());
	}

	@Test
	public void infoShowsTheCameraAndACountryPickSetsItsTimeZone() throws Exception {
		// The info screen reads the camera from this static, so it is set before the activity is
		// built.
		AccountCameraInfoActivity.camInfo = AccountCameraListActivityTest.camera("1001", "Front door");
		AccountCameraInfoActivity info = Robolectric.buildActivity(AccountCameraInfoActivity.class,
				intent(AccountCameraInfoActivity.class).putExtra("cameraID", "1001").putExtra("cameraName", "Front door")
						.putExtra("cameraType", 1)).setup().get();
		assertEquals("Front door", ((EditText) info.findViewById(R.id.EditText01)).getText().toString());
		// Clicking EditText08 opens the country list. In this list, index 3 gives "NL" at offset
		// 1.0 with auto_time 0, while index 0 turns auto_time on and keeps the country code.
		info.findViewById(R.id.EditText08).performClick();
		pick(3);
		assertEquals("NL", info.selectedCountryCode);
		assertEquals(1.0, info.selectedTimezone, 0.0);
		assertEquals(0, info.auto_time);
		info.findViewById(R.id.EditText08).performClick();
		pick(0);
		assertEquals(1, info.auto_time);
		assertEquals("NL", info.selectedCountryCode);
		// each pick saves at once
		AccountLoginActivityTest.await(() -> server.requests.stream().filter(r -> r.contains("/set_dev_country_tzone")).count() == 2);
	}

	@Test
	public void errorShowsTheDeviceAndItsOnlineState() throws Exception {
		// A reply template whose %d is the online flag; it is formatted with 0 first and with 1
		// before the recheck.
		String status = "{\"status\":{\"external_ip\":\"127.0.0.1\",\"last_login_ts\":0,\"nvs_id\":7,\"online\":%d}}";
		server.answers.put("get_device_online_status.do", String.format(status, 0));
		AccountCameraErrorActivity error = Robolectric.buildActivity(AccountCameraErrorActivity.class,
				intent(AccountCameraErrorActivity.class).putExtra("deviceID", "1001")).setup().get();
		assertEquals("1001", ((TextView) error.findViewById(R.id.textView1)).getText().toString());
		TextView state = error.findViewById(R.id.textView2);
		// The status request runs off the main thread, so the test polls until textView2 shows the
		// not-online text.
		AccountLoginActivityTest.await(() -> error.getText(R.string.my_device_not_online).equals(state.getText()));
		assertTrue(server.requests.toString(), server.asked("/get_device_online_status.do", "dev_id=1001"));
		// Replacing the answer before Check means the second request sees online 1, and the label
		// switches to my_new_online.
		server.answers.put("get_device_online_status.do", String.format(status, 1));
		error.OnClickCheck(null);
		AccountLoginActivityTest.await(() -> error.getText(R.string.my_new_online).equals(state.getText()));
	}

	@Test
	public void shareShowsTheCameraAndASharedUserReloadsTheList() throws Exception {
		AccountCameraShareActivity share = Robolectric.buildActivity(AccountCameraShareActivity.class,
				intent(AccountCameraShareActivity.class).putExtra("cameraID", "1001")).setup().get();
		assertEquals("1001", ((TextView) share.findViewById(R.id.textView1)).getText().toString());
		((EditText) share.findViewById(R.id.editText1)).setText(" bob ");
		// The share field holds " bob ", while the request must carry "user_id=bob&". So the name
		// is trimmed, and the trailing & rules out any value that only starts with bob.
		share.OnClickShare(null);
		// A successful share ends the screen with RESULT_OK as the result its caller receives.
		AccountLoginActivityTest.await(share::isFinishing);
		assertTrue(server.requests.toString(), server.asked("/dev_share.do", "dev_id=1001", "user_id=bob&"));
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		assertTrue(share.isFinishing());
	}

	@Test
	public void mapSavesThePhonesPositionAsTheNewCamerasLocation() throws Exception {
		LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// Enabling the network provider and simulating a fix gives the screen a known position
		// without any hardware.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(52.3676);
		here.setLongitude(4.9041);
		shadowOf(locations).simulateLocation(here);
		// Saving also queries the camera's firmware version (asserted below), so that request gets
		// a well-formed reply.
		server.answers.put("firmware_version", "{\"result\":0,\"cur_ver\":\"1\",\"new_ver\":\"1\"}");
		// the extras the main screen hands once a new camera answers
		AccountCameraMapActivity map = Robolectric.buildActivity(AccountCameraMapActivity.class, intent(AccountCameraMapActivity.class)
				.putExtra("cameraID", "1001").putExtra("dev_name", "Front door").putExtra("dev_desc", "").putExtra("isFromAdd", "1")).setup().get();
		TextView position = map.findViewById(R.id.TextView01);
		// The position arrives asynchronously; once it is shown, the label's text starts with
		// "52.3".
		AccountLoginActivityTest.await(() -> position.getText().toString().startsWith("52.3"));
		((EditText) map.findViewById(R.id.EditText07)).setText("Dam 1");

		map.OnClickSave(null);
		AccountLoginActivityTest.await(map::isFinishing);
		// A completed save from the add flow ends the screen with result code 12345.
		assertEquals(12345, shadowOf(map).getResultCode());
		// The position is sent scaled by 10 000 with the rest dropped: 52.3676 gives 523676 and
		// 4.9041 gives 49040.
		assertTrue(server.requests.toString(), server.asked("/req_locate_device.do", "dev_id=1001", "gpsinfoLatitude=523676", "gpsinfoLongitude=49040"));
		// The address travels as a URL-encoded JSON value, where %22 is a quote and %3A a colon,
		// so the match is the encoded form of dev_address":"Dam+1.
		assertTrue(server.asked("/dev_detail_update.do", "dev_address%22%3A%22Dam+1"));
		assertTrue(server.asked("/camera_control/1001/firmware_version"));
	}

	@Test
	public void aTapOnTheLiveVideoShowsTheMenuWhoseSettingsOpenTheCamerasSettings() throws Exception {
		// what the LAN camera list's Connect hands the video screen
		AccountCameraVideoActivity.connectMode = 0;
		// LAN connection mode, a loopback camera address, id 1001 and live view rather than record
		// playback, all read by the video screen when it is set up.
		AccountCameraVideoActivity.cameraIP = "127.0.0.1";
		AccountCameraVideoActivity.cameraID = "1001";
		AccountCameraVideoActivity.isRecPlay = 0;
		AccountCameraVideoActivity video = Robolectric.buildActivity(AccountCameraVideoActivity.class).setup().get();
		// The driver is a private field, so reflection fetches it to watch its session.
		Field field = AccountCameraVideoActivity.class.getDeclaredField("mCameraDriver");
		field.setAccessible(true);
		CameraDriver driver = (CameraDriver) field.get(video);
		// Waits until the driver has opened a session and the screen holds the same id in
		// cameraSession, so the event below reaches a screen that already knows that session.
		AccountLoginActivityTest.await(() -> driver.GetSessionID() != -1 && driver.GetSessionID() == AccountCameraVideoActivity.cameraSession);
		// the camera takes the connection, as the native layer reports it
		Method fromNative = CameraDriver.class.getDeclaredMethod("postEventFromNative", Object.class, int.class, int.class, int.class, Object.class);
		fromNative.setAccessible(true);
		// postEventFromNative is static and takes the driver wrapped in a WeakReference. Here it
		// gets event 201 with zero arguments and no payload, and idling the looper then delivers
		// the event to the screen.
		fromNative.invoke(null, new WeakReference<>(driver), 201, 0, 0, null);
		shadowOf(Looper.getMainLooper()).idle();
		// live view shows no end of a record's playback (findViewsWithText finds shown views)
		View window = video.getWindow().getDecorView();
		ArrayList<View> end = new ArrayList<>();
		window.findViewsWithText(end, video.getText(R.string.video_rec_end_playback), View.FIND_VIEWS_WITH_TEXT);
		// With isRecPlay 0, no playback-end text is on screen.
		assertTrue(end.isEmpty());

		// a finger's tap on the picture
		AccountJobsTest.tap(video.getWindow(), video.findViewById(R.id.VideoWindow));
		// A tap sent through the window onto VideoWindow makes the bottom menu shown; button7 in
		// it opens the advanced settings.
		assertTrue(video.findViewById(R.id.layoutMenuBottom).isShown());
		video.findViewById(R.id.button7).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AccountSettingAdvanceActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
		// on the LAN, so the settings offer the camera's Wi-Fi settings
		assertEquals(1, AccountSettingAdvanceActivity.isLAN);
	}

	@Test
	public void aWarningWhoseLogNameFillsItsWholeFieldReachesTheHandlers() throws Exception {
		// A driver with no connection is enough, because the warning is injected straight into its
		// event path.
		CameraDriver driver = new CameraDriver();
		ArrayList<String> names = new ArrayList<>();
		// Runs on the main looper and keeps the log_name of each message whose what is 203.
		driver.AddMessageHandle(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 203)
					names.add(((WarningDescriptor) msg.obj).log_name);
			}
		});
		// a warning as the camera sends it: a 32-byte log name with no NUL, then five ints
		byte[] warning = new byte[52];
		// The name is exactly 32 UTF-8 bytes, so it fills the whole name field and leaves no
		// terminating zero before the ints.
		byte[] name = "alarm_20261214_231500_front_door".getBytes(StandardCharsets.UTF_8);
		System.arraycopy(name, 0, warning, 0, 32);
		// Sets only the first byte after the name; the rest of the 20 bytes that make up the five
		// ints stay zero.
		warning[32] = 11;
		Method fromNative = CameraDriver.class.getDeclaredMethod("postEventFromNative", Object.class, int.class, int.class, int.class, Object.class);
		fromNative.setAccessible(true);
		fromNative.invoke(null, new WeakReference<>(driver), 203, 0, 0, warning);
		// The handler gets the message only when the main looper runs, hence the idle before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, names.size());
		// Exactly one message arrives, carrying the full 32-character name.
		assertEquals("alarm_20261214_231500_front_door", names.get(0));
	}
}
