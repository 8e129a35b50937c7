// Stands in for ksoap2's SoapFault.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	/**
	 * The message is "code: string" here, while ksoap2's SoapFault gives the faultstring alone as
	 * its message.
	 */
	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
	}
}
