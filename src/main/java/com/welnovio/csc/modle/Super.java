/*
 * Base KvmSerializable with no properties: the count is 0, getProperty returns null, and the info
 * and set calls do nothing. A subclass must override the count together with both getters so that
 * they agree.
 */
package com.welnovio.csc.modle;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * 可作为 SOAP 参数的对象, 子类覆盖这些方法给出属性
 */
@SuppressWarnings("rawtypes")
public class Super implements KvmSerializable {

	@Override
	public Object getProperty(int arg0) {
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 0;
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
	}
}
