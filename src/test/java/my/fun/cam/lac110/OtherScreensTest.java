/*
 * Exercises the remaining account screens against a loopback server under Robolectric: snapshot
 * grid and viewer, car, accessory situation, 24-hour records, operation log, Alexa link, and
 * gateway Wi-Fi and contacts. setUp starts the server and points the application's static lock
 * client at it. Each test puts canned JSON replies into server.answers under a request name,
 * builds the screen with intent and acts through its click methods or views. It then waits with
 * AccountLoginActivityTest.await and checks the recorded requests through server.asked.
 * serviceWithDevice1001 adds the answers that place device 1001 under an active alarm service,
 * which the operation-log and gateway-contact tests rely on.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.usersysclient.DeviceDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	/**
	 * Gives the snapshot test its own directory, removed after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AccountNewMainDevicesTest.Server server;

	/** The service clients talk to a loopback server (see AccountNewMainDevicesTest.Server). */
	@Before
	public void setUp() throws Exception {
		server = new AccountNewMainDevicesTest.Server();
		// Both addresses the lock client takes are set to the server's loopback address and port.
		String address = "127.0.0.1:" + server.http.getAddress().getPort() + "/";
		ValtaBexApplication.myLockClient = new MyLockClient(address, address, null, null);
	}

	@After
	public void tearDown() {
		server.stop();
		// The client is a static on the application, so it is cleared to keep a later test from
		// using a stopped server.
		ValtaBexApplication.myLockClient = null;
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls)
				.putExtra("account", "user@example.com").putExtra("password", "secret");
	}

	@Test
	public void snapshotsOfTheFolderAreShownAsAGrid() throws Exception {
		// All three files hold PNG data, including a.jpg and notes.txt. The grid's count of 2
		// therefore shows it picks files by name and leaves out notes.txt.
		for (String name : new String[] { "a.jpg", "b.png", "notes.txt" }) {
			try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name))) {
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		SnapGridViewActivity snaps = Robolectric.buildActivity(SnapGridViewActivity.class,
				intent(SnapGridViewActivity.class).putExtra("dir", folder.getRoot().getPath())).setup().get();
		GridView grid = snaps.findViewById(R.id.gridView1);
		assertEquals(2, grid.getAdapter().getCount());
		// textView1 is the empty-folder notice: hidden here, and visible for the empty folder at
		// the end.
		assertEquals(View.GONE, snaps.findViewById(R.id.textView1).getVisibility());

		// a tap opens the viewer on that snapshot; deleting it there reads the folder again
		grid.performItemClick(null, 1, 1);
		// The tap on position 1 starts the viewer with the folder's file list in the "files"
		// extra, and the viewer is built from that same intent.
		Intent open = shadowOf(snaps).getNextStartedActivity();
		assertEquals(FullImageViewActivity.class.getName(), open.getComponent().getClassName());
		FullImageViewActivity viewer = Robolectric.buildActivity(FullImageViewActivity.class, open).setup().get();
		String shown = open.getStringArrayListExtra("files").get(1);
		// The expected id is the file name up to its first dot, so a file named b.png gives "b".
		String id = new File(shown).getName().replaceAll("\\..*", "");
		assertEquals("CameraID: " + id, ((TextView) viewer.findViewById(R.id.fileInfo)).getText().toString().split("\n")[0]);
		// button1 asks for confirmation, and its positive button deletes the file; the deletion is
		// checked after the looper runs the posted work.
		viewer.findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(shown).exists());
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back ends the viewer. Handing its result code and intent to the grid plays out the
		// return, after which the grid activity is destroyed.
		shadowOf(snaps).receiveResult(open, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(snaps.isDestroyed());

		// A new, empty folder makes the notice visible.
		SnapGridViewActivity none = Robolectric.buildActivity(SnapGridViewActivity.class,
				intent(SnapGridViewActivity.class).putExtra("dir", folder.newFolder().getPath())).setup().get();
		assertEquals(View.VISIBLE, none.findViewById(R.id.textView1).getVisibility());
	}

	@Test
	public void carShowsItsStoredLocationAndTodaysNewestGpsPoint() throws Exception {
		// One GPS point, with lat, lng and a timestamp in seconds filled in by String.format.
		String point = "{\"angle\":0,\"direction\":0,\"speed\":0,\"device_id\":\"2001\",\"lat\":%s,\"lng\":%s,\"timestamp\":%d}";
		// Three points out of time order, with the newest in the middle at 1700000600. The label
		// must show 52.2, 4.4, not the last entry or the first.
		server.answers.put("get_device_gps_history", "{\"result\":0,\"gps_history\":[" + String.format(point, "52.1", "4.3", 1700000000L)
				+ "," + String.format(point, "52.2", "4.4", 1700000600L) + "," + String.format(point, "52.0", "4.2", 1699999000L) + "]}");
		DeviceDetail detail = new DeviceDetail();
		detail.setDevLocation("Main street 1");
		// The car screen reads its stored address from this static, so it is set before the build.
		AccountCarActivity.deviceDetail = detail;
		AccountCarActivity car = Robolectric.buildActivity(AccountCarActivity.class,
				intent(AccountCarActivity.class).putExtra("deviceID", "2001").putExtra("deviceName", "My car")).setup().get();
		assertEquals("My car", ((TextView) car.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Main street 1", ((TextView) car.findViewById(R.id.textView2)).getText().toString());
		// The timestamp is turned into milliseconds and formatted with the default locale and time
		// zone, the same way the screen's label is expected to show it.
		String newest = "52.2, 4.4  " + DateFormat.getDateTimeInstance().format(new Date(1700000600L * 1000));
		TextView gps = car.findViewById(R.id.textView3);
		AccountLoginActivityTest.await(() -> newest.equals(gps.getText().toString()));
		// Midnight today with the milliseconds left as they are; dividing by 1000 drops them, so
		// from= is midnight in whole seconds. The to= value is not checked.
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		assertTrue(server.requests.toString(),
				server.asked("/get_device_gps_history?device_id=2001&from=" + midnight.getTimeInMillis() / 1000 + "&to="));
	}

	@Test
	public void situationShowsTheAccessoryTypeAndASavedOneGoesBackToTheSettings() throws Exception {
		AccountAccessoryJQActivity jq = Robolectric.buildActivity(AccountAccessoryJQActivity.class,
				intent(AccountAccessoryJQActivity.class).putExtra("cameraID", "1001").putExtra("moduleID", 5L)
						.putExtra("jqType", 3).putExtra("jqOther", "")).setup().get();
		// jqType 3 shows as checked radio id 4, and checking id 8 is sent as jq_type 7, so the
		// radio ids run one above the type values.
		assertEquals(4, ((RadioGroup) jq.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		((RadioGroup) jq.findViewById(R.id.radioGroup1)).check(8);
		((EditText) jq.findViewById(R.id.editText1)).setText(" Shed ");
		// The other field holds " Shed " and the request carries "Shed", so the text is trimmed;
		// the trailing & in each match pins where each value ends.
		jq.OnClickSave(null);
		AccountLoginActivityTest.await(jq::isFinishing);
		assertTrue(server.requests.toString(), server.asked("/camera_control/1001/set_module_jq_type",
				"jq_type=7&", "module_jq_other=Shed&", "module_id=5&"));
		// After the save, the screen stores the saved type and text in the settings screen's
		// statics.
		assertEquals(7, AccountAccessorySettingActivity.jqType);
		assertEquals("Shed", AccountAccessorySettingActivity.jqOther);
		assertTrue(jq.isFinishing());
	}

	@Test
	public void recordOf24hListsTheDatesAndRecordsAndAsksTheDeviceToUploadOne() throws Exception {
		// Canned replies for the three requests, in the order the screen makes them.
		server.answers.put("request_get_24h_record_dates", "{\"result\":0,\"record_24h_dates\":[\"20240101\",\"20240102\"]}");
		server.answers.put("request_get_24h_record_list", "{\"result\":0,\"device_24h_records\":[{\"record_name\":\"0800.mp4\",\"record_time\":0,\"record_size\":10}]}");
		server.answers.put("request_dev_upload_24h_record", "{\"result\":0,\"record_24h_upload_trans_id\":\"T7\"}");
		// as the main screen's 24 h record button starts it for the shown device
		Account24hRecordActivity record = Robolectric.buildActivity(Account24hRecordActivity.class,
				intent(Account24hRecordActivity.class).putExtra("cameraID", "1001")).setup().get();
		// Each step fills a field that the next step reads. The first date goes into editText40
		// and is used for the record list, and the first record's name goes into editText41 for
		// the upload. The upload's transfer id then lands in editText42, so each click waits for
		// its field first.
		record.OnClickGetDateList(null);
		AccountLoginActivityTest.await(() -> LockScreensTest.text(record, R.id.editText40).equals("20240101"));
		record.OnClickGetRecordList(null);
		AccountLoginActivityTest.await(() -> LockScreensTest.text(record, R.id.editText41).equals("0800.mp4"));
		record.OnClickUpload(null);
		AccountLoginActivityTest.await(() -> LockScreensTest.text(record, R.id.editText42).equals("T7"));
		assertTrue(server.asked("/request_get_24h_record_list", "device_id=1001&date=20240101"));
		assertTrue(server.requests.toString(), server.asked("/request_dev_upload_24h_record", "device_id=1001", "date=20240101", "filename=0800.mp4"));
	}

	/**
	 * The qualifiers give the screen a 360 by 640 dp size, so the list lays out real rows and its
	 * visible positions can be checked.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void operationLogHeadsEachHoursRowsWithThatHourInChinaTime() throws Exception {
		serviceWithDevice1001();
		// 2024-01-01 03:10 and 02:47 at GMT+8
		String entry = "{\"id\":%d,\"device_id\":\"1001\",\"module_id\":1,\"op_complete_time\":%d,\"op_recv_time\":0,\"op_request_type\":0,"
				+ "\"op_request_detail\":\"\",\"op_source_type\":0,\"op_source_detail\":\"\",\"op_result\":0,\"op_result_detail\":\"\"}";
		// Entry 1 at 1704048420000 ms is 02:47 and entry 2 at 1704049800000 ms is 03:10 in GMT+8,
		// so they fall in different hours.
		server.answers.put("get_device_op_log", "{\"result\":0,\"log_list\":[" + String.format(entry, 1, 1704048420000L) + ","
				+ String.format(entry, 2, 1704049800000L) + "]}");
		// as the main screen's operation log button starts it
		AccountOPLogActivity log = Robolectric.buildActivity(AccountOPLogActivity.class, intent(AccountOPLogActivity.class)).setup().get();
		AccountLoginActivityTest.await(() -> log.adapterServiceRecord != null);
		// Rows run newest first with a header above each hour: header 03:00, entry 2, header
		// 02:00, entry 1. That makes four rows from two entries.
		assertEquals(4, log.adapterServiceRecord.getCount());
		assertEquals("03:00", log.adapterServiceRecord.getItem(0).header);
		assertEquals("02:00", log.adapterServiceRecord.getItem(2).header);
		assertEquals(1704048420000L, log.adapterServiceRecord.getItem(3).log.getOp_complete_time().getTime());
		// the list has the screen below the days: the first hour's header and its entry show
		shadowOf(Looper.getMainLooper()).idle();
		// After layout, at least the first header and its entry are on screen.
		assertTrue(((ListView) log.findViewById(R.id.listView1)).getLastVisiblePosition() >= 1);
	}

	@Test
	public void alexaScreenLeftWhileItsLinkIsAskedShowsNoErrorWhenTheRequestFails() throws Exception {
		// Holds back the reply until the screen has been left, for up to five seconds.
		java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
		// Registers this exact path so its reply, result -1118, is sent only after the latch
		// opens; the request is still recorded in server.requests.
		server.http.createContext("/:8080/UserWebClient/aws_account_link/get_alexa_aws_link_url", exchange -> {
			try { left.await(5, java.util.concurrent.TimeUnit.SECONDS); } catch (InterruptedException e) { }
			server.requests.add(exchange.getRequestURI().toString());
			byte[] out = "{\"result\":-1118}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (java.io.OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		// as the add-device screen opens it
		org.robolectric.android.controller.ActivityController<AccountAlexaActivity> alexa
				= Robolectric.buildActivity(AccountAlexaActivity.class, intent(AccountAlexaActivity.class)).setup();
		// Back cancels the wait, and Back again leaves the screen before the reply comes
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// OnClickBack comes after the wait dialog was cancelled, and then the controller takes the
		// activity through pause, stop and destroy before the reply is released.
		alexa.get().OnClickBack(null);
		alexa.pause().stop().destroy();
		left.countDown();
		AccountLoginActivityTest.await(() -> server.asked("get_alexa_aws_link_url"));
		// The short sleep lets the reply reach the client's thread and post to the main looper;
		// idling then runs whatever was posted.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is still the progress wait, so the failed reply opened no error dialog
		// for the destroyed screen.
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
	}

	@Test
	public void gatewaySettingShowsTheErrorWhenTheWifiScanStaysRefusedAfterARetry() throws Exception {
		// Every scan is answered with -1117.
		server.answers.put("scan_wlan", "{\"result\":-1117}");
		// the account's password was changed elsewhere: the client's sign-on is refused
		server.answers.put("CameraControlProxy/login", "{\"result\":-1009}");
		Robolectric.buildActivity(AccountGWSettingActivity.class, intent(AccountGWSettingActivity.class).putExtra("cameraID", "1001")).setup();
		AccountLoginActivityTest.await(() -> LockScreensTest.dialogSays(com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(-1117)));
		// Exactly two scan requests, the first one and a single retry, before the -1117 message is
		// shown.
		assertEquals(2, server.requests.stream().filter(r -> r.contains("/scan_wlan")).count());
	}

	/** The account's alarm service, active, with device 1001 under it. */
	private void serviceWithDevice1001() {
		// One active service (status 1) for the account, with 1001 listed as its device.
		server.answers.put("get_user_service_context", "{\"result\":0,\"user_service_context\":[{\"address\":\"\",\"company_id\":5,"
				+ "\"expiration_date\":0,\"service_id\":\"S0001\",\"service_limit\":\"\",\"service_status\":1,\"user_id\":\"u\","
				+ "\"user_name\":\"\",\"user_phonenumber\":\"\"}]}");
		server.answers.put("get_service_device", "{\"result\":0,\"ardevice_list\":[{\"company_id\":5,\"device_alias\":\"\",\"device_id\":\"1001\",\"user_id\":\"u\"}]}");
	}

	@Test
	public void gatewayContactsWithTheFirstPhoneEmptySaveTheOtherTwo() throws Exception {
		serviceWithDevice1001();
		AccountVirtualGWContactActivity gw = Robolectric.buildActivity(AccountVirtualGWContactActivity.class,
				intent(AccountVirtualGWContactActivity.class).putExtra("cameraID", "1001")).setup().get();
		// Waits for the device list to load and the wait dialog to close before editing and
		// saving.
		AccountLoginActivityTest.await(() -> server.asked("/get_service_device") && !ShadowDialog.getLatestDialog().isShowing());
		// the second and third phone fields
		((EditText) gw.findViewById(R.id.EditText01)).setText("222");
		((EditText) gw.findViewById(R.id.EditText02)).setText("333");
		// With the first phone field left empty, the contact is the other two joined by a
		// semicolon, which URL-encodes as %3B: "222;333".
		gw.OnClickSave(null);
		AccountLoginActivityTest.await(gw::isFinishing);
		assertTrue(server.requests.toString(), server.asked("/req_set_dev_contact", "contact=222%3B333"));
	}

	/** A task that the alarm centre has handled: its row's Report, tapped, loads the centre's report of it. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void operationLogsHandledTaskOpensItsReport() throws Exception {
		serviceWithDevice1001();
		// One handled task (task_status 3) for device 1001 at the same 02:47 time as the log test,
		// and no log entries. The list therefore has two rows: the hour header and the task.
		server.answers.put("query_device_alarm_task", "{\"result\":0,\"alarm_task_list_simple\":[{\"task_id\":7,\"company_id\":5,"
				+ "\"device_id\":\"1001\",\"module_id\":17,\"zone\":1,\"task_time\":1704048420000,\"task_status\":3,\"user_cancel_flag\":0}]}");
		server.answers.put("get_device_op_log", "{\"result\":0,\"log_list\":[]}");
		AccountOPLogActivity log = Robolectric.buildActivity(AccountOPLogActivity.class, intent(AccountOPLogActivity.class)).setup().get();
		AccountLoginActivityTest.await(() -> log.adapterServiceRecord != null && log.adapterServiceRecord.getCount() == 2);
		// the list scrolled up by its hour's header: the task's row shows whole
		ListView list = log.findViewById(R.id.listView1);
		// Scrolling by the header's height brings the task row fully into view, so the tap lands
		// on its Report button.
		list.scrollListBy(list.getChildAt(0).getHeight());
		// The last visible child is the task row, and its button2 is the Report button.
		TextView report = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.button2);
		assertEquals("Report", report.getText().toString());
		AccountJobsTest.tap(log.getWindow(), report);
		shadowOf(Looper.getMainLooper()).idle();
		// The report loads in the screen's WebView, addressed by task_id 7 and the account name
		// from the intent.
		assertEquals("http://reports.example:8080/ARPForRalnoRiaUser/task_report?task_id=7&user_id=user@example.com",
				shadowOf((android.webkit.WebView) log.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
