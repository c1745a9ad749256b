package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralnoria.arpclient.ARPSysClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The country button lists the regions; the picked one is shown and its service providers are asked for. */
@RunWith(RobolectricTestRunner.class)
public class AccountCrossAlarmCountryTest {

	@Test
	public void pickedCountryIsShownAndItsProvidersAreQueried() throws Exception {
		final List<String> requests = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			byte[] out = "{\"result\":0,\"company_list\":[]}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountCrossAlarmServiceActivity.class)
					.putExtra("account", "user").putExtra("password", "pass");
			AccountCrossAlarmServiceActivity activity = Robolectric.buildActivity(AccountCrossAlarmServiceActivity.class, intent).setup().get();
			// the first query goes to the configured server, which can't be reached here: wait for its error
			long end = System.currentTimeMillis() + 30000;
			while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
			ValtaBexApplication.mArpSysClient = new ARPSysClient(address, address, null, null);

			activity.OnClickListCountry(null);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			assertEquals(1, activity.indexCountry);
			assertEquals(activity.getString(R.string.my_NL), ((EditText) activity.findViewById(R.id.EditText03)).getText().toString());

			end = System.currentTimeMillis() + 30000;
			while (requests.isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(1, requests.size());
			assertTrue(requests.get(0), requests.get(0).contains("/query_service_provider?city_code=n-a&province_code=n-a&country_code=NL"));
		} finally {
			server.stop(0);
			ValtaBexApplication.mArpSysClient = null;
		}
	}
}
