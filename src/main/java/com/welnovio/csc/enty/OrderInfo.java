/*
 * Holds one order and exposes it two ways: as a Serializable object, and as a ksoap2
 * KvmSerializable whose properties the SOAP serializer reads by index. The serializer asks
 * getPropertyCount for the count. For each index from 0 to 13 it then calls getPropertyInfo for
 * the name and type and getProperty for the value, so all three methods must agree index by index.
 * Only fourteen fields are mapped. The id, order number, orderTime, sex, city and area names, both
 * lists and the status flags stay in the Java object and are left out of the SOAP form.
 */
package com.welnovio.csc.enty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * 订单对象
 * com.welnovio.csc.enty
 * OrderInfo
 */
public class OrderInfo implements Serializable,KvmSerializable{
	public static final String TAG_INTENT = "order_info";
	
	public int id;
	public String number;
	public String sendPrice;
	public String packPrice;
	public String totalPrice;
	public String receiveTime;
	public String orderTime;
	/**
	 * Written out with the order by Java serialization, which requires DishesInfo and DiscountInfo
	 * to be serializable. Neither this list nor discountVoList is among the SOAP properties.
	 */
	public ArrayList<DishesInfo> dishVoList;
	public String consigneeName;
	public boolean sex;
	public String phone;
	public String areaName;
	public String cityName;
	public String addr;
	public ArrayList<DiscountInfo> discountVoList;
	public boolean isFinish;
	public boolean isQuit;
	public boolean isEnsure;
	
	/**
	 * placeId, userId and isOtherPlace are the only int fields in the SOAP mapping, at indexes 10,
	 * 13 and 8.
	 */
	public int placeId;
	public int userId;
	public int isOtherPlace;
	public String dishPrice;
	public String userRemark;
	/**
	 * dishs and favoriteIds go out as plain strings at indexes 2 and 3, unlike the two ArrayList
	 * fields, which are never sent.
	 */
	public String dishs;
	public String favoriteIds;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getSendPrice() {
		return sendPrice;
	}
	public void setSendPrice(String sendPrice) {
		this.sendPrice = sendPrice;
	}
	public String getPackPrice() {
		return packPrice;
	}
	public void setPackPrice(String packPrice) {
		this.packPrice = packPrice;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public ArrayList<DishesInfo> getDishVoList() {
		return dishVoList;
	}
	public void setDishVoList(ArrayList<DishesInfo> dishVoList) {
		this.dishVoList = dishVoList;
	}
	public String getConsigneeName() {
		return consigneeName;
	}
	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}
	
	public boolean isSex() {
		return sex;
	}
	public void setSex(boolean sex) {
		this.sex = sex;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public ArrayList<DiscountInfo> getDiscountVoList() {
		return discountVoList;
	}
	public void setDiscountVoList(ArrayList<DiscountInfo> discountVoList) {
		this.discountVoList = discountVoList;
	}
	
	public boolean isFinish() {
		return isFinish;
	}
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}
	public int getPlaceId() {
		return placeId;
	}
	public void setPlaceId(int placeId) {
		this.placeId = placeId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public int getIsOtherPlace() {
		return isOtherPlace;
	}
	public void setIsOtherPlace(int isOtherPlace) {
		this.isOtherPlace = isOtherPlace;
	}

	public String getDishPrice() {
		return dishPrice;
	}
	public void setDishPrice(String dishPrice) {
		this.dishPrice = dishPrice;
	}
	public String getUserRemark() {
		return userRemark;
	}
	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}
	public String getDishs() {
		return dishs;
	}
	public void setDishs(String dishs) {
		this.dishs = dishs;
	}
	public String getFavoriteIds() {
		return favoriteIds;
	}
	public void setFavoriteIds(String favoriteIds) {
		this.favoriteIds = favoriteIds;
	}
	
	public boolean isQuit() {
		return isQuit;
	}
	public void setQuit(boolean isQuit) {
		this.isQuit = isQuit;
	}
	
	public boolean isEnsure() {
		return isEnsure;
	}
	public void setEnsure(boolean isEnsure) {
		this.isEnsure = isEnsure;
	}
	/**
	 * Includes every field, mapped and unmapped alike, with the lists printed through their
	 * elements' toString.
	 */
	@Override
	public String toString() {
		return "OrderInfo [id=" + id + ", number=" + number + ", sendPrice="
				+ sendPrice + ", packPrice=" + packPrice + ", totalPrice="
				+ totalPrice + ", receiveTime=" + receiveTime + ", orderTime="
				+ orderTime + ", dishVoList=" + dishVoList + ", consigneeName="
				+ consigneeName + ", sex=" + sex + ", phone=" + phone
				+ ", cityName=" + cityName + ", areaName=" + areaName
				+ ", addr=" + addr + ", discountVoList=" + discountVoList
				+ ", isFinish=" + isFinish + ", isQuit=" + isQuit
				+ ", isEnsure=" + isEnsure + ", placeId=" + placeId
				+ ", userId=" + userId + ", isOtherPlace=" + isOtherPlace
				+ ", dishPrice=" + dishPrice + ", userRemark=" + userRemark
				+ ", dishs=" + dishs + ", favoriteIds=" + favoriteIds + "]";
	}
	/**
	 * Returns the value for a property index, in the same order that getPropertyInfo names them.
	 * Int fields come back boxed as Integer, and any index outside 0 to 13 gives null. Example:
	 * index 10 returns Integer.valueOf(placeId), which matches the placeId entry at the same index
	 * in getPropertyInfo.
	 */
	@Override
	public Object getProperty(int arg0) {
		Object result = null;
		// The case order is the order the properties are written. Inserting a case means shifting
		// the same indexes in getPropertyInfo and raising getPropertyCount.
		switch (arg0) {
        case 0:
                result = addr;
                break;
        case 1:
                result = consigneeName;
                break;
        case 2:
                result = dishs;
                break;
        case 3:
                result = favoriteIds;
                break;
        case 4:
                result = phone;
                break;
        case 5:
            result = receiveTime;
            break;
        case 6:
            result = userRemark;
            break;
        case 7:
            result = dishPrice;
            break;
        case 8:
            result = isOtherPlace;
            break;
        case 9:
            result = packPrice;
            break;
        case 10:
            result = placeId;
            break;
        case 11:
            result = sendPrice;
            break;
        case 12:
            result = totalPrice;
            break;
        case 13:
            result = userId;
            break;
      }
		return result;
    }

	/**
	 * Must equal the number of indexes handled by getProperty and getPropertyInfo. The serializer
	 * reads only indexes below this count, so a smaller value silently drops the highest ones.
	 */
	@Override
	public int getPropertyCount() {
		return 14;
	}

	/**
	 * Fills the caller's PropertyInfo with the SOAP element name and type for an index; each name
	 * is the matching field name. The Hashtable argument is not used, and an index outside 0 to 13
	 * leaves arg2 as it was passed in.
	 */
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch (arg0) {
        case 0:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = "addr";
                break;
        case 1:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = "consigneeName";
                break;
        case 2:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = "dishs";
                break;
        case 3:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = "favoriteIds";
                break;
        case 4:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = "phone";
                break;
        case 5:
            arg2.type = PropertyInfo.STRING_CLASS;
            arg2.name = "receiveTime";
            break;
        case 6:
            arg2.type = PropertyInfo.STRING_CLASS;
            arg2.name = "userRemark";
            break;
        case 7:
            arg2.type = PropertyInfo.STRING_CLASS;
            arg2.name = "dishPrice";
            break;
        case 8:
            arg2.type = PropertyInfo.STRING_CLASS;
            arg2.name = "isOtherPlace";
            break;
        case 9:
            arg2.type = PropertyInfo.STRING_CLASS;
            arg2.name = "packPrice";
            break;
        case 10:
            // Indexes 10 and 13 are the only ones described as INTEGER_CLASS; every other index is
            // given STRING_CLASS.
            arg2.type = PropertyInfo.INTEGER_CLASS;
            arg2.name = "placeId";
            break;
        case 11:
            arg2.type = PropertyInfo.STRING_CLASS;
            arg2.name = "sendPrice";
            break;
        case 12:
            arg2.type = PropertyInfo.STRING_CLASS;
            arg2.name = "totalPrice";
            break;
        case 13:
            arg2.type = PropertyInfo.INTEGER_CLASS;
            arg2.name = "userId";
            break;
  }		
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}
	
}
