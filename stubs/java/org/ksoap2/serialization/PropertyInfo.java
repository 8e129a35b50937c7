// Stands in for ksoap2's PropertyInfo.
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class STRING_CLASS = String.class;
	public static final Class INTEGER_CLASS = Integer.class;
	public static final Class BOOLEAN_CLASS = Boolean.class;

	/**
	 * Only name and type of ksoap2's PropertyInfo fields exist here.
	 */
	public String name;
	public Object type;
}
