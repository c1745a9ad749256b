/*
 * Exercises the cross-alarm service screen: choosing a country, querying that country's service
 * providers, applying to a provider, the menus on a small screen, and the link to the
 * service-company application form. The screen's own provider client first goes to the configured
 * server, which cannot be reached here. Every case therefore waits for that failure's dialog
 * before replacing the static ARP client with one aimed at a loopback server. After that swap,
 * item 1 of the country dialog selects the Netherlands and triggers a provider query with
 * country_code=NL. Most cases use AccountNewMainDevicesTest.Server, whose answers are keyed by
 * request name, and stop it in a finally block.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoria.arpclient.ARPSysClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The country button lists the regions; the picked one is shown and its service providers are asked for. */
@RunWith(RobolectricTestRunner.class)
public class AccountCrossAlarmCountryTest {

	/**
	 * Picks item 1 in the country dialog and checks the field text, the stored index and the
	 * single provider query that follows.
	 */
	@Test
	public void pickedCountryIsShownAndItsProvidersAreQueried() throws Exception {
		// Holds full URIs including the query string, so the country, province and city parameters
		// can be matched.
		final List<String> requests = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// An empty company list is a successful reply with no providers, so no later request
			// is needed.
			byte[] out = "{\"result\":0,\"company_list\":[]}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountCrossAlarmServiceActivity.class)
					.putExtra("account", "user").putExtra("password", "pass");
			AccountCrossAlarmServiceActivity activity = Robolectric.buildActivity(AccountCrossAlarmServiceActivity.class, intent).setup().get();
			// the first query goes to the configured server, which can't be reached here: wait for its error
			long end = System.currentTimeMillis() + 30000;
			while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
			// The client is replaced only after the first failure, so the loopback server sees
			// nothing but the query the country choice causes.
			ValtaBexApplication.mArpSysClient = new ARPSysClient(address, address, null, null);

			activity.OnClickListCountry(null);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			// Index 1 maps to the Netherlands string, which the EditText03 field then shows.
			assertEquals(1, activity.indexCountry);
			assertEquals(activity.getString(R.string.my_NL), ((EditText) activity.findViewById(R.id.EditText03)).getText().toString());

			end = System.currentTimeMillis() + 30000;
			while (requests.isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Exactly one request means the country choice fired one query, and nothing else
			// reached this server.
			assertEquals(1, requests.size());
			// Province and city are not chosen in this flow, so both are sent as n-a next to the
			// country code.
			assertTrue(requests.get(0), requests.get(0).contains("/query_service_provider?city_code=n-a&province_code=n-a&country_code=NL"));
		} finally {
			server.stop(0);
			ValtaBexApplication.mArpSysClient = null;
		}
	}

	/** Opens the alarm service as the user centre does, its client on the loopback server, and picks the Netherlands. */
	private static AccountCrossAlarmServiceActivity openInTheNetherlands(AccountNewMainDevicesTest.Server server) throws Exception {
		// Reuses the user centre's start intent, retargeted at this screen with setClass, so the
		// activity gets the same extras it would get there.
		AccountCrossAlarmServiceActivity activity = Robolectric.buildActivity(AccountCrossAlarmServiceActivity.class,
				AccountNewMainDevicesTest.start().setClass(RuntimeEnvironment.getApplication(), AccountCrossAlarmServiceActivity.class)).setup().get();
		// the screen's own client goes to the configured server, which can't be reached here
		AccountLoginActivityTest.await(() -> ShadowDialog.getLatestDialog() != null);
		// The Server's HttpServer is exposed as its http field; its chosen port makes the address,
		// which ends in "/" like the setting.
		String address = "127.0.0.1:" + server.http.getAddress().getPort() + "/";
		ValtaBexApplication.mArpSysClient = new ARPSysClient(address, address, null, null);
		// Item 1 is the Netherlands, as in the first case, so every caller starts with a provider
		// query for NL.
		activity.OnClickListCountry(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		return activity;
	}

	/**
	 * The first application is answered with -113 and the test then waits for a login. After the
	 * login, the same application must succeed, and the records list must show it.
	 */
	@Test
	public void applyOnAFreshClientLogsInWhenTheServerAsksAndSendsTheApplication() throws Exception {
		AccountNewMainDevicesTest.Server server = new AccountNewMainDevicesTest.Server();
		try {
			// One provider, company id 5 named Guard, is the only entry, so it becomes the
			// selected company at index 0.
			server.answers.put("query_service_provider", "{\"result\":0,\"company_list\":[{\"company_address\":\"Main St\","
					+ "\"company_business_sphere\":\"\",\"company_email\":\"\",\"company_employee_number\":3,\"company_establish_time\":0,"
					+ "\"company_id\":5,\"company_linkman\":\"\",\"company_name\":\"Guard\",\"company_phonenumber\":\"\"}]}");
			// The first reply to service_application is -113; a later reply changes only through
			// the login handler below.
			server.answers.put("service_application", "{\"result\":-113}");
			// the login takes the application from then on, before its reply, so the retry that follows it finds 0
			server.http.createContext("/:8080/ARPForRalnoRiaUser/login", exchange -> {
				// This handler records the login itself, so that server.asked can find it.
				server.requests.add(exchange.getRequestURI().toString());
				server.answers.put("service_application", "{\"result\":0}");
				// The login reply carries a secret key and user id, which the client needs for the
				// signature checked below.
				byte[] out = "{\"result\":0,\"secret_key\":\"ak\",\"user_id\":\"u1\"}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, out.length);
				try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
			});
			AccountCrossAlarmServiceActivity activity = openInTheNetherlands(server);
			// selectedCompany 0 with one listed company means the provider list has arrived and
			// Guard is chosen.
			AccountLoginActivityTest.await(() -> activity.selectedCompany == 0 && activity.myCompanyList.size() == 1);

			// Apply opens the plan page (layoutPlan1); Next and Submit then send the application.
			activity.OnClickApply(null);
			AccountLoginActivityTest.await(() -> activity.findViewById(R.id.layoutPlan1) != null);
			activity.OnClickApplyNext(null);
			activity.OnClickApplySubmit(null);
			// The submit's -113 reply is expected to cause this login, after which the application
			// is retried.
			AccountLoginActivityTest.await(() -> server.asked("ARPForRalnoRiaUser/login"));
			AccountLoginActivityTest.await(() -> activity.findViewById(R.id.TextView12) != null);
			assertEquals("Guard", ((TextView) activity.findViewById(R.id.TextView12)).getText().toString());
			// The retried application must name company 5, service S0001 and carry a signature.
			assertTrue(server.asked("/service_application", "company_id=5", "service_id=S0001", "signature="));

			// OK lists the applications, the one sent waiting for approval
			server.answers.put("get_application_records", "{\"result\":0,\"app_record_list\":[{\"application_id\":1,"
					+ "\"application_time\":0,\"company_id\":5,\"service_id\":\"S0001\",\"service_type\":1,\"status_code\":1}]}");
			// These queries are answered with empty lists, so the only data the records page shows
			// is the single application record.
			server.answers.put("get_user_service_context", "{\"result\":0,\"user_service_context\":[]}");
			server.answers.put("get_dev_list.do", "{\"result\":0,\"dev_list\":[]}");
			// The result page is the parent of TextView12, and its last child is the "My
			// applications" link.
			ViewGroup page = (ViewGroup) activity.findViewById(R.id.TextView12).getParent();
			TextView mine = (TextView) page.getChildAt(page.getChildCount() - 1);
			assertEquals("My applications", mine.getText().toString());
			// The tap is delivered through the window, as a finger would deliver it, rather than
			// by calling the click handler.
			AccountJobsTest.tap(activity.getWindow(), mine);
			// adapterCompany is set once the records have arrived, which marks the list as ready
			// to count.
			AccountLoginActivityTest.await(() -> activity.adapterCompany != null);
			// One row for the one application, whose status code 1 is the waiting state named
			// above.
			assertEquals(1, ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getCount());
		} finally {
			server.stop();
		}
	}

	/** Before any report, at 360x640 dp, the menus lie on the screen and the first Back leaves the page. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theMenusAreInReachAtFirstAndTheFirstBackLeaves() throws Exception {
		// On a 360x640 dp screen the menus must be reachable, and Back must leave at once.
		AccountNewMainDevicesTest.Server server = new AccountNewMainDevicesTest.Server();
		try {
			// No providers and an empty service context mean the user has no service yet.
			server.answers.put("query_service_provider", "{\"result\":0,\"company_list\":[]}");
			server.answers.put("get_user_service_context", "{\"result\":0,\"user_service_context\":[]}");
			AccountCrossAlarmServiceActivity activity = openInTheNetherlands(server);
			// Both conditions must hold, so the menus are tapped only after the provider query has
			// been answered.
			AccountLoginActivityTest.await(() -> server.asked("query_service_provider") && activity.selectedCompany == 0);
			// The parent of layoutMain holds the menus: child 0 acts as Back here, and the last
			// child is Records.
			ViewGroup page = (ViewGroup) activity.findViewById(R.id.layoutMain).getParent();
			// a finger on the last menu, Records: without a service there are none
			AccountJobsTest.tap(activity.getWindow(), page.getChildAt(page.getChildCount() - 1));
			// Records without a service shows the apply-service-first message; button1 closes it.
			AccountJobsTest.awaitDialog(activity.getString(R.string.my_apply_service_first)).findViewById(R.id.button1).performClick();
			// A single tap on the first child must finish the screen; no second Back is needed.
			AccountJobsTest.tap(activity.getWindow(), page.getChildAt(0));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		} finally {
			server.stop();
		}
	}

	/** While no provider list has come (its query failed), Apply is refused at once: no spinner that nothing ends. */
	@Test
	public void applyBeforeAnyProviderListStartsNoRequest() throws Exception {
		// When the provider query fails, Apply must not open any new dialog.
		AccountNewMainDevicesTest.Server server = new AccountNewMainDevicesTest.Server();
		try {
			// Result -1 makes the provider query fail, so no provider list is ever set.
			server.answers.put("query_service_provider", "{\"result\":-1}");
			AccountCrossAlarmServiceActivity activity = openInTheNetherlands(server);
			// The country picker is the latest dialog at this point; the error dialog that
			// replaces it is awaited next.
			android.app.Dialog picker = ShadowDialog.getLatestDialog();
			// The failure's message dialog is recognised as a new dialog that has a textView2.
			AccountLoginActivityTest.await(() -> ShadowDialog.getLatestDialog() != picker
					&& ShadowDialog.getLatestDialog().findViewById(R.id.textView2) != null);
			android.app.Dialog shown = ShadowDialog.getLatestDialog();
			// The first child of layoutApplyService is the Apply control.
			AccountJobsTest.tap(activity.getWindow(), ((ViewGroup) activity.findViewById(R.id.layoutApplyService)).getChildAt(0));
			shadowOf(Looper.getMainLooper()).idle();
			// The same dialog still being the latest shows Apply opened nothing, including no
			// progress spinner.
			assertTrue(shown == ShadowDialog.getLatestDialog());
		} finally {
			server.stop();
		}
	}

	/**
	 * The "apply as a service company" entry of the company list must lead to that application
	 * form.
	 */
	@Test
	public void theCompanyListsLastEntryLeadsOnToTheServiceCompanyApplication() throws Exception {
		AccountNewMainDevicesTest.Server server = new AccountNewMainDevicesTest.Server();
		try {
			// With an empty provider list, the special entry is the only one in the list.
			server.answers.put("query_service_provider", "{\"result\":0,\"company_list\":[]}");
			AccountCrossAlarmServiceActivity activity = openInTheNetherlands(server);
			AccountLoginActivityTest.await(() -> server.asked("query_service_provider") && activity.selectedCompany == 0);

			// the last entry, "Apply as a new service company", hides Apply and shows the way on
			activity.OnClickList3(null);
			// Because no providers are listed, that last entry sits at index 0.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			// Choosing it hides the Apply block and shows layoutBecomeService, whose first child
			// leads on.
			assertFalse(activity.findViewById(R.id.layoutApplyService).isShown());
			View on = ((ViewGroup) activity.findViewById(R.id.layoutBecomeService)).getChildAt(0);
			assertTrue(on.isShown());
			on.performClick();
			// the service company's application form, whose Position field no other page has
			assertNotNull(activity.findViewById(R.id.EditText04));
			// the form's validation picture is fetched on a thread: the case ends once it has answered
			android.app.Dialog wait = ShadowDialog.getLatestDialog();
			AccountLoginActivityTest.await(() -> !wait.isShowing());
		} finally {
			server.stop();
		}
	}
}
