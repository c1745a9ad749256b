package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ValtaBex.CloudStorage.CloudStorageManager;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.arpclient.ARPSysClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest {

	/** The alarm the detail screen shows, as the alarm list hands it on, with no proofs yet. */
	static void alarm(String camera, String time, String type, String zone) {
		NotificationDetailActivity.sCameraID = camera;
		NotificationDetailActivity.sAlarmTime = time;
		NotificationDetailActivity.sAlarmType = type;
		NotificationDetailActivity.sAlarmZone = zone;
		NotificationDetailActivity.sProofType.clear();
		NotificationDetailActivity.sProofName.clear();
	}

	interface Answer { String to(HttpExchange exchange) throws IOException; }

	/** An alarm centre on this machine, which the app's client is pointed at; it answers each request with what answer gives. */
	static HttpServer alarmCentre(Answer answer) throws Exception {
		HttpServer arp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		arp.createContext("/", exchange -> {
			String body = answer.to(exchange);
			exchange.sendResponseHeaders(200, body.length());
			try (OutputStream os = exchange.getResponseBody()) { os.write(body.getBytes("UTF-8")); }
		});
		arp.start();
		ValtaBexApplication.mArpSysClient = new ARPSysClient("127.0.0.1:" + arp.getAddress().getPort() + "/", "", null, null);
		return arp;
	}

	/** The detail screen of an alarm that the own camera CAM1 raised just now. */
	static NotificationDetailActivity openOwnCamerasAlarm(String type, String zone) throws Exception {
		dbHelper own = new dbHelper(RuntimeEnvironment.getApplication(), "db", null, 22);
		own.insertOwnCamera(own.getWritableDatabase(), "CAM1");
		own.close();
		alarm("CAM1", String.valueOf(System.currentTimeMillis() / 1000), type, zone);
		return AccountResidentUserTest.build(NotificationDetailActivity.class, null).create().get();
	}

	/** The account signed on last, with its stored password. */
	static void signOn(String account, String password) {
		dbHelper passwords = new dbHelper(RuntimeEnvironment.getApplication(), "db", null, 22);
		passwords.WriteAccountPassword(passwords.getWritableDatabase(), account, password);
		passwords.close();
		AccountLoginActivity.WriteLastLogin(account);
	}

	@Test
	public void showsTheAlarmOfTheKnownCamera() {
		AccountCameraListActivity.AccountCameraInfo camera = new AccountCameraListActivity.AccountCameraInfo();
		camera.id = "CAM1";
		camera.name = "Front door";
		AccountCameraListActivity.cameraListAll.clear();
		AccountCameraListActivity.cameraListAll.add(camera);
		alarm("CAM1", "1700000000", "3", "");

		NotificationDetailActivity activity = Robolectric.buildActivity(NotificationDetailActivity.class).create().get();

		assertEquals("Front door", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertEquals("CAM1", ((TextView) activity.findViewById(R.id.textView4)).getText().toString());
		assertEquals(activity.getString(R.string.SmokeDetector), ((TextView) activity.findViewById(R.id.textView5)).getText().toString());
	}

	/** The detail's download asks the alarm centre for the picture; a lost session there (-1002, which it reads) signs on and asks again. */
	@Test
	public void anAlarmsPictureDownloadsOnceTheAlarmCentreHasSignedOn() throws Exception {
		boolean[] signedOn = { false };
		HttpServer arp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String address = "127.0.0.1:" + arp.getAddress().getPort() + "/";
		arp.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			signedOn[0] |= path.endsWith("/login");
			String body = path.endsWith("/login") ? "{\"result\":0,\"secret_key\":\"a2V5\",\"user_id\":\"alice\"}"
					: path.endsWith("/picture.jpg") ? "JPEG" : signedOn[0] ? "{\"result\":0,\"download_url\":\"http://" + address + "picture.jpg\"}" : "{\"result\":-1002}";
			exchange.sendResponseHeaders(200, body.length());
			try (OutputStream os = exchange.getResponseBody()) { os.write(body.getBytes("UTF-8")); }
		});
		arp.start();
		try {
			ValtaBexApplication.mArpSysClient = new ARPSysClient(address, address, null, null);
			assertEquals(0, new CloudStorageManager().DownloadFile("CAM1", "7_1700000000.jpg", 1, "", null, 0L, "1700000000", "alice", "pw", 0));
			assertTrue(new File(ValtaBexApplication.getSDcardPath() + "/lac110_/CloudAlarm/CAM1/picture/7_1700000000.jpg").exists());
		} finally {
			arp.stop(0);
			ValtaBexApplication.mArpSysClient = null;
		}
	}

	/** An alarm centre that still refuses an alarm's picture (-1002) after a sign-on: the download signs on once and ends with its error. */
	@Test
	public void anAlarmsPictureRefusedAfterASignOnEndsTheDownload() throws Exception {
		int[] logins = { 0 };
		// the fourth sign-on is refused, so that a download that keeps signing on still ends here
		HttpServer arp = alarmCentre(exchange -> !exchange.getRequestURI().getPath().endsWith("/login") ? "{\"result\":-1002}"
				: ++logins[0] > 3 ? "{\"result\":-1}" : "{\"result\":0,\"secret_key\":\"a2V5\",\"user_id\":\"alice\"}");
		try {
			assertEquals(-1, new CloudStorageManager().DownloadFile("CAM1", "7_1700000000.jpg", 1, "", null, 0L, "1700000000", "alice", "pw", 0));
			assertEquals(1, logins[0]);
		} finally {
			arp.stop(0);
			ValtaBexApplication.mArpSysClient = null;
		}
	}

	/** An own device's alarm under an alarm-centre service offers Wrong alarm (Button03); tapping it and giving the PIN reports the false alarm. */
	@Test
	public void wrongAlarmReportsTheFalseAlarmToTheAlarmCentre() throws Exception {
		String[] report = { null };
		HttpServer arp = alarmCentre(exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/notify_alarm_wrong"))
				report[0] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			return path.endsWith("/check_device_on_service") ? "{\"result\":1}"
					: path.endsWith("/get_alarm_detail") ? "{\"result\":0,\"alarm_task_list_simple\":[{\"task_id\":7,\"task_status\":1,\"task_time\":0,\"device_id\":\"CAM1\",\"module_id\":1,\"user_cancel_flag\":0}]}"
					: "{\"result\":0}";
		});
		try {
			NotificationDetailActivity activity = openOwnCamerasAlarm("2", "1");
			View wrongAlarm = activity.findViewById(R.id.Button03);
			AccountLoginActivityTest.await(() -> wrongAlarm.getVisibility() == View.VISIBLE);

			wrongAlarm.performClick();
			Dialog pin = ShadowDialog.getLatestDialog();
			((EditText) pin.findViewById(R.id.editText1)).setText("1234");
			pin.findViewById(R.id.button2).performClick();
			AccountLoginActivityTest.await(() -> wrongAlarm.getVisibility() == View.GONE);

			assertTrue(report[0], report[0].contains("device_id=CAM1") && report[0].contains("password=1234"));
		} finally {
			AccountResidentUserTest.closeScreens();
			arp.stop(0);
			ValtaBexApplication.mArpSysClient = null;
		}
	}

	/** An own device's alarm under a service that carries no zone: the service check can't ask for its task, yet its wait dialog closes and no Wrong alarm is offered. */
	@Test
	public void theServiceCheckOfAnAlarmWithoutZoneEndsItsWait() throws Exception {
		HttpServer arp = alarmCentre(exchange -> exchange.getRequestURI().getPath().endsWith("/check_device_on_service") ? "{\"result\":1}" : "{\"result\":0}");
		try {
			NotificationDetailActivity activity = openOwnCamerasAlarm("3", "");
			Dialog wait = ShadowDialog.getLatestDialog();
			assertTrue(wait.isShowing());

			AccountLoginActivityTest.await(() -> !wait.isShowing());
			assertEquals(View.GONE, activity.findViewById(R.id.Button03).getVisibility());
		} finally {
			AccountResidentUserTest.closeScreens();
			arp.stop(0);
			ValtaBexApplication.mArpSysClient = null;
		}
	}

	/** Disable module on a motion alarm that carries no zone asks nothing of the camera control, so the screen shows an error, not that the module was disabled. */
	@Test
	public void disableModuleOfAnAlarmWithoutZoneShowsAnError() throws Exception {
		try {
			signOn("alice", "pw");
			alarm("CAM1", "1700000000", "1", "");
			NotificationDetailActivity activity = AccountResidentUserTest.build(NotificationDetailActivity.class, null).create().get();

			activity.findViewById(R.id.Button02).performClick();
			Dialog wait = ShadowDialog.getLatestDialog();
			AccountLoginActivityTest.await(() -> !wait.isShowing());

			assertNotEquals(activity.getString(R.string.disable_module_success), ShadowToast.getTextOfLatestToast());
			Dialog error = ShadowDialog.getLatestDialog();
			assertTrue(error != wait && error.isShowing());
			assertEquals(ERROR_CODE.CodeMessage(-999), ((TextView) error.findViewById(R.id.textView2)).getText().toString());
		} finally {
			AccountResidentUserTest.closeScreens();
			AccountLoginActivity.WriteLastLogin("");
		}
	}

	/** With no cloud server address known and the name server out of reach, a picture's download gives up and says so. */
	@Test
	public void aDownloadWithoutCloudServerEndsInADownloadError() throws Exception {
		try {
			signOn("alice", "pw");
			// the picture's thumbnail came earlier, so opening the alarm fetches none
			File thumbnail = new File(ValtaBexApplication.getSDcardPath() + "/lac110_/CloudAlarm/1001001001/Thumbnail/7_1700000000.jpg");
			thumbnail.getParentFile().mkdirs();
			Files.write(thumbnail.toPath(), "JPEG".getBytes("UTF-8"));
			alarm("1001001001", "1700000000", "3", "");
			NotificationDetailActivity.sCloudStorageFlag = "1";
			NotificationDetailActivity.sProofType.add("1");
			NotificationDetailActivity.sProofName.add("7_1700000000.jpg");
			NotificationDetailActivity activity = AccountResidentUserTest.build(NotificationDetailActivity.class, null).create().get();

			ListView list = activity.findViewById(R.id.listView1);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
			AccountLoginActivityTest.await(() -> activity.getString(R.string.DownloadError).equals(row.get("Status")));
		} finally {
			AccountResidentUserTest.closeScreens();
			AccountLoginActivity.WriteLastLogin("");
		}
	}
}
