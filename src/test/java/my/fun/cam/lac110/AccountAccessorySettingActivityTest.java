package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.RFModuleCustomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountAccessorySettingActivityTest {

	@Test
	public void aSirenShowsItsNameTypeAndDelete() {
		RFModuleCustomInfo siren = new RFModuleCustomInfo();
		siren.setCategory(6);
		siren.setChannel_title(" Hall siren ");
		AccountAccessorySettingActivity.customInfo = siren;
		Intent intent = new Intent().putExtra("cameraID", "1212250001").putExtra("account", "user").putExtra("password", "pass");

		AccountAccessorySettingActivity activity = Robolectric.buildActivity(AccountAccessorySettingActivity.class, intent).setup().get();

		assertEquals("Hall siren", ((TextView) activity.findViewById(R.id.textView4)).getText().toString());
		assertEquals(activity.getString(R.string.my_siren), ((TextView) activity.findViewById(R.id.textView5)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutDeleteCam).getVisibility());
	}
}
