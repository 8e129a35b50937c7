// Stands in for the app's back-end server: SOAP web methods at /CSCService, pictures, the update file and an admin side.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Backend {
	private static HttpServer server;

	public static synchronized int start(int port) {
		if (server == null) {
			reset();
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			server.createContext("/CSCService", Backend::soap);
			server.createContext("/pic/", Backend::file);
			server.createContext("/update/", Backend::file);
			server.createContext("/survey.html", ex -> send(ex, 200, "text/html;charset=utf-8",
					"<html><body><h3>问卷调查</h3><p>您对我们的外送服务满意吗？</p></body></html>"));
			server.createContext("/admin/", Backend::admin);
			server.start();
			Xmpp.start();
		}
		return server.getAddress().getPort();
	}

	public static void reset() {
		synchronized (Store.class) {
			Store.load();
		}
	}

	public static void main(String[] args) {
		System.out.println("back-end server on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	private static List<Element> kids(Node n) {
		List<Element> r = new ArrayList<Element>();
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				r.add((Element) c);
			}
		}
		return r;
	}

	private static String name(Element e) {
		return e.getTagName().replaceAll("^.*:", "");
	}

	private static String esc(Object s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Envelope/Body/METHOD with one child per parameter; a parameter with children (a KvmSerializable) becomes a JSONObject. */
	private static void soap(HttpExchange ex) throws IOException {
		String body;
		int code = 200;
		try {
			Element m = null;
			for (Element e : kids(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement())) {
				if (name(e).equals("Body")) {
					m = kids(e).get(0);
				}
			}
			String method = name(m), prefix = m.getTagName().replaceAll(":?" + method + "$", "");
			JSONObject p = new JSONObject();
			for (Element e : kids(m)) {
				if (kids(e).isEmpty()) {
					p.put(name(e), e.getTextContent());
				} else {
					JSONObject o = new JSONObject();
					for (Element c : kids(e)) {
						o.put(name(c), c.getTextContent());
					}
					p.put(name(e), o);
				}
			}
			Object r;
			synchronized (Store.class) {
				Store.host = "http://" + ex.getRequestHeaders().getFirst("Host");
				r = Shop.call(method, p);
				r = r != null ? r : Account.call(method, p);
				r = r != null ? r : Orders.call(method, p);
			}
			if (r == null) {
				throw new Exception("unknown method " + method);
			}
			body = "<" + method + "Response xmlns=\"" + m.getAttribute(prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix) + "\"><return>"
					+ esc(r) + "</return></" + method + "Response>";
		} catch (Exception e) {
			code = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(e) + "</faultstring></soap:Fault>";
		}
		send(ex, code, "text/xml;charset=utf-8", "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>");
	}

	/** /pic/NAME and /update/NAME from stubs/pic and stubs/update. */
	private static void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File f = new File("stubs" + path);
		if (path.contains("..") || !f.isFile()) {
			send(ex, 404, "text/plain", "not found");
		} else {
			send(ex, 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
		}
	}

	/**
	 * POST /admin/order?id=..&state=confirmed|delivered|cancelled, /admin/message?userId=..&text=.. (message centre),
	 * /admin/reply?userId=..&text=.. (a reply to the user's suggestions), /admin/version?current=..&minimum=..
	 * Parameters come in the query or a form body; the answer is the changed record as JSON, or 400 with the reason.
	 */
	private static void admin(HttpExchange ex) throws IOException {
		JSONObject q = new JSONObject();
		String r, action = ex.getRequestURI().getPath().substring(7);
		int code = 200;
		try {
			String query = ex.getRequestURI().getRawQuery();
			for (String kv : ((query == null ? "" : query + "&") + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).split("&")) {
				String[] a = kv.split("=", 2);
				q.put(a[0], URLDecoder.decode(a.length > 1 ? a[1] : "", StandardCharsets.UTF_8));
			}
			synchronized (Store.class) {
				r = String.valueOf(action.equals("order") ? Orders.move(q.getInt("id"), q.getString("state"))
						: action.equals("message") ? Account.message(q.getInt("userId"), q.getString("text"))
						: action.equals("reply") ? Account.reply(q.getInt("userId"), q.getString("text"))
						: action.equals("version") ? Shop.version(q) : null);
			}
			if (r.equals("null")) {
				throw new Exception("not found: " + action + " " + q);
			}
		} catch (Exception e) {
			code = 400;
			r = String.valueOf(e.getMessage());
		}
		send(ex, code, "application/json;charset=utf-8", r);
	}

	private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
