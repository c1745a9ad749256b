/*
 * Drives the SafeMe screen through its lifecycle under Robolectric, started with the same extras
 * the in-call screen passes. It checks three things: ValtaBexApplication.isSafeMeMode is 1 once
 * setup has run, hang-up finishes the screen with result code 99999, and the flag is back at 0
 * once the screen is destroyed.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountSipSafeMeTest {

	@Test
	public void safeMeModeLastsWhileOpenAndHangUpAsksTheInCallScreen() {
		// As AccountSipInCall.OnClickSafeme starts it
		Bundle bundle = new Bundle();
		bundle.putString("from", "AccountSipInCall");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSipSafeMe.class).putExtras(bundle);
		ActivityController<AccountSipSafeMe> controller = Robolectric.buildActivity(AccountSipSafeMe.class, intent).setup();
		assertEquals(1, ValtaBexApplication.isSafeMeMode);

		Activity activity = controller.get();
		controller.get().OnClickHangUp(null);
		assertEquals(99999, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		// Pause, stop and destroy run in the order the system uses before the flag is checked for
		// its reset to 0.
		controller.pause().stop().destroy();
		assertEquals(0, ValtaBexApplication.isSafeMeMode);
	}
}
