/*
 * Carries one dish's data as a plain mutable record. Every field is public and also has a getter
 * and setter over the same field, so a write through either path is seen by both. It implements
 * Serializable, so an instance can be written out whole together with its dishotherList. That
 * works only if the list's element type is serializable too. TAG_INTENT is a fixed string constant
 * kept beside the data.
 */
package com.welnovio.csc.enty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 菜品对象类
 * com.welnovio.csc.enty
 * DishesInfo
 */
public class DishesInfo implements Serializable{
	public static final String TAG_INTENT = "dishes_info";
	public int id;
	public int typeId;
	public String name;
	public String picture;
	public float price;
	public int ordersNum;
	public int praiseNum;
	public boolean isPackingFee;
	public int counts;
	/**
	 * May be null until set; toString and Java serialization both accept a null list.
	 */
	public ArrayList<DishotherInfo> dishotherList;

	/** 是否已经赞 */
	public boolean isPraise;
	public boolean isDishother;
	public boolean isSelect;
	
	/**
	 * Kept separate from counts: each has its own accessor pair, and neither is derived from the
	 * other in this class.
	 */
	public int number;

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
	
	public ArrayList<DishotherInfo> getDishotherList() {
		return dishotherList;
	}
	public void setDishotherList(ArrayList<DishotherInfo> dishotherList) {
		this.dishotherList = dishotherList;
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
	 * Concatenates every field in declaration order. The list prints through ArrayList.toString,
	 * which calls toString on each element, and a null list shows as the text null.
	 */
	@Override
	public String toString() {
		return "DishesInfo [id=" + id + ", typeId=" + typeId + ", name="
				+ name + ", picture=" + picture + ", price=" + price
				+ ", ordersNum=" + ordersNum + ", praiseNum=" + praiseNum
				+ ", isPackingFee=" + isPackingFee + ", counts=" + counts
				+ ", dishotherList=" + dishotherList + ", isPraise=" + isPraise
				+ ", isDishother=" + isDishother + ", isSelect=" + isSelect
				+ ", number=" + number + "]";
	}
	
}
