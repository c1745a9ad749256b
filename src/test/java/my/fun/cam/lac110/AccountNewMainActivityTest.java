/*
 * Checks that the main screen, created with no user-system client, finishes at once and starts the
 * login screen in its place.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountNewMainActivityTest {

	@Test
	public void withoutASessionTheMainScreenGoesToLogin() {
		// A null static client is the state in which no login has happened.
		ValtaBexApplication.mUserSysClient = null;

		AccountNewMainActivity activity = Robolectric.buildActivity(AccountNewMainActivity.class).create().get();

		assertTrue(activity.isFinishing());
		assertEquals(AccountLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
