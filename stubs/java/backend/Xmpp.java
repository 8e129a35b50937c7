// Stands in for the app's back-end server: its XMPP side, an Apache Vysper server in-process on the host (the setting
// csc.xmpp.host, its XMPP domain too) port 5222, the devices' accounts and the chat messages sent to them as "admin".
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationModule;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

class Xmpp {
	/** The password every device logs in with (MessageService). */
	static final String DEVICE_PASSWORD = "DEVICE_PASSWORD_PLACEHOLDER";
	static final String HOST = System.getProperty("csc.xmpp.host", "127.0.0.1");
	private static XMPPConnection admin;

	/**
	 * Starts the server on a fresh self-signed certificate; a port already taken is only reported. Its TLS is the
	 * JDK's own (SunJSSE) whichever provider comes first. With Robolectric's Conscrypt first (its default) the server
	 * never answers a STARTTLS, so a test whose app logs in to it runs with @ConscryptMode(OFF).
	 */
	static void start() {
		try {
			File keys = File.createTempFile("xmpp", ".p12");
			keys.delete();
			keys.deleteOnExit();
			char[] pass = "changeit".toCharArray();
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-dname", "CN=" + HOST,
					"-keystore", keys.getPath(), "-storepass", "changeit").start().waitFor();
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keys)) {
				store.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, pass);
			SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
			tls.init(kmf.getKeyManagers(), null, null);
			XMPPServer server = new XMPPServer(HOST);
			server.setStorageProviderRegistry(new MemoryStorageProviderRegistry());
			server.setTLSCertificateInfo(keys, "changeit");
			server.addEndpoint(new Endpoint() {
				// Vysper's TCP endpoint bound to the host only (its own binds every address)
				NioSocketAcceptor acceptor = new NioSocketAcceptor();

				public void setServerRuntimeContext(ServerRuntimeContext context) {
					XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
					handler.setServerRuntimeContext(context);
					acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
					acceptor.setHandler(handler);
				}

				public void start() throws IOException {
					acceptor.setReuseAddress(true);
					acceptor.bind(new InetSocketAddress(HOST, 5222));
				}

				public void stop() {
					acceptor.dispose();
				}
			});
			server.start();
			((DefaultServerRuntimeContext) server.getServerRuntimeContext()).setTlsContextFactory(() -> tls);
			server.addModule(new InBandRegistrationModule());
		} catch (Exception e) {
			System.out.println("XMPP server not started: " + e);
		}
	}

	/** Creates the account by in-band registration; an existing account stays as it is. */
	static void register(String user, String password) {
		XMPPConnection c = new XMPPConnection(new ConnectionConfiguration(HOST, 5222));
		try {
			c.connect();
			new AccountManager(c).createAccount(user, password);
		} catch (XMPPException e) {
			System.out.println("XMPP account " + user + ": " + e);
		}
		c.disconnect();
	}

	/** Sends a chat message to the device (its login name); a failure is only reported. */
	static void send(String device, String text) {
		try {
			if (admin == null || !admin.isAuthenticated()) {
				register("admin", "admin123");
				admin = new XMPPConnection(new ConnectionConfiguration(HOST, 5222));
				admin.connect();
				admin.login("admin", "admin123");
			}
			Message m = new Message(device + "@" + HOST, Message.Type.chat);
			m.setBody(text);
			admin.sendPacket(m);
		} catch (XMPPException e) {
			System.out.println("XMPP message to " + device + " not sent: " + e);
		}
	}
}
