package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ValtaBex.Core.StreamPlayer;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoForMapTest {

	/**
	 * Polls every 50 ms for up to 20 s. It returns without failing on timeout, so the assert that
	 * follows reports the failure.
	 */
	static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
	}

	@Test
	public void opensWithTheCameraExtrasShowsTheCameraAndConnectsItUntilBack() throws Exception {
		// the extras the main screen hands for a camera
		Bundle bundle = new Bundle();
		bundle.putString("mapFlag", "1");
		bundle.putInt("NVTid", 1001);
		bundle.putString("account", "admin");
		bundle.putString("myNVSIP", "127.0.0.1");
		bundle.putString("myCameraSN", "SN1001");
		bundle.putInt("myCameraID", 1001);
		bundle.putLong("myNVSID", 7L);
		bundle.putByteArray("myCameraDirectKey", new byte[] { 1, 2, 3 });
		bundle.putString("myLocalIP", "192.168.1.20");
		bundle.putString("isShare", "");
		bundle.putString("devName", "Front door");
		bundle.putString("cameraID", "1001");
		bundle.putString("groupID", "SN1001");
		bundle.putString("password", "cam-pass");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoForMap.class).putExtras(bundle);
		// Cleared so that the wait below sees this screen's driver, not one left by an earlier
		// test.
		ValtaBexApplication.mCameraDriver = null;

		ActivityController<VideoForMap> controller = Robolectric.buildActivity(VideoForMap.class, intent).setup();
		VideoForMap video = controller.get();
		assertEquals("Front door", ((TextView) video.findViewById(R.id.textView1)).getText().toString());
		assertEquals(1001, video.nvtID);
		assertEquals("127.0.0.1", video.nvsIP);

		// the camera driver connects on the screen's own looper and is shared with the decoders
		waitFor(() -> ValtaBexApplication.mCameraDriver != null);
		assertNotNull(ValtaBexApplication.mCameraDriver);
		// The screen and the application must hold the same instance, or the decoders would use
		// another connection.
		assertTrue(video.mCameraDriver == ValtaBexApplication.mCameraDriver);

		// its settings' record list connects to this camera, not to one that another screen left there
		AccountCameraRecordListActivity.cameraInfo = AccountCameraListActivityTest.camera("1002", "Garden");
		video.OnClickSetting(null);
		assertEquals("1001", AccountCameraRecordListActivity.cameraInfo.id);

		video.OnClickBack(null);
		assertTrue(video.isFinishing());
		waitFor(() -> ValtaBexApplication.mCameraDriver == null);
		assertNull(ValtaBexApplication.mCameraDriver);
	}

	@Test
	public void aScreenDestroyedWithoutBackDisconnectsItsCamera() throws Exception {
		// Only the extras needed to connect are given; the others are absent.
		Bundle bundle = new Bundle();
		bundle.putInt("NVTid", 1001);
		bundle.putString("myNVSIP", "127.0.0.1");
		bundle.putString("myCameraSN", "SN1001");
		bundle.putString("password", "cam-pass");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoForMap.class).putExtras(bundle);
		ValtaBexApplication.mCameraDriver = null;

		ActivityController<VideoForMap> controller = Robolectric.buildActivity(VideoForMap.class, intent).setup();
		waitFor(() -> ValtaBexApplication.mCameraDriver != null);
		assertNotNull(ValtaBexApplication.mCameraDriver);

		// the system ends the screen (a turn of the phone, say), no Back
		controller.pause().stop().destroy();
		// Destroying the screen alone, with no Back, must clear the shared driver.
		waitFor(() -> ValtaBexApplication.mCameraDriver == null);
		assertNull(ValtaBexApplication.mCameraDriver);
	}

	@Test
	public void anH265StreamWhoseFullQueueStartsWithAShortUnitGoesOn() throws Exception {
		StreamPlayer player = new StreamPlayer();
		// an access unit delimiter (7 bytes with its start code) and a slice that is no key frame
		byte[] aud = { 0, 0, 0, 1, 0x46, 1, 0x50 };
		byte[] slice = { 0, 0, 0, 1, 0x02, 1, (byte) 0xd0, 0, 0 };
		Thread feed = new Thread(() -> {
			// Two delimiters first, so the queue starts with a unit shorter than a slice.
			player.PlayVideo_H265(aud, 0, aud.length, 0);
			player.PlayVideo_H265(aud, 0, aud.length, 0);
			// the 45th queued unit makes the player drop up to the next key frame
			for (int i = 0; i < 44; i++)
				player.PlayVideo_H265(slice, 0, slice.length, 0);
		});
		// A daemon thread cannot keep the JVM alive if the player hangs.
		feed.setDaemon(true);
		feed.start();
		feed.join(10000);
		// Still alive after 10 s means the player is stuck on the full queue.
		assertFalse(feed.isAlive());
	}
}
