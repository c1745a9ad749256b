/*
 * Tests the smart-lock screens under Robolectric with their MyLockClient and doorbellclient aimed
 * at a loopback HttpServer. The server records every request and answers from replies by the last
 * path segment, so a test fills replies before it triggers a screen and checks the recorded query
 * with requested(). The screens' requests complete asynchronously, so await() idles the main
 * looper until a condition holds, and dialogSays() reads the message of the latest dialog. Tests
 * that need the main screen's device list also run a gateway server from
 * AccountNewMainDevicesTest. tearDown closes screens through AccountResidentUserTest.closeScreens
 * before clearing the static clients.
 */
package my.fun.cam.lac110;

import static my.fun.cam.lac110.AccountResidentUserTest.build;
import static my.fun.cam.lac110.AccountResidentUserTest.closeScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoria.doorbellclient.doorbellclient;
import com.ralnoria.lockclient.MyLockClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The smart-lock screens, their lock client talking to a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {
	private HttpServer server;
	/** Each request as "name?query body", name being the last part of the path. */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/** The JSON reply for each request name; a name without one gets HTTP 500. */
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		// The server listens on the loopback interface on a port the system picks; that port is
		// read back below to build the clients' address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Only the last path segment selects the reply, so a request to
			// ".../UserWebClient/get_lock_base_info" is looked up as get_lock_base_info.
			String name = path.substring(path.lastIndexOf('/') + 1);
			// getRawQuery() keeps the query as sent, without decoding, and a request with no query
			// is recorded as "null?".
			requests.add(name + "?" + exchange.getRequestURI().getRawQuery() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			String reply = replies.get(name);
			byte[] out = (reply == null ? "{}" : reply).getBytes("UTF-8");
			// A name with no reply gets HTTP 500 and a body of "{}"; the edit test's
			// modify_lock_secret relies on this to fail.
			exchange.sendResponseHeaders(reply == null ? 500 : 200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		// the client builds "http://" + address + ":8080/UserWebClient/..."; ":8080" becomes part of the path
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		// The screens reach the lock and doorbell servers through these static fields of
		// ValtaBexApplication, so they are set before any screen is built.
		ValtaBexApplication.myLockClient = new MyLockClient(address, address, null, null);
		ValtaBexApplication.mydoorbellclient = new doorbellclient(address, address, null, null);
	}

	@After
	public void tearDown() throws Exception {
		// Open screens are closed first, while the server can still answer them.
		closeScreens();
		server.stop(0);
		ValtaBexApplication.myLockClient = null;
		ValtaBexApplication.mydoorbellclient = null;
	}

	/** The extras the main screen's lock row hands on: module 0x1A2B of device DEV1. */
	static Intent lockIntent(Class<?> cls) {
		// 0x1A2B is 6699 in decimal, the module_id every request built from this intent is
		// expected to carry.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("deviceID", "DEV1").putExtra("moduleID", 0x1A2BL)
				.putExtra("account", "user@example.com").putExtra("password", "secret").putExtra("moduleName", "Front lock");
	}

	static void await(int seconds, BooleanSupplier done) throws Exception {
		// Polls every 50 ms and idles the main looper on each pass so posted results are handled,
		// until done holds or the deadline passes. done is checked once more after the loop, so a
		// success that arrives at the last moment still passes.
		for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50))
			ShadowLooper.idleMainLooper();
		assertTrue("timed out", done.getAsBoolean());
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * True when any recorded request begins with start and contains part; an empty part matches on
	 * the prefix alone.
	 */
	boolean requested(String start, String part) {
		return requests.stream().anyMatch(r -> r.startsWith(start) && r.contains(part));
	}

	static boolean dialogSays(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog without a textView2, or one that is no longer showing, never matches.
		TextView text = dialog == null ? null : dialog.findViewById(R.id.textView2);
		return text != null && dialog.isShowing() && message.equals(text.getText().toString());
	}

	@Test
	public void detailShowsTheLocksStateAndAWorkModeChangeIsSentThenReadBackFromTheLock() throws Exception {
		replies.put("get_lock_base_info", "{\"result\":0,\"smart_lock_base_info\":{\"dev_firmware\":\"V1.2\",\"dev_model\":\"GY01-A\","
				+ "\"dev_time\":1700000000000,\"func_mark\":0,\"low_vol_mark\":213,\"work_mode_mark\":46}}");
		// The base-info request is sent without any tap, as soon as the screen is set up.
		AccountLockDetailActivity detail = build(AccountLockDetailActivity.class, lockIntent(AccountLockDetailActivity.class)).setup().get();
		assertEquals("Front lock", text(detail, R.id.editText12));
		// The module ID is shown as eight hex digits, so 0x1A2B appears as 00001A2B.
		assertEquals("00001A2B", text(detail, R.id.textView123));
		await(5, () -> text(detail, R.id.EditText02).equals("GY01-A"));
		// The first read goes out with where=cache; the read after a change, awaited below,
		// carries where=device.
		assertTrue(requests.toString(), requested("get_lock_base_info?device_id=DEV1&module_id=6699&where=cache", ""));
		assertEquals("V1.2", text(detail, R.id.EditText08));
		assertEquals("85%", text(detail, R.id.EditText05));
		// work_mode_mark 0x2E: work 0, voice 1, language 3 (Portuguese's code), infrared 0, bluetooth 1
		assertEquals(detail.getString(R.string.my_lock_work_normal), text(detail, R.id.EditText02a));
		assertEquals(detail.getString(R.string.my_lock_voice_on), text(detail, R.id.EditText08a));
		assertEquals(detail.getString(R.string.my_lock_portuguese), text(detail, R.id.EditText01a));
		assertEquals(detail.getString(R.string.my_lock_ir_on), text(detail, R.id.EditText05a));
		assertEquals(detail.getString(R.string.my_lock_bt_off), text(detail, R.id.editText13));

		replies.put("set_lock_work_mode", "{\"result\":0}");
		detail.OnClickChangeWorkMode(null);
		Dialog picker = ShadowDialog.getLatestDialog();
		// In each picker, button3 opens the list of choices as a separate AlertDialog tapped by
		// index, and button2 confirms.
		picker.findViewById(R.id.button3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The picker is a Dialog, not an Activity, so its text is read through its decor view with
		// the View overload of text().
		assertEquals(detail.getString(R.string.my_lock_work_save), text(picker.getWindow().getDecorView(), R.id.editText1));
		picker.findViewById(R.id.button2).performClick();
		// on success the screen asks the lock itself
		await(5, () -> requested("get_lock_base_info", "where=device"));
		// Entry 1 of the work list goes out as sec_mode=1, and the voice and language modes, which
		// were not changed, are sent as 255.
		assertTrue(requested("set_lock_work_mode", "device_id=DEV1&module_id=6699&sec_mode=1&voice_mode=255&lang_mode=255"));

		// the infrared choice goes out as ir_mode, beside the stored bluetooth choice
		detail.OnClickChangeIR(null);
		Dialog irPicker = ShadowDialog.getLatestDialog();
		irPicker.findViewById(R.id.button3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		irPicker.findViewById(R.id.button2).performClick();
		await(5, () -> requested("set_lock_work_mode", "sec_mode=255&voice_mode=255&lang_mode=255&bt_mode=1&ir_mode=0"));
	}

	@Test
	public void userListShowsThePasswordUsersOpensOneToEditAndOffersTheFirstFreeNumberToAdd() throws Exception {
		// 0, 9998 and 9999 are the lock's own keys and are not listed
		replies.put("get_lock_secret_context", "{\"result\":0,\"smart_lock_secret_context\":{\"secret_list\":[{\"key_num\":0,\"key_type\":1},"
				+ "{\"key_num\":1,\"key_type\":1},{\"key_num\":2,\"key_type\":1},{\"key_num\":4,\"key_type\":1},{\"key_num\":9999,\"key_type\":1}]}}");
		AccountLockUserListActivity list = build(AccountLockUserListActivity.class, lockIntent(AccountLockUserListActivity.class)).setup().get();
		ListView users = list.findViewById(R.id.listUser);
		// Of the five keys in the reply, 1, 2 and 4 remain, so row 2 is key 4.
		await(5, () -> users.getAdapter().getCount() == 3);
		assertTrue(requests.toString(), requested("get_lock_secret_context?device_id=DEV1&module_id=6699&key_num=255&key_type=1", ""));
		View row = users.getAdapter().getView(2, null, users);
		// The key number is shown with two digits, so key 4 reads " 04".
		assertEquals(list.getString(R.string.my_lock_user_password) + " 04", text(row, R.id.textView163));

		// The row's edit frame starts the edit screen with that row's key number and type and the
		// module ID from the intent.
		row.findViewById(R.id.frameLayoutEdit).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(AccountLockUserEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(4, edit.getIntExtra("keyIndex", -1));
		assertEquals(1, edit.getIntExtra("keyType", -1));
		assertEquals(0x1A2BL, edit.getLongExtra("moduleID", -1));

		// Numbers 1, 2 and 4 are taken, so 3 is the first free number handed to the add screen.
		list.OnClickAdd(null);
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(AccountLockUserAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(3, add.getIntExtra("userIDAdd", -1));
	}

	@Test
	public void aLocksRowOnTheMainScreenOpensItsDetailFromItsAdvancedPart() throws Exception {
		AccountNewMainDevicesTest.Server gateway = new AccountNewMainDevicesTest.Server();
		try {
			gateway.answers.put("get_rf_module_list", "{\"result\":0,\"module_list\":[" + AccountAccessoryListTest.module(7, 62, "GY01", "Front lock") + "]}");
			// the lock list shows once the gateway has told its version
			gateway.answers.put("firmware_version", "{\"result\":0,\"cur_ver\":\"V810.03.15\",\"new_ver\":\"V810.03.15\"}");
			AccountNewMainActivity main = AccountNewMainDevicesTest.showGateway(gateway);
			ListView locks = main.findViewById(R.id.listLock);
			await(10, () -> locks.getChildCount() == 1);
			// button68 opens the row's advanced part; the detail entry can only be tapped once it
			// is shown.
			locks.getChildAt(0).findViewById(R.id.button68).performClick();
			await(5, () -> locks.getChildAt(0).findViewById(R.id.layoutLockDetail).isShown());
			View detail = locks.getChildAt(0).findViewById(R.id.layoutLockDetail);
			// A height above 0 shows the entry was laid out, not just made visible.
			assertTrue(detail.getHeight() > 0);
			detail.performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			// The main screen may start other activities first, so started intents are drained
			// until the detail screen's intent appears.
			while (!AccountLockDetailActivity.class.getName().equals(next.getComponent().getClassName()))
				next = shadowOf(main).getNextStartedActivity();
			// The detail screen gets module ID 7 from the gateway's list, not the 0x1A2B used by
			// lockIntent.
			assertEquals(7L, next.getLongExtra("moduleID", 0));
			assertEquals("Front lock", next.getStringExtra("moduleName"));
		} finally {
			gateway.stop();
		}
	}

	@Test
	public void aGroupLocksAdminPasswordGoesToThatLockAndNotToTheLastRowsLock() throws Exception {
		AccountNewMainDevicesTest.Server gateway = new AccountNewMainDevicesTest.Server();
		try {
			// Two locks are listed: the first row is module 7 of model SL01 and the second is
			// module 23, and the password must reach module 7.
			gateway.answers.put("get_rf_module_list", "{\"result\":0,\"module_list\":[" + AccountAccessoryListTest.module(7, 62, "SL01", "Front lock")
					+ "," + AccountAccessoryListTest.module(23, 62, "GY01", "Back lock") + "]}");
			gateway.answers.put("firmware_version", "{\"result\":0,\"cur_ver\":\"V810.03.15\",\"new_ver\":\"V810.03.15\"}");
			replies.put("add_lock_secret", "{\"result\":0,\"lock_result\":128}");
			AccountNewMainActivity main = AccountNewMainDevicesTest.showGateway(gateway);
			ListView locks = main.findViewById(R.id.listLock);
			await(10, () -> locks.getChildCount() == 2);
			locks.getChildAt(0).findViewById(R.id.button68).performClick();
			await(5, () -> locks.getChildAt(0).findViewById(R.id.layoutLockOneTimePassword).isShown());
			locks.getChildAt(0).findViewById(R.id.layoutLockOneTimePassword).performClick();
			Dialog admin = ShadowDialog.getLatestDialog();
			// a digit in each box the dialog shows; all of them are sent
			String typed = "";
			// How many boxes show depends on the lock, so only the shown boxes are filled; typed
			// collects their digits in order, for example "123456" when all six show.
			int[] boxes = {R.id.editText24, R.id.editText25, R.id.editText26, R.id.editText27, R.id.editText27b, R.id.editText27c};
			for (int i = 0; i < boxes.length; i++)
				if (admin.findViewById(boxes[i]).isShown()) {
					((EditText) admin.findViewById(boxes[i])).setText("" + (i + 1));
					typed += i + 1;
				}
			admin.findViewById(R.id.button58).performClick();
			await(5, () -> requested("add_lock_secret", ""));
			// The password must go out as key_num 9999 to module 7, the first row's lock. The
			// trailing & ends key_content, so extra digits would not match.
			assertTrue(requests.toString(), requested("add_lock_secret", "module_id=7&key_num=9999&key_type=1&key_content=" + typed + "&"));
		} finally {
			gateway.stop();
		}
	}

	@Test
	public void aUserIsDeletedThroughTheDeleteOfItsRowAfterTheQuestion() throws Exception {
		replies.put("get_lock_secret_context", "{\"result\":0,\"smart_lock_secret_context\":{\"secret_list\":[{\"key_num\":4,\"key_type\":1}]}}");
		replies.put("del_lock_secret", "{\"result\":0}");
		AccountLockUserListActivity list = build(AccountLockUserListActivity.class, lockIntent(AccountLockUserListActivity.class)).setup().get();
		ListView users = list.findViewById(R.id.listUser);
		// getChildCount counts rows actually laid out, so the row has a real view whose delete
		// frame can be tapped.
		await(5, () -> users.getChildCount() == 1);
		View delete = users.getChildAt(0).findViewById(R.id.frameLayoutDelete);
		// a finger can reach it: it is shown and has a size
		assertTrue(delete.isShown());
		assertTrue(delete.getHeight() > 0);
		delete.performClick();
		assertTrue(dialogSays(list.getString(R.string.my_delete) + "?"));
		// button2 of the question dialog confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		await(5, () -> dialogSays(list.getString(R.string.my_lock_del_user_ok)));
		assertTrue(requests.toString(), requested("del_lock_secret", "device_id=DEV1&module_id=6699&key_num=4&key_type=1"));
	}

	@Test
	public void addRefusesAShortPasswordThenAddsTheUserWithTheChosenPermission() throws Exception {
		replies.put("add_lock_secret", "{\"result\":0,\"lock_result\":128}");
		replies.put("set_lock_secret_property", "{\"result\":0}");
		AccountLockUserAddActivity add = build(AccountLockUserAddActivity.class,
				lockIntent(AccountLockUserAddActivity.class).putExtra("userIDAdd", 3)).setup().get();
		add.OnClickList(null);
		// Entry 1 of the permission list is the admin type, which is sent later as key_property=3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(add.getString(R.string.my_lock_user_type_admin), text(add, R.id.editText1));
		((EditText) add.findViewById(R.id.editText15)).setText("12345");
		((EditText) add.findViewById(R.id.editText14)).setText("12345");
		// With five digits, the wrong-password message is shown.
		add.OnClickConfirm(null);
		assertTrue(dialogSays(add.getString(R.string.my_lock_password_wrong)));

		((EditText) add.findViewById(R.id.editText15)).setText("123456");
		((EditText) add.findViewById(R.id.editText14)).setText("123456");
		add.OnClickConfirm(null);
		// the screen gives the lock 10 s before it reports
		await(15, () -> dialogSays(add.getString(R.string.my_lock_add_user_ok)));
		assertTrue(requested("add_lock_secret", "device_id=DEV1&module_id=6699&key_num=3&key_type=1&key_content=123456"));
		assertTrue(requested("set_lock_secret_property", "key_num=3&key_type=1&key_property=3"));
		// button1 of the success dialog ends the screen with result code 999.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals(999, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());
	}

	@Test
	public void editShowsTheUsersPermissionSendsTheOneTickedAndShowsAFailedPasswordChange() throws Exception {
		// key_property 3 in the reply is shown by ticking checkBox4, the admin box.
		replies.put("get_lock_secret_property", "{\"result\":0,\"smart_lock_secret_info\":{\"key_type\":1,\"key_num\":4,\"key_property\":3}}");
		replies.put("set_lock_secret_property", "{\"result\":0}");
		AccountLockUserEditActivity edit = build(AccountLockUserEditActivity.class,
				lockIntent(AccountLockUserEditActivity.class).putExtra("keyIndex", 4).putExtra("keyType", 1)).setup().get();
		CheckBox admin = edit.findViewById(R.id.checkBox4);
		await(5, admin::isChecked);
		assertTrue(requests.toString(), requested("get_lock_secret_property?device_id=DEV1&module_id=6699&key_num=4&key_type=1", ""));

		// The boxes act as one choice: ticking checkBox5 clears checkBox4, and its property 4 is
		// sent straight away with no confirm step.
		edit.findViewById(R.id.checkBox5).performClick();
		assertFalse(admin.isChecked());
		await(5, () -> requested("set_lock_secret_property", "key_num=4&key_type=1&key_property=4"));

		// the lock's server fails the change (HTTP 500): the screen says so
		edit.OnClickChangePassword(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("654321");
		dialog.findViewById(R.id.button2).performClick();
		await(5, () -> dialogSays(edit.getString(R.string.HttpError)));
		assertTrue(requested("modify_lock_secret", "key_num=4&key_type=1&key_content=654321"));
	}

	@Test
	public void oneTimePasswordShowsTheLocksTemporaryKeyAndANewKeyTooShortIsRefused() throws Exception {
		replies.put("get_lock_temp_key", "{\"result\":0,\"smart_lock_secret_info\":{\"key_content\":\"8274619\"}}");
		AccountLockOTPasswordActivity otp = build(AccountLockOTPasswordActivity.class,
				lockIntent(AccountLockOTPasswordActivity.class).putExtra("lockModel", "")).setup().get();
		// The reply's key has seven digits, "8274619"; the six boxes show its first six, so
		// waiting until the sixth box shows "1" waits for all of them.
		await(5, () -> text(otp, R.id.textView161).equals("1"));
		assertTrue(requests.toString(), requested("get_lock_temp_key?device_id=DEV1&module_id=6699", ""));
		assertEquals("827461", text(otp, R.id.textView156) + text(otp, R.id.textView157) + text(otp, R.id.textView158)
				+ text(otp, R.id.textView159) + text(otp, R.id.textView160) + text(otp, R.id.textView161));

		replies.put("update_lock_temp_key", "{\"result\":0,\"smart_lock_secret_info\":{\"key_content\":\"123\"}}");
		// Refresh empties the boxes at once, before the update reply arrives.
		otp.OnClickRefresh(null);
		assertEquals("", text(otp, R.id.textView156));
		// A three-digit key cannot fill the six boxes, so the screen reports no temporary password
		// and the boxes stay empty.
		await(5, () -> dialogSays(otp.getString(R.string.my_lock_no_temp_password)));
		assertTrue(requested("update_lock_temp_key", "device_id=DEV1&module_id=6699"));
		assertEquals("", text(otp, R.id.textView156));
	}

	@Test
	public void roomScreenOfAGroupLockListsItsRoomsWithPasswords() throws Exception {
		replies.put("query_door_bell_sub_id_secret", "{\"result\":0,\"dev_sub_id_secrets\":[{\"dev_sub\":{\"sub_id\":\"0101\"},\"auto_index\":11,\"key_index\":1},"
				+ "{\"dev_sub\":{\"sub_id\":\"0203\"},\"auto_index\":12,\"key_index\":2}]}");
		AccountLockRoomActivity room = build(AccountLockRoomActivity.class, lockIntent(AccountLockRoomActivity.class)).setup().get();
		ListView rooms = room.findViewById(R.id.listViewRoom);
		await(5, () -> rooms.getAdapter().getCount() == 2);
		assertTrue(requested("query_door_bell_sub_id_secret", "device_id=DEV1"));
		// Rows follow the reply's order: row 1 is sub_id "0203", followed by the my_room_end text.
		assertEquals("0203" + room.getString(R.string.my_room_end), text(rooms.getAdapter().getView(1, null, rooms), R.id.textView243));
	}

	/**
	 * Builds one event record for device DEV1 and module 6699; key2 fills both key2_type and
	 * key2_num.
	 */
	static String event(int code, int keyType, int keyNum, int key2, long time) {
		return "{\"device_id\":\"DEV1\",\"module_id\":6699,\"event_code\":" + code + ",\"event_time\":" + time + ",\"key1_type\":" + keyType
				+ ",\"key1_num\":" + keyNum + ",\"key2_type\":" + key2 + ",\"key2_num\":" + key2 + ",\"video_record\":\"NA\"}";
	}

	@Test
	public void recordListShowsTheOpenRecordsAndALockErrorOnTheAlarmTab() throws Exception {
		// a record repeated at once and the end-of-stream record are dropped
		replies.put("get_lock_event_record", "{\"result\":0,\"smart_lock_event\":[" + event(1, 1, 5, 0, 1700000000000L) + ","
				+ event(1, 1, 5, 0, 1700000000000L) + "," + event(0, 255, 0, 0, 1700000060000L) + "," + event(0, 0, 0, 255, 1700000090000L) + "]}");
		AccountLockRecordListActivity records = build(AccountLockRecordListActivity.class,
				lockIntent(AccountLockRecordListActivity.class)).setup().get();
		ListView open = records.findViewById(R.id.listLockOpen);
		await(5, () -> open.getVisibility() == View.VISIBLE);
		assertTrue(requests.toString(), requested("get_lock_event_record?device_id=DEV1&module_id=6699&event_code=0;1&page_num=1&page_size=100", ""));
		// Four events arrive and two rows are expected: the unlock by key 5 and an auto-lock row.
		assertEquals(2, open.getAdapter().getCount());
		View row = open.getAdapter().getView(0, null, open);
		// The row text is the key-type word, the key number 5 and the unlock word, from event code
		// 1 with key1_type 1.
		assertEquals(records.getString(R.string.my_lock_password_user) + " 5 " + records.getString(R.string.my_lock_unlock), text(row, R.id.textView176));
		// The second line is the module name from the intent followed by the device ID.
		assertEquals("Front lock DEV1", text(row, R.id.textView175));
		assertEquals(View.GONE, row.findViewById(R.id.layoutRightNew).getVisibility());
		assertEquals(records.getString(R.string.my_lock_auto_lock), text(open.getAdapter().getView(1, null, open), R.id.textView176));

		// Result -1121 is shown as the DeviceNotOnline message, and the open-record list stays
		// visible.
		replies.put("get_lock_alarm_record", "{\"result\":-1121}");
		records.OnClickLockAlarmRecord(null);
		await(5, () -> dialogSays(records.getString(R.string.DeviceNotOnline)));
		assertTrue(requested("get_lock_alarm_record", "device_id=DEV1&module_id=6699&page_num=1&page_size=30"));
		assertEquals(View.VISIBLE, open.getVisibility());
	}

	@Test
	public void theLanguageChosenIsSentAsItsCodeAndShownAgainAfterTheRefresh() throws Exception {
		String info = "{\"result\":0,\"smart_lock_base_info\":{\"dev_firmware\":\"V1.2\",\"dev_model\":\"GY01-A\",\"dev_time\":1700000000000,"
				+ "\"func_mark\":0,\"low_vol_mark\":213,\"work_mode_mark\":";
		replies.put("get_lock_base_info", info + "0}}");
		replies.put("set_lock_work_mode", "{\"result\":0}");
		AccountLockDetailActivity detail = build(AccountLockDetailActivity.class, lockIntent(AccountLockDetailActivity.class)).setup().get();
		await(5, () -> text(detail, R.id.EditText02).equals("GY01-A"));
		detail.OnClickChangeLang(null);
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.button3).performClick();
		// Entry 3 of the language list is English.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// English goes out as code 2, which the lock then reads back in bits 2-3
		replies.put("get_lock_base_info", info + "8}}");
		// The reply is swapped before OK, so the read after the change returns work mode 8.
		picker.findViewById(R.id.button2).performClick();
		await(5, () -> requested("get_lock_base_info", "where=device"));
		assertTrue(requested("set_lock_work_mode", "lang_mode=2"));
		await(5, () -> text(detail, R.id.EditText01a).equals(detail.getString(R.string.my_lock_english)));
		// OK again without a new choice keeps the language read back
		requests.clear();
		detail.OnClickChangeLang(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		await(5, () -> requested("set_lock_work_mode", ""));
		// lang_mode=2 again shows the screen kept the English it read back, not the 0 it first
		// loaded.
		assertTrue(requests.toString(), requested("set_lock_work_mode", "lang_mode=2"));
	}

	@Test
	public void aLockRowThatAnotherKindOfLockUsedBeforeShowsItsOwnEntries() throws Exception {
		AccountNewMainDevicesTest.Server server = new AccountNewMainDevicesTest.Server();
		try {
			server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[" + AccountNewMainDevicesTest.device("1212250001", "Gateway", 1, 0)
					+ "," + AccountNewMainDevicesTest.device("1212250002", "Hall", 1, 0) + "]}");
			server.answers.put("1/get_rf_module_list", "{\"result\":0,\"module_list\":[" + AccountAccessoryListTest.module(7, 62, "GY01", "Front lock") + "]}");
			server.answers.put("2/get_rf_module_list", "{\"result\":0,\"module_list\":[" + AccountAccessoryListTest.module(7, 62, "SL01", "Group lock") + "]}");
			server.answers.put("firmware_version", "{\"result\":0,\"cur_ver\":\"V810.03.15\",\"new_ver\":\"V810.03.15\"}");
			AccountNewMainActivity main = build(AccountNewMainActivity.class, AccountNewMainDevicesTest.start()).setup().get();
			ListView locks = main.findViewById(R.id.listLock);
			await(10, () -> locks.getChildCount() == 1);
			// the group lock's row (the row view the gateway's lock had) offers its rooms and no detail
			main.OnClickDeviceRight(null);
			await(10, () -> text(locks.getChildAt(0), R.id.textViewlockname).equals("Group lock"));
			locks.getChildAt(0).findViewById(R.id.button68).performClick();
			await(5, () -> locks.getChildAt(0).findViewById(R.id.layoutAdvance).isShown());
			// The group lock's advanced part shows the user entry and hides the detail entry.
			assertTrue(locks.getChildAt(0).findViewById(R.id.layoutLockUser).isShown());
			assertFalse(locks.getChildAt(0).findViewById(R.id.layoutLockDetail).isShown());
			// and back: the gateway's lock has its detail and its one-time password again
			main.OnClickDeviceLeft(null);
			await(10, () -> text(locks.getChildAt(0), R.id.textViewlockname).equals("Front lock"));
			locks.getChildAt(0).findViewById(R.id.button68).performClick();
			await(5, () -> locks.getChildAt(0).findViewById(R.id.layoutAdvance).isShown());
			assertTrue(locks.getChildAt(0).findViewById(R.id.layoutLockDetail).isShown());
			assertEquals(main.getString(R.string.my_lock_one_time_password), text(locks.getChildAt(0), R.id.textView153aa));
		} finally {
			server.stop();
		}
	}

	@Test
	public void theQrKeyReportsTheFirstUnlockOfALockThatHadNoneWhenItOpened() throws Exception {
		replies.put("add_lock_secret", "{\"result\":0,\"lock_result\":128}");
		replies.put("get_lock_event_record", "{\"result\":0,\"smart_lock_event\":[]}");
		AccountQRKey qr = build(AccountQRKey.class, new Intent(RuntimeEnvironment.getApplication(), AccountQRKey.class).putExtra("cameraID", "DEV1")
				.putExtra("moduleIDLock", 0x1A2BL).putExtra("account", "user@example.com").putExtra("password", "secret")).setup().get();
		// At least two empty event reads show the screen is polling the lock before any unlock is
		// reported.
		await(10, () -> requests.stream().filter(r -> r.startsWith("get_lock_event_record")).count() >= 2);
		// From now on the read returns one unlock with key1_type 101, which the screen must report
		// as a success.
		replies.put("get_lock_event_record", "{\"result\":0,\"smart_lock_event\":[" + event(1, 101, 1, 255, 1700000000000L) + "]}");
		// the screen's countdown ticks each second
		for (long end = System.currentTimeMillis() + 10000; !dialogSays(qr.getString(R.string.my_qr_unlock_success)) && System.currentTimeMillis() < end; Thread.sleep(100))
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(dialogSays(qr.getString(R.string.my_qr_unlock_success)));
	}

	@Test
	public void oneTimePasswordGivesUpWhenTheLockServerKeepsRefusingTheSession() throws Exception {
		// the lock server keeps answering "session not valid", however often the app signs on
		replies.put("get_lock_temp_key", "{\"result\":-1002}");
		AccountLockOTPasswordActivity otp = build(AccountLockOTPasswordActivity.class,
				lockIntent(AccountLockOTPasswordActivity.class).putExtra("lockModel", "")).setup().get();
		// The 15 s wait gives time for the sign-on and the retry to run before the error message
		// shows.
		await(15, () -> dialogSays(com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(-1002) + ""));
	}

	@Test
	public void oneTimePasswordErrorOfAnEndedSessionLeadsBackToTheLogin() throws Exception {
		replies.put("get_lock_temp_key", "{\"result\":-146}");
		AccountLockOTPasswordActivity otp = build(AccountLockOTPasswordActivity.class,
				lockIntent(AccountLockOTPasswordActivity.class).putExtra("lockModel", "")).setup().get();
		await(5, () -> dialogSays(com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(-146) + ""));
		// button1 of the error dialog starts the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Intent next = shadowOf(otp).getNextStartedActivity();
		assertTrue(next != null && AccountLoginActivity.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void addRefusesAPasswordThatTheConfirmationDoesNotRepeat() throws Exception {
		replies.put("add_lock_secret", "{\"result\":0,\"lock_result\":128}");
		AccountLockUserAddActivity add = build(AccountLockUserAddActivity.class,
				lockIntent(AccountLockUserAddActivity.class).putExtra("userIDAdd", 3)).setup().get();
		((EditText) add.findViewById(R.id.editText15)).setText("123456");
		((EditText) add.findViewById(R.id.editText14)).setText("123465");
		add.OnClickConfirm(null);
		assertTrue(dialogSays(add.getString(R.string.my_lock_password_wrong)));
		// The half-second pause gives any request time to reach the server, so finding none means
		// none was sent.
		Thread.sleep(500);
		assertFalse(requests.toString(), requested("add_lock_secret", ""));
	}

	@Test
	public void recordListErrorOfAnEndedSessionLeadsToTheLoginWhenItsButtonIsTapped() throws Exception {
		replies.put("get_lock_event_record", "{\"result\":0,\"smart_lock_event\":[]}");
		AccountLockRecordListActivity records = build(AccountLockRecordListActivity.class,
				lockIntent(AccountLockRecordListActivity.class)).setup().get();
		await(5, () -> records.findViewById(R.id.listLockOpen).getVisibility() == View.VISIBLE);
		replies.put("get_lock_alarm_record", "{\"result\":-147}");
		records.OnClickLockAlarmRecord(null);
		await(5, () -> dialogSays(com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(-147)));
		while (shadowOf(records).getNextStartedActivity() != null);
		// the button is tapped after the reply's message went back to the pool
		ShadowLooper.idleMainLooper();
		// The started intents were drained above, so the next one is the one this button starts.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Intent next = shadowOf(records).getNextStartedActivity();
		assertTrue(next != null && AccountLoginActivity.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void userListShowsTheErrorWhenTheSessionStaysInvalidAfterALogin() throws Exception {
		replies.put("get_lock_secret_context", "{\"result\":-1002}");
		AccountLockUserListActivity list = build(AccountLockUserListActivity.class, lockIntent(AccountLockUserListActivity.class)).setup().get();
		// one login and one retry, 3 s apart
		await(10, () -> dialogSays(com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(-1002)));
		// Exactly two list requests are recorded, and the error is shown after the second.
		assertEquals(2, requests.stream().filter(r -> r.startsWith("get_lock_secret_context")).count());
	}

	@Test
	public void anAddPendingWhileTheScreenTurnsIsReportedOnTheTurnedScreen() throws Exception {
		replies.put("add_lock_secret", "{\"result\":0,\"lock_result\":128}");
		org.robolectric.android.controller.ActivityController<AccountLockUserAddActivity> screen = build(AccountLockUserAddActivity.class,
				lockIntent(AccountLockUserAddActivity.class).putExtra("userIDAdd", 3)).setup();
		((EditText) screen.get().findViewById(R.id.editText15)).setText("123456");
		((EditText) screen.get().findViewById(R.id.editText14)).setText("123456");
		screen.get().OnClickConfirm(null);
		// the phone is turned: the screen is made anew while the add waits
		AccountLockUserAddActivity turned = screen.recreate().get();
		await(15, () -> dialogSays(turned.getString(R.string.my_lock_add_user_ok)));
		// No progress dialog from either instance is left showing.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
	}
}
