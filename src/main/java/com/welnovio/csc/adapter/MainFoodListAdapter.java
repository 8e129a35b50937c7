/*
 * Lists dishes on the menu and lets the user like a dish or change how many of it are in the
 * current order. Order quantities live in the OrderContro singleton. Each row rereads its quantity
 * from there when it is drawn, and every click writes back to it before the list is redrawn. A
 * like request runs through MTask, whose replies reach praiseHandler. The static position field
 * connects the clicked row to the reply. Each click also sends message 1 to the Handler supplied
 * by the caller.
 */
package com.welnovio.csc.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovio.csc.R;
import com.welnovio.csc.common.AnalyticalJSON;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.imageloder.ImageLoader;
import com.welnovio.csc.modle.DiShesInfo;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.view.MDialog;

import java.util.ArrayList;

public class MainFoodListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Supplied by the caller; it receives an empty message with what = 1 on every row click,
     * before the click is handled.
     */
    private Handler handler;
    private ArrayList<DiShesInfo> list;
    /**
     * Static, so one value is shared by all instances. It holds the row of the most recent like
     * click, and praiseHandler reads it when the server reply arrives.
     */
    private static int position;
    /**
     * Progress dialog shown while a like request is pending.
     */
    MDialog mdialog;
    // 图片延迟加载
    private ImageLoader imageLoader;

    public MainFoodListAdapter(Context context, ArrayList<DiShesInfo> list,
                               Handler handler) {
        super();
        this.context = context;
        this.list = list;
        this.handler = handler;
        mdialog = new MDialog.Builder(context).create();
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<DiShesInfo> getDishes() {
        return this.list;
    }

    /**
     * Appends without notifyDataSetChanged, so the caller must refresh the list afterwards.
     */
    public void addDishes(ArrayList<DiShesInfo> list) {
        this.list.addAll(list);
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DiShesInfo di = (DiShesInfo) getItem(position);
        Holder ho;
        if (convertView == null) {
            ho = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_main_foodlistitem, null);
            ho.img = (ImageView) convertView.findViewById(R.id.foodItemImg);
            ho.foodName = (TextView) convertView
                    .findViewById(R.id.foodItemName);
            ho.foodPrice = (TextView) convertView
                    .findViewById(R.id.foodItemPrice);
            ho.foodTime = (TextView) convertView
                    .findViewById(R.id.foodItemTime);
            ho.foodZan = (Button) convertView.findViewById(R.id.foodItemZan);
            ho.downLayout = (RelativeLayout) convertView
                    .findViewById(R.id.downLayout);
            ho.addBtn = (Button) convertView.findViewById(R.id.foodItemAddBtn);
            ho.minusBtn = (Button) convertView.findViewById(R.id.foodItemMinusBtn);
            ho.numsTxt = (TextView) convertView.findViewById(R.id.foodItemNumsTxt);
            ho.foodDianCan = (Button) convertView.findViewById(R.id.foodItemDingcanBtn);
            ho.timeLayout = (RelativeLayout) convertView.findViewById(R.id.timeLayout);
            convertView.setTag(ho);
        } else {
            ho = (Holder) convertView.getTag();
        }
        // A dish that is already liked makes its like button unclickable.
        if (di.isPraise()) {
            ho.foodZan.setClickable(false);
        }
        this.imageLoader.DisplayImage(Const.BASE_PIC_URL + di.getPicture(),
                ho.img);
        ho.foodName.setText(di.getName());
        ho.foodZan.setText("" + di.getPraiseNum());
        ho.foodPrice.setText("￥ " + di.price);
        // The quantity is reread from the shared order on every draw. That keeps the row in step
        // with changes made elsewhere, such as on the order screen.
        di.setCounts(OrderContro.getInstance().getDishesCount(di.getId()));
        // With at least one portion ordered, the row shows the plus/minus controls and the
        // serving-time line and hides the order button. With zero, it shows only the order button.
        if (di.getCounts() > 0) {
            ho.downLayout.setVisibility(View.VISIBLE);
            ho.timeLayout.setVisibility(View.VISIBLE);
            ho.foodDianCan.setVisibility(View.GONE);
        } else {
            ho.downLayout.setVisibility(View.GONE);
            ho.foodDianCan.setVisibility(View.VISIBLE);
            ho.timeLayout.setVisibility(View.GONE);
        }
        ho.foodTime.setText("供应时段" + di.getSendTime());
        ho.numsTxt.setText("" + di.getCounts());
        // Listeners are attached again on every draw with the current position and holder, so a
        // recycled row never acts on the dish it showed before.
        dcOnclick(ho, position, ho.foodDianCan, ho.minusBtn, ho.addBtn,
                ho.foodZan);
        return convertView;
    }

    /**
     * Gives each of the passed views its own listener instance, all bound to the same holder and
     * row position.
     */
    private void dcOnclick(Holder ho, int p, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(new MonClickListener(ho, p));
        }
    }

    class Holder {
        private ImageView img;
        private TextView foodName;
        private TextView foodTime;
        private TextView foodPrice;
        private Button foodZan;
        private RelativeLayout downLayout;
        private Button addBtn;
        private Button minusBtn;
        private TextView numsTxt;
        private Button foodDianCan;
        private RelativeLayout timeLayout;
    }

    /**
     * Click handler for one row. Its position p is fixed when getView binds it, and the dish is
     * looked up again on each click.
     */
    private class MonClickListener implements View.OnClickListener {

        private Holder ho;
        private int p;

        public MonClickListener(Holder ho, int p) {
            this.ho = ho;
            this.p = p;
        }

        @Override
        public void onClick(View v) {
            DiShesInfo di = (DiShesInfo) getItem(p);
            handler.sendEmptyMessage(1);
            switch (v.getId()) {
                case R.id.foodItemZan:
                    // The row is recorded before the already-liked check, so it also changes when
                    // the click does nothing.
                    MainFoodListAdapter.position = p;
                    if (di.isPraise()) {
                        return;
                    }
                    MTask mTask = new MTask(praiseHandler, true);
                    // Sends the dish id as the "dishID" parameter to the INCREASEPRAISE address;
                    // the reply is delivered to praiseHandler.
                    mTask.execute(Const.INCREASEPRAISE, "dishID", di.getId());
                    break;
                case R.id.foodItemDingcanBtn:
                    // The order button and the plus button both add one portion to the shared
                    // order. The redraw then shows the new count and swaps in the quantity
                    // controls.
                    OrderContro.getInstance().addDishes(di);
                    notifyDataSetChanged();
                    break;
                case R.id.foodItemMinusBtn:
                    OrderContro.getInstance().removeDishes(di, 1);
                    notifyDataSetChanged();
                    break;
                case R.id.foodItemAddBtn:
                    OrderContro.getInstance().addDishes(di);
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * On what 1001 it shows the progress dialog. On 1002 it closes the dialog and reads msg.obj as
     * the JSON reply. A success flag of 1 marks the dish at the stored position as liked, raises
     * its count by one and redraws. Any other flag only shows a failure toast.
     */
    Handler praiseHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001:
                    mdialog.show();
                    break;
                case 1002:
                    mdialog.cancel();
                    String jsonStr = (String) msg.obj;
                    if (AnalyticalJSON.getInstance().getIsPraiseSuccess(
                            jsonStr) == 1) {
                        DiShesInfo di = (DiShesInfo) getItem(position);
                        di.setPraise(true);
                        di.setPraiseNum(di.getPraiseNum() + 1);
                        Toast.makeText(context, "赞	+1", Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "赞没有成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
