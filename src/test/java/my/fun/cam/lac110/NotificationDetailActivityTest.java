package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest {

	@Test
	public void showsTheAlarmOfTheKnownCamera() {
		AccountCameraListActivity.AccountCameraInfo camera = new AccountCameraListActivity.AccountCameraInfo();
		camera.id = "CAM1";
		camera.name = "Front door";
		AccountCameraListActivity.cameraListAll.clear();
		AccountCameraListActivity.cameraListAll.add(camera);
		NotificationDetailActivity.sCameraID = "CAM1";
		NotificationDetailActivity.sAlarmTime = "1700000000";
		NotificationDetailActivity.sAlarmType = "3";
		NotificationDetailActivity.sAlarmZone = "";
		NotificationDetailActivity.sProofType.clear();
		NotificationDetailActivity.sProofName.clear();

		NotificationDetailActivity activity = Robolectric.buildActivity(NotificationDetailActivity.class).create().get();

		assertEquals("Front door", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertEquals("CAM1", ((TextView) activity.findViewById(R.id.textView4)).getText().toString());
		assertEquals(activity.getString(R.string.SmokeDetector), ((TextView) activity.findViewById(R.id.textView5)).getText().toString());
	}
}
