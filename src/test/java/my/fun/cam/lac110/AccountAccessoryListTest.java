/*
 * Checks the accessory list of a gateway. The list is filled from the fake server's alarm register
 * list and RF module list. A row's button opens the settings screen or the action screen,
 * depending on the module. For a siren, the module's state page is read from the gateway before
 * its settings open. The gateway and an empty module list are handed over through static fields,
 * as the main screen does.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.RFModuleInfo;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountAccessoryListTest {
	private AccountNewMainDevicesTest.Server server;

	@Before
	public void setUp() throws Exception {
		server = new AccountNewMainDevicesTest.Server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds one RF module entry as JSON. Its channel_id equals its id, its alias and description
	 * are empty and its alarm method is 0.
	 */
	static String module(long id, int category, String model, String title) {
		return "{\"id\":" + id + ",\"module_alias\":\"\",\"module_desc\":\"\",\"category\":" + category + ",\"model\":\"" + model
				+ "\",\"channel_id\":" + id + ",\"channel_title\":\"" + title + "\",\"alarm_method\":0}";
	}

	@Test
	public void listsTheGatewaysAccessoriesAndARowOpensItsSettingsOrActions() throws Exception {
		// The three answers are keyed by request name. The alarm register list is empty, and the
		// module list holds a siren (category 6), a module of category 1 with model ST00, and a
		// socket (category 5).
		server.answers.put("request_alarm_register_list.do", "{\"result\":0,\"register_list\":[]}");
		server.answers.put("get_rf_module_list", "{\"result\":0,\"module_list\":[" + module(17, 6, "SR30", "Hall siren") + ","
				+ module(33, 1, "ST00", "Not yet typed") + "," + module(49, 5, "SK01", "Lamp") + "]}");
		// The state page has one module, the siren with id 17. It is what the settings screen
		// receives as info.
		server.answers.put("rf_module_list", "{\"result\":0,\"offset\":0,\"total_number\":1,\"module_list\":[{\"id\":17,\"channel\":1,"
				+ "\"enable\":1,\"record\":0,\"alarmVoice\":1,\"email\":0,\"onOff\":1,\"type\":6,\"model\":\"SR30\",\"delay\":30}]}");
		AccountAccessoryListActivity list = openGatewaysList();
		ListView listView = list.findViewById(R.id.listView1);
		// Only two of the three modules become rows: the siren first and the socket second. Module
		// 33 is not shown.
		AccountLoginActivityTest.await(() -> listView.getAdapter().getCount() == 2);

		View siren = listView.getAdapter().getView(0, null, listView);
		assertEquals("Hall siren", ((TextView) siren.findViewById(R.id.textView1)).getText().toString());
		// the siren's module state is not at hand yet: it is read from the gateway before its settings open
		siren.findViewById(R.id.button2).performClick();
		assertEquals(AccountAccessorySettingActivity.class.getName(), AccountCameraListActivityTest.next(list, 10000).getComponent().getClassName());
		// The settings screen gets the very object shown in the row, not a copy, through its
		// static customInfo field.
		assertSame(listView.getAdapter().getItem(0), AccountAccessorySettingActivity.customInfo);
		assertEquals(17L, AccountAccessorySettingActivity.info.getID());

		// The socket's row opens the action screen instead, and it passes the module id 49 as
		// sensorID.
		listView.getAdapter().getView(1, null, listView).findViewById(R.id.button2).performClick();
		Intent action = shadowOf(list).getNextStartedActivity();
		assertEquals(AccountAccessoryActionActivity.class.getName(), action.getComponent().getClassName());
		assertEquals(49L, action.getLongExtra("sensorID", 0));
	}

	@Test
	public void aModulePageWithNoModulesEndsTheReadAndTheSettingsOpen() throws Exception {
		server.answers.put("request_alarm_register_list.do", "{\"result\":0,\"register_list\":[]}");
		server.answers.put("get_rf_module_list", "{\"result\":0,\"module_list\":[" + module(17, 6, "SR30", "Hall siren") + "]}");
		// the gateway reports two modules but its page holds none
		server.answers.put("rf_module_list", "{\"result\":0,\"offset\":0,\"total_number\":2,\"module_list\":[]}");
		AccountAccessoryListActivity list = openGatewaysList();
		ListView listView = list.findViewById(R.id.listView1);
		AccountLoginActivityTest.await(() -> listView.getAdapter().getCount() == 1);
		listView.getAdapter().getView(0, null, listView).findViewById(R.id.button2).performClick();
		Intent settings = AccountCameraListActivityTest.next(list, 10000);
		// Compares against null when no activity started, so that case fails the assertion instead
		// of throwing.
		assertEquals(AccountAccessorySettingActivity.class.getName(), settings == null ? null : settings.getComponent().getClassName());
	}

	/** As the main screen's OnClickSensorList hands the gateway on and opens its accessory list. */
	private static AccountAccessoryListActivity openGatewaysList() {
		// The list screen reads the gateway and its module list from these static fields, so they
		// are set before the activity is built. A new empty list keeps out modules left by earlier
		// tests.
		AccountAccessoryListActivity.camInfo = AccountCameraListActivityTest.camera("1212250001", "Gateway");
		AccountAccessoryListActivity.list1 = new ArrayList<RFModuleInfo>();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountAccessoryListActivity.class)
				.putExtra("cameraID", "1212250001").putExtra("account", "user@example.com").putExtra("password", "secret");
		return Robolectric.buildActivity(AccountAccessoryListActivity.class, intent).setup().get();
	}
}
