/*
 * Keeps one shared cart-and-checkout state for a food order: dishes with portion counts, delivery
 * addresses, discounts, the chosen delivery time and settings read from SharedPreferences.
 * getSystemInfo has to run first, because it fills systemInfo and, through loadTime, the
 * millisecond bounds sendBT/sendET/orderBT/orderET for the day it runs; the fee, price and time
 * checks read those values. The dish, address and discount maps are static, so they are shared by
 * every caller of the singleton. Totals flow from getAllPrice into getAllMoney, and getOrderInfo
 * fills one reused OrderInfo from the default address, those totals, the dish id string and the
 * in-use discount.
 */
package com.welnovio.csc.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.welnovio.csc.enty.AddressInfo;
import com.welnovio.csc.modle.DiShesInfo;
import com.welnovio.csc.modle.DiscountInfo;
import com.welnovio.csc.modle.OrderInfo;
import com.welnovio.csc.modle.SystemConfigurationInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <订单控制类>
 */

@SuppressLint({ "UseSparseArrays", "SimpleDateFormat" })
public class OrderContro {
	// Keyed by dish id; each stored DiShesInfo carries its own count, and allCount tracks the sum
	// of those counts as addDishes and removeDishes change them.
	private static HashMap<Integer, DiShesInfo> dishes = new HashMap<Integer, DiShesInfo>(); // 订单的菜
	private static HashMap<Integer, AddressInfo> addrInfos = new HashMap<Integer, AddressInfo>(); // 地址表
	// setCountsIsmade leaves exactly one entry with isUse true, and getCountsIsmade returns the
	// first such entry it meets while iterating.
	public static HashMap<Integer, DiscountInfo> disCounts = new HashMap<Integer, DiscountInfo>(); // 优惠活动
	// Held as "yyyy-MM-dd HH:mm" text made by getDataStr; it stays null until getSendTime,
	// sendTime or setDefaultTime sets it, and isCanSend parses it back.
	private String receiveTime; // 送达时间
	// Holder idiom: the instance is built only when getInstance first touches this class.
	private static class Instance {
		private static final OrderContro instaice = new OrderContro();
	}
	private SystemConfigurationInfo systemInfo; // 系统配置信息
	// -1 means addIntegral has not been called yet.
	private float integral = -1; // 使用的积分
	public int allCount = 0; // 所有的份数
	// 送餐开始时间/结束时间/下单开始时间/下单结束时间
	public long sendBT = 0, sendET = 0, orderBT = 0, orderET = 0;
	private AddressInfo addsInfo = null; // 当前选择的地址信息
	public float madeIntegralAsMoney = 0.0f; // 使用积分时的金钱
	public boolean isDefaultTime = true; // 默认的送达时间
	public boolean isMadeIntegral = false; // 是否使用积分
	// The lead time between now and the earliest receivable time in every time check;
	// getSystemInfo replaces this 45-minute default with the configured deliveryTime.
	public static long SEND_TIME_MILLIS = 45 * 60 * 1000; // 送达时间
	private OrderContro() {
	}

	public static OrderContro getInstance() {
		return Instance.instaice;
	}

	// The same object is refilled by each getOrderInfo call, so a result kept from an earlier call
	// changes too.
	OrderInfo info = new OrderInfo(); // 提交的订单信息

	// ////////////////////////////////////// 订单的方法 /////////////////////////////
	/**
	 * 获得指定ID菜品的份数
	 * 
	 * @param id
	 * @return
	 */
	public int getDishesCount(int id) {
		int count = 0;
		if (dishes.containsKey(id)) {
			count = dishes.get(id).getCounts();
		} else {
			count = 0;
		}
		return count;
	}

	/**
	 * 添加一份菜单
	 * 
	 * @param info
	 */
	public void addDishes(DiShesInfo info) {
		// A known id increments the stored object and leaves the argument untouched; a new id
		// stores the argument itself with its count reset to 1, so later edits to it show in the
		// cart.
		if (dishes.containsKey(info.getId())) {
			dishes.get(info.getId()).setCounts(
					dishes.get(info.getId()).getCounts() + 1);
		} else {
			info.setCounts(1);
			dishes.put(info.getId(), info);
		}
		allCount++;
	}

	/**
	 * 移除一份菜单
	 * 
	 * @param info
	 * @param type
	 *            1 减去一份 2 移除该种
	 * @return 1： 还有此种菜<br>
	 *         2： 没有此种菜<br>
	 *         0： 订单中没有这种菜<br>
	 *         -1: 方法调用错误<br>
	 */
	public int removeDishes(DiShesInfo info, int type) {
		int flag = 0;
		// An id that is not in the map returns 0 for any type and leaves allCount unchanged.
		if (dishes.containsKey(info.getId())) {
			if (type == 1) {
				// 如果只是移一份菜
				int count = dishes.get(info.getId()).getCounts();
				flag = 1;
				count--;
				allCount--;
				// Example: a stored count of 1 drops to 0, so the entry is removed and 2 is
				// returned; a count of 3 becomes 2 and 1 is returned.
				if (count == 0) {
					// 如果只有这一种菜
					flag = 2;
					dishes.remove(info.getId());
				} else {
					dishes.get(info.getId()).setCounts(count);
				}
			} else if (type == 2) {
				// 此种菜删除
				flag = 2;
				dishes.remove(info.getId());
				// allCount is reduced by the passed object's count, which equals the stored count
				// when the argument is the instance addDishes kept.
				allCount = allCount - info.getCounts();
			} else {
				flag = -1;
			}
		}
		return flag;
	}

	/**
	 * 清空所有的东西
	 */
	public void removeAll() {
		// The three maps are cleared and allCount goes back to 0. receiveTime and the chosen address
		// keep their values.
		allCount = 0;
		dishes.clear();
		addrInfos.clear();
		disCounts.clear();
	}

	/**
	 * 获得所有的菜品
	 * 
	 * @return
	 */
	public ArrayList<DiShesInfo> getAllDishes() {
		// The list follows HashMap iteration order, not the order dishes were added.
		ArrayList<DiShesInfo> infos = new ArrayList<DiShesInfo>();
		Iterator<Map.Entry<Integer, DiShesInfo>> iter = dishes.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, DiShesInfo> entry = iter.next();
			infos.add(entry.getValue());
		}
		return infos;
	}

	/**
	 * 获得菜品信息
	 * 
	 * @param type
	 *            1： 计算总份数 <br>
	 *            2： 计算总的金额<br>
	 *            3： 计算总的最终金额<br>
	 * @return
	 */
	public float getAllDishesInfo(int type) {
		// Types 2 and 3 sum price times count; type 3 then adds the in-use discount's asMoney, the
		// send fee and the pack fee. Example: dishes at 10 and 5 with counts 2 and 1 give 25 for
		// type 2; with asMoney -5, send fee "3" and no packing dishes, type 3 gives 23. An empty
		// cart, or any other type, returns 0.
		float fl = 0f;
		ArrayList<DiShesInfo> dis = getAllDishes();
		if (dis.size() != 0) {
			for (int i = 0; i < dis.size(); i++) {
				DiShesInfo info = dis.get(i);
				if (type == 1) {
					fl += info.getCounts();
				} else if (type == 2) {
					fl += (info.getPrice() * info.getCounts());
				} else if (type == 3) {
					fl += (info.getPrice() * info.getCounts());
				}
			}
			if (type == 3) {
				// systemInfo must already be loaded and its send price must parse as a float, or
				// this line throws.
				fl += getCountsIsmade().getAsMoney()
						+ Float.valueOf(systemInfo.getSendPrice())
						+ getPackPrice();
			}
		}
		return fl;
	}

	/**
	 * 判断是否已经在购物
	 * 
	 * @return
	 */
	public boolean isShoping() {
		boolean flag = false;
		if (dishes.size() > 0) {
			flag = true;
		}
		return flag;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////// 地址选择 ///////////////////////////////////
	/**
	 * 添加一个地址
	 * 
	 * @param info
	 */
	public void addSendAddr(AddressInfo info) {
		// Putting an address whose id already exists replaces the earlier one.
		addrInfos.put(info.getId(), info);
	}

	/**
	 * 获得所有的地址
	 * 
	 * @return
	 */
	public ArrayList<AddressInfo> getAllSendAddr() {
		ArrayList<AddressInfo> infos = new ArrayList<AddressInfo>();
		Iterator<Map.Entry<Integer, AddressInfo>> itor = addrInfos.entrySet()
				.iterator();
		while (itor.hasNext()) {
			Map.Entry<Integer, AddressInfo> entry = itor.next();
			infos.add(entry.getValue());
		}
		return infos;
	}

	/**
	 * 判断地址是否为空
	 * 
	 * @return
	 */
	public boolean isNULLSendAddr() {
		boolean bol = false;
		if (addrInfos.size() < 1) {
			bol = true;
		}
		return bol;
	}

	/**
	 * 获得的是否包含当前城市的地址
	 * 
	 * @return
	 */
	public int getThisCityAddr(int cityId) {
		// Returns 11 when some address in the city is the default, 22 when the city has addresses
		// but none is default, and 0 when it has none.
		ArrayList<AddressInfo> adds = getAllSendAddr();
		ArrayList<AddressInfo> addrs = new ArrayList<AddressInfo>();
		for (int i = 0; i < adds.size(); i++) {
			if (adds.get(i).getCityId() == cityId) {
				addrs.add(adds.get(i));
			}
		}
		if (addrs.size() > 0) {
			for (int i = 0; i < addrs.size(); i++) {
				AddressInfo info = addrs.get(i);
				if (info.getIsDefault()) {
					return 11;
				}
			}
			return 22;
		} else {
			return 0;
		}
	}

	/**
	 * 获得当前默认的地址
	 * 
	 * @return
	 */
	public AddressInfo getDefaultAddr() {
		// Copies each visited address into one new object and returns it at the first default;
		// with no default the copy of the last address visited is returned, and with no addresses
		// an empty AddressInfo. Setting fields on the result does not change the map entry.
		Iterator<Map.Entry<Integer, AddressInfo>> itor = addrInfos.entrySet()
				.iterator();
		// 没有默认值
		AddressInfo ninfo = new AddressInfo();
		while (itor.hasNext()) {
			Map.Entry<Integer, AddressInfo> entry = itor.next();
			AddressInfo oinfo = entry.getValue();
			ninfo.setAddr(oinfo.getAddr());
			ninfo.setCityId(oinfo.getCityId());
			ninfo.setCityName(oinfo.getCityName());
			ninfo.setId(oinfo.getId());
			ninfo.setIsDefault(oinfo.getIsDefault());
			ninfo.setLat(oinfo.getLat());
			ninfo.setLng(oinfo.getLng());
			ninfo.setName(oinfo.getName());
			ninfo.setPhone(oinfo.getPhone());
			ninfo.setPlaceId(oinfo.getPlaceId());
			if (entry.getValue().getIsDefault()) {
				return ninfo;
			}
		}
		return ninfo;
	}

	/**
	 * 修改默认的值
	 * 
	 * @param info
	 */
	public void changeDefault(AddressInfo info) {
		// Every flag is cleared first so only the given address stays default; its id must be in
		// addrInfos, or get returns null and the last line throws a NullPointerException.
		Iterator<Map.Entry<Integer, AddressInfo>> itor = addrInfos.entrySet()
				.iterator();
		while (itor.hasNext()) {
			Map.Entry<Integer, AddressInfo> entry = itor.next();
			AddressInfo add = entry.getValue();
			add.setIsDefault(false);
		}
		addrInfos.get(info.getId()).setIsDefault(true);
	}

	/**
	 * 设置选中的地址
	 * 
	 * @param info
	 */
	public void setChioceAddr(AddressInfo info) {
		// One object is reused and filled field by field, so the caller's info is not kept and
		// later edits to it don't alter the selection.
		if (addsInfo == null) {
			addsInfo = new AddressInfo();
		}
		addsInfo.setAddr(info.getAddr());
		addsInfo.setId(info.getId());
		addsInfo.setName(info.getName());
		addsInfo.setIsDefault(info.getIsDefault());
		addsInfo.setLat(info.getLat());
		addsInfo.setLng(info.getLng());
		addsInfo.setPhone(info.getPhone());
		addsInfo.setPlaceId(info.getPlaceId());
		addsInfo.setCityId(info.getCityId());
		addsInfo.setCityName(info.getCityName());
	}

	public AddressInfo getAddr() {
		// Returns the selection once setChioceAddr or getOrderInfo has set addsInfo, and the
		// default-address copy before that.
		return getChioceAddr() == null ? getDefaultAddr() : getChioceAddr();
	}

	/**
	 * 获得当前选中的地址
	 * 
	 * @return
	 */
	public AddressInfo getChioceAddr() {
		return addsInfo;
	}

	/**
	 * 判断是否更新地址
	 * 
	 * @param info
	 * @return
	 */
	public AddressInfo isChangeAddr(AddressInfo info) {
		AddressInfo oldInfo = null;
		// Returns the first stored address whose name, address text and phone all equal those of
		// info, or null; the list is rebuilt on each pass, and info's three fields must be
		// non-null.
		for (int i = 0; i < getAllSendAddr().size(); i++) {
			oldInfo = getAllSendAddr().get(i);
			if (oldInfo.getName().equals(info.getName().toString())
					&& oldInfo.getAddr().equals(info.getAddr().toString())
					&& oldInfo.getPhone().equals(info.getPhone().toString())) {
				return oldInfo;
			}
		}
		return null;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////// 获得系统配置信息 ////////////////////////////////////////
	/**
	 * 获得系统设置的信息为程序使用
	 * 
	 * @param context
	 * @return
	 */
	public boolean getSystemInfo(Context context) {
		boolean bol = false;
		// Missing keys come back as null, except deliveryTime, which falls back to "45" and must
		// parse as an integer.
		SharedPreferences sh = context.getSharedPreferences(
				Const.SYSTEMCONFIG, Context.MODE_PRIVATE);
		if (sh != null) {
			systemInfo = new SystemConfigurationInfo();
			systemInfo.setMinPrice(sh.getString("minPrice", null)); // 起步金额
			systemInfo.setPhone(sh.getString("phone", null)); // 电话
			systemInfo.setSurvey(sh.getString("survey", null));
			systemInfo.setMoney(sh.getString("money", null)); // 积分转换为钱
			systemInfo.setOrderEndTime(sh.getString("orderEndTime", null)); // 下单结束时间
			systemInfo.setOrderStartTime(sh.getString("orderStartTime", null)); // 下单开始时间
			systemInfo.setSendEndTime(sh.getString("sendEndTime", null)); // 送餐结束时间
			// The key read here is spelled "sendSartTime", so the stored preference has to use
			// that exact key.
			systemInfo.setSendStartTime(sh.getString("sendSartTime", null)); // 送餐开始时间
			systemInfo.setPackPrice(sh.getString("packPrice", null)); // 打包费
			systemInfo.setSendPrice(sh.getString("sendPrice", null)); // 配送费
			systemInfo.setMinPrice(sh.getString("minPrice", null));
			systemInfo.setDeliveryTime(sh.getString("deliveryTime", "45")); // 外送时间
			Const.DEFAULT_SEND_TIME = Integer.valueOf(systemInfo
					.getDeliveryTime());
			Log.i("System.sendtime------>" + systemInfo.getSendStartTime());
			// Minutes to milliseconds: "30" gives 30 * 60 * 1000 = 1,800,000.
			SEND_TIME_MILLIS = Integer.valueOf(systemInfo.getDeliveryTime())*60*1000; // 送达时间
			// loadTime splits the four time strings at ':', so each must be present in "H:mm" form
			// or this call throws.
			loadTime();
			bol = true;
		}
		return bol;
	}

	public SystemConfigurationInfo getSystem() {
		return systemInfo;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////// 对优惠活动操作 ///////////////////////////////////////
	/**
	 * 添加一个优惠活动
	 * 
	 * @param info
	 */
	public void addDisCount(DiscountInfo info) {
		// Keyed by favorite id; adding a discount with an existing id replaces the earlier one.
		disCounts.put(info.getFavoriteID(), info);
	}

	/**
	 * 移除一个优惠活动
	 * 
	 * @param info
	 * @return 1=移除成功 0=移除失败(没有这个优惠活动)
	 */
	public int removeDisCount(DiscountInfo info) {
		int flag = 0;
		if (disCounts.containsKey(info.getFavoriteID())) {
			flag = 1;
			disCounts.remove(info.getFavoriteID());
		}
		return flag;
	}

	/**
	 * 获得指定ID的优惠活动
	 * 
	 * @param dishCountId
	 * @return
	 */
	public DiscountInfo getDisCountToID(int dishCountId) {
		return disCounts.get(dishCountId);

	}

	/**
	 * 获得所有的优惠活动
	 * 
	 * @return
	 */
	public ArrayList<DiscountInfo> getAllDisCounts() {
		ArrayList<DiscountInfo> infos = new ArrayList<DiscountInfo>();
		Iterator<Map.Entry<Integer, DiscountInfo>> itor = disCounts.entrySet()
				.iterator();
		while (itor.hasNext()) {
			Map.Entry<Integer, DiscountInfo> entry = itor.next();
			infos.add(entry.getValue());
		}
		return infos;
	}

	/**
	 * 获得所有可参加的活动
	 * 
	 * @return
	 */
	public ArrayList<DiscountInfo> getCanMadeCounts() {
		ArrayList<DiscountInfo> infos = new ArrayList<DiscountInfo>();
		Iterator<Map.Entry<Integer, DiscountInfo>> itor = disCounts.entrySet()
				.iterator();
		// The limit is compared with getAllMoney, which already includes the in-use discount and
		// integral money. Discounts above it also lose their use flag; e.g. with a total of 28,
		// limits 20 and 30 keep the first and unflag the second.
		float fl = getAllMoney();
		while (itor.hasNext()) {
			Map.Entry<Integer, DiscountInfo> entry = itor.next();
			DiscountInfo info = entry.getValue();
			if (info.getLowestLimit() <= fl) {
				infos.add(info);
			} else {
				info.setUse(false);
			}
		}
		return infos;
	}

	/**
	 * 设置用那张优惠券
	 * 
	 * @param id
	 */
	public void setCountsIsmade(int id) {
		// The id must exist in disCounts, or get returns null and the last line throws.
		Iterator<Map.Entry<Integer, DiscountInfo>> it = disCounts.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, DiscountInfo> entry = it.next();
			entry.getValue().setUse(false);
		}
		disCounts.get(id).setUse(true);
	}

	/**
	 * 获得使用哪张优惠券
	 * 
	 * @return
	 */
	public DiscountInfo getCountsIsmade() {
		// A fresh DiscountInfo is returned when no entry is in use, so callers get an object
		// instead of null.
		DiscountInfo info = new DiscountInfo();
		Iterator<Map.Entry<Integer, DiscountInfo>> it = disCounts.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, DiscountInfo> entry = it.next();
			if (entry.getValue().isUse()) {
				return entry.getValue();
			}
		}
		return info;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////// 打包费的计算 //////////////////////////////////
	/**
	 * 计算打包总费用
	 * 
	 * @return
	 */
	public float getPackPrice() {

		// Each dish with isPackingFee adds count times the configured pack price; e.g. 3 portions
		// at "1.5" add 4.5. The pack price is parsed only when some dish has the flag.
		float packPrice = 0f;
		Iterator<Map.Entry<Integer, DiShesInfo>> iter = dishes.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, DiShesInfo> entry = iter.next();
			DiShesInfo info = entry.getValue();
			if (info.isPackingFee) {
				packPrice += info.getCounts()
						* Float.valueOf(systemInfo.getPackPrice());
			}
		}
		return packPrice;
	}

	//////////////////////////////////// 订单金额操作 //////////////////////////////
	/**
	 * 获得总的金额(包括送餐费)
	 * 
	 * @return
	 */
	public float getAllPrice() {
		// Dish subtotal plus pack fee plus send fee; unlike getAllDishesInfo(3), the send fee is
		// added even when the cart is empty.
		float fl = 0;
		ArrayList<DiShesInfo> dis = getAllDishes();
		for (int i = 0; i < dis.size(); i++) {
			DiShesInfo info = dis.get(i);
			fl += (info.getPrice() * info.getCounts());
		}
		fl += getPackPrice() + Float.valueOf(systemInfo.getSendPrice());
		return fl;
	}

	/**
	 * 获得支付的钱
	 * 
	 * @return
	 */
	public float getAllMoney() {
		// The in-use discount's asMoney is added, so it lowers the total only when negative, and
		// integral money is then subtracted. Example: price 30, asMoney -5, integral money 2 give
		// 23.
		float fl = getAllPrice();
		if (getCountsIsmade() != null) {
			fl += getCountsIsmade().getAsMoney();
		}
		fl += -getMadeIntegralAsMoney();
		return fl;
	}

	// //////////////////////////////////// 时间操作//////////////////////////////
	public String isCanOrder() {
		// Returns "can" only when now lies between orderBT and orderET and getAllPrice, fees
		// included, reaches the minimum price; otherwise a message for the user. The bounds belong
		// to the day getSystemInfo last ran.
		String message = "can";
		long t = System.currentTimeMillis();
		if (t < orderBT) {
			message = "时间太早了";
		} else if (t > orderET) {
			message = "时间太晚了";
		} else {
			if (getAllPrice() < Float.valueOf(systemInfo.getMinPrice()))
				message = "外送最低下单金额为" + systemInfo.getMinPrice() + "元";
		}
		return message;
	}

	/**
	 * 设置客户选择的时间
	 * 
	 * @param time
	 *            <1> 成功 <-1> 时间早 <-2> 时间晚
	 *            <-3>时间间隔过小，客户考虑到送餐时间，本应第一个算入，因时间间隔过小，<br>
	 *            需提前一个时间 <-4> 时间已过
	 */
	public int sendTime(int... time) {
		// time[0] is the hour and time[1] the minute on today's date; seconds and milliseconds
		// keep the current values. The checks run in order: before sendBT plus lead gives -1, past
		// sendET minus lead gives -2, later than now but inside the lead window gives -3, at or
		// before now gives -4; otherwise the time is stored and marked non-default.
		int flag = 1;
		Calendar c = Calendar.getInstance();
		long tTime = System.currentTimeMillis();
		c.set(Calendar.HOUR_OF_DAY, time[0]);
		c.set(Calendar.MINUTE, time[1]);
		long t = c.getTimeInMillis();
		// Example with a 45-minute lead, window 11:00–21:00 and now 12:00: 11:30 gives -1, 20:30
		// gives -2, 12:30 gives -3, 11:50 gives -4, and 13:00 gives 1.
		if (t < sendBT + SEND_TIME_MILLIS) {
			flag = -1;
		} else if (t + SEND_TIME_MILLIS > sendET) {
			flag = -2;
		} else if (t < tTime + SEND_TIME_MILLIS && tTime < t) {
			flag = -3;
		} else if (t <= tTime) {
			flag = -4;
		} else {
			c.setTimeInMillis(t);
			receiveTime = getDataStr(c);
			isDefaultTime = false;
		}
		return flag;
	}

	/**
	 * 获得送餐时间
	 * 
	 * @return
	 */
	public String getSendTime() {
		// A time is computed only while receiveTime is null; once any time is stored it is
		// returned unchanged. Before the window opens the result is sendBT plus lead, and when too
		// late a message is returned without storing anything.
		if (receiveTime == null) {
			long t = System.currentTimeMillis();
			if (t < sendBT) {
				t = sendBT + SEND_TIME_MILLIS;
			} else if (t + SEND_TIME_MILLIS > sendET) {
				return "时间太晚了";
			} else {
				t += SEND_TIME_MILLIS;
			}
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(t);
			receiveTime = getDataStr(c);
		}
		return receiveTime;
	}

	/**
	 * 判断当前的送达时间是否可用
	 * 
	 * @return
	 */
	public int isCanSend() {
		long t = System.currentTimeMillis();
		// receiveTime must hold a parseable time string here.
		long receiveT = getDateCal(receiveTime).getTimeInMillis();
		// With a 45-minute lead and receive time 13:00: now 12:00 gives 1, 12:30 gives -2, 13:10
		// gives -1. With a positive lead, -3 or 0 come only at the exact edges, when now plus lead
		// or now equals the receive time.
		if (t + SEND_TIME_MILLIS < receiveT) {
			return 1;
		} else if (t > receiveT) {
			return -1;
		} else if (t + SEND_TIME_MILLIS > receiveT && t < receiveT) {
			return -2;
		} else if (t < sendET) {
			return -3;
		}
		return 0;

	}

	/**
	 * 将时间转换成字符串输出
	 * 
	 * @param cal
	 * @return
	 */
	private String getDataStr(Calendar cal) {
		// A new formatter is made per call; only minutes are kept, so a parsed time falls at the
		// start of its minute.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = cal.getTime();
		return s.format(date);
	}

	/**
	 * 根据当前时间进行算时间
	 * 
	 * @return
	 */
	private String orderingSendTime() {
		// Now plus the lead time, formatted the same way as receiveTime.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(cal.getTimeInMillis() + SEND_TIME_MILLIS);
		return getDataStr(cal);
	}

	/**
	 * 将字符串转换为时间
	 * 
	 * @param str
	 * @return
	 */
	public Calendar getDateCal(String str) {
		// Returns null when the string does not match the pattern, after printing the stack trace.
		Calendar cal = null;
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date = s.parse(str);
			cal = Calendar.getInstance();
			cal.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal;
	}

	/**
	 * 设置默认的使用时间
	 * 
	 * @return -1 = 这次送餐时间已经结束 1= 成功
	 */
	public int setDefaultTime() {
		// Before the window opens, sendBT is used if now plus lead still falls before it, else now
		// plus lead; e.g. lead 45 and opening 11:00 give 11:00 at 10:00 and 11:15 at 10:30. After
		// opening, -1 is returned when now plus lead passes sendET, and receiveTime keeps its old
		// value.
		int flag = 1;
		Calendar c = Calendar.getInstance();
		long tTime = System.currentTimeMillis();
		Log.i("tTime--------->" + tTime);
		long sTime;
		if (tTime < this.sendBT) {
			if (tTime + SEND_TIME_MILLIS < this.sendBT) {
				sTime = this.sendBT;
			} else {
				sTime = tTime + SEND_TIME_MILLIS;
			}
		} else if (tTime + SEND_TIME_MILLIS > sendET) {
			return -1;
		} else {
			sTime = tTime + SEND_TIME_MILLIS;
		}
		c.setTimeInMillis(sTime);
		receiveTime = getDataStr(c);
		isDefaultTime = true;
		return flag;
	}

	public String getDefaultTime() {
		String message;
		// "can't" stands in for a time when the send window is over.
		int flag = setDefaultTime();
		if (flag == -1) {
			message = "can't";
		} else {
			message = receiveTime;
		}
		return message;
	}

	/**
	 * 设置下单和送达时间
	 */
	private void loadTime() {
		// Each Calendar starts at the current instant, so the date is today and only hour and
		// minute are replaced; "21:30" gives hour 21 and minute 30. The bounds are recomputed only
		// when getSystemInfo runs.
		Calendar sendBeginTime = Calendar.getInstance();
		Calendar sendEndTime = Calendar.getInstance();
		Calendar orderBeginTime = Calendar.getInstance();
		Calendar orderEndTime = Calendar.getInstance();
		String sendBStr, sendEStr, orderBStr, orderEStr;
		sendBStr = systemInfo.getSendStartTime();
		sendEStr = systemInfo.getSendEndTime();
		orderBStr = systemInfo.getOrderStartTime();
		orderEStr = systemInfo.getOrderEndTime();
		sendBeginTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(sendBStr
				.substring(0, sendBStr.indexOf(":"))));
		sendEndTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(sendEStr
				.substring(0, sendEStr.indexOf(":"))));
		orderBeginTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(orderBStr
				.substring(0, orderBStr.indexOf(":"))));
		orderEndTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(orderEStr
				.substring(0, orderEStr.indexOf(":"))));
		sendBeginTime.set(Calendar.MINUTE, Integer.valueOf(sendBStr
				.substring(sendBStr.indexOf(":") + 1)));
		sendEndTime.set(Calendar.MINUTE, Integer.valueOf(sendEStr
				.substring(sendEStr.indexOf(":") + 1)));
		orderBeginTime.set(Calendar.MINUTE, Integer.valueOf(orderBStr
				.substring(orderBStr.indexOf(":") + 1)));
		orderEndTime.set(Calendar.MINUTE, Integer.valueOf(orderEStr
				.substring(orderEStr.indexOf(":") + 1)));
		Log.i("sendBegintime--------------->" + sendBeginTime);
		sendBT = sendBeginTime.getTimeInMillis();
		sendET = sendEndTime.getTimeInMillis();
		orderBT = orderBeginTime.getTimeInMillis();
		orderET = orderEndTime.getTimeInMillis();
	}

	// ///////////////////////////////////////////// 订单信息操作////////////////////////
	/**
	 * 获得订单信息
	 * 
	 * @return
	 */
	public OrderInfo getOrderInfo() {
		// 设置当地址
		addsInfo = getDefaultAddr();
		// The line above replaces any setChioceAddr selection with the default address copy, so
		// the order always uses the default address.
		info.setAddr(addsInfo.getAddr());
		info.setAreaName(null);
		info.setCityName(addsInfo.getCityName());
		info.setConsigneeName(addsInfo.getName());
		// getAllPrice already includes the pack and send fees that are also stored separately
		// below.
		info.setDishPrice(String.valueOf(getAllPrice()));
		info.setPackPrice(String.valueOf(getPackPrice()));
		info.setSex(false);
		info.setPhone(addsInfo.getPhone());
		info.setOrderTime(getDataStr(Calendar.getInstance()));
		info.setReceiveTime(receiveTime);
		info.setSendPrice(systemInfo.getSendPrice());
		info.setUserId(Const.getUserID());
		info.setPlaceId(addsInfo.getPlaceId());
		info.setDishs(getDishsIds());
		info.setTotalPrice(String.valueOf(getAllMoney()));
		info.setIsOtherPlace(isThisCity());
		info.setUseScore(isMadeIntegral);
		// The in-use discount's id followed by a comma; with no discount in use it is the id of a
		// fresh DiscountInfo.
		info.setFavoriteIds(getCountsIsmade().getFavoriteID()
				+ ",");
		return info;
	}

	/**
	 * 判断默认地址是否在当前城市
	 * 
	 * @return 0 = 本地 1 = 外地
	 */
	public int isThisCity() {
		int flag = 0;
		// 0 when the default address's city name occurs anywhere in Const.nowCity, 1 otherwise; an
		// empty city name matches at index 0 and counts as local.
		int i = Const.nowCity.indexOf(getDefaultAddr().getCityName());
		if (i >= 0) {
			flag = 0;
		} else {
			flag = 1;
		}
		return flag;
	}

	/**
	 * 使用了多少钱
	 * 
	 * @param money
	 */
	public void setMadeIntegralAsMoney(float money) {

		this.madeIntegralAsMoney = money;
	}

	public float getMadeIntegralAsMoney() {
		return madeIntegralAsMoney;
	}

	/**
	 * 获得所有此单的菜品
	 * 
	 * @return
	 */
	public String getDishsIds() {
		// Builds "id,count;" per dish, e.g. dish 7 twice and dish 9 once give "7,2;9,1;", in map
		// order.
		StringBuffer sb = new StringBuffer();
		ArrayList<DiShesInfo> infos = getAllDishes();
		for (int i = 0; i < infos.size(); i++) {
			sb.append(infos.get(i).getId() + "," + infos.get(i).getCounts()
					+ ";");
		}
		return sb.toString();
	}

	/**
	 * 添加积分
	 * 
	 * @param integral
	 */
	public void addIntegral(float integral) {
		// The -1 to 0 step is overwritten by the next line, so the stored value is just the
		// argument.
		if (this.integral == -1)
			this.integral = 0;
		this.integral = integral;
	}

	public float getIntegral() {
		return integral;
	}

	public float otherMoney() {
		return 0;
	}

	// Same effect as removeAll: counts and the three maps are emptied, while the time and chosen
	// address remain.
	public void clearAll() {
		allCount = 0;
		addrInfos.clear();
		dishes.clear();
		disCounts.clear();
	}
}
