/*
 * Tests for the app's SOAP call against a local HTTP server started once for the class. The server
 * records each request body and its SOAPAction header, then answers with the status and reply that
 * the running test stored in static fields. Const.URL points at this server before each test and
 * is restored afterwards, because it is static and shared with other tests. The tests cover a
 * serialized object in the request, a fault reply, and a port with nothing listening.
 */
package com.welnovio.csc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welnovio.csc.AppTest;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.jnative.JNative;
import com.welnovio.csc.enty.User;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Calls go to a small server of this test that keeps the request and gives the reply set here. */
public class WebServiceUtilTest extends AppTest {
	/**
	 * These are written by the server's handler thread and by the tests. Each test sets status and
	 * reply before it calls.
	 */
	static String url, request, action;
	static int status;
	static String reply;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port; the real port is read back when url is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/CSCService", ex -> {
			request = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			action = ex.getRequestHeaders().getFirst("SOAPAction");
			byte[] b = reply.getBytes("UTF-8");
			ex.sendResponseHeaders(status, b.length);
			ex.getResponseBody().write(b);
			// Closing the exchange ends the response, so the client stops waiting for more.
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/CSCService";
	}

	@Before
	public void pointAtServer() {
		Const.URL = url;
	}

	@After
	public void pointBack() {
		// Without this, later tests in the same JVM would still send their calls to this server.
		Const.URL = JNative.stringSoapURL();
	}

	@Test
	public void userGoesOutWholeAndReplyComesBack() {
		status = 200;
		// The return value carries JSON escaped as &quot;, and call must give it back unescaped.
		reply = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><register1_1Response xmlns=\""
				+ Const.NAME_SPACE + "\"><return>{&quot;status&quot;:1}</return></register1_1Response></S:Body></S:Envelope>";
		assertEquals("{\"status\":1}", call("register1_1", "user", new User("13800000000", "123456", "dev1", "ABC")));
		assertEquals("\"" + Const.NAME_SPACE + "register1_1\"", action);
		// The User fields must appear in constructor order: account, password, deviceNum,
		// activteCode. The full request serves as the failure message.
		assertTrue(request, request.contains("<user><account>13800000000</account><password>123456</password>"
				+ "<deviceNum>dev1</deviceNum><activteCode>ABC</activteCode></user>"));
	}

	@Test
	public void faultGivesError() {
		status = 500;
		reply = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault>"
				+ "<faultcode>S:Server</faultcode><faultstring>no</faultstring></S:Fault></S:Body></S:Envelope>";
		assertEquals("error", call("login1_1", "phone", "1"));
	}

	@Test
	public void noServerGivesError() throws Exception {
		// Binding and then closing a socket leaves a port that is very likely unused, so the
		// connection is refused and call reports "error".
		ServerSocket s = new ServerSocket(0);
		Const.URL = "http://127.0.0.1:" + s.getLocalPort() + "/CSCService";
		s.close();
		assertEquals("error", call("login1_1", "phone", "1"));
	}
}
