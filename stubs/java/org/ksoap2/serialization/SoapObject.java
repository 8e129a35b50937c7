// Stands in for ksoap2's SoapObject.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
	final String namespace;
	final String name;
	final ArrayList<String> keys = new ArrayList<String>();
	final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Returns nothing here, while ksoap2's addProperty returns the SoapObject so that calls can be
	 * chained.
	 */
	public void addProperty(String key, Object value) {
		keys.add(key);
		values.add(value);
	}
}
