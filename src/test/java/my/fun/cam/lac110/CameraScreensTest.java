package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls)
				.putExtra("account", "user@example.com").putExtra("password", "secret");
	}

	@Test
	public void addTakesTheCameraPickedOnTheLanAndRefusesAnEmptyId() {
		AccountCameraAddActivity add = Robolectric.buildActivity(AccountCameraAddActivity.class,
				intent(AccountCameraAddActivity.class).putExtra("oldUI", "0")).setup().get();
		add.OnClickAdd(null);
		assertEquals(add.getText(R.string.account_camera_id_empty), ((TextView) add.findViewById(R.id.textView1)).getText());

		add.OnClickSearchLan(null);
		Intent search = shadowOf(add).getNextStartedActivity();
		assertEquals(AccountLanCameraListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(1, AccountLanCameraListActivity.isAddSearch);
		// the LAN list hands the chosen camera back through the static fields
		AccountCameraAddActivity.myLanCameraSelect = "1001";
		shadowOf(add).receiveResult(search, Activity.RESULT_CANCELED, null);
		assertEquals("1001", ((EditText) add.findViewById(R.id.editText1)).getText().toString());
		assertEquals(0, AccountLanCameraListActivity.isAddSearch);
	}

	@Test
	public void addWifiShowsTheGatewayApAndTakesTheCountryPicked() {
		AccountCameraAddWifiActivity wifi = Robolectric.buildActivity(AccountCameraAddWifiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountCameraAddWifiActivity.class)
						.putExtra("account", "XXXmygatwayXXX").putExtra("password", "IoTGW_1001")).setup().get();
		assertEquals("IoTGW_1001", ((TextView) wifi.findViewById(R.id.textView1)).getText().toString());
		assertEquals("1001", AccountCameraAddWifiActivity.CameraIDOfAP("IoTGW_1001"));
		new AccountCameraAddWifiCountryListener(wifi).onClick(null, 3);
		assertEquals("IN", wifi.selectedCountryCode);
		assertEquals(5.5, wifi.selectedTimezone, 0.0);
		assertEquals(wifi.listCountry[3], ((TextView) wifi.findViewById(R.id.AutoCompleteTextView01)).getText().toString());
	}

	@Test
	public void infoShowsTheCameraAndACountryPickSetsItsTimeZone() {
		AccountCameraInfoActivity.camInfo = AccountCameraListActivityTest.camera("1001", "Front door");
		AccountCameraInfoActivity info = Robolectric.buildActivity(AccountCameraInfoActivity.class,
				intent(AccountCameraInfoActivity.class).putExtra("cameraID", "1001").putExtra("cameraName", "Front door")
						.putExtra("cameraType", 1)).setup().get();
		assertEquals("Front door", ((EditText) info.findViewById(R.id.EditText01)).getText().toString());
		new AccountCameraInfoCountryListener(info).onClick(null, 3);
		assertEquals("NL", info.selectedCountryCode);
		assertEquals(1.0, info.selectedTimezone, 0.0);
		assertEquals(0, info.auto_time);
		new AccountCameraInfoCountryListener(info).onClick(null, 0);
		assertEquals(1, info.auto_time);
		assertEquals("NL", info.selectedCountryCode);
	}

	@Test
	public void errorShowsTheDeviceAndItsOnlineState() {
		AccountCameraErrorActivity error = Robolectric.buildActivity(AccountCameraErrorActivity.class,
				intent(AccountCameraErrorActivity.class).putExtra("deviceID", "1001")).setup().get();
		assertEquals("1001", ((TextView) error.findViewById(R.id.textView1)).getText().toString());
		error.handler.handleMessage(error.handler.obtainMessage(AccountCameraErrorActivity.MY_MESSAGE_CHECK_RESULT, 0, 0));
		assertEquals(error.getText(R.string.my_device_not_online), ((TextView) error.findViewById(R.id.textView2)).getText());
		error.handler.handleMessage(error.handler.obtainMessage(AccountCameraErrorActivity.MY_MESSAGE_CHECK_RESULT, 0, 1));
		assertEquals(error.getText(R.string.my_new_online), ((TextView) error.findViewById(R.id.textView2)).getText());
	}

	@Test
	public void shareShowsTheCameraAndASharedUserReloadsTheList() {
		AccountCameraShareActivity share = Robolectric.buildActivity(AccountCameraShareActivity.class,
				intent(AccountCameraShareActivity.class).putExtra("cameraID", "1001")).setup().get();
		assertEquals("1001", ((TextView) share.findViewById(R.id.textView1)).getText().toString());
		share.handler.handleMessage(share.handler.obtainMessage(AccountCameraShareActivity.MY_MESSAGE_SHARE_RESULT, 0, 0));
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		assertTrue(share.isFinishing());
	}
}
