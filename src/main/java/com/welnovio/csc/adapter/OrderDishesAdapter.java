/*
 * Shows the dishes currently in the order, read straight from the OrderContro singleton rather
 * than from a list of its own. Plus and minus buttons change a dish's quantity in that shared
 * order, report the change to an optional listener, and redraw. Because every count and item
 * lookup goes back to OrderContro, the list always reflects the shared order when it is redrawn.
 */
package com.welnovio.csc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.imageloder.ImageLoader;
import com.welnovio.csc.modle.DiShesInfo;

public class OrderDishesAdapter extends BaseAdapter {

    private Context context;
    private ChangeDishesClick changeClick;

    /**
     * Told the row position and the change, +1 or -1, after the shared order has already been
     * updated.
     */
    public interface ChangeDishesClick {
        public void onClick(int position, int change);
    }

    /**
     * Optional; when no listener is set, the buttons still update the order and redraw.
     */
    public void setChangeListener(ChangeDishesClick changeClick) {
        this.changeClick = changeClick;
    }

    public OrderDishesAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count and items both come from getAllDishes on each call, so the list size follows the
        // shared order.
        return OrderContro.getInstance().getAllDishes().size();
    }

    @Override
    public Object getItem(int position) {
        return OrderContro.getInstance().getAllDishes().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DiShesInfo di = (DiShesInfo) getItem(position);
        Holder ho;
        if (convertView == null) {
            ho = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_order_foodlistitem, null);
            ho.dishImg = (ImageView) convertView.findViewById(R.id.foodItemImg);
            ho.dishName = (TextView) convertView
                    .findViewById(R.id.foodItemName);
            ho.dishPrice = (TextView) convertView
                    .findViewById(R.id.foodItemPrice);
            ho.dishMinus = (Button) convertView
                    .findViewById(R.id.foodItemMinusBtn);
            ho.dishAdd = (Button) convertView.findViewById(R.id.foodItemAddBtn);
            ho.dishNums = (TextView) convertView
                    .findViewById(R.id.foodItemNumsTxt);
            convertView.setTag(ho);
        } else {
            ho = (Holder) convertView.getTag();
        }
        // A new ImageLoader is created on every draw to load the dish picture from
        // Const.BASE_PIC_URL plus its path.
        new ImageLoader(context).DisplayImage(Const.BASE_PIC_URL + di.getPicture(), ho.dishImg);
        ho.dishName.setText(di.getName());
        // Shows the line total, unit price times quantity, so 12.5 with 3 portions reads
        // "总价:37.5元".
        ho.dishPrice.setText("总价:" + di.getPrice() * di.getCounts() + "元");
        ho.dishNums.setText(di.getCounts() + "");
        // Each click captures the dish and the final position of this draw, so recycled rows get
        // fresh listeners bound to the right dish.
        ho.dishAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderContro.getInstance().addDishes(di);
                if (changeClick != null) {
                    changeClick.onClick(position, 1);
                }
                OrderDishesAdapter.this.notifyDataSetChanged();
            }
        });
        ho.dishMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes one portion from the shared order before telling the listener about the
                // -1 and redrawing.
                OrderContro.getInstance().removeDishes(di, 1);
                if (changeClick != null) {
                    changeClick.onClick(position, -1);
                }
                OrderDishesAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class Holder {
        private ImageView dishImg;
        private TextView dishName;
        private TextView dishPrice;
        private Button dishMinus;
        private Button dishAdd;
        private TextView dishNums;
    }

}
