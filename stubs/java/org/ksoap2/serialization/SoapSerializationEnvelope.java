// Stands in for ksoap2's SoapSerializationEnvelope.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public Object bodyOut;
	public boolean dotNet;
	private Vector<String> parts = new Vector<String>();

	/**
	 * The version is ignored, so write always uses the SOAP 1.1 envelope namespace, while ksoap2
	 * picks its namespaces by version.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	/**
	 * The parts are plain Strings here, while ksoap2 answers with SoapPrimitive or SoapObject
	 * values.
	 */
	public Object getResponse() {
		return parts.size() == 0 ? null : parts.size() == 1 ? parts.get(0) : parts;
	}

	public void write(XmlSerializer xs) throws IOException {
		SoapObject body = (SoapObject) bodyOut;
		xs.setPrefix("v", ENV);
		xs.startTag(ENV, "Envelope").startTag(ENV, "Body");
		xs.setPrefix("n0", body.namespace);
		xs.startTag(body.namespace, body.name);
		for (int i = 0; i < body.keys.size(); i++) {
			writeValue(xs, body.keys.get(i), body.values.get(i));
		}
		xs.endTag(body.namespace, body.name).endTag(ENV, "Body").endTag(ENV, "Envelope");
	}

	private void writeValue(XmlSerializer xs, String name, Object value) throws IOException {
		xs.startTag("", name);
		if (value instanceof KvmSerializable) {
			KvmSerializable k = (KvmSerializable) value;
			for (int i = 0; i < k.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				k.getPropertyInfo(i, new Hashtable(), info);
				writeValue(xs, info.name, k.getProperty(i));
			}
		} else if (value != null) {
			xs.text(String.valueOf(value));
		}
		xs.endTag("", name);
	}

	/** Reads Envelope/Body/(Fault | METHODResponse), keeping the text of each part of the response. */
	public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		xp.nextTag();
		xp.nextTag();
		xp.nextTag();
		if ("Fault".equals(xp.getName())) {
			String code = null, string = null;
			while (xp.nextTag() == XmlPullParser.START_TAG) {
				String n = xp.getName();
				String t = xp.nextText();
				if (n.equals("faultcode")) {
					code = t;
				} else if (n.equals("faultstring")) {
					string = t;
				}
			}
			throw new SoapFault(code, string);
		}
		while (xp.nextTag() == XmlPullParser.START_TAG) {
			parts.add(xp.nextText());
		}
	}
}
