/*
 * Holds one order as public fields with getter and setter pairs: identity, prices kept as strings,
 * times, consignee and address details, dish and discount lists, and the isFinish, isQuit and
 * isUseScore flags. Fifteen of these fields are also exposed by index through ksoap2 PropertyInfo.
 * getPropertyCount reports 15, getPropertyInfo gives each index a name and type, and getProperty
 * returns the matching value, so both switches must keep the same index order. The other ten
 * fields, including id, dishVoList, cityName and isFinish, are never reached by that index path.
 */
package com.welnovio.csc.modle;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

/**
 * The raw-types warning is suppressed because getPropertyInfo must take the raw Hashtable that its
 * overridden signature declares.
 */
@SuppressWarnings("rawtypes")
public class OrderInfo extends Super {
	public static final String TAG_INTENT = "order_info";
	public int id;
	public String number;
	/**
	 * All prices in this class are Strings, so no arithmetic or rounding happens here; dishPrice,
	 * sendPrice, packPrice and totalPrice pass through as text.
	 */
	public String sendPrice;
	public String packPrice;
	public String totalPrice;
	public String receiveTime;
	public String orderTime;
	/**
	 * Stays null until setDishVoList is called, and the getter returns the stored list itself, so
	 * callers share that one list and any change they make shows here.
	 */
	public ArrayList<DiShesInfo> dishVoList;
	/** 收货人名称 */
	public String consigneeName;
	/** 收货人性别 */
	public boolean sex;
	/** 收货人电话 */
	public String phone;
	/** 收货城市 */
	public String cityName;
	/** 收货地区 */
	public String areaName;
	/** 收货详细地址 */
	public String addr;
	/** 优惠信息 */
	public ArrayList<DiscountInfo> discountVoList;

	/** 是否完成 */
	public boolean isFinish;
	/** 餐厅id */
	public int placeId;
	/** 用户id */
	public int userId;
	/** 送餐费的类型 */
	public int isOtherPlace;
	public String dishPrice;
	public String userRemark;
	/** 收藏的菜，菜名1、菜名2 */
	public String dishs;
	/** 收藏的菜的id */
	public String favoriteIds;
	/** 是否已经取消 */
	public boolean isQuit;
	/**
	 * Read through isUseScore, written through setUseScore, and sent at index 14 under the name
	 * useScore.
	 */
	public boolean isUseScore;
	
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

	public ArrayList<DiShesInfo> getDishVoList() {
		return dishVoList;
	}

	public void setDishVoList(ArrayList<DiShesInfo> dishVoList) {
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

	/**
	 * isOtherPlace is an int despite its is prefix, so its getter uses the get form rather than
	 * is.
	 */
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
	

	public boolean isUseScore() {
		return isUseScore;
	}

	public void setUseScore(boolean isUseScore) {
		this.isUseScore = isUseScore;
	}
	

	/**
	 * Maps an index to a field value, boxing int and boolean fields; for example, index 10 returns
	 * placeId as an Integer. Any index outside 0 to 14 falls to default and returns null.
	 */
	@Override
	public Object getProperty(int arg0) {
		Object o = null;
		switch (arg0) {
			case 0:
				o = addr;
				break;
			case 1:
				o = consigneeName;
				break;
			case 2:
				o = dishs;
				break;
			case 3:
				o = favoriteIds;
				break;
			case 4:
				o = phone;
				break;
			case 5:
				o = receiveTime;
				break;
			case 6:
				o = userRemark;
				break;
			case 7:
				o = dishPrice;
				break;
			case 8:
				o = isOtherPlace;
				break;
			case 9:
				o = packPrice;
				break;
			case 10:
				o = placeId;
				break;
			case 11:
				o = sendPrice;
				break;
			case 12:
				o = totalPrice;
				break;
			case 13:
				o = userId;
				break;
			case 14:
				o = isUseScore;
				break;
			default:
				break;
		}
		
		return o;
	}

	/**
	 * Must equal the number of indices both switches handle, 0 through 14; an index past the last
	 * case yields a null value and leaves the PropertyInfo unfilled.
	 */
	@Override
	public int getPropertyCount() {
		return 15;
	}

	/**
	 * Fills the caller's PropertyInfo in place with a name and type for the index; the Hashtable
	 * argument is never read, and an unknown index leaves arg2 unchanged.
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
		// Index 14 is named useScore, so the name sent differs from the field name isUseScore.
		case 14:
			arg2.type = PropertyInfo.BOOLEAN_CLASS;
			arg2.name = "useScore";
			break;

		default:
			break;
		}

	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}

	/**
	 * Prints all 25 instance fields, including both lists, whose elements print through their own
	 * toString; a list that was never set prints as null.
	 */
	@Override
	public String toString() {
		return "OrderInfo [id=" + id + ", number=" + number + ", sendPrice="
				+ sendPrice + ", packPrice=" + packPrice + ", totalPrice="
				+ totalPrice + ", receiveTime=" + receiveTime + ", orderTime="
				+ orderTime + ", dishVoList=" + dishVoList
				+ ", consigneeName=" + consigneeName + ", sex=" + sex
				+ ", phone=" + phone + ", cityName=" + cityName
				+ ", areaName=" + areaName + ", addr=" + addr
				+ ", discountVoList=" + discountVoList + ", isFinish="
				+ isFinish + ", isQuit=" + isQuit + ", isUseScore=" + isUseScore + ", placeId="
				+ placeId + ", userId=" + userId + ", isOtherPlace="
				+ isOtherPlace + ", dishPrice=" + dishPrice + ", userRemark="
				+ userRemark + ", dishs=" + dishs + ", favoriteIds="
				+ favoriteIds + "]";
	}
	
	
	
	
	
}
