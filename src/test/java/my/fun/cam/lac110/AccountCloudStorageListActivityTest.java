package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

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

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountCloudStorageListActivityTest {

	@Test
	public void cloudDisksShowTheirLogosAndTheChosenOneOpensInTheWebView() throws Exception {
		List<String> requests = new CopyOnWriteArrayList<String>();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			// Every path is answered with the same 8x8 PNG, so each logo loads whatever its name.
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream os = exchange.getResponseBody()) { os.write(png.toByteArray()); }
		});
		server.start();
		try {
			// The app adds its own port and path after this address, so ":8080/CloudAlarmCenter/"
			// ends up as part of the path this server sees.
			SystemParameterUtil.setCloudServerIP(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.getAddress().getPort() + "/");
			// as AccountNewMainActivity hands the disk types over before it starts the screen
			List<CloudDiskType> disks = new ArrayList<CloudDiskType>();
			for (int i = 0; i < 2; i++) {
				CloudDiskType disk = new CloudDiskType();
				// Type ids 31 and 32. The first one is the choice when nothing else is picked,
				// hence type=31 in the URL.
				disk.setTypeID(31 + i);
				disk.setTypeLogo("logo" + i + ".png");
				disks.add(disk);
			}
			AccountCloudStorageListActivity.cloudTypeListAll = disks;
			Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountCloudStorageListActivity.class)
					.putExtra("account", "alice@example.com").putExtra("password", "secret");
			AccountCloudStorageListActivity list = Robolectric.buildActivity(AccountCloudStorageListActivity.class, start).setup().get();
			AccountLoginActivityTest.await(() -> requests.contains("/:8080/CloudAlarmCenter/logo0.png")
					&& requests.contains("/:8080/CloudAlarmCenter/logo1.png"));

			list.OnClickOpenCloud(null);
			String url = shadowOf((WebView) list.findViewById(R.id.webView1)).getLastLoadedUrl();
			assertTrue(url, url.contains("/:443/CloudAlarmCenter/user_request_open_cloud2.action")
					&& url.contains("?type=31&user_id=alice%40example.com&Pass=secret"));
			// A second press finishes the screen with RESULT_OK.
			list.OnClickOpenCloud(null);
			assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
			assertTrue(list.isFinishing());
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop(0);
		}
	}
}
