// Stands in for the app's back-end server: its XMPP side, an Apache Vysper server in-process on the host (the setting
// csc.xmpp.host, its XMPP domain too) port 5222, the devices' accounts and the chat messages sent to them as "admin".
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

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
	 * never answers a STARTTLS, so a test whose app logs in to it runs with @ConscryptMode(OFF). Its engines speak
	 * TLS 1.2 only: Vysper's MINA SSL filter predates TLS 1.3, and with it now and then stalls or garbles the stream
	 * right after STARTTLS (the next stream features come late, or run into the following stream header). A context
	 * made for "TLSv1.2" alone still lets a server engine take TLS 1.3, hence the engines' protocols are set.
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
			SSLContext tls = tls12(kmf.getKeyManagers());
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

	/** A SunJSSE context whose engines have TLS 1.2 as their only protocol. */
	private static SSLContext tls12(KeyManager[] keys) throws Exception {
		SSLContext jdk = SSLContext.getInstance("TLSv1.2", "SunJSSE");
		jdk.init(keys, null, null);
		return new SSLContext(new SSLContextSpi() {
			protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) {
			}

			protected SSLSocketFactory engineGetSocketFactory() {
				return jdk.getSocketFactory();
			}

			protected SSLServerSocketFactory engineGetServerSocketFactory() {
				return jdk.getServerSocketFactory();
			}

			protected SSLEngine engineCreateSSLEngine() {
				return only12(jdk.createSSLEngine());
			}

			protected SSLEngine engineCreateSSLEngine(String host, int port) {
				return only12(jdk.createSSLEngine(host, port));
			}

			protected SSLSessionContext engineGetServerSessionContext() {
				return jdk.getServerSessionContext();
			}

			protected SSLSessionContext engineGetClientSessionContext() {
				return jdk.getClientSessionContext();
			}

			private SSLEngine only12(SSLEngine engine) {
				engine.setEnabledProtocols(new String[] { "TLSv1.2" });
				return engine;
			}
		}, jdk.getProvider(), "TLSv1.2") {
		};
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
