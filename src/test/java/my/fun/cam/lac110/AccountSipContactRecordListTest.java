/*
 * Drives the intercom contact and call-record screen under Robolectric against an in-process HTTP
 * server on the loopback address, which the static lock client is pointed at before each test and
 * cleared from after it. The server logs every request URI and picks its reply by matching that
 * URI, so tests can check what the screen asked for and steer what it gets back. The contact reply
 * sits in a field that a test may replace before start() builds the screen. Each test builds the
 * screen, waits for background replies to reach its adapters, then checks rows, started intents or
 * dialogs.
 */
package my.fun.cam.lac110;

import static my.fun.cam.lac110.LockScreensTest.await;
import static my.fun.cam.lac110.LockScreensTest.dialogSays;
import static my.fun.cam.lac110.LockScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralnoria.lockclient.MyLockClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The intercom's contacts and call records, which the lock client fetches. */
@RunWith(RobolectricTestRunner.class)
public class AccountSipContactRecordListTest {
	/**
	 * Shared by the launch extras, every contact's user_id and the call records, where it appears
	 * after the prefix 61 as caller or callee.
	 */
	static final String ACCOUNT = "31612345678";
	private HttpServer server;
	/**
	 * Written on the server's handler thread and read on the test thread, hence a copy-on-write
	 * list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/**
	 * Served for every get_user_contact request not asking for number 555; volatile so a value a
	 * test sets before start() is the one the server thread reads. Ann is frequent (1), Bob is not
	 * (0).
	 */
	private volatile String contacts = "{\"result\":0,\"user_contacts\":[" + contact(7, "Ann", "555", 1) + "," + contact(8, "Bob", "666", 0) + "]}";

	/**
	 * Builds one user_contacts entry; frequent goes into contact_common_use, and contact_sos is
	 * always 0.
	 */
	static String contact(int id, String name, String number, int frequent) {
		return "{\"auto_id\":" + id + ",\"user_id\":\"" + ACCOUNT + "\",\"contact_name\":\"" + name + "\",\"contact_number\":\"" + number
				+ "\",\"contact_sos\":0,\"contact_common_use\":" + frequent + "}";
	}

	/**
	 * Builds one user_call_records entry with fixed start and end times and a null answer_time;
	 * only the parties, duration and hangup cause vary.
	 */
	static String call(String caller, String dest, int duration, int cause) {
		return "{\"caller_id\":\"" + caller + "\",\"dest_id\":\"" + dest + "\",\"start_time\":1700000000000,\"answer_time\":null,"
				+ "\"end_time\":1700000005000,\"duration\":" + duration + ",\"hangup_cause\":" + cause + "}";
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back below to build the client's address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The whole URI, query included, is logged and matched because the routes differ only
			// in their queries; the contact_number=555 test must come before the plain
			// get_user_contact test, which would also match it, and only page 1 of the call
			// history holds records while later pages get the bare result.
			String uri = exchange.getRequestURI().toString();
			requests.add(uri);
			// the first page of calls: one this account made to Ann, one from customer service
			String reply = uri.contains("/get_user_contact?contact_number=555") ? "{\"result\":0,\"user_contacts\":[" + contact(7, "Ann", "555", 1) + "]}"
					: uri.contains("/get_user_contact") ? contacts
					: uri.contains("/query_call_history?page_num=1&") ? "{\"result\":0,\"user_call_records\":["
							+ call("61" + ACCOUNT, "61555", 4500000, 1) + "," + call("60121234", "61" + ACCOUNT, 0, 2) + "]}"
					: "{\"result\":0}";
			// The declared length is the exact byte count of the reply, and closing the stream
			// ends the exchange.
			byte[] out = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		// No scheme and a trailing slash; the same string is passed as both of the client's first
		// two arguments.
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		// The screen uses this static client, so it must be set before start(); tearDown clears it
		// so no later test reaches a stopped server.
		ValtaBexApplication.myLockClient = new MyLockClient(address, address, null, null);
	}

	@After
	public void tearDown() {
		server.stop(0);
		ValtaBexApplication.myLockClient = null;
	}

	/** Started as the main screen's contact list button does. */
	static AccountSipContactRecordList start() {
		// setup() carries the activity through create, start and resume, so its first fetches are
		// already under way when this returns.
		return Robolectric.buildActivity(AccountSipContactRecordList.class, new Intent(RuntimeEnvironment.getApplication(), AccountSipContactRecordList.class)
				.putExtra("account", ACCOUNT).putExtra("password", "secret")).setup().get();
	}

	@Test
	public void contactsShowFrequentOnesFirstAndCallRecordsNameTheOtherPartyWhoseDetailOpens() throws Exception {
		AccountSipContactRecordList screen = start();
		ListView contactList = screen.findViewById(R.id.listContacts);
		// Polls, with a bound of 5, until the background contact reply has filled the adapter.
		await(5, () -> contactList.getAdapter().getCount() == 2);
		// Ann, the only frequent contact, is expected at row 0 ahead of Bob, which makes her row
		// the last of the frequent group.
		View ann = contactList.getAdapter().getView(0, null, contactList);
		assertEquals("Ann", text(ann, R.id.textView285));
		assertEquals("555", text(ann, R.id.textView286));
		// the separator closes the frequent contacts
		assertEquals(View.VISIBLE, ann.findViewById(R.id.layoutSeperator).getVisibility());

		// Null stands in for the clicked view; the handler switches to the call records, which
		// then fetch their first page.
		screen.OnClickRecords(null);
		ListView records = screen.findViewById(R.id.listRecords);
		await(5, () -> records.getAdapter().getCount() == 2);
		// The request log is the failure message, so a missing query shows what was asked instead.
		assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.endsWith("/query_call_history?page_num=1&page_size=10")));
		// Row 0 is the call from 61 plus this account to 61555; it is expected to name Ann, whose
		// number is 555, and to show a duration of 4500000 as "4 s".
		View made = records.getAdapter().getView(0, null, records);
		assertEquals("Ann", text(made, R.id.textView298));
		assertEquals("4 s", text(made, R.id.textView300));
		// Row 1 comes from 60121234 with duration 0 and hangup cause 2: the party shows as the
		// customer service string and the cause text takes the duration's place.
		View cs = records.getAdapter().getView(1, null, records);
		assertEquals(screen.getString(R.string.my_sip_cs), text(cs, R.id.textView298));
		assertEquals(screen.getString(R.string.my_sip_hangup_cause_2), text(cs, R.id.textView300));

		made.findViewById(R.id.button177).performClick();
		// The detail may start only after a background step, so the intent is awaited before it is
		// taken.
		await(5, () -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(AccountSipContactDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(7, detail.getLongExtra("contactIndex", -1));
		assertEquals("Ann", detail.getStringExtra("contactName"));
	}

	@Test
	public void aContactIsCalledFromTheCallIconOnItsRow() throws Exception {
		AccountSipContactRecordList screen = start();
		ListView contactList = screen.findViewById(R.id.listContacts);
		// Child count, unlike adapter count, rises only once rows are laid out, which the tap
		// needs for real positions and sizes; child 1 is Bob, the non-frequent contact.
		await(5, () -> contactList.getChildCount() == 2);
		View call = contactList.getChildAt(1).findViewById(R.id.imageView154);
		// a finger can reach it: it is shown and has a size
		assertTrue(call.isShown() && call.getHeight() > 0);
		// a finger on its middle, where its word "Call" lies, calls
		AccountJobsTest.tap(screen.getWindow(), call);
		// Runs whatever the tap posted to the main thread before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent out = shadowOf(screen).getNextStartedActivity();
		assertEquals(AccountSipCallOut.class.getName(), out.getComponent().getClassName());
		assertEquals("666", out.getStringExtra("contactAccount"));
	}

	@Test
	public void aNewContactTakesThePickedCountryAndKeepsItWhenTheListIsLeftWithBack() throws Exception {
		AccountSipContactRecordList screen = start();
		// Opens the add-contact dialog, whose button173 starts the country list.
		screen.OnClickAddContact(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText country = dialog.findViewById(R.id.editText38);
		dialog.findViewById(R.id.button173).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// The country list is built from the very intent the screen started.
		AccountCountryList list = Robolectric.buildActivity(AccountCountryList.class, pick).setup().get();
		ListView rows = list.findViewById(R.id.listView1);
		rows.getAdapter().getView(2, null, rows).performClick();
		// Robolectric does not pass results between activities built apart, so the list's result
		// code and intent are handed back by hand.
		shadowOf(screen).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The expected text is a plus sign and the zip code of the third supported country, the
		// row clicked above.
		String picked = "+" + ValtaBexApplication.GetCountryZipCode(ValtaBexApplication.supportedCoutry[2]);
		assertEquals(picked, country.getText().toString());

		// the list opened again and left with Back picks nothing, not its first row
		dialog.findViewById(R.id.button173).performClick();
		pick = shadowOf(screen).getNextStartedActivity();
		AccountCountryList left = Robolectric.buildActivity(AccountCountryList.class, pick).setup().get();
		// Whatever result Back leaves must be ignored, keeping the earlier pick in both the field
		// and countrySelected.
		left.onBackPressed();
		shadowOf(screen).receiveResult(pick, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
		assertEquals(picked, country.getText().toString());
		assertEquals(ValtaBexApplication.supportedCoutry[2], screen.countrySelected);
	}

	@Test
	public void failedContactListShowsTheServersError() throws Exception {
		// Set before start() so the first contact fetch sees this code, expected to show as the
		// DeviceNotOnline text in a dialog.
		contacts = "{\"result\":-1121}";
		AccountSipContactRecordList screen = start();
		await(5, () -> dialogSays(screen.getString(R.string.DeviceNotOnline)));
	}
}
