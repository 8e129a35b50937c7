/*
 * Runs the order confirmation screen, with the delivery address and time, the ordered dishes, a
 * coupon choice, an optional wallet deduction and a price summary, and then submits the order. The
 * cart and discount state live in the shared OrderContro singleton. Dish-count changes, coupon
 * picks and the wallet switch each update that state and then call setPrice to redraw the totals.
 * Network calls go through MTask, and each reply reaches a Handler by message code: 1001 shows the
 * progress dialog, 1002 carries the reply in obj, and -1 reports a failure. A successful submit
 * fetches the score with tag 2, and that step clears the cart and opens MainActivity.
 */
package com.welnovio.csc.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.adapter.OrderDishesAdapter;
import com.welnovio.csc.common.AnalyticalJSON;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.enty.AddressInfo;
import com.welnovio.csc.modle.DiscountInfo;
import com.welnovio.csc.modle.OrderInfo;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.Util_JsonParse;
import com.welnovio.csc.view.MDialog;
import com.welnovio.csc.view.ScrollList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint warning for the anonymous Handler fields declared below.
 */
@SuppressLint("HandlerLeak")
public class SetOrderActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener,//优惠券按钮监听
		OrderDishesAdapter.ChangeDishesClick//菜数量变化点击回调
		{
	
	
	/**
	 * One listener instance serves every clickable view here and dispatches on the view id.
	 */
	private LoginClick click=new LoginClick();
	
	private TextView setorder_next,setorder_name,setorder_phone,setorder_address,setorder_time;
	private RelativeLayout setorder_rela2;
	private Drawable noChose,chosed;
	private ScrollList dishList;
	private ImageButton setorder_back;
    public static boolean CHANGED = false;
	private TextView setorder_zhekou;//优惠
	private TextView setorder_dabao;//打包费
	private TextView setorder_waisong;//外送费
	private TextView setorder_all;//全部金额
	/**
	 * These fields are static, so their values outlive this activity instance; onStart overwrites
	 * them only when a default address exists.
	 */
	public static String mr_name,mr_phone,mr_address,mr_city;
	AddressInfo addD;     //默认地址
	/**
	 * Request code passed to startActivityForResult when the address page is opened.
	 */
	private static final int INTENT_REQUEST=8;
	public RadioGroup couponsGroup;              //优惠券组
	public RadioButton  coupons_btn;
	LayoutInflater inflater;
	private MDialog mDialog=null;          //对话框
	OrderDishesAdapter adapter;
	private OrderContro orderContro= OrderContro.getInstance();
	private EditText userRemark=null;     //备注
	private int couSize=0;                //优惠券数目标

	ArrayList<DiscountInfo> infos;
	private Button addCoupons;
	private CheckBox madeIntegral;         //积分
	private int integarlNums;
	
	private LinearLayout jifenORyouhuiquan;  //可抵现区域
	/**
	 * Holds the reason for the latest getIntegral call. Tag 1 means the wallet switch was turned
	 * on with no cached score, 2 means an order was just submitted, and 3 also goes on to the cash
	 * query but dismisses the progress dialog instead of showing it.
	 */
	private int integralTag=0;             //标记
	
	public static String changeTime="";        //时间
	public static int hour,minute;
	
	
	public static AddressInfo changeinfo=new AddressInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setorder);
		OrderContro.getInstance().getAllDishes();
		
		innitCont();
	}

	/**
	 * 初始化
	 */
	private void innitCont() {
		mDialog=new MDialog.Builder(SetOrderActivity.this).create();
		inflater=LayoutInflater.from(this);
		setorder_back=(ImageButton) findViewById(R.id.setorder_back);
		dishList=(ScrollList) findViewById(R.id.serorder_layout);
		setorder_next=(TextView) findViewById(R.id.setorder_next);
		setorder_rela2=(RelativeLayout) findViewById(R.id.setorder_rela2);
		
		setorder_name=(TextView) findViewById(R.id.setorder_name);   //名称
		setorder_phone=(TextView) findViewById(R.id.setorder_phone);   //电话
		setorder_address=(TextView) findViewById(R.id.setorder_address);   //地址
		setorder_time=(TextView) findViewById(R.id.setorder_time);   //送达时间
		couponsGroup=(RadioGroup) findViewById(R.id.coupons_group);
		addCoupons=(Button) findViewById(R.id.add_coupons_btn);       //添加优惠券
		
		
		setorder_zhekou=(TextView) findViewById(R.id.setorder_zhekou);
		setorder_dabao=(TextView) findViewById(R.id.setorder_dabao);
		setorder_waisong=(TextView) findViewById(R.id.setorder_waisong);
		jifenORyouhuiquan=(LinearLayout) findViewById(R.id.order_integral_coupons_layout);
		// Guests get no points or coupon area, so the whole section is hidden.
		if(!Const.LOGIN_SUCCESS_FLAG){
			jifenORyouhuiquan.setVisibility(View.GONE);
		}
		
		setorder_all=(TextView) findViewById(R.id.setorder_all);
		madeIntegral=(CheckBox) findViewById(R.id.setorder_checkbox);
		userRemark=(EditText) findViewById(R.id.order_remark);     //用户备注
		madeIntegral.setText("打开右侧开关使用钱包中的消费金进行抵扣");
		madeIntegral.setOnClickListener(click);
		
		adapter=new OrderDishesAdapter(this);
		// Runs after the adapter changes a dish count. The wallet deduction is reset first because
		// its amount was computed for the old total. An empty cart closes the screen. Otherwise a
		// visible coupon list is rebuilt, since which coupons qualify depends on the total.
		adapter.setChangeListener(new OrderDishesAdapter.ChangeDishesClick() {
			
			@Override
			public void onClick(int position, int change) {
				//重新计算
				if(madeIntegral.isChecked()){
					madeIntegral.setText("打开右侧开关使用钱包中的消费金进行抵扣");
					madeIntegral.setChecked(false);
					OrderContro.getInstance().isMadeIntegral=false;
					orderContro.setMadeIntegralAsMoney(0);
				}
				
				if(OrderContro.getInstance().getAllDishes().size()==0){
					finish();
				}else{
					if(couponsGroup.getVisibility()==View.VISIBLE){
						setRadioBtn();
					}
				}
				SetOrderActivity.this.setPrice();
			}
		});
		
		noChose=getResources().getDrawable(R.drawable.csc_nochose);
		chosed=getResources().getDrawable(R.drawable.csc_chosed);
		// Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// does not size the drawable itself.
		noChose.setBounds(0,0, noChose.getMinimumWidth(), noChose.getMinimumHeight());
		chosed.setBounds(0,0, chosed.getMinimumWidth(), chosed.getMinimumHeight());
		couponsGroup.setOnCheckedChangeListener(this);
		dishList.setAdapter(adapter);
		addCoupons.setOnClickListener(click);
		
	
		setorder_rela2.setOnClickListener(click);   //依然去设定地址
		setorder_back.setOnClickListener(click);
		setorder_next.setOnClickListener(click);
	}
	/**
	 * 设定优惠等价格
	 */
	private void setPrice() {
		// The discount line is shown only when a coupon is chosen or the wallet is in use. With a
		// coupon, the wallet amount is subtracted from its value, so a coupon worth 10 with a
		// wallet amount of 3 displays 7.
		if(orderContro.getCountsIsmade()==null&&!orderContro.isMadeIntegral){
			setorder_zhekou.setVisibility(View.GONE);
		}else{
			setorder_zhekou.setVisibility(View.VISIBLE);
			if(orderContro.getCountsIsmade()!=null){
				setorder_zhekou.setText(getStr(R.string.order_zekou, String.valueOf(orderContro.getCountsIsmade().getAsMoney()-orderContro.getMadeIntegralAsMoney())));  //优惠券
			}else{
				setorder_zhekou.setText(getStr(R.string.order_zekou, String.valueOf(orderContro.getMadeIntegralAsMoney())));  //消费金抵扣
			}
		}
		setorder_dabao.setText(getStr(R.string.order_pack_price, String.valueOf(OrderContro.getInstance().getPackPrice())));  //打包费
		setorder_waisong.setText(getStr(R.string.order_send_price, String.valueOf(OrderContro.getInstance().getSystem().getSendPrice())));  //外送费
		setorder_all.setText(getStr(R.string.order_all_price, String.valueOf(OrderContro.getInstance().getAllMoney())));  //全部金额
	}
	/**
	 * Replaces every literal "s%" in the resource string with obj; a template without that marker
	 * comes back unchanged.
	 */
	private String getStr(int id,CharSequence obj) {
		return getResources().getString(id).replace("s%", obj);
	}
	/**
	 * Maps each coupon id, which is also the RadioButton's view id, to its button, so
	 * onCheckedChanged can find the button from checkedId.
	 */
	private HashMap<Integer,RadioButton> radios=new HashMap<Integer, RadioButton>();
	/**
	 * 设定优惠券
	 */
	private void setRadioBtn(){
		// The group and the map are emptied before rebuilding, so coupons that no longer qualify
		// for the current total disappear.
		infos=OrderContro.getInstance().getCanMadeCounts();      //符合条件的优惠组
		radios.clear();       //清除历史记录
		if(couponsGroup.getChildCount()>0){
			couponsGroup.removeAllViews();         //清空
		}
		if(infos.size()>0){       //循环创建
			for (int i = 0; i < infos.size(); i++) {
				coupons_btn=(RadioButton) inflater.inflate(R.layout.coupons_radio, null);
				// Because the coupon id is used as the view id, the RadioGroup reports it as
				// checkedId. If a coupon id appears twice, the later button replaces the earlier
				// one in the map.
				coupons_btn.setId(infos.get(i).getFavoriteID());   
				coupons_btn.setText(infos.get(i).getName());
				couponsGroup.addView(coupons_btn);
				coupons_btn.setCompoundDrawables(noChose, null, null, null);
				radios.put(infos.get(i).getFavoriteID(), coupons_btn);
			}
			// Coupons are checked in a second pass, after every button is in the group, so the
			// group's single-choice rule applies. Each check fires onCheckedChanged, which records
			// the coupon and redraws the price.
			for (int i = 0; i < infos.size(); i++) {
				if(infos.get(i).isUse){     //选中已使用的优惠券
					radios.get(infos.get(i).getFavoriteID()).setChecked(true);
				}
			}
			couponsGroup.setVisibility(View.VISIBLE);
			addCoupons.setVisibility(View.GONE);
		}else{
			couponsGroup.setVisibility(View.GONE);
			addCoupons.setVisibility(View.VISIBLE);
			showToast("消费金额未到使用优惠券金额", 2000);
		}
	}
	/**
	 * 获取积分数目的任务
	 */
	private MTask mtask;
	
	/**
	 * Runs on every return to this screen, such as coming back from the address page, so the time,
	 * totals and address are refreshed each time.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		String str;
		if (orderContro.isDefaultTime) {
			// getDefaultTime says "can't" where getSendTime says "时间太晚了".
			str = OrderContro.getInstance().getDefaultTime().replace("can't", "时间太晚了");
		} else {
			str = OrderContro.getInstance().getSendTime();
		}
		// For either out-of-range message, a toast is shown and the previous time text is left in
		// place.
		if (str.equals("时间太早了") || str.equals("时间太晚了")) {
			showToast(str, 2000);
		} else {
			setorder_time.setText("送达时间：" + str);
		}
		setPrice();
		addD=OrderContro.getInstance().getDefaultAddr();     //默认地址信息填写
		if(addD!=null){
			mr_name = addD.getName();
			mr_phone = addD.getPhone();
			mr_address = addD.getAddr();
			mr_city = addD.getCityName();
			setorder_name.setText("姓名："+addD.getName());
			setorder_phone.setText("电话："+addD.getPhone());
			setorder_address.setText("地址："+addD.getAddr());
			// The city of the default address becomes the one used by the coupon query.
			Const.CITY_ID = addD.getCityId();
		}
	}

	
	private MTask mTask;
	
	/**
	 * On 1002, the literal "error" signals a failed request. Otherwise getCountInfos parses the
	 * coupons, and buttons are built only when it returns true.
	 */
	private Handler getCouponsHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case -1:
				showDataErrorToast(7000);
				closeDialog(mDialog);
				break;
			case 1001:
				mDialog.show();
				break;
			case 1002:              //成功返回 正确
				closeDialog(mDialog);
				String str=(String) msg.obj;
				if(str.equals("error")){
					showToast("系统出现异常",2000);
				}else{
					if(AnalyticalJSON.getInstance().getCountInfos(str)){           //有优惠券
						setRadioBtn();
					}else{
						showToast("您还没有优惠券",2000);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Only shows or hides the progress dialog; no reply data is read here.
	 */
	Handler gThisOrderIntegralHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1001:
				mDialog.show();
				break;
			case 1002:
				mDialog.dismiss();
				break;
			}
		}
	};
	/**
	 * Handles the submit reply, which is read by key from the object under the server's return
	 * type name.
	 */
	Handler submitHandler=new Handler(){           //提交订单处理
		@Override
		public void handleMessage(Message msg) {   
			super.handleMessage(msg);
			switch(msg.what){
			case -1:
				showDataErrorToast(2000);                //数据出现异常
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				break;
			case 1001:
				if(mDialog!=null){
					mDialog.show();
				}
				break;
			case 1002:       //正确返回					
				String object=Util_JsonParse.getSingleObj(msg.obj.toString(), "cn.iofd.csc.vo.OrderSubmitReturn");
				String results=Util_JsonParse.getSingleObj(object, "result");
				String remark=Util_JsonParse.getSingleObj(object, "remark");
				String dishId=Util_JsonParse.getSingleObj(object, "dishIds");
				// Result "1" means success, and the flow continues in integralHandler through tag
				// 2. Results "-1" and "10" show the server's remark in an alert. Any other result
				// only closes the dialog.
				if(results.equals("1")){                 //提交订单处理
					//积分统计
					getIntegral(Const.getUserID(),2);
					//优惠券不能使用
					addCoupons.setVisibility(View.VISIBLE);     //重新添加优惠券
					couponsGroup.setVisibility(View.GONE);
				}else if(results.equals("-1")){         //remark需提醒用户
					dialog(remark,dishId);
				}else if(results.equals("10")){       //remark需提醒用户
					dialog(remark);
				}
				// Runs for every 1002 result, so the progress dialog closes whatever the outcome.
				mDialog.dismiss();
				break;
			
			}
		}
	};
	
	/**
	 * 确认下单
	 */
	public void submitIsSure() {     //下单处理
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		OrderInfo order=orderContro.getOrderInfo();
		dialog.setTitle("确认下单");
		dialog.setMessage("姓名：" + order.getConsigneeName()+ "\n电话："+order.getPhone()  
				+ "\n送餐地址：" + order.getAddr() + "\n送达时间："+order.getReceiveTime());
		dialog.setNegativeButton("确定",  new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				OrderInfo order = OrderContro.getInstance()
						.getOrderInfo();
				// The trimmed remark is stored on the order before the checks, so it is included
				// whichever submit path runs.
				order.setUserRemark(userRemark.getText().toString().trim());
				// isCanOrder returns "can" when ordering is allowed; any other string is shown as
				// a toast.
				if (OrderContro.getInstance().isCanOrder().equals("can")) {
					// For a user-chosen time, isCanSend returns 1 to submit. The codes -1, -2 and
					// -3 map to specific time messages, and any other value gets a generic error
					// toast.
					if (!OrderContro.getInstance().isDefaultTime) {
						if (orderContro.isCanSend() == 1) {
							mTask = new MTask(submitHandler, true);
							mTask.execute(Const.SUBMIT_ORDER, "os",
									OrderContro.getInstance().getOrderInfo());
						} else if (orderContro.isCanSend() == -1) {
							showToast(getResources().getString(
									R.string.send_time_smaller_thisTime), 2000);
						} else if (orderContro.isCanSend() == -2) {
							showToast(getResources().getString(
									R.string.send_time_smaller_45), 2000);
						} else if(orderContro.isCanSend() == -3){
							showToast(getResources().getString(
									R.string.send_time_biger_sendET), 2000);
						}else{
							showToast("程序出现异常", 2000);
						}
					} else {
						// In default-time mode, "can't" means too late. Otherwise the default time
						// is written into the order before it is sent.
						if (OrderContro.getInstance().getDefaultTime()
								.equals("can't")) {
							showToast(getResources().getString(
									R.string.send_time_biger_sendET), 2000);
						} else {
							order.setReceiveTime(OrderContro.getInstance()
									.getDefaultTime());
							mTask = new MTask(submitHandler, true);
							mTask.execute(Const.SUBMIT_ORDER, "os",
									OrderContro.getInstance().getOrderInfo());
						}
					}
				} else {
					showToast(OrderContro.getInstance().isCanOrder(), 2000);
				}
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {  //下单取消

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(true).show();
	}
	
	/**
	 * 处理积分抵现逻辑
	 */
	private void toIntegralAsMoney(){
		mTask=new MTask(integralAsMoneyHandler,true);               //查询积分可抵现多少
		mTask.execute("getCanAsMoneyByScoreAndTotalPrice1_1","score",+orderContro.getIntegral()+"","totalPrice",orderContro.getAllDishesInfo(3)+"");     //获得积分当现金多少
	}
	
	Handler integralAsMoneyHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case -1:
				showDataErrorToast(2000);
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				break;
			case 1001:
				if(integralTag!=3){
					mDialog.show();
					mDialog.setCancelable(false);
				}else{
					mDialog.dismiss();
				}
				break;
			// Stores the cash amount, marks the wallet as in use and redraws the totals.
			case 1002:
				mDialog.dismiss();
				mDialog.setCancelable(false);
				
				getintegralAsMoneyJSON(msg.obj.toString());                 //设定消费钱包抵现金按钮
				OrderContro.getInstance().isMadeIntegral=true;
				setPrice();
				break;
			}
		}
	};
	/**
	 * 获取积分数目  和 处理积分跟随订单的优惠
	 */
	public void getIntegral(int id,int tag){
		integralTag=tag;
		mtask=new MTask(integralHandler,false);
		mtask.execute("getTotalScoreByUserId1_1","userID",id);
	}
	Handler integralHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case -1:
				showDataErrorToast(2000);
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				break;
			case 1001:
				if(integralTag!=3){
					mDialog.show();
					mDialog.setCancelable(false);
				}else{
					mDialog.dismiss();
				}
				break;
			// The returned score is added to OrderContro. Tags 1 and 3 then ask how much of it can
			// be used as cash, while tag 2 finishes a successful order.
			case 1002:
				String info=(String) msg.obj;
				if(info.equals("error")){
					showToast(getDataIsError, 2000);
				}else{
					try {
						JSONObject json=new JSONObject(info);
						OrderContro.getInstance().addIntegral((float) json.getDouble("score"));
						if(integralTag==1||integralTag==3){
							mTask=new MTask(integralAsMoneyHandler, true);
							mTask.execute("getCanAsMoneyByScoreAndTotalPrice1_1","score",+orderContro.getIntegral()+"","totalPrice",orderContro.getAllDishesInfo(3)+"");     //获得积分当现金多少
						}else if(integralTag==2){              
							showToast("下单成功", 2000);
							adapter.notifyDataSetChanged();
							Intent intent=new Intent(SetOrderActivity.this,MainActivity.class);
							intent.putExtra("flag", 4129);
							// The total is read from the order before removeAll clears the cart,
							// and it is passed on both through Const.singleMoney and as the
							// "money" extra.
							Const.singleMoney=Float.valueOf(orderContro.getOrderInfo().getTotalPrice());
							intent.putExtra("money", orderContro.getOrderInfo().getTotalPrice());
							mDialog.dismiss();
							OrderContro.getInstance().removeAll();
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast(dataJSONIsError, 3000);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 获取现金数目
	 * @param json
	 */
	private void getintegralAsMoneyJSON(String json) {
		try {
			JSONObject object=new JSONObject(json);
			Float asMoney=Float.valueOf(object.getString("asMoney"));
			orderContro.setMadeIntegralAsMoney(asMoney);
			DecimalFormat fnum = new DecimalFormat("##0.00");
			madeIntegral.setText("可以使用消费金抵扣"+fnum.format(asMoney)+"元");
			setPrice();
		} catch (JSONException e) {
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group==couponsGroup){        //点击优惠券组时
			orderContro.setCountsIsmade(checkedId);
			Iterator<Map.Entry<Integer, RadioButton>> it=radios.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<Integer, RadioButton> en=it.next();
				radios.get(en.getKey()).setCompoundDrawables(noChose, null, null, null);
			}
			radios.get(checkedId).setCompoundDrawables(chosed, null, null, null);
			setPrice();        //重新获取优惠金额
		}
	}
	
	/**
	 * Left empty, because the adapter reports count changes to the anonymous listener set in
	 * innitCont instead.
	 */
	@Override
	public void onClick(int position, int change) {
		
	}
	
	/**
	 * 点击事件 基本调用
	 *
	 */
	class LoginClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setorder_back:
				finish();
				break;
			case R.id.setorder_next:
				submitIsSure();
				break;
			case R.id.setorder_checkbox:
				CheckBox c=(CheckBox) v;
				boolean isTure=c.isChecked();
				// Turning the switch on goes straight to the cash query when a score is cached,
				// and otherwise fetches the score first with tag 1. Turning it off rebuilds a
				// visible coupon list, clears the wallet flag and amount, and redraws the totals.
				if(isTure){
					
					
					if(OrderContro.getInstance().getIntegral()>0){
						toIntegralAsMoney();
					}else{
						getIntegral(Const.getUserID(),1);
					}
				}else{
					if(couponsGroup.getVisibility()==View.VISIBLE){
						setRadioBtn();                   //重新加载一次 确保优惠券都显示
					}
					OrderContro.getInstance().isMadeIntegral=false;
					madeIntegral.setText("打开右侧开关使用钱包中的消费金进行抵扣");
					orderContro.setMadeIntegralAsMoney(0);   //清除金额
					setPrice();//因为对quan 有影响
				}
				break;
			case R.id.add_coupons_btn:
				mTask=new MTask(getCouponsHandler,true);
				// The coupon query uses the city taken from the default address in onStart.
				mTask.execute("getMyDiscountByUserId1_1","cityID",Const.CITY_ID,"userID",Const.getUserID());
				break;
			case R.id.setorder_rela2:                    //跳转地址页面
					Intent set=new Intent(SetOrderActivity.this,AddAddressActivity.class);
					set.putExtra("activity", "SetOrderActivity");
					set.putExtra("flag", 1);
					// Nothing is read from the result here; onStart reloads the default address
					// when this screen returns.
					startActivityForResult(set, INTENT_REQUEST);
				break;
			}
		}
		
	}
	@SuppressLint("NewApi")
	private void dialog(String msg, String... ids) {
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		dialog.setMessage(msg);
		dialog.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The wallet amount, its flag and the shared discount list are cleared, so the next order
		// page starts without them.
		orderContro.setMadeIntegralAsMoney(0);
		orderContro.isMadeIntegral=false;
		OrderContro.disCounts.clear();     //清空所有优惠券
	}
}
