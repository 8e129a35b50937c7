/*
 * Turns a JSON array string of orders into OrderInfo objects, each carrying a DishesInfo list
 * built from its nested dishVoList. The constructor only stores the text, and dataResolver parses
 * it into a fresh list that getLists returns, so getLists gives null until dataResolver has run. A
 * parse failure is printed and swallowed, and the list keeps every order finished before the
 * failing element.
 */
package com.welnovio.csc.json;

import com.welnovio.csc.enty.DishesInfo;
import com.welnovio.csc.enty.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_OrderInfo implements JsonDataInterface {

	private ArrayList<OrderInfo> arrayList;
	private String json;

	public JsonParse_OrderInfo(String json) {
		this.json = json;
	}
	
	@Override
	public void dataResolver() {
		// A new list is made on each call, so running dataResolver twice replaces the earlier
		// result instead of appending to it.
		arrayList = new ArrayList<OrderInfo>();
		try {
			// If the input is not a JSON array, this throws at once and the list stays empty.
			JSONArray array = new JSONArray(json);
			JSONObject jsonobject = null;
			OrderInfo info = null;
			for (int i = 0; i < array.length(); i++) {
				jsonobject = array.getJSONObject(i);
				info = new OrderInfo();
				info.setId(jsonobject.getInt("id"));
				info.setNumber(jsonobject.getString("number"));
				info.setTotalPrice(jsonobject.getString( "totalPrice"));
				info.setOrderTime(jsonobject.getString("orderTime"));
				// receiveTime is optional: when it is absent or JSON null, the setter is skipped.
				if(!jsonobject.isNull("receiveTime")){
					info.setReceiveTime(jsonobject.getString("receiveTime"));
				}
				info.setCityName(jsonobject.getString("cityName"));
				// A missing or null areaName leaves the area empty.
				info.setAreaName("");
				if(!jsonobject.isNull( "areaName")){
					info.setAreaName(jsonobject.getString("areaName"));
				}
				info.setAddr(jsonobject.getString("addr"));
				// These three flags are required; a missing one throws, which drops this order and
				// all later ones.
				info.setFinish(jsonobject.getBoolean("isFinish"));
				info.setQuit(jsonobject.getBoolean("isQuit"));
				info.setEnsure(jsonobject.getBoolean("isEnsure"));
				
				// An order without a dish list gets an empty list.
				ArrayList<DishesInfo> dishlist = new ArrayList<DishesInfo>();
				if( ! jsonobject.isNull("dishVoList")){
					// The nested value is read as a string and parsed again as its own array.
					JSONArray dishsarray = new JSONArray(jsonobject.getString("dishVoList"));
					JSONObject dishsobject = null;
					DishesInfo dishsinfo = null;
					for (int k = 0; k < dishsarray.length(); k++) {
						dishsobject = dishsarray.getJSONObject(k);
						dishsinfo = new DishesInfo();
						dishsinfo.setId( dishsobject.getInt("id"));
						dishsinfo.setName( dishsobject.getString("name"));
						dishsinfo.setPicture( dishsobject.getString("picture"));
						dishsinfo.setPrice( (float) dishsobject.getDouble("price"));
						dishsinfo.setNumber( dishsobject.getInt("number"));
						// isPackingFee is optional per dish; when it is absent, the setter is not
						// called.
						if(!dishsobject.isNull("isPackingFee"))
							dishsinfo.setPackingFee( dishsobject.getBoolean("isPackingFee"));
						dishlist.add(dishsinfo);
					}
				}
				info.setDishVoList(dishlist);
				
				
				arrayList.add(info);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public List<?> getLists() {
		return arrayList;
	}

	@Override
	public Object getObject() {
		// This parser yields only a list, so getObject returns null.
		return null;
	}

}
