/*
 * Shows the caller's Wallet coupons in a list, each row with a picture, a name, an expiry line and
 * a usage line. Pictures go through one ImageLoader that lives as long as the adapter. The URL for
 * each picture is built from Const.BASE_PIC_URL and the coupon's picture path. More coupons can be
 * appended later through addItem, which also refreshes the list.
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
import com.welnovio.csc.common.Const;
import com.welnovio.csc.enty.Wallet;
import com.welnovio.csc.imageloder.ImageLoader;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {
	private ArrayList<Wallet> data;
	private Context mContext;
	/**
	 * Created once in the constructor and shared by every row.
	 */
	private ImageLoader loader = null;

	public CouponAdapter(Context mContext, ArrayList<Wallet> data) {
		this.mContext = mContext;
		this.data = data;
		loader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data has arrived.
		return data == null ? 0 : data.size();
	}

	/**
	 * Appends to the shared list and redraws only when something was added; an empty batch
	 * triggers no refresh. The adapter's list must not be null here.
	 */
	public void addItem(ArrayList<Wallet> list) {
		if (list.size() > 0) {
			data.addAll(list);
			this.notifyDataSetChanged();
		}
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.coupon_listitem, null);
			holder.img = (ImageView) convertView.findViewById(R.id.couponItemImg);
			holder.name = (TextView) convertView.findViewById(R.id.couponItemName);
			holder.time = (TextView) convertView.findViewById(R.id.couponItemTime);
			holder.elsetext = (TextView) convertView.findViewById(R.id.couponItemElse);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Wallet temp = data.get(position);
		holder.name.setText(temp.getDiscountName());
		// A coupon with no end time gets an empty label, so a recycled row never keeps another
		// coupon's date.
		if (temp.getEndtime() != null) {
			holder.time.setText("有效期:" + temp.getEndtime());
		} else {
			holder.time.setText("");
		}
		// Type 4 coupons show their redemption code with a used or unused tag. Every other type
		// shows the fixed "use when ordering" text.
		if (temp.getDiscountType() == 4) {
			if (temp.isUse()) {
				holder.elsetext.setText("兑奖码:" + temp.getCode() + "(已使用)");
			} else {
				holder.elsetext.setText("兑奖码:" + temp.getCode() + "(未使用)");
			}
		} else {
			holder.elsetext.setText("下单使用");
		}
		loader.DisplayImage(Const.BASE_PIC_URL + temp.getDiscountPic(),
				holder.img);
		return convertView;

	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView time;
		public TextView elsetext;
	}

}
