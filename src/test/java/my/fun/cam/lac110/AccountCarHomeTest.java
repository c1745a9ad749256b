/*
 * Drives the car screens against the shared fake server from AccountNewMainDevicesTest. The
 * account list opens the car home for a car model, which titles the car with its name and plate.
 * The route list and the car home ask the GPS history of one day from midnight in Unix seconds,
 * retry once after a refused session, and then fall back or show the error. An account with no
 * devices leaves the call button inert. The lock client is pointed at the fake server only in the
 * tests that need GPS.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoria.lockclient.MyLockClient;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AccountCarHomeTest {
	private AccountNewMainDevicesTest.Server server;

	@Before
	public void setUp() throws Exception {
		server = new AccountNewMainDevicesTest.Server();
		// Some tests point the static lock client at the server, so it is cleared both before and
		// after each test.
		ValtaBexApplication.myLockClient = null;
	}

	@After
	public void tearDown() {
		server.stop();
		ValtaBexApplication.myLockClient = null;
	}

	@Test
	public void showsTheCarWithItsNumberAndOffersAChoiceAmongTheAccountsCars() throws Exception {
		// dev_discriptor AB-123 becomes the part of the title in parentheses.
		server.answers.put("dev_detail.do", "{\"detail\":{\"dev_discriptor\":\"AB-123\",\"dev_enable\":1,\"dev_address\":\"\","
				+ "\"external_ip\":\"127.0.0.1\",\"soft_version\":\"1\",\"login_time\":0,\"offline_alarm\":0,\"vendor\":\"v\"}}");
		server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[" + AccountNewMainDevicesTest.device("2001", "My car", 1, 0)
				+ "," + AccountNewMainDevicesTest.device("2002", "Van", 1, 0) + "]}");
		server.answers.put("dev_ability", "{\"result\":0,\"ptzflag\":0,\"moduleFlag\":0,\"localStoreFlag\":0,\"model\":\"MB20\"}");
		// the account's device list (as login opens it) tells the car apart by its model and opens the car's home
		Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountCameraListActivity.class)
				.putExtra("account", "user@example.com").putExtra("password", "secret");
		AccountCameraListActivity list = Robolectric.buildActivity(AccountCameraListActivity.class, start).setup().get();
		ListView rows = list.findViewById(R.id.listView1);
		// The test waits until both devices of the list are loaded before tapping.
		AccountLoginActivityTest.await(() -> rows.getAdapter().getCount() == 2);
		// Row 0 is device 2001, "My car".
		rows.getAdapter().getView(0, null, rows).performClick();
		Intent intent = AccountCameraListActivityTest.next(list, 10000);
		assertEquals(AccountCarHomeActivity.class.getName(), intent.getComponent().getClassName());
		AccountCarHomeActivity car = Robolectric.buildActivity(AccountCarHomeActivity.class, intent).setup().get();
		AccountLoginActivityTest.await(() -> car.findViewById(R.id.layoutSelectDevice).getVisibility() == View.VISIBLE);
		// The title is the device name followed by its dev_discriptor in parentheses: My car and
		// AB-123 give "My car(AB-123)".
		assertEquals("My car(AB-123)", ((TextView) car.findViewById(R.id.textView177)).getText().toString());
		assertEquals("2001", car.currentDeviceInfo.id);

		car.OnClickSOSList(null);
		assertEquals(AccountCarSOSList.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The 360×640 dp screen is small enough that the later day buttons of the route need scrolling
	 * before they can be tapped.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theRoutesLastDayIsTappedAfterScrollingTheDaysAndItsTripsAreAsked() throws Exception {
		String address = "127.0.0.1:" + server.http.getAddress().getPort() + "/";
		ValtaBexApplication.myLockClient = new MyLockClient(address, address, null, null);
		// as the car home's Route opens it
		AccountCarHistoryList route = Robolectric.buildActivity(AccountCarHistoryList.class, new Intent(RuntimeEnvironment.getApplication(),
				AccountCarHistoryList.class).putExtra("deviceID", "2001").putExtra("account", "user@example.com").putExtra("password", "secret")).setup().get();
		// Child 6 of layoutGroup is the day six days back, the one the from value below is built
		// for.
		View day6 = ((LinearLayout) route.findViewById(R.id.layoutGroup)).getChildAt(6);
		day6.requestRectangleOnScreen(new Rect(0, 0, day6.getWidth(), day6.getHeight()), true);
		// Idling lets the scroll settle, so the tap lands on the button's position after the
		// scroll.
		shadowOf(Looper.getMainLooper()).idle();
		// a finger on the middle of the button
		AccountJobsTest.tap(route.getWindow(), day6);
		Calendar from = Calendar.getInstance();
		// from is now minus 6 × 86,400,000 ms, set to 00:00:00; the milliseconds are not cleared,
		// but /1000 drops them, so the query's from is that midnight in Unix seconds.
		from.setTimeInMillis(from.getTimeInMillis() - 6L * 24 * 60 * 60 * 1000);
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		// The trailing '&' makes the match cover the whole number, not just a prefix of it.
		AccountLoginActivityTest.await(() -> server.asked("/get_device_gps_history?device_id=2001&from=" + from.getTimeInMillis() / 1000 + "&"));
	}

	@Test
	public void theRouteShowsTheErrorWhenTheGpsServerKeepsRefusingTheSessionAfterASignOn() throws Exception {
		// Every GPS history request is refused with -1002.
		server.answers.put("get_device_gps_history", "{\"result\":-1002}");
		String address = "127.0.0.1:" + server.http.getAddress().getPort() + "/";
		ValtaBexApplication.myLockClient = new MyLockClient(address, address, null, null);
		Robolectric.buildActivity(AccountCarHistoryList.class, new Intent(RuntimeEnvironment.getApplication(), AccountCarHistoryList.class)
				.putExtra("deviceID", "2001").putExtra("account", "user@example.com").putExtra("password", "secret")).setup();
		// one sign-on and one retry, 3 s apart
		AccountLoginActivityTest.await(() -> LockScreensTest.dialogSays(com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(-1002)));
		// Exactly two history requests: a third try would break this count.
		assertEquals(2, server.requests.stream().filter(r -> r.contains("/get_device_gps_history?")).count());
	}

	@Test
	public void yesterdaysDistanceIsAskedAfterTodaysGivesUpOnARefusedSession() throws Exception {
		server.answers.put("get_device_gps_history", "{\"result\":-1002}");
		String address = "127.0.0.1:" + server.http.getAddress().getPort() + "/";
		ValtaBexApplication.myLockClient = new MyLockClient(address, address, null, null);
		Robolectric.buildActivity(AccountCarHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				AccountCarHomeActivity.class).putExtra("account", "user@example.com").putExtra("password", "secret")).setup();
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTimeInMillis(yesterday.getTimeInMillis() - 24L * 3600 * 1000);
		yesterday.set(Calendar.HOUR_OF_DAY, 0);
		yesterday.set(Calendar.MINUTE, 0);
		// After today's query gives up, the car home asks the day before, from yesterday's
		// midnight in seconds.
		yesterday.set(Calendar.SECOND, 0);
		// today's query: one sign-on and one retry, 3 s apart
		AccountLoginActivityTest.await(() -> server.asked("/get_device_gps_history?", "&from=" + yesterday.getTimeInMillis() / 1000 + "&"));
	}

	@Test
	public void theCallButtonOfAnAccountWithNoDevicesDoesNothing() throws Exception {
		server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[]}");
		AccountCarHomeActivity car = Robolectric.buildActivity(AccountCarHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				AccountCarHomeActivity.class).putExtra("account", "user@example.com").putExtra("password", "secret")).setup().get();
		// devListReady at 1 marks the empty device list as fetched, so the click meets the settled
		// state.
		AccountLoginActivityTest.await(() -> car.devListReady == 1);
		car.OnClickCall(null);
		// With no devices, the click starts no screen.
		assertEquals(null, shadowOf(car).getNextStartedActivity());
	}
}
