/*
 * Tests AlarmTargetManager's SOAP calls for adding, checking and removing alarm targets against an
 * in-process HttpServer. Each request body is recorded in requests, and each reply is taken in
 * order from the answers queue, so a test must queue one answer for every request it expects. The
 * status field sets the HTTP code of every reply. manager() points a new manager at the server,
 * and target() builds the same AlarmTargetAndroid each time with only the user changed.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Registers alarm targets through SOAP against a loopback server; the address "127.0.0.1:port/"
// turns the code's "http://" + address + ":8080/..." into a path on it.
@RunWith(RobolectricTestRunner.class)
public class AlarmTargetManagerTest {
	private HttpServer server;
	private final List<String> requests = new ArrayList<String>();
	/**
	 * Queue of reply bodies, one consumed per request; a request arriving when it is empty makes
	 * removeFirst throw inside the handler.
	 */
	private final LinkedList<String> answers = new LinkedList<String>();
	private int status = 200;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, which manager() reads back through
		// getAddress().
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The context path begins with the ":8080" the manager appends to the address, because the
		// address given to it ends in "/".
		server.createContext("/:8080/PlatformWebService/AlarmPlatformRegister", exchange -> {
			requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = answers.removeFirst().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Wraps value in the return element of a methodResponse inside a SOAP envelope, the shape from
	 * which the manager reads its integer result.
	 */
	private static String answer(String method, String value) {
		return "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><ns2:" + method
				+ "Response xmlns:ns2=\"http://webservice.platform.vendor.example/\"><return>" + value
				+ "</return></ns2:" + method + "Response></S:Body></S:Envelope>";
	}

	private static AlarmTargetAndroid target(String user) {
		AlarmTargetAndroid target = new AlarmTargetAndroid();
		target.setUserID(user);
		target.setGroupName("home");
		target.setCameraID(7);
		target.setDeviceID("phone-1");
		return target;
	}

	private AlarmTargetManager manager() {
		AlarmTargetManager manager = new AlarmTargetManager();
		manager.setServerIP("127.0.0.1:" + server.getAddress().getPort() + "/");
		return manager;
	}

	@Test
	public void userRegistrationSendsShaPasswordAndReturnsServerAnswer() {
		answers.add(answer("Android_Register", "3"));

		// The answer "3" comes back as the method's int result.
		assertEquals(3, manager().AddAlarmTarget(target("bob"), "secret"));

		assertEquals(1, requests.size());
		String request = requests.get(0);
		assertTrue(request, request.contains("Android_Register"));
		assertTrue(request, request.contains(">home</GroupName>") && request.contains(">7</CameraID>")
				&& request.contains(">phone-1</DeviceID>") && request.contains(">bob</UserName>"));
		assertTrue(request, request.contains(">e5e9fa1ba31ecd1ae84f75caaa474f3a663f05f4</Password>"));
	}

	@Test
	public void adminPositiveAnswerRunsSecondCheckWhosePositiveAnswerGivesMinusOne() {
		answers.add(answer("Android_IsRegister", "12"));
		answers.add(answer("Android_IsRegister", "1"));

		// Two answers are queued because a positive first answer for "admin" leads to a second
		// request, and a positive second answer makes the call return -1.
		assertEquals(-1, manager().CheckAlarmTarget(target("admin"), "adminpw"));

		assertEquals(2, requests.size());
		assertTrue(requests.get(0), requests.get(0).contains(">70e76a15da00e6301ade718cc9416f79</Password>"));
		// MD5 of 32 bytes: the first answer "12" zero-padded to 16, then the password zero-padded.
		assertTrue(requests.get(1), requests.get(1).contains(">48cd788344341117067c01b1fec593d9</Password>"));
	}

	@Test
	public void soapFaultGivesMinusThree() {
		// An HTTP 500 with a SOAP Fault body makes the manager return -3 instead of throwing.
		status = 500;
		answers.add("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault>"
				+ "<faultcode>S:Server</faultcode><faultstring>no such group</faultstring></S:Fault></S:Body></S:Envelope>");

		assertEquals(-3, manager().RemoveAlarmTarget(target("bob"), "secret"));
	}
}
