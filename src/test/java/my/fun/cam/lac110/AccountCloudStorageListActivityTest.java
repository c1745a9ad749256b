/*
 * Drives the cloud-storage list screen under Robolectric against a loopback HTTP server. Each case
 * sets the cloud server address and the static disk-type list, because the screen reads both when
 * it starts. It then builds the screen from an intent carrying an account and password, and checks
 * what the screen fetched, how its list rows render, or which URL its web view loaded. The address
 * setting ends in "/", so the port and path the screen appends arrive inside the request path;
 * that is why the expected paths begin with "/:8080" or "/:443". Waiting goes through
 * AccountLoginActivityTest.await, which idles the main looper between checks.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.pcs.CloudDiskType;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountCloudStorageListActivityTest {

	/**
	 * Two disks must each get their logo fetched. The first open-cloud tap loads the first disk's
	 * page, and a second tap ends the screen with RESULT_OK.
	 */
	@Test
	public void cloudDisksShowTheirLogosAndTheChosenOneOpensInTheWebView() throws Exception {
		// The server's handler thread appends paths while the test thread reads them, so the list
		// must tolerate concurrent access.
		List<String> requests = new CopyOnWriteArrayList<String>();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x8 PNG gives every logo request a picture that decodes, whatever the path.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system choose a free port, which is read back through getAddress before
		// the address setting is built.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream os = exchange.getResponseBody()) { os.write(png.toByteArray()); }
		});
		server.start();
		try {
			// This must run before the screen is built, because the logos are requested while the
			// screen starts.
			SystemParameterUtil.setCloudServerIP(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.getAddress().getPort() + "/");
			// as AccountNewMainActivity hands the disk types over before it starts the screen
			List<CloudDiskType> disks = new ArrayList<CloudDiskType>();
			// Builds two disks: type IDs 31 and 32, with logos logo0.png and logo1.png.
			for (int i = 0; i < 2; i++) {
				CloudDiskType disk = new CloudDiskType();
				disk.setTypeID(31 + i);
				disk.setTypeLogo("logo" + i + ".png");
				disks.add(disk);
			}
			// The field is static and read at start-up, so it has to be filled before
			// buildActivity.
			AccountCloudStorageListActivity.cloudTypeListAll = disks;
			Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountCloudStorageListActivity.class)
					.putExtra("account", "alice@example.com").putExtra("password", "secret");
			AccountCloudStorageListActivity list = Robolectric.buildActivity(AccountCloudStorageListActivity.class, start).setup().get();
			// Each row asks for its own logo, so both paths must show up: one request per disk.
			AccountLoginActivityTest.await(() -> requests.contains("/:8080/CloudAlarmCenter/logo0.png")
					&& requests.contains("/:8080/CloudAlarmCenter/logo1.png"));

			// The null view is accepted here. The loaded URL carries type=31, which shows the
			// first disk is the one chosen, and the account's "@" arrives percent-encoded as %40.
			list.OnClickOpenCloud(null);
			WebView page = list.findViewById(R.id.webView1);
			AccountLoginActivityTest.await(() -> shadowOf(page).getLastLoadedUrl() != null);
			String url = shadowOf(page).getLastLoadedUrl();
			assertTrue(url, url.contains("/:443/CloudAlarmCenter/user_request_open_cloud2.action")
					&& url.contains("?type=31&user_id=alice%40example.com&Pass=secret"));
			// With the page already open, the same handler ends the screen instead of loading
			// again.
			list.OnClickOpenCloud(null);
			assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
			assertTrue(list.isFinishing());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Covers row recycling: a view built for a hidden row is passed back as the convertView for
	 * row 0 and must come back visible at full height.
	 */
	@Test
	public void aRowHiddenForAnotherDiskIsShownWhenTheListReusesItForTheServersDisk() {
		// No server is started on this address; these disks have no logo, and only the row views
		// are checked.
		SystemParameterUtil.setCloudServerIP(RuntimeEnvironment.getApplication(), "127.0.0.1:1/");
		CloudDiskType disk = new CloudDiskType();
		// The same instance is listed twice, since only the row count matters for which rows are
		// hidden.
		AccountCloudStorageListActivity.cloudTypeListAll = new ArrayList<CloudDiskType>(List.of(disk, disk));
		Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountCloudStorageListActivity.class)
				.putExtra("account", "alice@example.com").putExtra("password", "secret");
		ListView rows = Robolectric.buildActivity(AccountCloudStorageListActivity.class, start).setup().get().findViewById(R.id.listView1);
		// server index 0 shows the first disk alone
		View hidden = rows.getAdapter().getView(1, null, rows);
		assertEquals(View.GONE, hidden.getVisibility());
		// Passing the hidden view as convertView makes the adapter reuse it, so the adapter has to
		// undo both the GONE state and the collapsed height.
		View row = rows.getAdapter().getView(0, hidden, rows);
		assertEquals(View.VISIBLE, row.getVisibility());
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.getLayoutParams().height);
	}

	/**
	 * With SMS login on, open-cloud needs a sign-on token. The server holds that reply until the
	 * test releases the latch, proving the tap returned before any answer.
	 */
	@Test
	public void afterAnSmsLoginOpenCloudReturnsBeforeTheSignOnTokenComesAndThenOpensThePage() throws Exception {
		CountDownLatch tapped = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Every path gets the same body; only the token path is answered with 200, and other
			// paths get 404.
			byte[] out = "{\"result\":0,\"sso_token\":\"t1\"}".getBytes("UTF-8");
			if (exchange.getRequestURI().getPath().endsWith("/get_login_sso_token")) {
				// The wait is bounded at 10 seconds, so the handler thread finishes even if the
				// latch is never released.
				try { tapped.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
				answered.set(true);
				exchange.sendResponseHeaders(200, out.length);
			} else
				exchange.sendResponseHeaders(404, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		// This static flag switches the screen to the token-based URL instead of sending the
		// password.
		ValtaBexApplication.isPhoneSMSLogin = 1;
		ValtaBexApplication.myLockClient = new MyLockClient(address, address, null, null);
		try {
			SystemParameterUtil.setCloudServerIP(RuntimeEnvironment.getApplication(), address);
			CloudDiskType disk = new CloudDiskType();
			disk.setTypeID(31);
			disk.setTypeLogo("logo0.png");
			AccountCloudStorageListActivity.cloudTypeListAll = new ArrayList<CloudDiskType>(List.of(disk, disk));
			Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountCloudStorageListActivity.class)
					.putExtra("account", "0612345678").putExtra("password", "");
			AccountCloudStorageListActivity list = Robolectric.buildActivity(AccountCloudStorageListActivity.class, start).setup().get();

			list.OnClickOpenCloud(null);
			// the token is asked on a thread that the tap waited for, which froze the screen
			assertFalse(answered.get());
			// Releasing the latch lets the server answer. The page is then expected to load with
			// sso_token=t1 and a country parameter, and no Pass.
			tapped.countDown();
			WebView page = list.findViewById(R.id.webView1);
			AccountLoginActivityTest.await(() -> shadowOf(page).getLastLoadedUrl() != null);
			String url = shadowOf(page).getLastLoadedUrl();
			assertTrue(url, url.contains("?type=31&user_id=0612345678&sso_token=t1&country="));
		} finally {
			// The static login mode and lock client are reset so that later cases start from
			// password login with no client.
			server.stop(0);
			ValtaBexApplication.isPhoneSMSLogin = 0;
			ValtaBexApplication.myLockClient = null;
		}
	}
}
