/*
 * Checks the screen shown when a SIP call ends. It is built with the extras the calling screen
 * passes, shows the other party's ID and finishes itself once the main looper's clock has moved
 * three seconds.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountSipCallEndTest {

	@Test
	public void showsTheOtherPartyAndClosesByItself() {
		// As AccountSipCallOut starts it when the call ends
		Bundle bundle = new Bundle();
		bundle.putString("callerID", "6112345");
		bundle.putString("from", "AccountSipCallOut");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSipCallEnd.class).putExtras(bundle);
		Activity activity = Robolectric.buildActivity(AccountSipCallEnd.class, intent).setup().get();

		// The layout's root is the content frame's first child, and the caller ID is expected as
		// that root's first child, so reordering the layout breaks this lookup.
		ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("6112345", ((TextView) content.getChildAt(0)).getText().toString());
		assertFalse(activity.isFinishing());

		// Advances the paused main looper by 3 s, which runs what the screen scheduled; until then
		// isFinishing stays false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(activity.isFinishing());
	}
}
