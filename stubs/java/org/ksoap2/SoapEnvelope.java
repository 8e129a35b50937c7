// Stands in for ksoap2's SoapEnvelope.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Abstract here, unlike ksoap2's SoapEnvelope, which is a concrete class.
 */
public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public abstract void write(XmlSerializer xs) throws IOException;

	public abstract void parse(XmlPullParser xp) throws IOException, XmlPullParserException;
}
