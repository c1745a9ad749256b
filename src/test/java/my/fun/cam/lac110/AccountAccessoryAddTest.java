/*
 * Drives the accessory add screen and the NB-IoT add screens against the shared fake server from
 * AccountNewMainDevicesTest, which answers each endpoint with the text put in its answers map and
 * records what was asked. The accessory tests let the screen's one-second countdown poll the
 * scanned module list, then check the found page, the model picker, the 120-second timeout, a
 * refused scan and typed sensor IDs. The NB-IoT tests pick or create a place (gateway) and check
 * the requests that add the sensor to it. Hex forms of sensor IDs are worked out in the
 * assertions.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoria.lockclient.MyLockClient;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountAccessoryAddTest {
	private AccountNewMainDevicesTest.Server server;

	@Before
	public void setUp() throws Exception {
		server = new AccountNewMainDevicesTest.Server();
	}

	@After
	public void tearDown() {
		// The lock client and the unsupported-function flag are static and some tests set them, so
		// both are put back for the tests that follow.
		server.stop();
		ValtaBexApplication.myLockClient = null;
		AccountNewMainActivity.isDisableUnsupportedFunction = 0;
	}

	/** Opens the add screen as the main screen's OnClickAddSensor does. */
	static AccountAccessoryAddActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountAccessoryAddActivity.class)
				.putExtra("cameraID", "1212250001").putExtra("account", "user@example.com").putExtra("password", "secret");
		return Robolectric.buildActivity(AccountAccessoryAddActivity.class, intent).setup().get();
	}

	/** Lets the screen's one-second countdown run, with its polls of the module list, until done. */
	static void ticks(BooleanSupplier done) throws Exception {
		// At most 60 rounds: each moves the main looper's clock one second and sleeps 100 ms of
		// real time, so worker threads can reach the server and post back; the final assert fails
		// if done never turned true.
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The shown buttons under the view that read the text. */
	static int buttons(View view, String text) {
		// isShown is false when the view or any ancestor is hidden, so a hidden branch counts
		// nothing and is not walked.
		if (!view.isShown())
			return 0;
		// Only an exact text match counts, so "Add" does not match a button whose text merely
		// contains it.
		int n = view instanceof Button && ((Button) view).getText().toString().equals(text) ? 1 : 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				n += buttons(((ViewGroup) view).getChildAt(i), text);
		return n;
	}

	static String scanned(String model) {
		// One module of type 1 with the given model: ST01 shows as a PIR motion sensor, while ST00
		// leaves the model unnamed, so the second test has to pick one.
		return "{\"result\":0,\"offset\":0,\"total_number\":1,\"module_list\":[{\"id\":439041101,\"channel\":0,\"enable\":0,"
				+ "\"record\":0,\"alarmVoice\":0,\"email\":0,\"onOff\":0,\"type\":1,\"model\":\"" + model + "\",\"delay\":0}]}";
	}

	@Test
	public void theScannedSensorIsShownAndAddedUnderItsNickname() throws Exception {
		server.answers.put("rf_module_list", scanned("ST01"));
		server.answers.put("add_alarm_channel", "{\"result\":0,\"channel_id\":3}");
		AccountAccessoryAddActivity add = open();
		// the scan page has nothing to add yet (its Add would read a name field it lacks); the found page has
		assertEquals(0, buttons(add.getWindow().getDecorView(), "Add"));
		// The found page exists once TextView02 can be found, which is what the ticks wait for.
		ticks(() -> add.findViewById(R.id.TextView02) != null);
		assertEquals(1, buttons(add.getWindow().getDecorView(), "Add"));
		assertTrue(server.asked("/camera_control/1212250001/rf_module_scan"));
		// TextView02 shows the module id 439041101 in upper-case hex: 0x1A2B3C4D = 26·2^24 +
		// 43·2^16 + 60·2^8 + 77.
		assertEquals("1A2B3C4D", ((TextView) add.findViewById(R.id.TextView02)).getText().toString());
		assertEquals(add.getString(R.string.PIRMotionSensor), ((TextView) add.findViewById(R.id.TextView03)).getText().toString());

		((TextView) add.findViewById(R.id.autoCompleteTextView1)).setText("Hall");
		add.OnClickAdd(null);
		AccountLoginActivityTest.await(add::isFinishing);
		// On success the screen closes with result code 99999 and returns the module id as a long
		// in the sensorID extra, in decimal rather than the hex shown on screen.
		assertEquals(99999, shadowOf(add).getResultCode());
		assertEquals(439041101L, shadowOf(add).getResultIntent().getLongExtra("sensorID", 0));
		// The nickname typed into autoCompleteTextView1 goes out with add_alarm_channel, and the
		// module is then registered with rf_module_add.
		assertTrue(server.asked("add_alarm_channel", "Hall"));
		assertTrue(server.asked("/rf_module_add"));
	}

	@Test
	public void anUnknownModelMustBePickedAndARefusedScanShowsTheReason() throws Exception {
		server.answers.put("rf_module_list", scanned("ST00"));
		AccountAccessoryAddActivity add = open();
		ticks(() -> add.findViewById(R.id.TextView02) != null);
		// Add with an unnamed model stops at the select-model error before any channel request is
		// sent.
		add.OnClickAdd(null);
		AccountLoginActivityTest.latestDialog(R.string.my_error_select_sensor_model);
		assertFalse(server.asked("add_alarm_channel"));
		// the found page's picker (frameSensorModel) gives the model
		assertEquals(1, buttons(add.getWindow().getDecorView(), "Sensor model list"));
		add.OnClickSensorModelList(null);
		// The first picker entry is "Remote control SOS key", and choosing it writes that text
		// into autoCompleteTextView.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Remote control SOS key", ((TextView) add.findViewById(R.id.autoCompleteTextView)).getText().toString());

		// a scan that finds nothing: its failed page says so and has nothing to add
		server.answers.put("rf_module_list", "{\"result\":0,\"module_list\":[]}");
		// With an empty module list the ticks only wait for textView1 to get text, meaning the
		// countdown page is running.
		AccountAccessoryAddActivity none = open();
		ticks(() -> ((TextView) none.findViewById(R.id.textView1)).getText().length() > 0);
		// 121 simulated seconds carry the clock past the 120-second search, so the failed page
		// replaces the countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertEquals(none.getString(R.string.my_accessory_timeout), ((TextView) none.findViewById(R.id.textView4)).getText().toString());
		assertTrue(((TextView) none.findViewById(R.id.TextView03)).getText().toString().contains("120-second search found no"));
		assertEquals(0, buttons(none.getWindow().getDecorView(), "Add"));

		// A scan answered with result -1115 ends with the DeviceOffline text being shown; the wait
		// polls until it appears.
		server.answers.put("rf_module_scan", "{\"result\":-1115}");
		open();
		AccountLoginActivityTest.await(() -> AccountNewMainDevicesTest.shows(R.string.DeviceOffline));
	}

	@Test
	public void aTypedSensorIdTooShortIsRefusedAndANineDigitOneIsAddedInHex() throws Exception {
		// With the flag at 1 the screen takes a typed sensor ID in autoCompleteTextView2 right
		// after opening, with no ticks to a found page.
		AccountNewMainActivity.isDisableUnsupportedFunction = 1;
		AccountAccessoryAddActivity add = open();
		((TextView) add.findViewById(R.id.autoCompleteTextView1)).setText("Hall");
		((TextView) add.findViewById(R.id.autoCompleteTextView2)).setText("12345");
		add.OnClickAdd(null);
		// Five digits are refused with my_error_deivce_id before any request goes out.
		AccountLoginActivityTest.latestDialog(R.string.my_error_deivce_id);
		assertFalse(server.asked("add_alarm_channel"));
		// 123 456 789 is 7b 1c8 315 in hex
		server.answers.put("add_alarm_channel", "{\"result\":0,\"channel_id\":3}");
		((TextView) add.findViewById(R.id.autoCompleteTextView2)).setText("123456789");
		add.OnClickAdd(null);
		AccountLoginActivityTest.await(add::isFinishing);
		// 0x7B1C8315 is 2065466133, and Java appends the long in decimal, so the request must
		// carry ID=2065466133.
		assertTrue(server.asked("/rf_module_add", "ID=" + 0x7B1C8315L));
	}

	/** Opens the NB-IoT add screen as the device add screen's NB-IoT button does. */
	static AccountNBAddNew openNB() {
		// Under Robolectric, OnClickAddNBIOT only records the started intent; the test builds
		// AccountNBAddNew from that intent so the screen gets the extras the device add screen put
		// on it.
		Intent deviceAdd = new Intent(RuntimeEnvironment.getApplication(), AccountDeviceAddActivity.class)
				.putExtra("account", "user@example.com").putExtra("password", "secret");
		AccountDeviceAddActivity add = Robolectric.buildActivity(AccountDeviceAddActivity.class, deviceAdd).setup().get();
		add.OnClickAddNBIOT(null);
		Intent nbIntent = shadowOf(add).getNextStartedActivity();
		AccountNBAddNew nb = Robolectric.buildActivity(AccountNBAddNew.class, nbIntent).setup().get();
		return nb;
	}

	@Test
	public void anNbIotSensorIsAddedToTheChosenPlacesGateway() throws Exception {
		// The account holds one device, 1212250009, named Shop, which serves as the NB gateway of
		// the place.
		server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[" + AccountNewMainDevicesTest.device("1212250009", "Shop", 1, 0) + "]}");
		server.answers.put("dev_ability", "{\"result\":0,\"ptzflag\":0,\"moduleFlag\":1,\"localStoreFlag\":0,\"device_type\":4}");
		server.answers.put("get_user_service_context", "{\"result\":0,\"user_service_context\":[{\"address\":\"\",\"company_id\":5,"
				+ "\"expiration_date\":0,\"service_id\":\"S0001\",\"service_limit\":\"\",\"service_status\":1,\"user_id\":\"u\","
				+ "\"user_name\":\"\",\"user_phonenumber\":\"\"}]}");
		server.answers.put("add_alarm_channel", "{\"result\":0,\"channel_id\":2}");
		// the gateway is under the service, with no alarm contacts yet
		server.answers.put("get_service_device", "{\"result\":0,\"ardevice_list\":[{\"company_id\":5,\"device_alias\":\"Shop\","
				+ "\"device_id\":\"1212250009\",\"user_id\":\"u\"}]}");
		AccountNBAddNew nb = openNB();

		// the place: the account's NB gateway, picked from the list
		nb.OnClickAddress(null);
		// The places dialog is created after a worker fetch, so the test waits until it exists and
		// shows.
		AccountLoginActivityTest.await(() -> nb.dialogViewShowAddress != null && nb.dialogViewShowAddress.isShowing());
		ListView places = nb.dialogViewShowAddress.findViewById(R.id.listAddress);
		// Row 0's button109 picks the Shop gateway and the dialog's button2 confirms it; the place
		// name then shows in textView223.
		places.getAdapter().getView(0, null, places).findViewById(R.id.button109).performClick();
		nb.dialogViewShowAddress.findViewById(R.id.button2).performClick();
		assertEquals("Shop", ((TextView) nb.findViewById(R.id.textView223)).getText().toString());
		// its contacts are fetched, and the wait ends without an error
		AccountLoginActivityTest.await(() -> server.asked("/get_service_device") && !ShadowDialog.getLatestDialog().isShowing());

		nb.OnClickSensorType(null);
		// pick(1) takes the second sensor type, which the rf_module_add check below reads as
		// Model=MS10.
		CameraScreensTest.pick(1);
		((EditText) nb.findViewById(R.id.editText20)).setText("861234567890");
		((EditText) nb.findViewById(R.id.editText22)).setText("Door");
		nb.OnClickAdd(null);
		AccountLoginActivityTest.await(nb::isFinishing);
		assertTrue(server.asked("/camera_control/1212250009/add_alarm_channel", "channel_title=Door"));
		// the last ten digits of the ID in hex, cut to seven, then the door sensor's 2
		assertTrue(server.asked("/camera_control/1212250009/rf_module_add", "ID=" + 0x99602D22L, "Model=MS10", "Channel=2"));
		assertTrue(server.asked("/req_set_dev_contact"));
	}

	@Test
	public void aNewPlaceGetsItsOwnGatewayOnTheAccountAndThePlacesAreListedAgain() throws Exception {
		// The lock client is pointed at the fake server; the address ends in its port and "/" so
		// the client's URLs land on it.
		String address = "127.0.0.1:" + server.http.getAddress().getPort() + "/";
		ValtaBexApplication.myLockClient = new MyLockClient(address, address, null, null);
		server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[]}");
		// apply_vgw hands back the new gateway id 1212250009, and add_dev.do must then register
		// exactly that id.
		server.answers.put("apply_vgw", "{\"result\":0,\"vgw_id\":\"1212250009\"}");
		AccountNBAddNew nb = openNB();
		nb.OnClickAddress(null);
		AccountLoginActivityTest.await(() -> nb.dialogViewShowAddress != null && nb.dialogViewShowAddress.isShowing());
		// buttonC of the places dialog starts the new-place screen, which the test builds from the
		// started intent.
		nb.dialogViewShowAddress.findViewById(R.id.buttonC).performClick();
		Intent placeIntent = shadowOf(nb).getNextStartedActivity();
		AccountNBAddNew2 place = Robolectric.buildActivity(AccountNBAddNew2.class, placeIntent).setup().get();
		((EditText) place.findViewById(R.id.editText16)).setText("Shop");
		((EditText) place.findViewById(R.id.editText18)).setText("Main St 1");
		place.OnClickAdd(null);
		AccountLoginActivityTest.await(place::isFinishing);
		// The new-place screen reports success with result code 8888.
		assertEquals(8888, shadowOf(place).getResultCode());
		assertTrue(server.asked("/apply_vgw"));
		assertTrue(server.asked("/add_dev.do", "dev_id=1212250009"));
		// The street address is sent form-encoded, with spaces as '+'.
		assertTrue(server.asked("/dev_detail_update.do", "Main+St+1"));

		// The list fetches are counted first, so that feeding the place screen's result back into
		// nb must bring at least one more get_dev_list.do.
		long lists = server.requests.stream().filter(r -> r.contains("get_dev_list.do")).count();
		shadowOf(nb).receiveResult(placeIntent, shadowOf(place).getResultCode(), null);
		AccountLoginActivityTest.await(() -> server.requests.stream().filter(r -> r.contains("get_dev_list.do")).count() > lists);
	}
}
