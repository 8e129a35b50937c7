/*
 * Holds the server's system settings as raw strings: minimum price, phone, survey, money, the
 * ordering and delivery time windows, packing and delivery fees, and delivery time. Nothing here
 * parses or checks them. Callers convert text such as "9:30" or "12.5" themselves and must handle
 * malformed values. Phone, survey and money have setters only.
 */
package com.welnovio.csc.modle;

/**
 * 系统配置, 时间为 "H:mm", 金额为数字文本
 */
public class SystemConfigurationInfo {
	public String minPrice;
	public String phone;
	public String survey;
	public String money;
	/**
	 * The order window and the send window are separate pairs, each a start and an end time of
	 * day.
	 */
	public String orderStartTime;
	public String orderEndTime;
	public String sendStartTime;
	public String sendEndTime;
	public String packPrice;
	public String sendPrice;
	public String deliveryTime;

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSurvey(String survey) {
		this.survey = survey;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderStartTime() {
		return orderStartTime;
	}

	public void setOrderStartTime(String orderStartTime) {
		this.orderStartTime = orderStartTime;
	}

	public String getOrderEndTime() {
		return orderEndTime;
	}

	public void setOrderEndTime(String orderEndTime) {
		this.orderEndTime = orderEndTime;
	}

	public String getSendStartTime() {
		return sendStartTime;
	}

	public void setSendStartTime(String sendStartTime) {
		this.sendStartTime = sendStartTime;
	}

	public String getSendEndTime() {
		return sendEndTime;
	}

	public void setSendEndTime(String sendEndTime) {
		this.sendEndTime = sendEndTime;
	}

	public String getPackPrice() {
		return packPrice;
	}

	public void setPackPrice(String packPrice) {
		this.packPrice = packPrice;
	}

	public String getSendPrice() {
		return sendPrice;
	}

	public void setSendPrice(String sendPrice) {
		this.sendPrice = sendPrice;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
}
