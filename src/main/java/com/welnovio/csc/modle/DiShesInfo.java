/*
 * Holds one dish's data in public fields, each also reachable through a getter and setter pair
 * that store and return values without checking them. Boolean getters keep the is prefix while
 * their setters drop it, so isPraise is written by setPraise.
 */
package com.welnovio.csc.modle;

public class DiShesInfo extends Super {
	/**
	 * Static and final, so one value serves the whole class and no setter can change it.
	 */
	public static final String TAG_INTENT = "dishes_info";
	public int id;
	public int typeId;
	public String name;
	public String picture;
	/**
	 * Stored as a float, so a price such as 0.1 is held only approximately.
	 */
	public float price;
	public int ordersNum;
	public int praiseNum;
	public boolean isPackingFee;
	/** 点中次数 */
	public int counts;
	/**
	 * Read by isPraise and written by setPraise, unlike the plain get/set naming of the int and
	 * String fields.
	 */
	public boolean isPraise;
	
	
	/** 标识是不是其他类别的菜 */
	public boolean isDishother;
	/** 标识是不是选中状态 */
	public boolean isSelect;
	/** 送餐时间 */
	public String sendTime;
	/** 数量 */
	public int number;

	/**
	 * sendTime is kept as plain text; no format is parsed or checked here.
	 */
	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getOrdersNum() {
		return ordersNum;
	}

	public void setOrdersNum(int ordersNum) {
		this.ordersNum = ordersNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public int getCounts() {
		return counts;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public boolean isDishother() {
		return isDishother;
	}

	public void setDishother(boolean isDishother) {
		this.isDishother = isDishother;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public boolean isPackingFee() {
		return isPackingFee;
	}

	public void setPackingFee(boolean isPackingFee) {
		this.isPackingFee = isPackingFee;
	}

	/**
	 * Prints all fourteen instance fields, with number placed before sendTime rather than in
	 * declaration order; the static TAG_INTENT is left out.
	 */
	@Override
	public String toString() {
		return "DiShesInfo [id=" + id + ", typeId=" + typeId + ", name="
				+ name + ", picture=" + picture + ", price=" + price
				+ ", ordersNum=" + ordersNum + ", praiseNum=" + praiseNum
				+ ", isPackingFee=" + isPackingFee + ", counts=" + counts
				+ ", isPraise=" + isPraise + ", isDishother=" + isDishother
				+ ", isSelect=" + isSelect + ", number=" + number
				+ ", sendTime=" + sendTime + "]";
	}
	
	
}
