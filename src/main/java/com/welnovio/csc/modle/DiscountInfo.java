/*
 * Holds one coupon for an order, filled by AnalyticalJSON.getCountInfos. favoriteID and id come
 * from "favoriteId" and "discountId", and isUse is false until setUse changes it.
 */
package com.welnovio.csc.modle;

/**
 * 下单可用的优惠券
 */
public class DiscountInfo {
	public int favoriteID;
	/**
	 * Taken from "discountId", separate from favoriteID.
	 */
	public int id;
	public String name;
	/** 优惠带来的金额变化, 减价为负数 */
	public float asMoney;
	/** 最低消费 */
	public float lowestLimit;
	/** 本单是否使用 */
	public boolean isUse;

	public int getFavoriteID() {
		return favoriteID;
	}

	public void setFavoriteID(int favoriteID) {
		this.favoriteID = favoriteID;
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

	public float getAsMoney() {
		return asMoney;
	}

	public void setAsMoney(float asMoney) {
		this.asMoney = asMoney;
	}

	public float getLowestLimit() {
		return lowestLimit;
	}

	public void setLowestLimit(float lowestLimit) {
		this.lowestLimit = lowestLimit;
	}

	public boolean isUse() {
		return isUse;
	}

	public void setUse(boolean isUse) {
		this.isUse = isUse;
	}
}
