/*
 * Process-wide static state used by every screen: service addresses, SOAP method names, preference
 * file names, the logged-in user, city, location, screen size and UI flags. All fields are plain
 * statics that any class may overwrite, with no synchronization.
 */
package com.welnovio.csc.common;

import com.welnovio.csc.jnative.JNative;

/**
 * 全局常量和状态
 */
public class Const {
	/**
	 * Read from native code when the class first initializes. The CSC2 library must already be
	 * loaded, or class initialization fails.
	 */
	public static String URL = JNative.stringSoapURL();
	public static String NAME_SPACE = JNative.stringSoapNamespace();
	public static String XMPP_URL = JNative.stringOpenfireURL();
	/**
	 * Starts null. ImgPagerAdapter prepends it to picture names, so it must be assigned before
	 * images load.
	 */
	public static String BASE_PIC_URL;

	// 接口方法名
	public static final String LOGIN = "login1_1";
	public static final String GET_DISCOUNTLIST = "getDiscountList";
	public static final String GET_MY_ORDER_LIST = "getMyOrderList1_1";
	public static final String GET_HOT_DISH_LIST = "getHotDishList1_1";
	public static final String GET_MY_LOVE_DISH_LIST = "getMyLoveDishList1_1";
	public static final String GET_DISH_LIST_BY_TYPE_ID = "getDishListByTypeID1_1";
	public static final String INCREASEPRAISE = "increasePraise";
	public static final String SUBMIT_ORDER = "submitOrder1_1";
	public static final String GET_ORDERDETAIL = "getOrderDetail";
	public static final String DEL_ADDR = "delSendMealInfoByID";
	public static final String GET_ALL_RELEVANCE_ADDR = "getAllRelevanceAddr";
	public static final String GET_SEARCH_ADDR_BY_CITY_KEY = "getSearchAddrByCityKey";

	// SharedPreferences 文件名
	public static final String SYSTEMCONFIG = "systemconfig";
	public static final String USERINFODATA = "userinfodata";

	// 用户信息
	public static boolean LOGIN_SUCCESS_FLAG = false;
	/**
	 * Of these three ids, getUserID returns only accountUserID.
	 */
	public static int userID = -1;
	public static int accountUserID = -1;
	public static int deviceUserID = -1;
	public static String userAccount;
	public static String userName;
	public static String userPassword;
	public static boolean userSex = true;
	public static String deviceNum;

	// 城市和位置, 只开通了城市 11
	public static int CITY_ID = 11;
	public static String cityName;
	public static boolean isGetCity = false;
	public static String nowCity = "";
	public static double lat, lng;

	public static String survey_url;
	public static int DEFAULT_SEND_TIME = 45; // 送达时间(分钟)
	public static float singleMoney = 0;
	public static int screenWidth, screenHeight, statuHeight;

	// 界面状态
	public static boolean isLine = false;
	public static boolean isReadMsg = false;
	public static boolean LUACKY_INTENT = false;
	public static boolean isLeftOrRightMove = true;
	public static boolean isLeftShow = true;
	public static boolean isRightShow = false;
	public static boolean isFirst = true;
	public static boolean isLastOne = false;
	public static boolean imgPagerIsShowing = true;
	public static boolean slidingFlag = true;

	/**
	 * 当前登录用户的ID, 未登录为 -1
	 */
	public static int getUserID() {
		return accountUserID;
	}
}
