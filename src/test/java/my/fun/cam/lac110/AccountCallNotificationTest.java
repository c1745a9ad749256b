/*
 * Opens the doorbell call screen from a pushed ring and checks what it asks of a loopback server,
 * which answers by the last path segment. The tests cover a face matched against the white list
 * naming the guest, Unlock opening the door and answering into the live view, the stored device
 * name being shown, a declined ring pushed again closing at once, the ringer mode being restored,
 * a truncated snapshot, and an audio answer that leaves the live view alone. The ring state and
 * accept-event values are read back from SystemParameterUtil after each step.
 */
package my.fun.cam.lac110;

import static my.fun.cam.lac110.AccountResidentUserTest.build;
import static my.fun.cam.lac110.AccountResidentUserTest.closeScreens;
import static my.fun.cam.lac110.AccountResidentUserTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoria.doorbellclient.doorbellclient;
import com.ralnoria.usersysclient.UserSysClient;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** A doorbell ring pushed to the phone opens the call screen, which names the guest and answers or declines. */
@RunWith(RobolectricTestRunner.class)
public class AccountCallNotificationTest {
	/** The push as MyFirebaseMessagingService hands it on: a source mark, then the JSON, as the intent's action. */
	static final String RING = "G{\"_msg_code\":513,\"_msg\":{\"device_id\":\"DB100\",\"event_id\":7,\"event_time\":1700000000123,"
			+ "\"event_content\":{\"data\":\"RING\",\"event_sn\":42,\"sub_num\":\"0101\",\"ai_session_id\":555,\"media_file\":\"m1\"}}}";
	private HttpServer server;
	/**
	 * Concurrent collections are used because the server's handler thread writes them while the
	 * test thread reads them.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Map<String, byte[]> replies = new ConcurrentHashMap<String, byte[]>();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			// The key is whatever follows the last '/' of the path, with the query left out: a
			// call to .../query_device_white_list?device_id=... looks up query_device_white_list.
			byte[] out = replies.getOrDefault(path.substring(path.lastIndexOf('/') + 1), new byte[0]);
			// An endpoint with no reply gets status 500 and, with length -1, no body, so each test
			// sets only the replies its flow needs.
			exchange.sendResponseHeaders(out.length == 0 ? 500 : 200, out.length == 0 ? -1 : out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		// The doorbell and user-system clients share one address, so every call of the screen
		// reaches this server.
		ValtaBexApplication.mydoorbellclient = new doorbellclient(address, address, null, null);
		ValtaBexApplication.mUserSysClient = new UserSysClient(address, address, null, null);
		// the settings files outlive a test
		SystemParameterUtil.setLastReject(RuntimeEnvironment.getApplication(), "");
	}

	@After
	public void tearDown() throws Exception {
		closeScreens(AccountCallNotification.class);
		server.stop(0);
		ValtaBexApplication.mUserSysClient = null;
		ValtaBexApplication.mydoorbellclient = null;
	}

	private void reply(String endpoint, String json) {
		replies.put(endpoint, json.getBytes());
	}

	private static AccountCallNotification ring() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountCallNotification.class).setAction(RING);
		return build(AccountCallNotification.class, intent).setup().get();
	}

	@Test
	public void ringNamesTheGuestShowsTheFaceAndUnlockOpensTheDoorAndAnswers() throws Exception {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// ai_sess_result is itself a JSON string: got_face g1 keys the face image URL in
		// check_device_ai_session_face, and ref_face r1 goes to the white list as face_feather_id,
		// whose white_name Alice becomes the guest's name.
		reply("check_device_ai_session_result", "{\"result\":0,\"dev_ai_sess_rec\":{\"ai_sess_result\":"
				+ "\"{\\\"faces\\\":[{\\\"got_face\\\":\\\"g1\\\",\\\"ref_face\\\":\\\"r1\\\"}]}\"}}");
		reply("query_device_white_list", "{\"result\":0,\"dev_ai_white\":[{\"white_name\":\"Alice\",\"auto_id\":9}]}");
		reply("check_device_ai_session_face", "{\"result\":0,\"dev_ai_sess_face_imgurl\":{\"g1\":\"" + base + "/face.png\"}}");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 4×4 PNG is served so that it decodes into the BitmapDrawable the test waits for.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		replies.put("face.png", png.toByteArray());
		reply("door_bell_unlock", "{\"result\":0}");
		reply("answer_door_bell", "{\"result\":0}");

		AccountCallNotification screen = ring();
		// The ring state reads "1" while the call is ringing.
		assertEquals("1", SystemParameterUtil.getRingState(RuntimeEnvironment.getApplication()));
		TextView guest = screen.findViewById(R.id.textView256);
		waitFor(() -> ((ImageView) screen.findViewById(R.id.circleImageViewFace)).getDrawable() instanceof BitmapDrawable);
		assertEquals("Alice", guest.getText().toString());
		// sub_id 0101 is the push's sub_num, which the white-list query carries on.
		assertTrue(requests.toString().contains("query_device_white_list?device_id=DB100&face_feather_id=r1&sub_id=0101"));

		// Unlock opens the door of the ringing room and answers the call with video
		screen.OnClickUnlock(null);
		// The test waits for both the live view being started and the unlock request, since
		// neither is there the moment the click returns.
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null && requests.toString().contains("door_bell_unlock"));
		ShadowActivity.IntentForResult live = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(AccountCameraAlarmRealtimeActivity.class.getName(), live.intent.getComponent().getClassName());
		assertEquals("DB100", AccountCameraAlarmRealtimeActivity.cameraIDToLogin);
		// The live view is told it comes from a call, the ring state drops to "0", and the push's
		// event_id 7 is kept as the accepted event.
		assertEquals(1, AccountCameraAlarmRealtimeActivity.fromCall);
		assertEquals("0", SystemParameterUtil.getRingState(RuntimeEnvironment.getApplication()));
		assertEquals("7", SystemParameterUtil.getAcceptEventID(RuntimeEnvironment.getApplication()));
		String sent = requests.toString();
		// The unlock names lock 1, carries a numeric timestamp and the room's sub_id 0101 from the
		// push.
		assertTrue(sent, sent.matches("(?s).*door_bell_unlock user_id=[^ ]*&device_id=DB100&lock_id=1&timestamp=\\d+&sub_id=0101&.*"));
		// The answer request carries the ring's event id 7 as ring_event_id.
		assertTrue(sent.contains("answer_door_bell user_id=") && sent.contains("device_id=DB100&ring_event_id=7&sub_id=0101"));
	}

	@Test
	public void aRingOfADoorbellWithAStoredNameAsksTheDetailOfItsId() throws Exception {
		// The detail call is answered with a refusal; the test only checks that it is asked and
		// that the stored name is shown.
		reply("dev_detail.do", "{\"result\":-1}");
		// as the device list keeps each device's name
		dbHelper names = new dbHelper(RuntimeEnvironment.getApplication(), "db", null, 22);
		names.WriteAccountCameraName(names.getWritableDatabase(), "DB100", "Front door");
		AccountCallNotification screen = ring();
		assertEquals("Front door", ((TextView) screen.findViewById(R.id.textView67)).getText().toString());
		waitFor(() -> requests.toString().contains("dev_detail.do"));
		// The detail is asked for the id from the push, DB100.
		assertTrue(requests.toString(), requests.toString().contains("dev_detail.do dev_id=DB100"));
	}

	@Test
	public void aDeclinedRingThatIsPushedAgainClosesWithoutRinging() {
		AccountCallNotification first = ring();
		// A ringing call shows the quick-unlock row.
		assertEquals(android.view.View.VISIBLE, first.findViewById(R.id.layoutQuickUnlock).getVisibility());
		first.OnClickReject(null);
		assertTrue(first.isFinishing());
		// Declining sends the user to the home screen.
		assertEquals(Intent.CATEGORY_HOME, shadowOf(first).getNextStartedActivity().getCategories().iterator().next());

		AccountCallNotification again = ring();
		// The same push arriving again closes the screen at once and leaves the ring state at "0";
		// this depends on setUp clearing the last rejected ring.
		assertTrue(again.isFinishing());
		assertEquals("0", SystemParameterUtil.getRingState(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void aDeclinedRingLeavesASilentPhoneSilent() {
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		AccountCallNotification screen = ring();
		// While ringing, a silent phone is switched to normal ringer mode.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		screen.OnClickReject(null);
		// Declining puts the ringer mode back to silent.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the snapshot as a phone does
	public void aRingOfAV320WhoseSnapshotIsPartlyWrittenStillShowsTheCall() throws Exception {
		// SystemParameterUtil keeps the files folder of the first test that loaded it
		new java.io.File(SystemParameterUtil.SDPath + "/lac110_").mkdirs();
		// DB100's version is stored as V320 before the ring, so the screen reads it as soon as it
		// starts.
		SystemParameterUtil.setDeviceVersion(RuntimeEnvironment.getApplication(), "DB100", "V320");
		java.io.File snap = new java.io.File(ValtaBexApplication.getSDcardPath() + "/lac110_/snap/DB100.png");
		snap.getParentFile().mkdirs();
		// Only the first four bytes of the PNG signature are written, so the file cannot decode as
		// a whole image.
		java.nio.file.Files.write(snap.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		AccountCallNotification screen = ring();
		// Despite the unreadable snapshot, the call stays open and keeps ringing.
		assertFalse(screen.isFinishing());
		assertEquals("1", SystemParameterUtil.getRingState(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void anAudioAnswerKeepsTheLiveViewOpen() throws Exception {
		reply("answer_door_bell", "{\"result\":0}");
		ActivityController<AccountCallNotification> call = build(AccountCallNotification.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountCallNotification.class).setAction(RING)).setup();
		AccountCallNotification screen = call.get();
		// An audio answer sends answer_door_bell and opens the live view without starting it for a
		// result.
		screen.OnClickAudioAccept(null);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(AccountCameraAlarmRealtimeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		call.pause().stop(); // as the live view covering it does
		// neither the keep-on-top loop nor the 60 s timeout of the ring takes the screen back
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// After 61 simulated seconds no further screen has been started and the call screen is
		// still open.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}
}
