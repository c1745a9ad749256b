package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoria.doorbellclient.doorbellclient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The rooms of a doorbell and their residents, read from and added on the doorbell server (a loopback server here). */
@RunWith(RobolectricTestRunner.class)
public class AccountResidentUserTest {
	private HttpServer server;
	/**
	 * Each request as its URI, a space and its body, in order of arrival. The server's threads add
	 * to it while the test thread reads it.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/** Reply body by the last path segment of the request; status 500 where the reply is null. */
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		// Port 0 takes a free port, so tests never clash over a fixed one. A backlog of 0 leaves
		// the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			// Keyed by the last path segment only, so an endpoint gets the same reply under any
			// prefix.
			String reply = replies.get(path.substring(path.lastIndexOf('/') + 1));
			// one page of rooms: the list asks for the next page once it is scrolled to its end
			if (String.valueOf(exchange.getRequestURI().getQuery()).matches(".*page_num=([02-9]|1\\d).*")) {
				// The pattern matches every page but 1 (0, 2 to 9, and 10 and up start with 0, 2-9
				// or 1 and a digit), so only page 1 is filled. With no query, valueOf gives
				// "null", which does not match.
				reply = "{\"result\":0,\"dev_sub_ids\":[]}";
			}
			byte[] out = (reply == null ? "error" : reply).getBytes("UTF-8");
			exchange.sendResponseHeaders(reply == null ? 500 : 200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		ValtaBexApplication.mydoorbellclient = new doorbellclient(address, address, null, null);
	}

	@After
	public void tearDown() throws Exception {
		// Screens are closed first, so their requests still running finish against a live server
		// before it stops.
		closeScreens();
		server.stop(0);
		// The client is static, so clearing it keeps this test's client out of the next test.
		ValtaBexApplication.mydoorbellclient = null;
	}

	/** As AccountResidentRoom opens the residents of one of its rooms. */
	private AccountResidentUser openRoom() {
		Bundle bundle = new Bundle();
		bundle.putString("deviceID", "DB100");
		bundle.putString("account", "31600000001");
		bundle.putString("password", "pw");
		bundle.putString("roomID", "0101");
		// Put as a long; the room screen's intent is read back with getLongExtra.
		bundle.putLong("roomIndex", 4);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountResidentUser.class).putExtras(bundle);
		return build(AccountResidentUser.class, intent).setup().get();
	}

	/** The screens the running test built; closeScreens closes them. */
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** Robolectric.buildActivity for a screen that closeScreens closes after the test. */
	static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		screens.add(controller);
		return controller;
	}

	/**
	 * Closes the screens the test built, then lets the app's threads finish the requests they still run (5 s at most),
	 * running what they post: else a late reply runs into the next test, on a window left attached. Threads that run code
	 * of the classes given are waited for while they sleep too: they send their requests after a pause.
	 */
	static void closeScreens(Class<?>... sleepers) throws InterruptedException {
		for (ActivityController<?> screen : screens) {
			screen.get().finish(); // as leaving it does: its threads and handlers check isFinishing, which close alone leaves false
			screen.close();
		}
		// Cleared so the next test does not close these screens again.
		screens.clear();
		// At most 250 rounds of 20 ms, which is the 5 s. Each round idles the main looper, so what
		// the threads post runs and they can end.
		for (int i = 0; i < 250 && busy(sleepers); i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		// A last idle runs what the threads posted as they ended, or what is left when the wait
		// ran out.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether another thread runs the app's code and is not sleeping (a request under way), or runs code of a sleeper. */
	private static boolean busy(Class<?>... sleepers) {
		// The test thread is skipped: its own stack holds frames of this package. Since && binds
		// tighter than ||, a sleeper's frame counts in any thread state. App or client frames
		// count only when the thread is not in a timed wait. Sleepers match through their inner
		// classes, name + "$".
		return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() != Thread.currentThread() && Arrays.stream(t.getValue())
				.anyMatch(f -> t.getKey().getState() != Thread.State.TIMED_WAITING
						&& (f.getClassName().startsWith("my.fun.cam.lac110.") || f.getClassName().startsWith("com.ralnoria."))
						|| Arrays.stream(sleepers).anyMatch(c -> f.getClassName().startsWith(c.getName() + "$"))));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 50 ms, 5 s in all. Each round idles the main looper, so what the
		// threads post reaches the views.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more, so a timeout fails here and not in a later assertion.
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void roomListsItsResidentsAndCardsAndAddsAPhoneResident() throws Exception {
		replies.put("get_door_bell_sub_id_users", "{\"result\":0,\"dev_sub_id_users\":[{\"user_id\":\"31612345678\"}]}");
		replies.put("get_door_bell_sub_id_scards", "{\"result\":0,\"dev_card_list\":[{\"card_id\":\"C77\",\"auto_index\":3}]}");
		replies.put("add_door_bell_sub_id_user", "{\"result\":0}");
		AccountResidentUser screen = openRoom();
		ListView list = screen.findViewById(R.id.listViewRoomUser);
		// Two rows: the resident, and then the card, whose row has type 1.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("0101", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
		assertEquals("31612345678", screen.arrayListRoomUser.get(0).roomUser);
		assertEquals(1, screen.arrayListRoomUser.get(1).type);
		assertEquals("[C77]", screen.listCard.toString());
		// Fields are checked in their order: device_id first, then sub_id.
		assertTrue(asked("get_door_bell_sub_id_users?device_id=DB100&sub_id=0101") >= 0);

		// Add: a phone number typed with its trunk 0 goes out with the country's dialling code (86: getCountry gives CN)
		screen.OnClickAdd(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText2)).setText("0687654321");
		dialog.findViewById(R.id.button2).performClick();
		waitFor(() -> asked("add_door_bell_sub_id_user") >= 0);
		int add = asked("add_door_bell_sub_id_user");
		// "0687654321" loses its trunk 0 and gets 86: "86687654321".
		assertTrue(requests.get(add), requests.get(add).contains("device_id=DB100&sub_id=0101&user_id=86687654321"));
		// then the residents are read again
		waitFor(() -> requests.stream().skip(add + 1).anyMatch(r -> r.contains("get_door_bell_sub_id_users")));
	}

	/** Index of the first request holding part, -1 when none (a late request of an earlier test's screen may come first). */
	int asked(String part) {
		for (int i = 0; i < requests.size(); i++) {
			if (requests.get(i).contains(part)) return i;
		}
		return -1;
	}

	@Test
	public void doorbellRoomsOpenTheirResidentsAndANewRoomNeedsFiveCharacters() throws Exception {
		replies.put("get_door_bell_sub_id", "{\"result\":0,\"dev_sub_ids\":[{\"sub_id\":\"0101\",\"auto_id\":4}]}");
		replies.put("add_door_bell_sub_id", "{\"result\":0}");
		// as AccountNewMainActivity.OnClickResident opens the rooms of the selected doorbell
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountResidentRoom.class)
				.putExtra("deviceID", "DB100").putExtra("account", "31600000001").putExtra("password", "pw");
		AccountResidentRoom rooms = build(AccountResidentRoom.class, intent).setup().get();
		ListView list = rooms.findViewById(R.id.listViewRoom);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The room list starts from page 1.
		assertTrue(asked("get_door_bell_sub_id?device_id=DB100&page_num=1") >= 0);

		// getView with no view to reuse builds a fresh row for position 0; its button opens that
		// room's residents.
		list.getAdapter().getView(0, null, list).findViewById(R.id.button113).performClick();
		Intent residents = Shadows.shadowOf(rooms).getNextStartedActivity();
		assertEquals(AccountResidentUser.class.getName(), residents.getComponent().getClassName());
		assertEquals("0101", residents.getStringExtra("roomID"));
		assertEquals("DB100", residents.getStringExtra("deviceID"));
		// The room's auto_id, 4, is passed on as roomIndex.
		assertEquals(4, residents.getLongExtra("roomIndex", -1));

		rooms.OnClickAdd(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("0202");
		dialog.findViewById(R.id.button2).performClick();
		// A four-character name is refused: the error is shown in a new dialog and nothing is
		// sent.
		assertEquals(rooms.getString(R.string.my_room_name_error),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString());
		rooms.OnClickAdd(null);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("01202");
		dialog.findViewById(R.id.button2).performClick();
		// the room is added, then the list is loaded again from its first page
		waitFor(() -> requests.toString().matches(".*add_door_bell_sub_id device_id=DB100&sub_id=01202.*get_door_bell_sub_id\\?device_id=DB100&page_num=1&.*"));
	}

	@Test
	public void aServerThatCannotBeReachedShowsTheErrorMessage() throws Exception {
		// no reply is set up: every request gets HTTP 500, which the client reports as -10
		openRoom();
		// The latest dialog may lack the message view, so both the dialog and the view are
		// checked.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textView2) != null);
		TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.textView2);
		assertEquals(com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(-10), text.getText().toString());
	}

	@Test
	public void aResidentKeepsItsDeleteWhenItsRowTakesTheViewOfTheSignedInAccountsRow() throws Exception {
		// the signed-in account's row offers no Del; once the first resident is deleted, the last
		// one is shown in the row view that held it
		ValtaBexApplication.currentAccount = "31600000001";
		String users = "{\"result\":0,\"dev_sub_id_users\":[{\"user_id\":\"31600000001\"},{\"user_id\":\"31622222222\"}]}";
		// Three residents: 31611111111 first, then the signed-in account, then 31622222222.
		replies.put("get_door_bell_sub_id_users", users.replace("[", "[{\"user_id\":\"31611111111\"},"));
		replies.put("del_door_bell_sub_id_user", "{\"result\":0}");
		AccountResidentUser screen = openRoom();
		ListView list = screen.findViewById(R.id.listViewRoomUser);
		// the rows are laid out at the frames that the clock brings
		waitFor(() -> frame(list) == 2 && list.getCount() == 3);
		// The reload after the delete returns the two without the first.
		replies.put("get_door_bell_sub_id_users", users);
		list.getChildAt(0).findViewById(R.id.button113).performClick();
		// Confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		waitFor(() -> frame(list) == 2 && list.getCount() == 2);
		// The last resident's row must show its Del again.
		assertTrue(list.getChildAt(1).findViewById(R.id.button113).isShown());
	}

	/** The rows that a list shows once the clock has brought its next frame. */
	static int frame(ListView list) {
		// Advances the main looper's clock by 20 ms and runs what is due by then, layout included.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		return list.getChildCount();
	}

	@Test
	public void editingAResidentWithAnotherCountrysNumberKeepsItsDialCodeOnce() throws Exception {
		ValtaBexApplication.currentAccount = "31600000001";
		replies.put("get_door_bell_sub_id_users", "{\"result\":0,\"dev_sub_id_users\":[{\"user_id\":\"31612345678\"}]}");
		replies.put("del_door_bell_sub_id_user", "{\"result\":0}");
		replies.put("add_door_bell_sub_id_user", "{\"result\":0}");
		AccountResidentUser screen = openRoom();
		ListView list = screen.findViewById(R.id.listViewRoomUser);
		waitFor(() -> frame(list) == 1);
		// the phone's country is CN (86), the resident's number is Dutch (31); it is saved unchanged
		list.getChildAt(0).findViewById(R.id.button115).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog shows the number without its dialing code 31.
		assertEquals("612345678", ((EditText) dialog.findViewById(R.id.editText2)).getText().toString());
		dialog.findViewById(R.id.button2).performClick();
		waitFor(() -> asked("add_door_bell_sub_id_user") >= 0);
		int add = asked("add_door_bell_sub_id_user");
		// Saved as it was, with neither 86 added nor 31 doubled.
		assertTrue(requests.get(add), requests.get(add).contains("sub_id=0101&user_id=31612345678"));
	}
}
