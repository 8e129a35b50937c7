/*
 * Shows one order's details: the order passed as a Serializable under the "info" extra fills the
 * header, the status steps and one inflated row per dish, while a background detail request later
 * fills in the remark and the pack, delivery and total prices. onCreate must set the layout before
 * innitCont runs, because innitCont looks up every view and reads orderInfo throughout, so the
 * extra must be present. The handler field receives the request's progress and result messages on
 * the main thread, and its cases share one lazily created dialog.
 */
package com.welnovio.csc.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.Log;
import com.welnovio.csc.enty.OrderInfo;
import com.welnovio.csc.imageloder.ImageLoader;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.view.MDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单内容
 *
 */
public class OrdercontActivity extends BaseActivity {
	private ImageButton ordercont_back;
	private LinearLayout ordercont_layout;
	private TextView ordercont_nametext,ordercont_phonetext,ordercont_addresstext,orderNumTxt;
	private ImageView ordercont_img1,ordercont_img2,ordercont_img3,ordercont_img4,ordercont_img5;
	private TextView ordercont_setordertext1,ordercont_setordertext2,ordercont_setordertext3,
	ordercont_setordertime1,ordercont_setordertime2,ordercont_setordertime3;
	private TextView ordercont_dabao,ordercont_waisong,ordercont_all;
	private OrderInfo orderInfo;
	private int poisition;
	/**
	 * Number of dish units whose isPackingFee() is false, summed in innitCont; for example, two
	 * unflagged dishes with quantities 2 and 3 give 5.
	 */
	private int packSize = 0;
	private TextView orderRemark;
	
	/**
	 * Created on the first 1001 message and then reused; the 1002 and -1 cases dismiss it, so they
	 * rely on a 1001 message having arrived first.
	 */
	MDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myordercont);
		orderInfo = new OrderInfo();
		// The caller must put an OrderInfo under "info", because innitCont dereferences it for the
		// address, the id, the status flags and the dish list.
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("info");
		Log.i("orderInfo-------->"+orderInfo);
		innitCont();
	}
	
	private void innitCont()
	{
		Log.i("orderInfo---->"+orderInfo);
		ordercont_back = (ImageButton) findViewById(R.id.ordercont_back);
		ordercont_layout = (LinearLayout) findViewById(R.id.ordercont_layout);
		ordercont_nametext = (TextView) findViewById(R.id.ordercont_nametext);
		ordercont_phonetext = (TextView) findViewById(R.id.ordercont_phonetext);
		ordercont_addresstext = (TextView) findViewById(R.id.ordercont_addresstext);
		orderNumTxt = (TextView) findViewById(R.id.orderNum);
		
		ordercont_img1 = (ImageView) findViewById(R.id.ordercont_img1);
		ordercont_img2 = (ImageView) findViewById(R.id.ordercont_img2);
		ordercont_img3 = (ImageView) findViewById(R.id.ordercont_img3);
		ordercont_img4 = (ImageView) findViewById(R.id.ordercont_img4);
		ordercont_img5 = (ImageView) findViewById(R.id.ordercont_img5);
		ordercont_setordertext1 = (TextView) findViewById(R.id.ordercont_setordertext1);
		ordercont_setordertext2 = (TextView) findViewById(R.id.ordercont_setordertext2);
		ordercont_setordertext3 = (TextView) findViewById(R.id.ordercont_setordertext3);
		ordercont_setordertime1 = (TextView) findViewById(R.id.ordercont_setordertime1);
		ordercont_setordertime2 = (TextView) findViewById(R.id.ordercont_setordertime2);
		ordercont_setordertime3 = (TextView) findViewById(R.id.ordercont_setordertime3);
		
		orderRemark = (TextView) findViewById(R.id.ordercont_remark);
		ordercont_dabao = (TextView) findViewById(R.id.ordercont_dabao);
		ordercont_waisong = (TextView) findViewById(R.id.ordercont_waisong);
		ordercont_all = (TextView) findViewById(R.id.ordercont_all);
		
		
		// Name and phone come from the logged-in user held in Const, not from the order; only the
		// address and the order number are taken from orderInfo.
		ordercont_nametext.setText("姓名:"+Const.userName);
		ordercont_phonetext.setText("电话:"+Const.userAccount);
		ordercont_addresstext.setText("地址:"+orderInfo.getCityName()+orderInfo.getAreaName()+orderInfo.getAddr());
		orderNumTxt.setText("订单号:"+orderInfo.getNumber());
		
		
		// The request runs asynchronously, so the remark and price labels are set only when the
		// handler later gets 1002, after the rest of this method has built the screen.
		MTask mtask = new MTask(handler, true);
		mtask.execute(Const.GET_ORDERDETAIL,"ordersID",orderInfo.getId());
		
		// The flags are checked in the order quit, finish, ensure, so an order with both isQuit
		// and isFinish true shows the cancelled steps.
		if (orderInfo.isQuit()) {
			ordercont_img1.setBackgroundResource(R.drawable.ordercont_img11);
			ordercont_img2.setBackgroundResource(R.drawable.ordercont_img22);
			ordercont_img3.setBackgroundResource(R.drawable.ordercont_img11);
			ordercont_img4.setBackgroundResource(R.drawable.ordercont_img44);
			ordercont_img5.setBackgroundResource(R.drawable.ordercont_img33);
			
			ordercont_setordertext2.setText("已确认");
			ordercont_setordertext2.setTextColor(getResources().getColor(R.color.text_heise));
			ordercont_setordertext3.setText("已退单");
			ordercont_setordertext3.setTextColor(getResources().getColor(R.color.text_heise));
			ordercont_setordertime1.setText(orderInfo.getOrderTime());
		}else if(orderInfo.isFinish()){
			ordercont_img1.setBackgroundResource(R.drawable.ordercont_img11);
			ordercont_img2.setBackgroundResource(R.drawable.ordercont_img22);
			ordercont_img3.setBackgroundResource(R.drawable.ordercont_img11);
			ordercont_img4.setBackgroundResource(R.drawable.ordercont_img22);
			ordercont_img5.setBackgroundResource(R.drawable.ordercont_img11);
		
			ordercont_setordertext2.setText("已确认");
			ordercont_setordertext2.setTextColor(getResources().getColor(R.color.text_heise));
			ordercont_setordertext3.setText("已送达");
			ordercont_setordertext3.setTextColor(getResources().getColor(R.color.text_heise));
			ordercont_setordertime1.setText(orderInfo.getOrderTime());
			ordercont_setordertime3.setText(orderInfo.getReceiveTime());
			ordercont_setordertime3.setVisibility(View.VISIBLE);
		}else if(orderInfo.isEnsure()){
			ordercont_img1.setBackgroundResource(R.drawable.ordercont_img11);
			ordercont_img2.setBackgroundResource(R.drawable.ordercont_img22);
			ordercont_img3.setBackgroundResource(R.drawable.ordercont_img11);
			
			ordercont_setordertext2.setText("已确认");
			ordercont_setordertext2.setTextColor(getResources().getColor(R.color.text_heise));
			ordercont_setordertext3.setText("已送达");
			ordercont_setordertime1.setText(orderInfo.getOrderTime());
			ordercont_setordertime3.setVisibility(View.VISIBLE);
		
		}else{
			ordercont_img1.setBackgroundResource(R.drawable.ordercont_img11);
			ordercont_img2.setBackgroundResource(R.drawable.ordercont_img22);
			
			ordercont_img3.setVisibility(View.INVISIBLE);
			ordercont_img4.setVisibility(View.INVISIBLE);
			ordercont_img5.setVisibility(View.INVISIBLE);
			ordercont_setordertime1.setText(orderInfo.getOrderTime());
		}
		
		
		// These values are read from the SYSTEMCONFIG preferences, with null when a key is absent,
		// and are only written to the log here; the displayed pack and delivery prices come from
		// the detail response.
		SharedPreferences mSharedPreferences = getSharedPreferences(Const.SYSTEMCONFIG,MODE_PRIVATE);
		String pack = mSharedPreferences.getString("packPrice", null);
		String send = mSharedPreferences.getString("sendPrice", null);
		android.util.Log.e("11111111111", pack+"............."+send);
		
		for (int i = 0; i < orderInfo.getDishVoList().size(); i++) {
			 String url = orderInfo.getDishVoList().get(i).getPicture();
			 // Each dish gets its own row inflated without a parent, then appended to
			 // ordercont_layout, so rows appear in list order.
			 View view = LayoutInflater.from(this).inflate(R.layout.myorder_layoutitem, null);
			 ImageView myorderItemImg = (ImageView) view.findViewById(R.id.myorderItemImg);
			 TextView myorderItemName = (TextView) view.findViewById(R.id.myorderItemName);
			 TextView myorderItemprice = (TextView) view.findViewById(R.id.myorderItemprice);
			 if(!orderInfo.getDishVoList().get(i).isPackingFee())
		        {
		         packSize+=1*orderInfo.getDishVoList().get(i).getNumber();
		        }
		
			myorderItemName.setText(orderInfo.getDishVoList().get(i).getName()+"x"+orderInfo.getDishVoList().get(i).getNumber());
			// The line total is quantity times unit price as a float; for example, 2 x 12.5 is
			// shown as "总价:25.0元".
			float price=orderInfo.getDishVoList().get(i).getPrice();			
			myorderItemprice.setText("总价:"+orderInfo.getDishVoList().get(i).getNumber()*price+"元");
			// A new ImageLoader is built per row, and the URL is BASE_PIC_URL with the dish's
			// picture path appended.
			ImageLoader loader = new ImageLoader(this);
			loader.DisplayImage(Const.BASE_PIC_URL+url, myorderItemImg);
			ordercont_layout.addView(view);
		}
		ordercont_back.setOnClickListener(new LoginClick());
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				if(dialog==null){
					 dialog= new MDialog.Builder(OrdercontActivity.this).create();
				 }
				 dialog.show();
				break;
			case 1002:
				dialog.dismiss();
				try {
					// msg.obj holds the response text, which must be an object with an
					// orderDetailVo holding remark, packPrice, totalPrice and sendPrice; a missing
					// key throws JSONException, and the labels after that point stay unset.
					JSONObject jo = new JSONObject(msg.obj.toString());
					JSONObject orderDetailVo = jo.getJSONObject("orderDetailVo");
					String str = orderDetailVo.getString("remark");
					if (!str.equals("") && str != null) {
						orderRemark.setVisibility(View.VISIBLE);
						orderRemark.setText(str);//订单备注
					}
					ordercont_dabao.setText("打包:"+orderDetailVo.getString("packPrice")+"元");
					ordercont_all.setText("合计:"+orderDetailVo.getString("totalPrice")+"元");
					ordercont_waisong.setText("外送:"+orderDetailVo.getString("sendPrice")+"元");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// A failed request only closes the dialog; no message is shown and the price labels
			// are left as they are.
			case -1:
				dialog.dismiss();
				break;
			}
			
		}
	};
	
	/**
	 * Only the back button is wired to this listener, and it closes the screen.
	 */
	class LoginClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.ordercont_back:
				finish();
				break;
			}
		}
		
	}
	
}
