package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountAccessoryAddTest {
	private AccountNewMainDevicesTest.Server server;

	@Before
	public void setUp() throws Exception {
		server = new AccountNewMainDevicesTest.Server();
	}

	@After
	public void tearDown() {
		server.http.stop(0);
		ValtaBexApplication.mUserSysClient = null;
		ValtaBexApplication.mCamCtrlClient = null;
		ValtaBexApplication.mArpSysClient = null;
	}

	/** Opens the add screen as the main screen's OnClickAddSensor does. */
	static AccountAccessoryAddActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountAccessoryAddActivity.class)
				.putExtra("cameraID", "1212250001").putExtra("account", "user@example.com").putExtra("password", "secret");
		return Robolectric.buildActivity(AccountAccessoryAddActivity.class, intent).setup().get();
	}

	/** Lets the screen's one-second countdown run, with its polls of the module list, until done. */
	static void ticks(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static String scanned(String model) {
		return "{\"result\":0,\"offset\":0,\"total_number\":1,\"module_list\":[{\"id\":439041101,\"channel\":0,\"enable\":0,"
				+ "\"record\":0,\"alarmVoice\":0,\"email\":0,\"onOff\":0,\"type\":1,\"model\":\"" + model + "\",\"delay\":0}]}";
	}

	@Test
	public void theScannedSensorIsShownAndAddedUnderItsNickname() throws Exception {
		server.answers.put("rf_module_list", scanned("ST01"));
		server.answers.put("add_alarm_channel", "{\"result\":0,\"channel_id\":3}");
		AccountAccessoryAddActivity add = open();
		ticks(() -> add.findViewById(R.id.TextView02) != null);
		assertTrue(server.asked("/camera_control/1212250001/rf_module_scan"));
		assertEquals("1A2B3C4D", ((TextView) add.findViewById(R.id.TextView02)).getText().toString());
		assertEquals(add.getString(R.string.PIRMotionSensor), ((TextView) add.findViewById(R.id.TextView03)).getText().toString());

		((TextView) add.findViewById(R.id.autoCompleteTextView1)).setText("Hall");
		add.OnClickAdd(null);
		AccountLoginActivityTest.await(add::isFinishing);
		assertEquals(99999, shadowOf(add).getResultCode());
		assertEquals(439041101L, shadowOf(add).getResultIntent().getLongExtra("sensorID", 0));
		assertTrue(server.asked("add_alarm_channel", "Hall"));
		assertTrue(server.asked("/rf_module_add"));
	}

	@Test
	public void anUnknownModelMustBePickedAndARefusedScanShowsTheReason() throws Exception {
		server.answers.put("rf_module_list", scanned("ST00"));
		AccountAccessoryAddActivity add = open();
		ticks(() -> add.findViewById(R.id.TextView02) != null);
		add.OnClickAdd(null);
		AccountLoginActivityTest.latestDialog(R.string.my_error_select_sensor_model);
		assertFalse(server.asked("add_alarm_channel"));

		server.answers.put("rf_module_scan", "{\"result\":-1115}");
		open();
		AccountLoginActivityTest.await(() -> AccountNewMainDevicesTest.shows(R.string.DeviceOffline));
	}
}
