/*
 * Lists searched places, each row showing an AddressInfo's name and address in two text views.
 * getAddr builds the combined label for a chosen position.
 */
package com.welnovio.csc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.enty.AddressInfo;

import java.util.ArrayList;

/**
 * 搜索到的地点：名称和地址。
 */
public class SearchAddressAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AddressInfo> data;

	public SearchAddressAdapter(Context context, ArrayList<AddressInfo> data) {
		this.context = context;
		this.data = data;
	}

	/** "名称(地址)"：添加地址页把最后一个")"之前的部分放进搜索地址栏 */
	public String getAddr(int position) {
		// For name "A" and addr "B" this returns "A(B)". A null part is appended as the text
		// "null".
		return data.get(position).getName() + "(" + data.get(position).getAddr() + ")";
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are; only their two texts are overwritten.
			convertView = LayoutInflater.from(context).inflate(R.layout.searchaddress_listitem, null);
		}
		((TextView) convertView.findViewById(R.id.searchadd_itemname)).setText(data.get(position).getName());
		((TextView) convertView.findViewById(R.id.searchadd_itemmore)).setText(data.get(position).getAddr());
		return convertView;
	}
}
