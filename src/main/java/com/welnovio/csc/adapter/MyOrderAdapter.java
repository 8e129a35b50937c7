/*
 * Lists the user's orders, each row with its number, time, status and one small view per dish.
 * Status is derived from the order's flags. The label is pushed down when the order number
 * contains the app-order marker. The dish views are rebuilt from scratch every time the row is
 * drawn, and each dish picture goes through one shared ImageLoader.
 */
package com.welnovio.csc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.enty.OrderInfo;
import com.welnovio.csc.imageloder.ImageLoader;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<OrderInfo> data;
    /**
     * Scratch reference to the order being drawn; getView overwrites it on every call.
     */
    private OrderInfo order;
    private ImageLoader imgLoader;

    public MyOrderAdapter(Context context, ArrayList<OrderInfo> info) {
        this.imgLoader = new ImageLoader(context);
        this.mContext = context;
        this.data = info;
    }

    /**
     * Appends without notifyDataSetChanged, so the caller must refresh the list.
     */
    public void addList(ArrayList<OrderInfo> info) {
        data.addAll(info);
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
        order = (OrderInfo) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.myorder_listitem, null);
            holder.number = (TextView) convertView.findViewById(R.id.myorderitem_number);
            holder.state = (TextView) convertView.findViewById(R.id.myorderitem_state);
            holder.time = (TextView) convertView.findViewById(R.id.myorderitem_time);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.myorderitem_layout);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String str = order.getNumber();
        holder.time.setText(order.getOrderTime());
        holder.number.setText("订单号:" + order.getNumber());
        // Order numbers containing the app-order marker move the status label down by the number
        // view's layout height plus 8 pixels. Other orders set the margin back to 0 because a
        // recycled row may still carry the larger margin.
        if (str.indexOf("(APP订餐)") != -1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.state
                    .getLayoutParams();
            params.topMargin = holder.number.getLayoutParams().height + 8;
        } else {
            ((RelativeLayout.LayoutParams) holder.state.getLayoutParams()).topMargin = 0;
        }
        // Checked in a fixed order: quit wins over finished, finished over confirmed, and "placed"
        // is the fallback when no flag is set.
        if (order.isQuit()) {
            holder.state.setText("已退单");
        } else if (order.isFinish()) {
            holder.state.setText("已送达");
        } else if (order.isEnsure()) {
            holder.state.setText("已确认");
        } else {
            holder.state.setText("已下单");
        }
        // The row's dish container is cleared first; otherwise a recycled row would keep the
        // previous order's dish views and add more to them.
        holder.layout.removeAllViews();
        for (int i = 0; i < order.getDishVoList().size(); i++) {
            String url = order.getDishVoList().get(i)
                    .getPicture();
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.myorder_layoutitem, null);
            ImageView myorderItemImg = (ImageView) view
                    .findViewById(R.id.myorderItemImg);
            TextView myorderItemName = (TextView) view
                    .findViewById(R.id.myorderItemName);
            TextView myorderItemprice = (TextView) view
                    .findViewById(R.id.myorderItemprice);
            myorderItemName.setText(order.getDishVoList().get(i)
                    .getName());
            float price = order.getDishVoList().get(i)
                    .getPrice();
            // The line total is quantity times unit price as a float, so 2 portions at 12.5 give
            // "总价:25.0元".
            myorderItemprice.setText("总价:"
                    + order.getDishVoList().get(i).getNumber()
                    * price + "元");
            imgLoader.DisplayImage(Const.BASE_PIC_URL + url, myorderItemImg);
            holder.layout.addView(view);
        }
        return convertView;

    }

    public final class ViewHolder {
        public TextView number;
        public TextView state;
        public TextView time;
        public LinearLayout layout;
    }
}
