/*
 * Checks LinphoneService's life cycle. A ServiceWaitThread started before the service must report
 * readiness to its listener once the service is created. Service, context and manager all report
 * ready with a core while it runs. Destroying the service clears all of them.
 */
package my.fun.cam.lac110.linphone.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicBoolean;

import my.fun.cam.lac110.linphone.LinphoneContext;
import my.fun.cam.lac110.linphone.LinphoneManager;

@RunWith(RobolectricTestRunner.class)
public class LinphoneServiceTest {

	@Test
	public void serviceStartsTheCoreWakesTheWaiterAndTearsItDown() throws Exception {
		final AtomicBoolean ready = new AtomicBoolean();
		ServiceWaitThread waiter = new ServiceWaitThread(new ServiceWaitThreadListener() {
			@Override
			public void onServiceReady() {
				ready.set(true);
			}
		});
		// Started before the service exists, so the thread must wait for it.
		waiter.start();
		assertNull(LinphoneManager.getCore());

		ServiceController<LinphoneService> controller = Robolectric.buildService(LinphoneService.class).create().startCommand(0, 1);
		assertTrue(LinphoneService.isReady());
		assertTrue(LinphoneContext.isReady());
		assertNotNull(LinphoneManager.getInstance());
		assertNotNull(LinphoneManager.getCore());

		// Bounds the wait at 5 s. The main looper is then idled so that anything posted there runs
		// before the flag is read.
		waiter.join(5000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ready.get());

		// Destroying the controller must tear down the core and both ready flags.
		controller.destroy();
		assertFalse(LinphoneService.isReady());
		assertFalse(LinphoneContext.isReady());
		assertNull(LinphoneManager.getCore());
	}
}
