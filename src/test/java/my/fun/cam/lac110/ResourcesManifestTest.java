package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The raw sound ids that the push code writes as numbers. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesManifestTest {

	@Test
	public void pushSoundIdsAreTheSettingScreensSounds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// MyFirebaseMessagingService / HuaweiPushReceiver: setting 0 -> 2131492866, setting 1 -> 2131492864,
		// default -> 2131492865; AccountSettingActivity.playAlarmVoice plays setting 0 as alarmsound, 1 as alarmbeep.
		assertEquals(2131492866, R.raw.alarmsound);
		assertEquals(2131492864, R.raw.alarmbeep);
		// All three ids, including the default at 2131492865, must be raw resources.
		for (int id = 2131492864; id <= 2131492866; id++) {
			assertEquals("raw", res.getResourceTypeName(id));
			assertTrue(res.openRawResource(id).read() == 'R'); // a RIFF/WAVE file
		}
	}
}
