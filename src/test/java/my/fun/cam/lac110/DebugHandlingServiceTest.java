/*
 * Checks that DebugHandlingService, once started, installs a default uncaught-exception handler.
 * That handler sets the send-log flag to 1 and passes the throwable on to the handler installed
 * before it. The test installs a recording handler first so it can see that hand-off, and it
 * restores the saved handler in finally so later tests keep the real one.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugHandlingServiceTest {

	@Test
	public void crashSetsTheSendLogFlagAndReachesThePreviousHandler() {
		Application app = RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] seen = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				seen[0] = e;
			}
		});
		try {
			// The flag is reset to 0 first, so a 1 afterwards can only come from the crash.
			SystemParameterUtil.setSendLog(app, 0);
			Robolectric.buildService(DebugHandlingService.class).create().startCommand(0, 1);
			RuntimeException crash = new RuntimeException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(1, SystemParameterUtil.getSendLog(app));
			assertSame(crash, seen[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(saved);
		}
	}
}
