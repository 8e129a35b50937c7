// Stands in for ksoap2's HttpTransportSE.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Serializes the envelope, posts it over one HttpURLConnection and parses the reply back into it.
 * The debug flag is never read in this stub, unlike ksoap2, which keeps request and response dumps
 * when it is set.
 */
public class HttpTransportSE {
	public boolean debug;
	private String url;
	private int timeout;
	/** The connection of the call in progress. */
	protected volatile HttpURLConnection connection;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** Posts the envelope as SOAP 1.1 and reads the reply into it; a fault in the reply throws SoapFault. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlSerializer xs = factory.newSerializer();
		xs.setOutput(bos, "UTF-8");
		envelope.write(xs);
		xs.flush();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		connection = c;
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream os = c.getOutputStream();
			os.write(bos.toByteArray());
			os.close();
			int code = c.getResponseCode();
			InputStream is = code < 400 ? c.getInputStream() : c.getErrorStream();
			if (is == null) {
				throw new IOException("HTTP " + code);
			}
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(is, null);
			try {
				envelope.parse(xp);
			} catch (XmlPullParserException e) {
				if (code < 400) {
					throw e;
				}
			}
			if (code >= 400) {
				throw new IOException("HTTP " + code);
			}
		} finally {
			c.disconnect();
			connection = null;
		}
	}
}
