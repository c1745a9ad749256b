package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ValtaBex.CloudStorage.CloudStorageManager;
import com.ralnoria.arpclient.ARPSysClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest {

	@Test
	public void showsTheAlarmOfTheKnownCamera() {
		AccountCameraListActivity.AccountCameraInfo camera = new AccountCameraListActivity.AccountCameraInfo();
		camera.id = "CAM1";
		camera.name = "Front door";
		AccountCameraListActivity.cameraListAll.clear();
		AccountCameraListActivity.cameraListAll.add(camera);
		NotificationDetailActivity.sCameraID = "CAM1";
		NotificationDetailActivity.sAlarmTime = "1700000000";
		NotificationDetailActivity.sAlarmType = "3";
		NotificationDetailActivity.sAlarmZone = "";
		NotificationDetailActivity.sProofType.clear();
		NotificationDetailActivity.sProofName.clear();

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
}
