/*
 * Holds one delivery address for the list screens and also serves as a ksoap2 KvmSerializable
 * parameter. getProperty and getPropertyInfo must agree at each index, 0 to 7, on value, name and
 * type. cityName, sex and isDefault are not among the eight properties sent.
 */
package com.welnovio.csc.enty;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * 送餐地址, 作为 SOAP 参数 "userAddr" 时 id 为用户的ID
 */
@SuppressWarnings("rawtypes")
public class AddressInfo implements Serializable, KvmSerializable {
	public int id;
	public int placeId;
	public int cityId;
	public String cityName;
	public String name;
	public boolean sex;
	public String phone;
	public String addr;
	public String lat;
	public String lng;
	public boolean isDefault;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPlaceId() {
		return placeId;
	}

	public void setPlaceId(int placeId) {
		this.placeId = placeId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * sex has no getter and is not a SOAP property.
	 */
	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public Object getProperty(int arg0) {
		// An index outside 0 to 7 returns null.
		Object result = null;
		switch (arg0) {
		case 0:
			result = id;
			break;
		case 1:
			result = phone;
			break;
		case 2:
			result = name;
			break;
		case 3:
			result = cityId;
			break;
		case 4:
			result = lat;
			break;
		case 5:
			result = lng;
			break;
		case 6:
			result = placeId;
			break;
		case 7:
			result = addr;
			break;
		}
		return result;
	}

	@Override
	public int getPropertyCount() {
		// Must match the number of cases in both switches; a new property needs a case in each and
		// a higher count.
		return 8;
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		// These names become the SOAP element names. The id fields are INTEGER_CLASS; lat and lng
		// are STRING_CLASS because they are stored as text.
		switch (arg0) {
		case 0:
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "id";
			break;
		case 1:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "phone";
			break;
		case 2:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "name";
			break;
		case 3:
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "cityId";
			break;
		case 4:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "lat";
			break;
		case 5:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "lng";
			break;
		case 6:
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "placeId";
			break;
		case 7:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "addr";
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
