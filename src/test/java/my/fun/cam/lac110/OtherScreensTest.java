package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralnoria.usersysclient.DeviceDetail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls)
				.putExtra("account", "user@example.com").putExtra("password", "secret");
	}

	@Test
	public void snapshotsOfTheFolderAreShownAsAGrid() throws Exception {
		for (String name : new String[] { "a.jpg", "b.png", "notes.txt" }) {
			try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name))) {
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		SnapGridViewActivity snaps = Robolectric.buildActivity(SnapGridViewActivity.class,
				intent(SnapGridViewActivity.class).putExtra("dir", folder.getRoot().getPath())).setup().get();
		assertEquals(2, ((GridView) snaps.findViewById(R.id.gridView1)).getAdapter().getCount());
		assertEquals(View.GONE, snaps.findViewById(R.id.textView1).getVisibility());

		SnapGridViewActivity none = Robolectric.buildActivity(SnapGridViewActivity.class,
				intent(SnapGridViewActivity.class).putExtra("dir", folder.newFolder().getPath())).setup().get();
		assertEquals(View.VISIBLE, none.findViewById(R.id.textView1).getVisibility());
	}

	@Test
	public void carShowsTheHandedDeviceAndItsStoredLocation() {
		DeviceDetail detail = new DeviceDetail();
		detail.setDevLocation("Main street 1");
		AccountCarActivity.deviceDetail = detail;
		AccountCarActivity car = Robolectric.buildActivity(AccountCarActivity.class,
				intent(AccountCarActivity.class).putExtra("deviceID", "2001").putExtra("deviceName", "My car")).setup().get();
		assertEquals("My car", ((TextView) car.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Main street 1", ((TextView) car.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void situationShowsTheAccessoryTypeAndASavedOneGoesBackToTheSettings() {
		AccountAccessoryJQActivity jq = Robolectric.buildActivity(AccountAccessoryJQActivity.class,
				intent(AccountAccessoryJQActivity.class).putExtra("cameraID", "1001").putExtra("moduleID", 5L)
						.putExtra("jqType", 3).putExtra("jqOther", "")).setup().get();
		assertEquals(4, ((RadioGroup) jq.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		jq.handler.handleMessage(jq.handler.obtainMessage(AccountAccessoryJQActivity.MY_MESSAGE_SET_JQ_RESULT, 0, 7, "Shed"));
		assertEquals(7, AccountAccessorySettingActivity.jqType);
		assertEquals("Shed", AccountAccessorySettingActivity.jqOther);
		assertTrue(jq.isFinishing());
	}
}
