package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.RFModuleCustomInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountAccessoryActionTest {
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

	@Test
	public void deletingASocketRemovesItsModuleAndItsAlarmChannel() throws Exception {
		RFModuleCustomInfo socket = new RFModuleCustomInfo();
		socket.setID(3L);
		socket.setCategory(5);
		socket.setChannel_id(7);
		socket.setChannel_title("Lamp ");
		// as the accessory list's row hands the socket on
		AccountAccessoryActionActivity.customInfo = socket;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountAccessoryActionActivity.class)
				.putExtra("cameraID", "1212250001").putExtra("account", "user@example.com").putExtra("password", "secret")
				.putExtra("sensorID", 3L).putExtra("channelID", 7).putExtra("category", 5);
		AccountAccessoryActionActivity action = Robolectric.buildActivity(AccountAccessoryActionActivity.class, intent).setup().get();
		assertEquals("Lamp", ((TextView) action.findViewById(R.id.textView4a)).getText().toString());

		action.OnClickDeleteSensor(null);
		AccountLoginActivityTest.latestDialog(R.string.my_delete_accessory).findViewById(R.id.button2).performClick();
		AccountLoginActivityTest.await(action::isFinishing);
		assertEquals(54321, shadowOf(action).getResultCode());
		assertTrue(server.asked("/camera_control/1212250001/rf_module_del", "3"));
		assertTrue(server.asked("/camera_control/1212250001/del_alarm_channel", "channel_id=7"));
	}
}
