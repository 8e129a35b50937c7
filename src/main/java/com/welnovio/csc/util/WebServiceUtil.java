/*
 * Builds a SOAP 1.1 request in Const.NAME_SPACE for the given method, adds properties in list
 * order, and posts it to Const.URL with the SOAP action namespace plus method name. The response
 * is returned as a string, or "error" on a SOAP fault, an I/O failure or a parse failure. Each
 * call stores its transport in a static field, so cancleCall resets only the most recent call.
 */
package com.welnovio.csc.util;

import com.welnovio.csc.common.Const;
import com.welnovio.csc.util.soap.MAndroidHttpTransport;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtil {

	private static MAndroidHttpTransport transport;

	public static String getDataByMethodName(String methodName) {
		return getDataByMethodNameParams(methodName, null, null);
	}

	public static String getDataByMethodNameParams(String methodName, ArrayList<String> keyList, ArrayList<Object> valueList) {
		SoapObject request = new SoapObject(Const.NAME_SPACE, methodName);
		// 存在参数时
		if (keyList != null) {
			// valueList must be at least as long as keyList, with matching positions.
			for (int i = 0; i < keyList.size(); i++) {
				request.addProperty(keyList.get(i), valueList.get(i));

			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = false;
		transport = new MAndroidHttpTransport(Const.URL, 1000000);
		transport.debug = true;
		try {
			transport.call(Const.NAME_SPACE + methodName, envelope);
			// A null response becomes the text "null", which StringUtil.isNull treats as empty.
			return String.valueOf(envelope.getResponse());
		} catch (SoapFault e) {
			e.printStackTrace();
			return "error";
		} catch (IOException e) {
			e.printStackTrace();
			return "error";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "error";
		}
	}

	public static void cancleCall() {
		if (transport != null) {
			transport.reset();
		}
	}
}
