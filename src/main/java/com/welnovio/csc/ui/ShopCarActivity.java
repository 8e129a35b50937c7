/*
 * Shows the dishes held in the OrderContro singleton as a list, with a footer giving the delivery
 * fee, packing fee, total and the points this order earns. The points come from a
 * "getScoreByOrderPrice1_1" web-service call, rerun on load and after every quantity change. Next
 * goes straight to SetOrderActivity when OrderContro already holds a delivery address. Otherwise
 * it first fetches up to 10 saved addresses through shopHander and stores them in OrderContro. It
 * then opens SetOrderActivity, or AddAddressActivity if none were found.
 */
package com.welnovio.csc.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.adapter.OrderDishesAdapter;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.enty.AddressInfo;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.WebServiceUtil;
import com.welnovio.csc.view.MDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarActivity extends BaseActivity{
	
	private ImageButton shopcar_back;
	private TextView shopcar_next;
	
	private TextView bottomview_more;
	private TextView bottomview_point;
	private TextView bottomview_else1;
	private TextView bottomview_else2;
	private TextView bottomview_all;
	
	private MDialog mdialog;
	
	private ListView listview;
	private MTask discountTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcar);
		innitCont();
		// innitCont must run first because innitFooter attaches the footer and adapter to
		// listview.
		innitFooter();
	}
	private void innitCont() {
		shopcar_back = (ImageButton) findViewById(R.id.shopcar_back);
		shopcar_next = (TextView) findViewById(R.id.shopcar_next);
		
		listview = (ListView)findViewById(R.id.shopcar_listview);
		
		mdialog = new MDialog.Builder(ShopCarActivity.this).create();
		
		shopcar_back.setOnClickListener(new ShopCarClick());
		shopcar_next.setOnClickListener(new ShopCarClick());
	}
	private void innitFooter() {
		View view = getLayoutInflater().inflate(R.layout.shopcar_listbottomview, null);
		bottomview_more = (TextView) view.findViewById(R.id.bottomview_more);
		bottomview_point = (TextView) view.findViewById(R.id.bottomview_point);
		bottomview_else1 = (TextView) view.findViewById(R.id.bottomview_else1);
		bottomview_else2 = (TextView) view.findViewById(R.id.bottomview_else2);
		bottomview_all = (TextView) view.findViewById(R.id.bottomview_all);
		bottomview_more.setOnClickListener(new ShopCarClick());
		// The footer is added before setAdapter, which older Android versions require for ListView
		// footers.
		listview.addFooterView(view);
		setPrice();
		OrderDishesAdapter adapter = new OrderDishesAdapter(ShopCarActivity.this);
		// After each dish change the points are re-requested and the fees redrawn; an empty cart
		// closes the screen.
		adapter.setChangeListener(new OrderDishesAdapter.ChangeDishesClick() {
			@Override
			public void onClick(int id,int typeId) {
				new GetThisOrderIntegral().execute();
				if(OrderContro.getInstance().getAllDishes().size() == 0){
					finish();
				}
				setPrice();
			}
		});
		listview.setAdapter(adapter);
		new GetThisOrderIntegral().execute();
	}

	private void setPrice() {
		bottomview_else2.setText(getStr(R.string.order_send_price, OrderContro.getInstance().getSystem().getSendPrice()));
		bottomview_all.setText(getStr(R.string.order_all_price, String.valueOf(OrderContro.getInstance().getAllMoney())));
		bottomview_else1.setText(getStr(R.string.order_pack_price, String.valueOf(OrderContro.getInstance().getPackPrice())));
	}

	/**
	 * Replaces the literal "s%" marker in the resource text, so a template "a s% b" with sequence
	 * "5" gives "a 5 b".
	 */
	private String getStr(int res,CharSequence sequence){
		return getResources().getString(res).toString().replace("s%", sequence);
	}
	
	/**
	 * Fetches the points for the current cart off the UI thread and writes them into the footer.
	 */
	private final class GetThisOrderIntegral extends AsyncTask<Object, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			// Keys and values are matched by position, so the three adds on each list must stay in
			// the same order.
			ArrayList<String> keys = new ArrayList<String>();
			ArrayList<Object> values = new ArrayList<Object>();
			
			keys.add("orderPrice");
			keys.add("pakagePrice");
			keys.add("sendPrice");
			
			String orp = OrderContro.getInstance().getAllDishesInfo(2)+"";
			String pap = OrderContro.getInstance().getSystem().getPackPrice();
			String spp = OrderContro.getInstance().getSystem().getSendPrice();
			
			values.add(orp);
			values.add(pap);
			values.add(spp);
			
			return WebServiceUtil.getDataByMethodNameParams("getScoreByOrderPrice1_1", keys, values);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jo = new JSONObject(result);
				String str = getResources().getString(R.string.can_get_inteagral).replace("s%", jo.getString("score"));
				bottomview_point.setText(str);
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("数据解析错误", 3000);
			}
			
		}
		
	}
	
	/**
	 * Handles the address fetch started by Next: 1001 shows the progress dialog, 1002 carries the
	 * reply, and -1 shows an error and closes the dialog.
	 */
	Handler shopHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				// Recreates the dialog if it is missing so the show calls below have a target.
				if(mdialog == null){
					mdialog = new MDialog(ShopCarActivity.this);
				}
				mdialog.show();
				mdialog.show();
				break;
			case 1002:
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					JSONArray array = object.getJSONArray("list");
					if(array.length()>0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject j = (JSONObject)array.get(i);
							AddressInfo infoTemp = new AddressInfo();
							infoTemp.setId(j.getInt("id"));
							infoTemp.setPlaceId(j.getInt("placeId"));
							infoTemp.setCityId(j.getInt("cityId"));
							infoTemp.setName(j.getString("name"));
							infoTemp.setSex(j.getBoolean("sex"));
							infoTemp.setPhone(j.getString("phone"));
							infoTemp.setAddr(j.getString("addr"));
							infoTemp.setLng(j.getString("lng"));
							infoTemp.setLat(j.getString("lat"));
							infoTemp.setIsDefault(j.getBoolean("isDefault"));
							infoTemp.setCityName(j.getString("cityName"));
							// Each parsed address is stored in OrderContro; a JSON error keeps the
							// ones added before it.
							OrderContro.getInstance().addSendAddr(infoTemp);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Drops any other queued 1002 messages so a duplicate reply cannot start a second
				// activity.
				removeMessages(msg.what);
				closeDialog(mdialog);
				// If the fetch produced no address the user is sent to add one, with flag 3 and
				// "MainActivity" as extras.
				if(OrderContro.getInstance().isNULLSendAddr()){
					Intent intent = new Intent();
					intent.setClass(ShopCarActivity.this, AddAddressActivity.class);
					intent.putExtra("activity", "MainActivity");
					intent.putExtra("flag", 3);
					startActivity(intent);
					break;
				}
				Intent intent = new Intent();
				intent.setClass(ShopCarActivity.this, SetOrderActivity.class);
				startActivity(intent);
				break;
			case -1:
				showDataErrorToast(7000);
				closeDialog(mdialog);
				break;
			}
		}
	};
	
	class ShopCarClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shopcar_back:
			// The footer's "more" link also just closes the screen, returning to the previous one.
			case R.id.bottomview_more:
				finish();
				break;
			case R.id.shopcar_next:
				// The address list is fetched only when OrderContro holds none; otherwise the
				// order screen opens directly.
				if(OrderContro.getInstance().isNULLSendAddr()){
					discountTask = new MTask(shopHander,true);
					discountTask.execute("getSendMealInfoListByUserID","userID",Const.getUserID(),"pageSize",10,"currPage",1);
					return;
				}
				Intent intent = new Intent(ShopCarActivity.this, SetOrderActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
}
