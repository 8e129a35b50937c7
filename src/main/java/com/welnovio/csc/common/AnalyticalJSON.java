/*
 * Turns server replies into model objects. Each parser reads the top-level "list" array item by
 * item, and a JSONException stops the loop but keeps what was read. The two list parsers return
 * null instead of an empty list, so callers must check for null. The coupon parser stores its
 * results in OrderContro rather than returning them.
 */
package com.welnovio.csc.common;

import com.welnovio.csc.modle.DiShesInfo;
import com.welnovio.csc.modle.DiscountInfo;
import com.welnovio.csc.modle.DishTypeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的 json
 */
public class AnalyticalJSON {
	/**
	 * Created eagerly; the class holds no other state.
	 */
	private static AnalyticalJSON instance = new AnalyticalJSON();

	public static AnalyticalJSON getInstance() {
		return instance;
	}

	/**
	 * 点赞结果 {"status":1}, 1 = 成功
	 */
	public int getIsPraiseSuccess(String json) {
		try {
			return new JSONObject(json).getInt("status");
		} catch (JSONException e) {
			// An unparsable reply also gives 0, which cannot be told apart from a server status of
			// 0.
			return 0;
		}
	}

	/**
	 * 菜品类别 {"list":[{"id","name"}]}, 没有数据时为 null
	 */
	public ArrayList<DishTypeInfo> getDishTypes(String json) {
		ArrayList<DishTypeInfo> infos = new ArrayList<DishTypeInfo>();
		try {
			JSONArray array = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				DishTypeInfo info = new DishTypeInfo();
				info.setId(o.getInt("id"));
				info.setName(o.getString("name"));
				infos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty list and a failure on the first item both give null. If the third of five items
		// fails, the first two are returned.
		return infos.size() > 0 ? infos : null;
	}

	/**
	 * 菜品 {"list":[{"id","name","picture","price","praiseNum","isPraise","isPackingFee","sendTime"}]},
	 * 没有数据时为 null
	 */
	public ArrayList<DiShesInfo> getOtherDishs(String json) {
		ArrayList<DiShesInfo> infos = new ArrayList<DiShesInfo>();
		try {
			JSONArray array = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				DiShesInfo info = new DiShesInfo();
				info.setId(o.getInt("id"));
				info.setName(o.getString("name"));
				info.setPicture(o.getString("picture"));
				// The price is narrowed from double to float. A missing or mistyped field in any
				// item ends the loop at that item.
				info.setPrice((float) o.getDouble("price"));
				info.setPraiseNum(o.getInt("praiseNum"));
				info.setPraise(o.getBoolean("isPraise"));
				info.setPackingFee(o.getBoolean("isPackingFee"));
				info.setSendTime(o.getString("sendTime"));
				infos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos.size() > 0 ? infos : null;
	}

	/**
	 * 可用优惠券 {"list":[{"favoriteId","discountId","discountName","asMoney","lowestLimit"}]},
	 * 放入 OrderContro, asMoney 为优惠带来的金额变化(减价为负数)
	 * 
	 * @return 是否有优惠券
	 */
	public boolean getCountInfos(String json) {
		// Coupons go into OrderContro as they are parsed. A failure midway leaves the earlier ones
		// added, and the method reports true if any were.
		boolean has = false;
		try {
			JSONArray array = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				DiscountInfo info = new DiscountInfo();
				info.setFavoriteID(o.getInt("favoriteId"));
				info.setId(o.getInt("discountId"));
				info.setName(o.getString("discountName"));
				info.setAsMoney((float) o.getDouble("asMoney"));
				info.setLowestLimit((float) o.getDouble("lowestLimit"));
				// Nothing here clears OrderContro first, so whether repeated calls add the same
				// coupons twice depends on addDisCount.
				OrderContro.getInstance().addDisCount(info);
				has = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return has;
	}
}
