/*
 * Drives the main device screen against one loopback server that the user-system, camera-control
 * and ARP clients all point to. The server is built before each test and stopped after it. Server
 * answers by the longest matching path suffix, so a longer key overrides a shorter one, and
 * records each request as its full URI plus raw body for asked to search. device builds one JSON
 * device-list entry; tests put lists under "get_dev_list.do", build the screen with start's extras
 * and wait for the reply to show. They then click, build each started screen from its intent, and
 * hand results back with receiveResult; tearDown also clears the doorbell client and the static
 * checking list.
 */
package my.fun.cam.lac110;

import static my.fun.cam.lac110.AccountResidentUserTest.build;
import static my.fun.cam.lac110.AccountResidentUserTest.closeScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoria.arpclient.ARPSysClient;
import com.ralnoria.cam_ctrl.CameraCtrlClient;
import com.ralnoria.doorbellclient.doorbellclient;
import com.ralnoria.usersysclient.UserSysClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountNewMainDevicesTest {
	/** A loopback server for the user-system, camera-control and ARP clients: answers by the longest matching end of the request path. */
	static class Server {
		final HttpServer http;
		/**
		 * A copy-on-write list, because the handler thread appends while tests read it.
		 */
		final List<String> requests = new CopyOnWriteArrayList<String>();
		final Map<String, String> answers = new ConcurrentHashMap<String, String>();

		/** Stops it and drops the clients that went to it. */
		void stop() {
			// stop(0) shuts down at once without waiting for open exchanges; the static clients
			// are cleared so no later test reaches the closed port.
			http.stop(0);
			ValtaBexApplication.mUserSysClient = null;
			ValtaBexApplication.mCamCtrlClient = null;
			ValtaBexApplication.mArpSysClient = null;
		}

		Server() throws Exception {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			http.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				// Unlike AccountJobsTest, the full URI with its query is kept and the body is not
				// decoded, so asked can match query fields such as "device_id=1002".
				requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				// Starts from a default success reply; key holds the longest matching suffix found
				// so far.
				String body = "{\"result\":0}", key = "";
				for (Map.Entry<String, String> answer : answers.entrySet())
					if (path.endsWith(answer.getKey()) && answer.getKey().length() > key.length()) {
						key = answer.getKey();
						body = answer.getValue();
					}
				byte[] out = body.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, out.length);
				try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
			});
			http.start();
			String address = "127.0.0.1:" + http.getAddress().getPort() + "/";
			// Each client is given the same address for both of the addresses it takes.
			ValtaBexApplication.mUserSysClient = new UserSysClient(address, address, null, null);
			ValtaBexApplication.mCamCtrlClient = new CameraCtrlClient(address, address, null, null);
			ValtaBexApplication.mArpSysClient = new ARPSysClient(address, address, null, null);
			// the session a login leaves: the camera-control client holds its secret key
			answers.put("CameraControlProxy/login", "{\"result\":0,\"secret_key\":\"sk\"}");
			// The login answer is registered before this request, so the reply carries the secret
			// key.
			ValtaBexApplication.mCamCtrlClient.RequestLogin("user@example.com", "secret", "CN");
		}

		/**
		 * True when one recorded request contains every fragment.
		 */
		boolean asked(String... parts) {
			return requests.stream().anyMatch(r -> java.util.Arrays.stream(parts).allMatch(r::contains));
		}
	}

	/**
	 * Builds one device entry: the serial is "SN" plus the id, the nvs is "7", admin_pass is the
	 * literal "null", and type 1 adds a src_user object.
	 */
	static String device(String id, String name, int online, int type) {
		return "{\"dev_id\":\"" + id + "\",\"dev_name\":\"" + name + "\",\"dev_enable\":1,\"dev_nvs\":\"7\","
				+ "\"dev_login_addr\":\"127.0.0.1\",\"dev_online\":" + online + ",\"dev_sn\":\"SN" + id + "\","
				+ "\"op_type\":" + type + ",\"lastmonitorTime\":0,\"admin_pass\":\"null\",\"userDirectConnectkey\":\"0102\""
				+ (type == 1 ? ",\"src_user\":{\"userId\":\"bob\",\"userName\":\"Bob\"}" : "") + "}";
	}

	/**
	 * The account and password extras that the main screen is started with.
	 */
	static Intent start() {
		return new Intent(RuntimeEnvironment.getApplication(), AccountNewMainActivity.class)
				.putExtra("account", "user@example.com").putExtra("password", "secret");
	}

	private Server server;

	@Before
	public void setUp() throws Exception {
		server = new Server();
	}

	@After
	public void tearDown() throws Exception {
		closeScreens();
		// Server.stop also clears the static clients that the server set.
		server.stop();
		ValtaBexApplication.mydoorbellclient = null;
		// The checking list is static, so its entries would otherwise carry into the next test.
		AccountNewMainActivity.listCameraChecking.clear();
	}

	@Test
	public void aDeviceAddedFromTheMainScreenShowsItsCheckBackThere() throws Exception {
		server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[" + device("1002", "Front door", 1, 0) + "]}");
		AccountNewMainActivity main = build(AccountNewMainActivity.class, start()).setup().get();
		TextView name = main.findViewById(R.id.textView67);
		// The name view changes only after the list reply, so waiting on it shows the list has
		// loaded.
		AccountLoginActivityTest.await(() -> "Front door".equals(name.getText().toString()));
		main.OnClickAdd(null);
		Intent deviceAdd = shadowOf(main).getNextStartedActivity();
		AccountDeviceAddActivity add = build(AccountDeviceAddActivity.class, deviceAdd).setup().get();
		// LAN add finishes the device-add screen with a result code; handed back to the main
		// screen, that code starts the camera-add screen.
		add.OnClickLanAdd(null);
		shadowOf(main).receiveResult(deviceAdd, shadowOf(add).getResultCode(), null);
		Intent cameraAddIntent = shadowOf(main).getNextStartedActivity();
		AccountCameraAddActivity cameraAdd = build(AccountCameraAddActivity.class, cameraAddIntent).setup().get();
		((EditText) cameraAdd.findViewById(R.id.editText1)).setText("1003");
		((EditText) cameraAdd.findViewById(R.id.editText2)).setText("Porch");
		((EditText) cameraAdd.findViewById(R.id.editText3)).setText("pw");
		// The next list reply includes the new device as offline, so the main screen can show it
		// after the add.
		server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[" + device("1002", "Front door", 1, 0) + ","
				+ device("1003", "Porch", 0, 0) + "]}");
		cameraAdd.OnClickAdd(null);
		AccountLoginActivityTest.await(cameraAdd::isFinishing);
		assertTrue(server.asked("add_dev.do", "1003"));

		// back on the main screen the new device shows, with the bar of its check counting down
		shadowOf(main).receiveResult(cameraAddIntent, shadowOf(cameraAdd).getResultCode(), shadowOf(cameraAdd).getResultIntent());
		AccountLoginActivityTest.await(() -> "Porch".equals(name.getText().toString()));
		// Advancing the main looper's clock by four seconds lets the check's timed updates run
		// before the bar's visibility and right gravity are read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutChecking).getVisibility());
		assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) main.findViewById(R.id.layoutCameraProgress).getLayoutParams()).gravity);
	}

	@Test
	public void showsTheFirstOnlineDeviceWhoseVideoAndAccessoriesOpen() throws Exception {
		server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[" + device("1001", "Garage", 0, 0) + ","
				+ device("1002", "Front door", 1, 0) + "]}");
		AccountNewMainActivity main = build(AccountNewMainActivity.class, start()).setup().get();
		TextView name = main.findViewById(R.id.textView67);
		// The first entry is offline, so the shown name being the second proves the first online
		// device is chosen.
		AccountLoginActivityTest.await(() -> name.getText().length() > 0);
		assertEquals("Front door", name.getText().toString());
		assertEquals(main.getString(R.string.my_new_online), ((TextView) main.findViewById(R.id.textView66)).getText().toString());
		assertTrue(server.asked("get_dev_list.do"));
		// the user's own devices are recorded, which an alarm's detail reads
		java.util.ArrayList<String> own = new java.util.ArrayList<String>();
		// Both ids are recorded in list order, whether or not the device is online.
		main.SQLHelper.getOwnCamera(main.db, own);
		assertEquals(List.of("1001", "1002"), own);

		main.OnClickVideo(null);
		// Polled with the shared helper, since the start may wait on a network reply.
		Intent video = AccountCameraListActivityTest.next(main, 10000);
		assertEquals(VideoForMap.class.getName(), video.getComponent().getClassName());
		assertEquals(1002, video.getIntExtra("NVTid", 0));
		assertEquals("Front door", video.getStringExtra("devName"));
		main.OnClickSensorList(null);
		Intent accessories = shadowOf(main).getNextStartedActivity();
		assertEquals(AccountAccessoryListActivity.class.getName(), accessories.getComponent().getClassName());
		// The accessory list receives the device id as a string extra.
		assertEquals("1002", accessories.getStringExtra("cameraID"));
	}

	@Test
	public void deletingADeviceAsksForTheLastFourDigitsOfItsIdAndSaysSo() throws Exception {
		server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[" + device("1001001003", "Car", 1, 0) + "]}");
		AccountNewMainActivity main = build(AccountNewMainActivity.class, start()).setup().get();
		// cameraShowAdvance holds the id of the shown device once the list has loaded.
		AccountLoginActivityTest.await(() -> "1001001003".equals(main.cameraShowAdvance));
		main.OnClickDelete(null);
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		EditText digits = ask.findViewById(R.id.editText1);
		// the dialog shows the id's first six digits; the field says what to type
		assertEquals("100100", ((TextView) ask.findViewById(R.id.textView3)).getText().toString());
		assertEquals(main.getString(R.string.my_delete_device_input_hint), String.valueOf(digits.getHint()));
		// "1003" is the last four digits of "1001001003"; pressing button2 then sends the delete
		// with the full id.
		digits.setText("1003");
		ask.findViewById(R.id.button2).performClick();
		AccountLoginActivityTest.await(() -> server.asked("del_device.do", "1001001003"));
	}

	@Test
	public void anUnreadableDeviceListIsReportedToTheUser() throws Exception {
		// A body that is not JSON must lead to the JsonParseError message in a dialog.
		server.answers.put("get_dev_list.do", "not json");
		build(AccountNewMainActivity.class, start()).setup();
		AccountLoginActivityTest.await(() -> shows(R.string.JsonParseError));
	}

	/**
	 * Loads a list with a single online device, waits until it is the one shown, and returns the
	 * screen.
	 */
	static AccountNewMainActivity showGateway(Server server) throws Exception {
		server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[" + device("1212250001", "Gateway", 1, 0) + "]}");
		AccountNewMainActivity main = build(AccountNewMainActivity.class, start()).setup().get();
		AccountLoginActivityTest.await(() -> "1212250001".equals(main.cameraShowAdvance));
		return main;
	}

	/** True when the latest dialog shows the text. */
	static boolean shows(int textId) {
		// The view must exist, be on screen and hold exactly the string resource's text.
		TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.textView2);
		return text != null && text.isShown() && text.getText().toString().equals(text.getContext().getString(textId));
	}

	@Test
	public void armingAGatewaySetsItsArmStatusAndARefusalShowsTheServersReason() throws Exception {
		AccountNewMainActivity main = showGateway(server);
		main.OnClickDeviceArm(null);
		// The confirm dialog is found by its text, and its button2 confirms.
		AccountLoginActivityTest.latestDialog(R.string.my_arm_all_one).findViewById(R.id.button2).performClick();
		// The wait ends when the top bar's background colour equals color_new_main_top.
		AccountLoginActivityTest.await(() -> ((ColorDrawable) main.findViewById(R.id.layoutTop1).getBackground()).getColor()
				== main.getResources().getColor(R.color.color_new_main_top));
		// The trailing space after the path matches only that path's end; "&arm=1&" is bounded on
		// both sides, so a value such as arm=10 cannot match.
		assertTrue(server.asked("/camera_control/1212250001/set_dev_arm_status ", "&arm=1&"));

		// The longer key overrides the default answer only for the arm-status requests; the
		// refusal must show the DeviceOffline string.
		server.answers.put("set_dev_arm_status", "{\"result\":-1115}");
		main.OnClickDeviceDisarm(null);
		AccountLoginActivityTest.latestDialog(R.string.my_disarm_all_one).findViewById(R.id.button2).performClick();
		AccountLoginActivityTest.await(() -> shows(R.string.DeviceOffline));
		assertTrue(server.asked("set_dev_arm_status ", "&arm=0&"));
	}

	@Test
	public void aRingInADoorbellsCallLogOpensItsRecordedClipFromTheDoorbellServer() throws Exception {
		String address = "127.0.0.1:" + server.http.getAddress().getPort() + "/";
		// The doorbell client is pointed at the same server, so its message query and clip
		// download are answered there.
		ValtaBexApplication.mydoorbellclient = new doorbellclient(address, address, null, null);
		server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[" + device("1002", "Front door", 1, 0) + "]}");
		// The event is nested twice: event_content is a JSON string inside the event, the event is
		// a string under _msg, and that entry is a string under each msg of msg_list.
		JSONObject ring = new JSONObject().put("device_id", "1002").put("event_id", 77).put("event_code", 5)
				.put("event_time", 1500000000000L).put("event_content", new JSONObject().put("data", "RING").toString());
		String entry = new JSONObject().put("_msg_code", 513).put("_msg", ring.toString()).toString();
		server.answers.put("user_system_msg_query2.do", new JSONObject().put("msg_list", new JSONArray().put(new JSONObject().put("msg", entry))).toString());
		AccountNewMainActivity main = build(AccountNewMainActivity.class, start()).setup().get();
		ListView calls = main.findViewById(R.id.listNotification);
		// Waits both for the doorbell adapter type and for its single row.
		AccountLoginActivityTest.await(() -> calls.getAdapter() instanceof AccountNewMainActivity.NotificatoinItemAdapterDoorbell
				&& calls.getAdapter().getCount() == 1);

		calls.getAdapter().getView(0, null, calls).performClick();
		Intent clip = shadowOf(main).getNextStartedActivity();
		// Other starts may be queued first, so intents are skipped until the doorbell screen's
		// intent comes up.
		while (!AccountNotificationDoorBell.class.getName().equals(clip.getComponent().getClassName()))
			clip = shadowOf(main).getNextStartedActivity();
		assertEquals("1002", clip.getStringExtra("device_id"));
		// The id and the time reach the screen as strings, so 77 arrives as "77".
		assertEquals("77", clip.getStringExtra("event_id"));
		assertEquals("1500000000000", clip.getStringExtra("event_ts"));
		AccountNotificationDoorBell screen = build(AccountNotificationDoorBell.class, clip).setup().get();
		assertEquals("1002", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
		AccountLoginActivityTest.await(() -> server.asked("/download_alarm_record_file?device_id=1002&event_id=77"));
		// once downloaded, the video button hands the clip to a player through the app's file provider
		TextView video = screen.findViewById(R.id.button3);
		// Ticks until the button reads PlayVideo, which shows the download has finished.
		AccountAccessoryAddTest.ticks(() -> screen.getString(R.string.PlayVideo).equals(video.getText().toString()));
		video.performClick();
		// The clip is handed over as a content URI rather than as a file path.
		assertEquals("content", shadowOf(screen).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void aCameraPutOnTheWifiGoesOnToTheCameraAddScreen() throws Exception {
		server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[]}");
		AccountNewMainActivity main = build(AccountNewMainActivity.class, start()).setup().get();
		main.OnClickAdd(null);
		Intent deviceAdd = shadowOf(main).getNextStartedActivity();
		AccountDeviceAddActivity add = build(AccountDeviceAddActivity.class, deviceAdd).setup().get();
		add.OnClickWifiAdd(null);
		shadowOf(main).receiveResult(deviceAdd, shadowOf(add).getResultCode(), null);
		Intent wifiAdd = shadowOf(main).getNextStartedActivity();
		assertEquals(AccountCameraAddWifiActivity.class.getName(), wifiAdd.getComponent().getClassName());

		// the phone is on the camera's own access point
		WifiManager phone = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
		// The phone's Wi-Fi reports the SSID "IPCAM_1001", and an empty DhcpInfo is supplied for
		// the screen to read.
		shadowOf(phone).setConnectionInfo(new WifiInfo.Builder().setSsid("IPCAM_1001".getBytes("UTF-8")).build());
		shadowOf(phone).setDhcpInfo(new DhcpInfo());
		AccountCameraAddWifiActivity wifi = build(AccountCameraAddWifiActivity.class, wifiAdd).setup().get();
		((EditText) wifi.findViewById(R.id.editText1)).setText("Home");
		wifi.OnClickNext(null);
		// no camera can be had here: its connect reply comes as the device layer sends it
		wifi.handler.obtainMessage(201, 0, 0).sendToTarget();
		AccountLoginActivityTest.await(wifi::isFinishing);
		// The camera id 1001 in the request path matches the access point name "IPCAM_1001".
		assertTrue(server.asked("/camera_control/1001/set_dev_country_tzone"));
		shadowOf(main).receiveResult(wifiAdd, shadowOf(wifi).getResultCode(), null);
		Intent cameraAdd = shadowOf(main).getNextStartedActivity();
		assertEquals(AccountCameraAddActivity.class.getName(), cameraAdd.getComponent().getClassName());
		// oldUI arrives as the string "0".
		assertEquals("0", cameraAdd.getStringExtra("oldUI"));
	}

	@Test
	public void theWaitForTheWifiToComeUpEndsOnTheAddScreenRecreatedMeanwhile() throws Exception {
		// Wi-Fi starts off, so the add screen asks to turn it on.
		RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).setWifiEnabled(false);
		Intent deviceAdd = new Intent(RuntimeEnvironment.getApplication(), AccountDeviceAddActivity.class)
				.putExtra("account", "alice@example.com").putExtra("password", "secret");
		org.robolectric.android.controller.ActivityController<AccountDeviceAddActivity> add = build(AccountDeviceAddActivity.class, deviceAdd).setup();
		add.get().OnClickWifiAdd(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick(); // turn the Wi-Fi on
		add.recreate(); // say the phone is turned during the 10 s wait
		android.app.Dialog wait = ShadowDialog.getLatestDialog();
		// The wait dialog must still be showing after the recreate.
		assertTrue(wait.isShowing());
		// Real sleeps between idles for up to 15 s, because the wait runs on real time.
		for (long end = System.currentTimeMillis() + 15000; wait.isShowing() && System.currentTimeMillis() < end; Thread.sleep(100))
			shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!wait.isShowing());
	}

	@Test
	public void closingARefusalThatEndedTheSessionGoesBackToLogin() throws Exception {
		AccountNewMainActivity main = showGateway(server);
		AccountLoginActivityTest.await(() -> server.asked("rf_module_list")); // the screen's own requests are done
		// The dialog must show the camera-control library's ERROR_CODE message for -147.
		server.answers.put("set_dev_arm_status", "{\"result\":-147}");
		main.OnClickDeviceDisarm(null);
		AccountLoginActivityTest.latestDialog(R.string.my_disarm_all_one).findViewById(R.id.button2).performClick();
		AccountLoginActivityTest.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textView2) instanceof TextView
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString().equals(com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(-147)));
		while (shadowOf(main).getNextStartedActivity() != null);
		// The queued starts were drained just before this click, so the start read next comes from
		// closing the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals(AccountLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
