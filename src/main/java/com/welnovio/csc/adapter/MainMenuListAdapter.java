/*
 * Fills the side-menu list: each row, inflated from activity_main_menu_listitem, shows an
 * ImgObject's icon and text. Rows are recycled through convertView, so both views are set again on
 * every call.
 */
package com.welnovio.csc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.modle.ImgObject;

import java.util.ArrayList;

/**
 * 侧栏菜单：图标（imgPath 是图片资源 id 的文本）和文字。
 */
public class MainMenuListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ImgObject> data;

	public MainMenuListAdapter(Context context, ArrayList<ImgObject> data) {
		this.context = context;
		this.data = data;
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
			// Inflating with a null parent means the row root's layout parameters are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_main_menu_listitem, null);
		}
		// imgPath must be the resource id written as decimal digits. Integer.parseInt throws
		// NumberFormatException for anything else, including empty text.
		ImgObject info = data.get(position);
		((ImageView) convertView.findViewById(R.id.item_img)).setImageResource(Integer.parseInt(info.getImgPath()));
		((TextView) convertView.findViewById(R.id.item_str)).setText(info.getInfo());
		return convertView;
	}
}
