/*
 * Holds one wallet entry describing a discount: its ids, name, picture, start and end strings,
 * description, type code, and used and shown flags. Instances are built either empty and then
 * filled through setters, or in one step through the twelve-argument constructor, whose parameters
 * run in field order. The boolean setters are named setIsUse and setIsShow, while their getters
 * are isUse and isShow. The class is not Serializable, unlike the other entity types beside it.
 */
package com.welnovio.csc.enty;

/**
 * 钱包属性类
 * com.welnovio.csc.enty
 * Wallet
 */
public class Wallet {
	/**
	 * Kept apart from discountId. Both are plain ints with no range check, so zero is simply what
	 * an instance built by the empty constructor holds.
	 */
	private int  favoriteId;
	/** 优惠券ID */
	private int discountId;
	/** 优惠券名字 */
	private String discountName;
	/** 图片 */
	private String discountPic;
	/** 商品开始日期 */
	private String discountStartTime;
	/** 商品结束日期 */
	private String discountEndTime;
	/** 优惠劵内容 */
	private String discountDesc;
	/** 优惠劵类型: 1 商家通用  0 为代金券 */
	private int discountType;
	/** 已使用:true  未使用:false */
	private boolean isUse;
	/** 优惠商品代码 */
	private String code;
	/** 0为隐藏  1 为显示 */
	private boolean isShow;
	
	/**
	 * A separate string from discountEndTime; nothing in this class copies one into the other.
	 */
	private String endtime;
	
	/**
	 * Leaves every field at its default: zero for ints, false for booleans and null for strings.
	 */
	public Wallet() {
		
	}
	
	/**
	 * Assigns each argument to the field of the same name with no checks, so null strings and any
	 * int codes are stored exactly as given.
	 */
	public Wallet(int favoriteId, int discountId, String discountName,
			String discountPic, String discountStartTime,
			String discountEndTime, String discountDesc, int discountType,
			boolean isUse, String code, boolean isShow, String endtime) {
		this.favoriteId = favoriteId;
		this.discountId = discountId;
		this.discountName = discountName;
		this.discountPic = discountPic;
		this.discountStartTime = discountStartTime;
		this.discountEndTime = discountEndTime;
		this.discountDesc = discountDesc;
		this.discountType = discountType;
		this.isUse = isUse;
		this.code = code;
		this.isShow = isShow;
		this.endtime = endtime;
	}

	public int getFavoriteId() {
		return favoriteId;
	}
	public void setFavoriteId(int favoriteId) {
		this.favoriteId = favoriteId;
	}
	public int getDiscountId() {
		return discountId;
	}
	public void setDiscountId(int discountId) {
		this.discountId = discountId;
	}
	public String getDiscountName() {
		return discountName;
	}
	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}
	public String getDiscountPic() {
		return discountPic;
	}
	public void setDiscountPic(String discountPic) {
		this.discountPic = discountPic;
	}
	public String getDiscountStartTime() {
		return discountStartTime;
	}
	public void setDiscountStartTime(String discountStartTime) {
		this.discountStartTime = discountStartTime;
	}
	public String getDiscountEndTime() {
		return discountEndTime;
	}
	public void setDiscountEndTime(String discountEndTime) {
		this.discountEndTime = discountEndTime;
	}
	public String getDiscountDesc() {
		return discountDesc;
	}
	public void setDiscountDesc(String discountDesc) {
		this.discountDesc = discountDesc;
	}
	public int getDiscountType() {
		return discountType;
	}
	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}
	public boolean isUse() {
		return isUse;
	}
	public void setIsUse(boolean isUse) {
		this.isUse = isUse;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public boolean isShow() {
		return isShow;
	}
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	/**
	 * Prints the fields declared before endtime, in declaration order.
	 */
	@Override
	public String toString() {
		return "Wallet [favoriteId=" + favoriteId + ", discountId="
				+ discountId + ", discountName=" + discountName
				+ ", discountPic=" + discountPic + ", discountStartTime="
				+ discountStartTime + ", discountEndTime=" + discountEndTime
				+ ", discountDesc=" + discountDesc + ", discountType="
				+ discountType + ", isUse=" + isUse + ", code=" + code
				+ ", isShow=" + isShow + "]";
	}
	
}
