/*
 * Shows the current user's saved coupons in a pull-to-refresh list, loading ten at a time by page
 * number from the server. getData starts an MTask whose replies reach the shared handler. A 1002
 * reply goes to parseJson, which builds Wallet objects and posts them back to the same handler as
 * message 2003, where they become a new adapter on page 1 or are appended on later pages. Header
 * refresh resets currPage to 1 and footer refresh increments it, each after a one-second delay.
 * Tapping a row fills and shows a popup with that coupon's name, description and picture, and the
 * popup's button closes it.
 */
package com.welnovio.csc.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.adapter.CouponAdapter;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.Log;
import com.welnovio.csc.enty.Wallet;
import com.welnovio.csc.imageloder.ImageLoader;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.view.MDialog;
import com.welnovio.csc.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠卷
 * Activity提供优惠卷，并显示优惠卷信息
 * */
@SuppressLint("HandlerLeak")
public class CouponActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	
	private ImageButton coupon_back;      // title界面的返回按钮
	private ImageButton coupon_back2;      // title界面的未登录时返回按钮
	private TextView couponbut;           // “取消”按钮
	private PullToRefreshView refreshView; // 下拉刷新控件
	private ListView listView;           // 优惠卷列表
	private ArrayList<Wallet> data; 	   // 优惠卷列表数据
	private MDialog mdialog;
	private MTask mtask;
	private int flag = 0;	   // 非0时隐藏“取消”按钮
	/**
	 * Page number sent with each request. It starts at 1, only the two refresh callbacks change
	 * it, and handler case 2003 reads it when a result arrives to choose between a new adapter and
	 * appending.
	 */
	private int currPage = 1;
	private CouponAdapter adapter = null;
	// popwindo控件
	private PopupWindow popupWindow;
	private ImageView popImg;
	private TextView popTitle;
	private TextView popCont;
	private Button popOk; 
	
    /****************************通用Handler*********************************/
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case -1:
                showDataErrorToast(7000);
                break;
            // Each 1001 builds and shows a fresh MDialog, which is the one that case 1002 later
            // dismisses.
            case 1001:
                mdialog = new MDialog.Builder(c).create();
                mdialog.show();
                break;
            // Expects a 1001 to have set mdialog first; the reply text is parsed here on the main
            // thread, and parseJson reports back through message 2003.
            case 1002:
                mdialog.dismiss();
                parseJson(msg.obj.toString());
                break;
            case 2003:
                // 第一页新建适配器，其余页追加数据
            	data = (ArrayList<Wallet>) msg.obj;
            	// currPage is read when the rows arrive. For example, a footer refresh from page 2
            	// sets currPage to 3 before fetching, so those ten rows are appended to the
            	// existing adapter.
            	if (currPage == 1) {
                	adapter = new CouponAdapter(CouponActivity.this, data);
                	listView.setAdapter(adapter);
                	
				} else {
					adapter.addItem(data);
				}
                break;
            }
        }
    };
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		innitCont();
		// 初始化优惠信息界面
		innitPop();
	}
	
	/**
	 * 初始化控件
	 * */
	private void innitCont() {
		coupon_back = (ImageButton) findViewById(R.id.coupon_back);
		coupon_back2 = (ImageButton) findViewById(R.id.coupon_back2);
		couponbut = (TextView) findViewById(R.id.couponbut);
		refreshView = (PullToRefreshView) findViewById(R.id.coupon_refresh);
		listView = (ListView) findViewById(R.id.coupon_listview);
		
		// Read from the starting Intent with a default of 0. Any nonzero value hides couponbut,
		// which leaves only the back buttons to close the screen.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag != 0) {
			couponbut.setVisibility(View.GONE);
		}
		Log.i("flag---->" + flag);
		data = new ArrayList<Wallet>();
		// 请求数据加载优惠卷内容
		getData();
		// All three buttons share LoginClick, which dispatches on the clicked view's id.
		coupon_back.setOnClickListener(new LoginClick());
		couponbut.setOnClickListener(new LoginClick());
		coupon_back2.setOnClickListener(new LoginClick());

		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setLastUpdated((new Date()).toLocaleString());
		listView.setOnItemClickListener(this);
		
	}
	
	/**
	 * 初始化点击项的优惠详情弹窗
	 * */
	private void innitPop() {
		LayoutInflater popLayout = LayoutInflater.from(this);
		View view = popLayout.inflate(R.layout.lottery_dialog_result_layout, null);
		// Drawable alpha runs from 0 to 255, so 95 leaves the popup background mostly transparent.
		view.getBackground().setAlpha(95);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		popImg = (ImageView) view.findViewById(R.id.lottery_dialog_product_img);
		popTitle = (TextView) view.findViewById(R.id.lottery_dialog_name_textview);
		popCont = (TextView) view.findViewById(R.id.lottery_dialog_comment_textview);
		popOk = (Button) view.findViewById(R.id.lottery_get_btn);
		popOk.setOnClickListener(new LoginClick());
	}
	
	/**
	 * 请求数据加载优惠卷内容
	 * */
	private void getData() {
		mtask = new MTask(handler,true);
		// Requests page currPage with pageSize 10 for the user id held in Const; handler receives
		// the replies.
		mtask.execute("getMyFavoriteList","userID",Const.getUserID(),"pageSize",10,"currPage",currPage);
	}
	
	/**
	 * listview的点击事件
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Anchored to coupon_back's window, centred horizontally and offset 50 pixels down.
		popupWindow.showAtLocation(coupon_back, Gravity.CENTER_HORIZONTAL, 0, 50);
		Log.i("arg0----->" + parent.getAdapter().getItem(position));
		// The adapter's items are the Wallet objects built in parseJson, so this cast holds for
		// every row.
		Wallet wa = (Wallet) parent.getAdapter().getItem(position);
		
		popupWindow.setOutsideTouchable(false);
		
		popTitle.setText(wa.getDiscountName());
		popCont.setText(wa.getDiscountDesc());
		
		ImageLoader imageLoader = new ImageLoader(this);
		// The picture URL is Const.BASE_PIC_URL followed by the coupon's picture name. A new
		// ImageLoader is made on every tap.
		imageLoader.DisplayImage(Const.BASE_PIC_URL + wa.getDiscountPic(), popImg);
	}

	
	/**
	 * json数据解析
	 * @param result json数据
	 * */
	private void parseJson(String result) {
		// was starts empty and is posted in every case. After an "error" reply, an empty reply or
		// a parse failure, an empty page reaches the list.
		ArrayList<Wallet> was = new ArrayList<Wallet>();
		
		JSONArray array;
		
		Message msg = new Message();
		
		if (!result.equals("error")) {
			if (!StringUtil.isNull(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					// Every key read below except endTime must be present. A missing one throws
					// JSONException, which is caught, and the rows parsed before it stay in was.
					array = obj.getJSONArray("list");
					
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject tempObj = (JSONObject) array.get(i);
							Wallet wallet = new Wallet();
							wallet.setFavoriteId(tempObj.getInt("favoriteId"));
							wallet.setDiscountId(tempObj.getInt("discountId"));
							wallet.setDiscountName(tempObj.getString("discountName"));
							wallet.setDiscountPic(tempObj.getString("discountPicture"));
							wallet.setDiscountStartTime(tempObj.getString("discountStartTime"));
							wallet.setDiscountEndTime(tempObj.getString("discounteEndTime"));
							wallet.setDiscountDesc(tempObj.getString("discountDesc"));
							wallet.setDiscountType(tempObj.getInt("discountType"));
							wallet.setIsUse(tempObj.getBoolean("isUse"));
							wallet.setCode(tempObj.getString("code"));
							// isNull is true both for an absent key and for JSON null, so either
							// case stores a null end time.
							if (!tempObj.isNull("endTime")) {
								wallet.setEndtime(tempObj.getString("endTime"));
							} else {
								wallet.setEndtime(null);
							}
							
							was.add(wallet);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		} else {	
			showDataErrorToast(7000);
		}
		
		// Posted as 2003 so that the list update runs in handleMessage together with the adapter
		// choice.
		msg.what = 2003;
    	msg.obj = was;
    	handler.sendMessage(msg);
	}

	
	/**
	 * 响应点击事件
	 * */
	class LoginClick implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// Both back buttons close the screen without setting a result.
			case R.id.coupon_back2:
			case R.id.coupon_back: 
				finish();
				break;
				
			// Cancel returns result code 3 with an empty Intent to the caller before closing.
			case R.id.couponbut:
				intent = new Intent();
				setResult(3, intent);
				finish();
				break;
				
			case R.id.lottery_get_btn:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After one second, stamps the header with the current time, returns to page 1 and
		// reloads; the list is replaced when the reply arrives.
		refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onHeaderRefreshComplete("更新于:"+(new Date()).toLocaleString());
                refreshView.onHeaderRefreshComplete();
                currPage = 1;
                getData();
            }
        }, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After one second, advances to the next page and fetches it; the rows are appended when
		// they arrive.
		refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onFooterRefreshComplete();
                currPage++;
                getData();
            }
        }, 1000);
	}
}
