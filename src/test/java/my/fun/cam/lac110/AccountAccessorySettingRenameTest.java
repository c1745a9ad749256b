/*
 * Checks the module settings screen of a gateway: renaming a siren, editing a sensor's alarm plan
 * weekdays, and refusing an invalid alarm delay. Each test hands over the module through the
 * screen's static fields and answers its requests from the fake server. The test then drives
 * dialogs as a user would and checks the views and the requests that were sent.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
public class AccountAccessorySettingRenameTest {
	private AccountNewMainDevicesTest.Server server;

	@Before
	public void setUp() throws Exception {
		server = new AccountNewMainDevicesTest.Server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The module's setting screen on the device, as the accessory list's row hands the module on. */
	private static AccountAccessorySettingActivity open(String cameraID, String cameraName, RFModuleCustomInfo module) {
		AccountAccessorySettingActivity.camInfo = AccountCameraListActivityTest.camera(cameraID, cameraName);
		AccountAccessorySettingActivity.customInfo = module;
		// info is static and other tests set it, so it is cleared to keep an earlier module's
		// state from carrying over.
		AccountAccessorySettingActivity.info = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountAccessorySettingActivity.class)
				.putExtra("cameraID", cameraID).putExtra("account", "user@example.com").putExtra("password", "secret");
		return Robolectric.buildActivity(AccountAccessorySettingActivity.class, intent).setup().get();
	}

	@Test
	public void aRenamedSirenIsSavedAsItsAlarmChannelTitle() throws Exception {
		RFModuleCustomInfo siren = new RFModuleCustomInfo();
		siren.setID(1L);
		siren.setCategory(6);
		siren.setChannel_id(4);
		// The padded title shows that the name is trimmed both when shown and when saved.
		siren.setChannel_title(" Hall siren ");
		AccountAccessorySettingActivity setting = open("1212250001", "Gateway", siren);
		// the screen shows the siren's trimmed name, its type and the delete row
		TextView name = setting.findViewById(R.id.textView4);
		assertEquals("Hall siren", name.getText().toString());
		assertEquals(setting.getString(R.string.my_siren), ((TextView) setting.findViewById(R.id.textView5)).getText().toString());
		assertEquals(View.VISIBLE, setting.findViewById(R.id.layoutDeleteCam).getVisibility());

		setting.OnClickChangeName(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(" Front siren ");
		// the button that saves reads OK
		assertEquals("OK", ((TextView) dialog.findViewById(R.id.button2)).getText().toString());
		dialog.findViewById(R.id.button2).performClick();
		// Saving the new name sets result code 99999. The test waits for that code, because the
		// save finishes off the test thread.
		AccountLoginActivityTest.await(() -> shadowOf(setting).getResultCode() == 99999);
		assertEquals("Front siren", name.getText().toString());
		// The request sends the trimmed title form-encoded, so the space becomes "+" in
		// "Front+siren".
		assertTrue(server.asked("/camera_control/1212250001/modify_alarm_channel", "channel_id=4", "channel_title=Front+siren"));
	}

	@Test
	public void aSensorPlanRowIsTappedAndItsWeekdaysAreChosenAndSaved() throws Exception {
		// The firmware's current and new versions are equal. The plan page holds one plan that is
		// on every day (weekDay 1111111) at 07:30.
		server.answers.put("firmware_version", "{\"result\":0,\"cur_ver\":\"V810.03.15\",\"new_ver\":\"V810.03.15\"}");
		server.answers.put("get_dev_alarm_plan", "{\"result\":0,\"device_id\":\"1001001001\",\"module_id\":2,\"offset\":0,\"total_number\":1,"
				+ "\"plan_list\":[{\"id\":1,\"weekDay\":1111111,\"time\":\"0730\",\"onOff\":1,\"planState\":1,\"module_id\":2}]}");
		RFModuleCustomInfo motion = new RFModuleCustomInfo();
		motion.setID(2L);
		motion.setCategory(1);
		motion.setChannel_title("Hall");
		AccountAccessorySettingActivity setting = open("1001001001", "Gate", motion);
		// the sensor plans show once the gateway's firmware has them; the load ends with the SMS choice
		View plans = setting.findViewById(R.id.ImageButton02);
		AccountLoginActivityTest.await(() -> plans.isShown() && setting.findViewById(R.id.CheckBox05).isShown());
		plans.performClick();
		ListView list = setting.dialogViewPlanList.findViewById(R.id.listView1);
		AccountLoginActivityTest.await(() -> list.getChildCount() == 1);
		// the row, a tap target with the plan's time and days, opens the plan's setting
		View row = list.getChildAt(0).findViewById(R.id.layoutPlanItem);
		// A nonzero height shows the row was laid out with a size that can be tapped.
		assertTrue(row.getHeight() > 0);
		row.performClick();
		Dialog plan = setting.dialogViewSetting;
		View weekdays = plan.findViewById(R.id.layoutWeekday);
		AccountLoginActivityTest.await(() -> weekdays.getHeight() > 0);
		weekdays.performClick();
		Dialog days = ShadowDialog.getLatestDialog();
		((CheckBox) days.findViewById(R.id.CheckBox01)).setChecked(false);
		days.findViewById(R.id.button2).performClick();
		// After the picker closes, the weekday text turns light grey.
		assertEquals(Color.LTGRAY, ((TextView) plan.findViewById(R.id.TextView08)).getCurrentTextColor());
		plan.findViewById(R.id.Button01).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		// The seven-digit 1111111 with the first day cleared is sent as 111111. The trailing "&"
		// makes sure the value ends there. The wait also requires the plan dialog to close after
		// the save.
		AccountLoginActivityTest.await(() -> server.asked("/camera_control/1001001001/set_dev_alarm_plan", "WeekDay=111111&") && !plan.isShowing());
		// the list closes by its close picture, which a finger reaches
		View close = setting.dialogViewPlanList.findViewById(R.id.ImageView02);
		assertTrue(close.getHeight() > 0);
		close.performClick();
		assertFalse(setting.dialogViewPlanList.isShowing());
	}

	@Test
	public void anAlarmDelayOfOnlyADecimalPointIsRefusedWithTheErrorDialog() throws Exception {
		RFModuleCustomInfo motion = new RFModuleCustomInfo();
		motion.setID(2L);
		motion.setCategory(1);
		motion.setChannel_title("Hall");
		AccountAccessorySettingActivity setting = open("1212250001", "Gateway", motion);
		setting.OnClickInputAlarmDelay(null);
		Dialog input = ShadowDialog.getLatestDialog();
		// the field takes decimal input
		((EditText) input.findViewById(R.id.editText1)).setText(".");
		input.findViewById(R.id.button2).performClick();
		AccountLoginActivityTest.latestDialog(R.string.my_error_select_arm_delay);
		// After the error dialog the input dialog stays open, and no set_alarm_delay request is
		// made.
		assertTrue(input.isShowing());
		assertFalse(server.asked("set_alarm_delay"));
	}
}
