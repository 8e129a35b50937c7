/*
 * Declares four static native methods, each returning a String produced by native code rather than
 * by a Java body.
 */
package com.welnovio.csc.jnative;

public class JNative {
	public static native String stringSoapURL();

	public static native String stringSoapNamespace();

	public static native String stringOpenfireURL();

	public static native String stringPictureURL();
}
