/*
 * Drives the doorbell white-list screens under Robolectric against an in-process HTTP server on
 * the loopback address, which the static doorbell client is pointed at for each test. The server
 * logs each request as its URI, a space and its body, and answers from a map keyed by the last
 * path segment, falling back to a bare success; tests put their own replies in the map before
 * opening screens. Helpers build each screen from the intent its caller started for result, so a
 * test can feed results back with receiveResult. Checks are made on the logged requests, dialogs
 * and the wait spinner, and holdAdd keeps the add_device_white reply back until a latch opens, to
 * test screens left or turned mid-request.
 */
package my.fun.cam.lac110;

import static my.fun.cam.lac110.AccountResidentUserTest.build;
import static my.fun.cam.lac110.AccountResidentUserTest.closeScreens;
import static my.fun.cam.lac110.AccountResidentUserTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnoria.doorbellclient.doorbellclient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The doorbell's white list of known visitors: listed from the server, and a named person added to it. */
@RunWith(RobolectricTestRunner.class)
public class AccountWhiteListTest {
	private HttpServer server;
	/**
	 * Filled on the server thread and read on the test thread.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/**
	 * Read by the server thread on every request; a concurrent map so replies a test puts are seen
	 * there.
	 */
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Only the path, without the query, picks the reply.
			String path = exchange.getRequestURI().getPath();
			// The body follows the URI after a space, so count() can match a URI and its form
			// fields in one string.
			requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			// The key is the text after the last slash, so ".../ai/query_device_white_list" looks
			// up query_device_white_list.
			String reply = replies.getOrDefault(path.substring(path.lastIndexOf('/') + 1), "{\"result\":0}");
			// one page of visitors: the grid asks for the next page once it is scrolled to its end
			byte[] out = (!path.endsWith("query_device_white_list") || exchange.getRequestURI().getQuery().contains("page_num=1") ? reply : "{\"result\":0,\"dev_ai_white\":[]}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		// The screens use this static client, so it is set before any screen is built and cleared
		// in tearDown.
		ValtaBexApplication.mydoorbellclient = new doorbellclient(address, address, null, null);
		// Defaults: one entry, Bob with auto_id 7 and unlock_enable 1, and no face pictures; tests
		// replace them before opening a screen.
		replies.put("query_device_white_list", "{\"result\":0,\"dev_ai_white\":[{\"white_name\":\"Bob\",\"auto_id\":7,\"unlock_enable\":1}]}");
		replies.put("query_device_white_feather_image", "{\"result\":0,\"dev_ai_white_feather_imgurl\":{}}");
	}

	@After
	public void tearDown() throws Exception {
		closeScreens();
		server.stop(0);
		ValtaBexApplication.mydoorbellclient = null;
	}

	/** As AccountNewMainActivity opens the white list of the selected doorbell, then its Add screen. */
	private Intent addIntent;

	/**
	 * Starts Add from the list, keeps the started intent in addIntent so Add's result can later be
	 * returned under it, and checks the camera ID passes through.
	 */
	private AccountWhiteListAdd openAdd(AccountWhiteList list) {
		list.OnClickAdd(null);
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		addIntent = add.intent;
		assertEquals("DB100", addIntent.getStringExtra("cameraID"));
		return build(AccountWhiteListAdd.class, addIntent).setup().get();
	}

	/**
	 * Opens the list with camera, password and account extras and returns once Bob is shown and
	 * the second-page load has ended.
	 */
	private static AccountWhiteList openList() throws InterruptedException {
		Bundle bundle = new Bundle();
		bundle.putString("cameraID", "DB100");
		bundle.putString("password", "pw");
		bundle.putString("account", "31600000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountWhiteList.class).putExtras(bundle);
		AccountWhiteList list = build(AccountWhiteList.class, intent).setup().get();
		GridView grid = list.findViewById(R.id.layoutGripWhiteList);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		// laid out, the grid asks for the next page under the list's own spinner, which keeps the user off the list until it ends
		waitFor(() -> list.page_num == 2 && !spinnerShown());
		return list;
	}

	/**
	 * Renames through the change-name dialog: its text field takes the name and button2 confirms.
	 */
	private static void name(AccountWhiteListAdd add, String name) {
		add.OnClickChangeName(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(name);
		dialog.findViewById(R.id.button2).performClick();
	}

	@Test
	public void listShowsTheKnownVisitorsAndANamedPersonIsAddedAndTheListReloaded() throws Exception {
		AccountWhiteList list = openList();
		assertEquals("Bob", list.arrayWhiteList.get(0).white_name);
		// The first page is asked for with the camera ID, sub_id 99999 and page size 10, and Bob's
		// auto_id 7 is used to ask for his face pictures.
		assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("query_device_white_list?device_id=DB100&sub_id=99999&page_size=10&page_num=1")));
		assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("query_device_white_feather_image?white_id=7")));
		// Page-1 queries so far, so the reload after adding can be counted as exactly one more.
		int listed = count("page_num=1");

		AccountWhiteListAdd add = openAdd(list);
		name(add, "Carol");
		// Add is expected to send the name with empty address and phone, then finish with result
		// code 99999.
		add.OnClickAdd(null);
		waitFor(add::isFinishing);
		assertEquals(99999, shadowOf(add).getResultCode());
		assertEquals(1, count("add_device_white device_id=DB100&address=&phone_number=&white_name=Carol"));

		// The list gets Add's 99999 under the intent it started, and is expected to reload page 1
		// once more.
		shadowOf(list).receiveResult(addIntent, 99999, null);
		waitFor(() -> count("page_num=1") == listed + 1);
	}

	/**
	 * Matches against the logged URI-space-body form, so a part may span the path and the form
	 * body.
	 */
	private int count(String part) {
		return (int) requests.stream().filter(r -> r.contains(part)).count();
	}

	/**
	 * Last intent taken by next(), kept so a test can answer that screen's caller later.
	 */
	private Intent started;

	/**
	 * Takes the last intent from started for result, checks it targets the expected class, and
	 * builds that screen from it.
	 */
	private <T extends Activity> T next(Activity from, Class<T> screen) {
		started = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return build(screen, started).setup().get();
	}

	@Test
	public void aGuestSeenAtTheDoorIsAddedToTheWhiteListUnderANewName() throws Exception {
		// ai_sess_result is itself a JSON string, so its quotes are escaped twice, once for that
		// inner string and once for Java.
		replies.put("check_device_ai_session_result", "{\"result\":0,\"dev_ai_sess_rec\":{\"ai_sess_result\":"
				+ "\"{\\\"faces\\\":[{\\\"got_face\\\":\\\"g1\\\",\\\"ref_face\\\":\\\"NA\\\"}]}\"}}");
		// g1's picture URL points back at this server, which answers /face.jpg with the default
		// body.
		replies.put("check_device_ai_session_face", "{\"result\":0,\"dev_ai_sess_face_imgurl\":{\"g1\":\"http://127.0.0.1:"
				+ server.getAddress().getPort() + "/face.jpg\"}}");
		// Dave is now listed with auto_id 12, so after adding Dave the screen can find that id and
		// attach face g1 to it; without Dave, as
		// aNewEntryThatTheListDoesNotShowAfterwardsIsReportedAsFailed shows, no face is attached.
		replies.put("query_device_white_list", "{\"result\":0,\"dev_ai_white\":[{\"white_name\":\"Bob\",\"auto_id\":7,\"unlock_enable\":1},"
				+ "{\"white_name\":\"Dave\",\"auto_id\":12,\"unlock_enable\":1}]}");
		// as AccountCameraAlarmRealtimeActivity opens it when the live view of a call with an AI session closes
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountWhiteListChecking.class).putExtra("cameraID", "DB100")
				.putExtra("password", "pw").putExtra("account", "31600000001").putExtra("ai_session_id", 555L);
		AccountWhiteListChecking checking = build(AccountWhiteListChecking.class, intent).setup().get();
		// Checking starts Authorize only after its background session check, so the intent is
		// awaited.
		waitFor(() -> shadowOf(checking).peekNextStartedActivityForResult() != null);
		// a face was caught but matches no one known: the user is asked to authorize it
		AccountWhiteListAuthorize authorize = next(checking, AccountWhiteListAuthorize.class);
		// Each started intent is kept because receiveResult must be given the intent the receiving
		// screen started.
		Intent toAuthorize = started;
		waitFor(() -> count("check_device_ai_session_face?ai_sess_id=555&face_id=g1") == 1);
		authorize.OnClickYes(null);
		AccountWhiteListNewExistAccount newOrExisting = next(authorize, AccountWhiteListNewExistAccount.class);
		Intent toNewOrExisting = started;
		// Yes here starts NewAccount, the screen that makes a new entry.
		newOrExisting.OnClickYes(null);
		AccountWhiteListNewAccount newAccount = next(newOrExisting, AccountWhiteListNewAccount.class);
		((EditText) newAccount.findViewById(R.id.editText28)).setText("Dave");
		// Sends add_device_white for Dave, then, with Dave found as 12 in the list,
		// add_face_to_device_white for g1, and finishes with 99999.
		newAccount.OnClickYes(null);
		waitFor(newAccount::isFinishing);
		assertEquals(99999, shadowOf(newAccount).getResultCode());
		assertEquals(1, count("add_device_white device_id=DB100&address=&phone_number=&white_name=Dave"));
		assertEquals(1, count("add_face_to_device_white auto_id=12&face_id=g1&"));

		// the result unwinds the whole chain
		shadowOf(newOrExisting).receiveResult(started, 99999, null);
		shadowOf(authorize).receiveResult(toNewOrExisting, 99999, null);
		shadowOf(checking).receiveResult(toAuthorize, 99999, null);
		assertTrue(newOrExisting.isFinishing() && authorize.isFinishing() && checking.isFinishing());
	}

	@Test
	public void aRefusedAddStaysOpenAndShowsTheReasonAnEmptyNameSendsNothing() throws Exception {
		// Every add_device_white is refused with -1.
		replies.put("add_device_white", "{\"result\":-1}");
		AccountWhiteListAdd add = openAdd(openList());
		// No name is set yet, so nothing may be sent.
		add.OnClickAdd(null);
		// Gives a request time to reach the server, if one were sent, before the log is checked.
		Thread.sleep(200);
		assertEquals(0, count("add_device_white"));

		name(add, "Carol");
		add.OnClickAdd(null);
		// The error dialog comes from a background reply, so its text view is awaited.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textView2) != null);
		TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.textView2);
		// The text is the client library's message for the refused code -1.
		assertEquals(com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(-1), text.getText().toString());
		assertFalse(add.isFinishing());
	}

	@Test
	public void inEditModeTheFaceChosenAloneIsMarked() throws Exception {
		// Two face pictures, f1 and f2, with empty URLs.
		replies.put("query_device_white_feather_image", "{\"result\":0,\"dev_ai_white_feather_imgurl\":{\"f1\":\"\",\"f2\":\"\"}}");
		// as AccountWhiteListAdd opens a person's face pictures
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountWhiteListImageList.class).putExtra("cameraID", "DB100")
				.putExtra("password", "pw").putExtra("account", "31600000001").putExtra("white_id", 7L);
		AccountWhiteListImageList images = build(AccountWhiteListImageList.class, intent).setup().get();
		GridView grid = images.findViewById(R.id.layoutGridImageList);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// a face's button asks whether to delete it
		assertEquals(images.getString(R.string.my_delete), ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.button121)).getText().toString());
		// Edit mode hides both frames (8, 8); tapping f2's picture and confirming the dialog shows
		// its frame alone (8, 0).
		images.OnClickEdit(null);
		assertEquals("[8, 8]", frames(grid));
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView138).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		assertEquals("[8, 0]", frames(grid));
	}

	/** The visibility of each face's frame as the grid's adapter shows it: 0 shown, 8 gone. */
	private static String frames(GridView grid) {
		List<Integer> frames = new java.util.ArrayList<Integer>();
		// Each view is made fresh from the adapter with no recycled view, so it reflects the
		// adapter's current state.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			frames.add(grid.getAdapter().getView(i, null, grid).findViewById(R.id.layoutFrame).getVisibility());
		return frames.toString();
	}

	@Test
	public void tappingAnEntrysNameOpensItsDetailShowingItMayUnlock() throws Exception {
		AccountWhiteList list = openList();
		GridView grid = list.findViewById(R.id.layoutGripWhiteList);
		// Tapping Bob's name opens his detail; with unlock_enable 1 it shows the allow text.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView246).performClick();
		AccountWhiteListDetail detail = next(list, AccountWhiteListDetail.class);
		assertEquals(detail.getString(R.string.my_white_list_allow), ((TextView) detail.findViewById(R.id.textView248a)).getText().toString());
	}

	@Test
	public void aRefusedSaveEndsTheWaitAndShowsTheReason() throws Exception {
		// Both check_device_white_feather_full and add_face_to_device_white answer -1118, so
		// whichever Save reaches is refused.
		replies.put("check_device_white_feather_full", "{\"result\":-1118}");
		replies.put("add_face_to_device_white", "{\"result\":-1118}");
		AccountWhiteListAdd add = openAdd(openList());
		name(add, "Carol");
		// Save is expected to clear its spinner, show the reason and keep the screen open.
		add.OnClickSave(null);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textView2) != null);
		TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.textView2);
		assertEquals(com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(-1118), text.getText().toString());
		assertFalse(spinnerShown());
		assertFalse(add.isFinishing());
	}

	@Test
	public void anAddScreenLeftWhileSaveWaitsLeavesNoSpinnerOnTheNextOne() throws Exception {
		AccountWhiteList list = openList();
		list.OnClickAdd(null);
		// The controller is kept so the screen can be paused after it is left.
		org.robolectric.android.controller.ActivityController<AccountWhiteListAdd> add
				= build(AccountWhiteListAdd.class, shadowOf(list).getNextStartedActivityForResult().intent).setup();
		add.get().OnClickSave(null);
		// Back cancels the wait, and Back again leaves the screen before the reply is handled
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		add.get().OnClickBack(null);
		// Pausing runs the left screen's lifecycle before the next Add screen is opened and
		// checked for a leftover spinner.
		add.pause();
		openAdd(list);
		assertFalse(spinnerShown());
	}

	/** Whether a wait spinner (a progress dialog) is showing. */
	private static boolean spinnerShown() {
		// Only ProgressDialog instances still showing count.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing());
	}

	/** Holds the reply to add_device_white until the latch returned is counted down. */
	private java.util.concurrent.CountDownLatch holdAdd() {
		// A single countDown releases the held reply.
		java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
		// HttpServer routes a request to the context with the longest matching path prefix, so
		// this path is served here rather than by "/", while every other path keeps the shared
		// handler.
		server.createContext("/:8080/VisualDoorBell/ai/add_device_white", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// Waits at most 5 seconds, so a test that never releases still gets a reply; an
			// interrupt just ends the wait.
			try { release.await(5, java.util.concurrent.TimeUnit.SECONDS); } catch (InterruptedException e) { }
			byte[] out = "{\"result\":0}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		return release;
	}

	/** As AccountWhiteListNewExistAccount opens the screen that makes a new entry for a caught face, named Dave. */
	private static org.robolectric.android.controller.ActivityController<AccountWhiteListNewAccount> openNewEntry() {
		// Extras name session 555 and face g1; the returned controller lets a test recreate or
		// pause the screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountWhiteListNewAccount.class).putExtra("cameraID", "DB100")
				.putExtra("password", "pw").putExtra("account", "31600000001").putExtra("ai_session_id", 555L).putExtra("face_id", "g1");
		org.robolectric.android.controller.ActivityController<AccountWhiteListNewAccount> screen = build(AccountWhiteListNewAccount.class, intent).setup();
		((EditText) screen.get().findViewById(R.id.editText28)).setText("Dave");
		return screen;
	}

	@Test
	public void aNewEntryThatTheListDoesNotShowAfterwardsIsReportedAsFailed() throws Exception {
		// the server's list holds Bob alone, not the Dave just made
		AccountWhiteListNewAccount screen = openNewEntry().get();
		// The add succeeds but the follow-up list holds no Dave, so the screen must show an error,
		// stay open and never attach the face.
		screen.OnClickYes(null);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textView2) != null);
		assertFalse(screen.isFinishing());
		assertEquals(0, count("add_face_to_device_white"));
	}

	@Test
	public void aNewEntryScreenTurnedWhileItsRequestRunsEndsItsWait() throws Exception {
		// Dave is listed as 12 this time, so the entry is made once the held add is released.
		replies.put("query_device_white_list", "{\"result\":0,\"dev_ai_white\":[{\"white_name\":\"Dave\",\"auto_id\":12,\"unlock_enable\":1}]}");
		java.util.concurrent.CountDownLatch turned = holdAdd();
		org.robolectric.android.controller.ActivityController<AccountWhiteListNewAccount> screen = openNewEntry();
		screen.get().OnClickYes(null);
		screen.recreate(); // the phone is turned while the new entry is being made
		// Released only after recreation, so the reply lands while get() returns the new instance,
		// which must finish and leave no spinner.
		turned.countDown();
		waitFor(() -> screen.get().isFinishing());
		assertFalse(spinnerShown());
	}

	@Test
	public void aNewEntryScreenLeftWhileItsRequestRunsLeavesNoSpinnerOnTheNextOne() throws Exception {
		java.util.concurrent.CountDownLatch answered = holdAdd();
		org.robolectric.android.controller.ActivityController<AccountWhiteListNewAccount> first = openNewEntry();
		first.get().OnClickYes(null);
		// Waits until the held request reached the server, so the screen is truly mid-request when
		// left.
		waitFor(() -> count("add_device_white") == 1);
		// Back cancels the wait, and Back again leaves the screen before the reply comes
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		first.get().OnClickBack(null);
		first.pause();
		AccountWhiteListNewAccount next = openNewEntry().get();
		assertFalse(spinnerShown());
		// the late reply is the left screen's: the next one stays open for its own entry
		answered.countDown();
		// The list query follows the late add reply, showing that reply was handled.
		waitFor(() -> count("query_device_white_list") == 1);
		// The sleep and the main-looper idle let any main-thread handling of that reply run before
		// the next screen is checked.
		Thread.sleep(200);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(next.isFinishing());
	}
}
