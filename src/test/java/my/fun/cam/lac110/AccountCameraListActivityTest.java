/*
 * Drives the camera list screen under Robolectric against a loopback HTTP server. Before each test
 * the shared camera-control client is pointed at that server, and after each test the server is
 * stopped. Every answer's body comes from the reply field, so a test changes what the server says
 * by assigning reply before building the screen. Tests fill the static cameraListDisplay with rows
 * made by camera, build the activity, and click a row or one of its buttons. They then read the
 * intent the activity starts, polling with next because the start waits on a network reply.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.CameraCtrlClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountCameraListActivityTest {
	private HttpServer server;
	/** What the server answers to every request. */
	private volatile String reply = "{\"result\":-1}";

	/** The shared camera-control client talks to a loopback server that refuses every request (unless a test says otherwise). */
	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, so repeated runs do not clash; the real port
		// is read back when the address is built.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The volatile field is read on every request, so a value a test assigns later is seen
			// on the server's handler thread.
			byte[] out = reply.getBytes("UTF-8");
			// The exact byte count is sent as the content length, so the client reads the whole
			// body.
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		// The trailing slash puts whatever path the client appends under the server's root
		// context.
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		ValtaBexApplication.mCamCtrlClient = new CameraCtrlClient(address, address, null, null);
	}

	@After
	public void tearDown() {
		server.stop(0);
		// The client is static, so it is cleared to keep the next test from reaching a server that
		// has already stopped.
		ValtaBexApplication.mCamCtrlClient = null;
	}

	/**
	 * Fills every field of a row, so each extra of the video intent can be checked; the serial is
	 * "SN" followed by the id, so "1001" gives "SN1001".
	 */
	static AccountCameraListActivity.AccountCameraInfo camera(String id, String name) {
		AccountCameraListActivity.AccountCameraInfo info = new AccountCameraListActivity.AccountCameraInfo();
		info.id = id;
		info.name = name;
		info.sn = "SN" + id;
		info.nvsAddress = "127.0.0.1";
		info.nvsID = 7;
		info.directKey = new byte[] { 1, 2, 3 };
		info.localIP = "192.168.1.20";
		info.sharingUser = "";
		info.adminPassword = "cam-pass";
		info.status = 1;
		info.alarmRegistered = -1;
		return info;
	}

	/**
	 * Polls for a started activity until the timeout ends and idles the main looper between tries;
	 * it returns null if nothing starts in time.
	 */
	static Intent next(android.app.Activity activity, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		Intent intent = shadowOf(activity).getNextStartedActivity();
		while (intent == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			// Robolectric's main looper is paused, so a message posted from the network thread
			// only runs when the looper is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return intent;
	}

	@Test
	public void listsTheSharedCamerasAndARowOpensTheVideoWithTheCameraExtras() throws Exception {
		// The list is static, so it is cleared to keep rows from an earlier test out of the
		// adapter.
		AccountCameraListActivity.cameraListDisplay.clear();
		AccountCameraListActivity.cameraListDisplay.add(camera("1001", "Front door"));
		AccountCameraListActivity.cameraListDisplay.add(camera("1002", "Garden"));
		Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountCameraListActivity.class)
				.putExtra("account", "user@example.com").putExtra("password", "secret");
		AccountCameraListActivity list = Robolectric.buildActivity(AccountCameraListActivity.class, start).setup().get();
		assertEquals("user@example.com", AccountCameraListActivity.account);

		ListView listView = list.findViewById(R.id.listView1);
		assertEquals(2, listView.getAdapter().getCount());
		View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("Garden", ((TextView) row.findViewById(R.id.textView2)).getText().toString());

		// the row asks the camera's abilities first; the video opens with the answer, whatever it is
		View first = listView.getAdapter().getView(0, null, listView);
		first.performClick();
		Intent video = next(list, 30000);
		assertNotNull(video);
		assertEquals(VideoForMap.class.getName(), video.getComponent().getClassName());
		// The string id "1001" reaches the intent as an int extra, and nvsID 7 reaches it as a
		// long.
		assertEquals(1001, video.getIntExtra("NVTid", -1));
		assertEquals("127.0.0.1", video.getStringExtra("myNVSIP"));
		assertEquals("SN1001", video.getStringExtra("myCameraSN"));
		assertEquals(7L, video.getLongExtra("myNVSID", 0));
		assertEquals("cam-pass", video.getStringExtra("password"));
		assertEquals("Front door", video.getStringExtra("devName"));
	}

	@Test
	public void aRowsModuleOpensTheAccessoriesWithTheDevicesInfo() throws Exception {
		reply = "{\"result\":0,\"module_list\":[]}";
		AccountCameraListActivity.cameraListDisplay.clear();
		AccountCameraListActivity.cameraListDisplay.add(camera("1212250001", "Gateway"));
		// Cleared first, so the assertion below proves that the click set it.
		AccountAccessoryListActivity.camInfo = null;
		AccountCameraListActivity list = Robolectric.buildActivity(AccountCameraListActivity.class).setup().get();
		ListView listView = list.findViewById(R.id.listView1);
		listView.getAdapter().getView(0, null, listView).findViewById(R.id.button4).performClick();
		assertEquals(AccountAccessoryListActivity.class.getName(), next(list, 30000).getComponent().getClassName());
		// the sensor setting takes the device from the accessory list (its PTZ reads camInfo.id)
		assertEquals("1212250001", AccountAccessoryListActivity.camInfo.id);
	}

	@Test
	public void aReplyToACancelledRequestIsDropped() {
		AccountCameraListActivity.cameraListDisplay.clear();
		AccountCameraListActivity.cameraListDisplay.add(camera("1001", "Front door"));
		AccountCameraListActivity list = Robolectric.buildActivity(AccountCameraListActivity.class).setup().get();
		// Marks the camera that the pending reply belongs to, as a click would.
		list.cameraShowAdvance = "1001";
		// The third argument carries the request's sequence number; one below requestSeq stands
		// for a reply to an earlier, cancelled request.
		list.handler.handleMessage(list.handler.obtainMessage(35935, 0, AccountCameraListActivity.requestSeq - 1));
		assertNull(shadowOf(list).getNextStartedActivity());
		// With the current sequence number, the same message is acted on and the video screen
		// opens.
		list.handler.handleMessage(list.handler.obtainMessage(35935, 0, AccountCameraListActivity.requestSeq));
		assertEquals(VideoForMap.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
