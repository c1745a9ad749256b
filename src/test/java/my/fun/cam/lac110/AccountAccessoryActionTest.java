/*
 * Checks the accessory action screen of a gateway device. Each test sets the static module fields
 * the screen reads, then starts it with intent extras for the camera, account, sensor, channel and
 * category. Requests go to the shared fake server from AccountNewMainDevicesTest, which records
 * what was asked. One test follows the screen into the linkage list and its sensor picker. The
 * other confirms a socket's deletion and checks which requests were sent.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.RFModuleCustomInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountAccessoryActionTest {
	private AccountNewMainDevicesTest.Server server;

	@Before
	public void setUp() throws Exception {
		// A new fake server for each test, stopped in tearDown.
		server = new AccountNewMainDevicesTest.Server();
	}

	@After
	public void tearDown() {
		server.stop();
		// moduleListDisplay is static, so it is cleared so that modules added by one test do not
		// appear in the next.
		AccountNewMainActivity.moduleListDisplay.clear();
	}

	/**
	 * Wraps a module id, category and title in the list entry type the main screen keeps. Category
	 * 5 is used here for a socket and category 1 for a PIR motion sensor.
	 */
	static AccountCameraListActivity.MY_MODULE module(long id, int category, String title) {
		RFModuleCustomInfo info = new RFModuleCustomInfo();
		info.setID(id);
		info.setCategory(category);
		info.setChannel_title(title);
		AccountCameraListActivity.MY_MODULE module = new AccountCameraListActivity.MY_MODULE();
		module.customInfo = info;
		return module;
	}

	@Test
	public void aLinkageRuleOffersTheSensorsOfTheDeviceWhenASocketIsListedBeforeThem() throws Exception {
		// the device's accessories as the main screen keeps them: a socket, then a PIR
		AccountNewMainActivity.moduleListDisplay.add(module(17L, 5, "Lamp"));
		AccountNewMainActivity.moduleListDisplay.add(module(33L, 1, "Hall"));
		// The action screen reads the selected module from this static field, so it must be set
		// before the activity is built.
		AccountAccessoryActionActivity.customInfo = AccountNewMainActivity.moduleListDisplay.get(0).customInfo;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountAccessoryActionActivity.class)
				.putExtra("cameraID", "1212250001").putExtra("account", "user@example.com").putExtra("password", "secret")
				.putExtra("sensorID", 17L).putExtra("channelID", 7).putExtra("category", 5);
		AccountAccessoryActionActivity action = Robolectric.buildActivity(AccountAccessoryActionActivity.class, intent).setup().get();
		// The linkage list is started from the action screen, and the test builds it from the
		// intent the action screen fired.
		action.OnClickLinkageList(null);
		AccountAccessoryLinkageListActivity linkage = Robolectric.buildActivity(AccountAccessoryLinkageListActivity.class,
				shadowOf(action).getNextStartedActivity()).setup().get();

		linkage.OnClickAddEvent(null);
		// Button01 in the add-event dialog opens the picker of sensors that can trigger the rule.
		ShadowDialog.getLatestDialog().findViewById(R.id.Button01).performClick();
		ListView sensors = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Only the PIR is offered, even though the socket comes first in the list. Its label is
		// the title followed by the sensor type in brackets, as in "Hall(...)".
		assertEquals(1, sensors.getAdapter().getCount());
		assertEquals("Hall(" + linkage.getString(R.string.PIRMotionSensor) + ")", sensors.getAdapter().getItem(0));
	}

	@Test
	public void deletingASocketRemovesItsModuleAndItsAlarmChannel() throws Exception {
		RFModuleCustomInfo socket = new RFModuleCustomInfo();
		socket.setID(3L);
		socket.setCategory(5);
		socket.setChannel_id(7);
		// The trailing space is there to show that the screen displays the title trimmed, as
		// "Lamp".
		socket.setChannel_title("Lamp ");
		// as the accessory list's row hands the socket on
		AccountAccessoryActionActivity.customInfo = socket;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountAccessoryActionActivity.class)
				.putExtra("cameraID", "1212250001").putExtra("account", "user@example.com").putExtra("password", "secret")
				.putExtra("sensorID", 3L).putExtra("channelID", 7).putExtra("category", 5);
		AccountAccessoryActionActivity action = Robolectric.buildActivity(AccountAccessoryActionActivity.class, intent).setup().get();
		assertEquals("Lamp", ((TextView) action.findViewById(R.id.textView4a)).getText().toString());

		action.OnClickDeleteSensor(null);
		// button2 of the delete confirmation dialog confirms the deletion.
		AccountLoginActivityTest.latestDialog(R.string.my_delete_accessory).findViewById(R.id.button2).performClick();
		AccountLoginActivityTest.await(action::isFinishing);
		// Once the deletion is done the screen finishes with result code 54321.
		assertEquals(54321, shadowOf(action).getResultCode());
		// Two requests were made: one deletes module 3 and one deletes its alarm channel 7.
		assertTrue(server.asked("/camera_control/1212250001/rf_module_del", "3"));
		assertTrue(server.asked("/camera_control/1212250001/del_alarm_channel", "channel_id=7"));
	}
}
