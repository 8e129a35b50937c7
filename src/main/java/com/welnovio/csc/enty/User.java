/*
 * Sends account, password, device number and an optional activation code as a ksoap2
 * KvmSerializable parameter, exposed by index 0 to 3 in that order. There is no getter for any of
 * them.
 */
package com.welnovio.csc.enty;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * 注册的用户, 作为 SOAP 参数 "user"
 */
@SuppressWarnings("rawtypes")
public class User implements KvmSerializable {
	public String account;
	public String password;
	public String deviceNum;
	/** 激活码 */
	public String activteCode;

	/**
	 * Leaves activteCode null, yet it is still counted as property 3, so getProperty(3) returns
	 * null.
	 */
	public User(String account, String password, String deviceNum) {
		this.account = account;
		this.password = password;
		this.deviceNum = deviceNum;
	}

	public User(String account, String password, String deviceNum, String activteCode) {
		this(account, password, deviceNum);
		this.activteCode = activteCode;
	}

	@Override
	public Object getProperty(int arg0) {
		Object result = null;
		switch (arg0) {
		case 0:
			result = account;
			break;
		case 1:
			result = password;
			break;
		case 2:
			result = deviceNum;
			break;
		case 3:
			result = activteCode;
			break;
		}
		return result;
	}

	@Override
	public int getPropertyCount() {
		return 4;
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		// The type is set before the switch because every property is text; an index above 3 gets
		// the type but no name.
		arg2.type = PropertyInfo.STRING_CLASS;
		switch (arg0) {
		case 0:
			arg2.name = "account";
			break;
		case 1:
			arg2.name = "password";
			break;
		case 2:
			arg2.name = "deviceNum";
			break;
		case 3:
			arg2.name = "activteCode";
			break;
		}
	}

	/**
	 * Empty, so values are never written back into this object through ksoap2.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {
	}
}
