/*
 * Runs the screen for adding a delivery address or editing the one held by OrderContro; the "flag"
 * extra picks the mode (1 edits, 3 and 4 add). It also starts repeating location fixes, and each
 * fix is reverse-geocoded into Const.nowCity. The user can keep the default send time or pick an
 * hour and minute on two wheels in a popup. Address parts come back from child screens through
 * onActivityResult and from the text fields, and on confirm they are copied into static fields
 * that setChioceAddr and AddressSaveThread read. A save posts the address to the web service,
 * reloads the user's first ten addresses, and, when OrderContro.isChangeAddr finds a match, makes
 * that entry the default with a second request before the screen closes.
 */
package com.welnovio.csc.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.welnovio.csc.R;
import com.welnovio.csc.app.CSCApplication;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.enty.AddressInfo;
import com.welnovio.csc.enty.CityCont;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.util.WebServiceUtil;
import com.welnovio.csc.view.MDialog;
import com.welnovio.csc.view.MyPopupWindow;
import com.welnovio.csc.wheel.WheelView;
import com.welnovio.csc.wheel.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form values (name, phone, address, addre1, addre2, city) sit in static fields, so the worker
 * thread of AddressSaveThread reads the values set by the last confirm click; being static, they
 * are also shared by every instance of this screen.
 */
@SuppressLint("HandlerLeak")
public class AddAddressActivity extends BaseActivity {

	/** 地址名 */
	public static String name;

	/** 地址电话 */
	public static String phone;

	/** 地址内容 **/
	public static String address;

	/** 地址前半部分 **/
	public static String addre1 = "";

	/** 地址后半部分 **/
	public static String addre2;

	public static String search;

	/** 城市编号 **/
	public static int city = Const.CITY_ID;

	private ImageButton add_back;
	private Button add_ok;
	private EditText editname;
	private EditText editphone;
	private EditText editaddress;
	private TextView add_change;
	private TextView citytext;
	private EditText searchtext;

	private LinearLayout add_timelayout, add_time45layout;

	/**
	 * Request codes matched in onActivityResult; the address search is started with the literal 3
	 * instead of a constant.
	 */
	private static final int TO_CITYACTIVITY = 2;
	private static final int TO_SENDADDRESSACTIVITY = 4;
	private RelativeLayout searchLayout;

	private Drawable chosed;
	private Drawable noChose;

	private TextView add_text;

	private String activi = "";

	/**
	 * Written on AddressSaveThread's worker thread and later read on the main thread by
	 * addrListHandler.
	 */
	public AddressInfo addressInfo;

	/**
	 * -1 means no place chosen yet; a city change sets it to 0, and a search result supplies the
	 * picked place's id.
	 */
	private int placeId = -1;

	/**
	 * City list that parseJson fills and createDiaLog shows; parseJson only appends, so earlier
	 * entries stay in place.
	 */
	private ArrayList<CityCont> arrayList;

	/**
	 * Mode from the launching intent: 1 edits the current address, 3 and 4 add one, and 4 also
	 * opens SetOrderActivity after the default is set; it is 0 when the extra is absent, and then
	 * confirming a valid form does nothing.
	 */
	private int flag = 0;

	private LinearLayout add_rela08;

	Intent intent = null;// 下个界面的意图

	private TextView definedTime;

	OrderContro orderC = OrderContro.getInstance();

	private MDialog mdialog;

	private MTask mtask;

	private MKSearch mMKSearch;

	/**
	 * Coordinates of the chosen place, kept as strings; a city change sets both to null until a
	 * new place is searched.
	 */
	private String lat;

	private String lng;

	private ImageView add_time45img;

	private TextView dtTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addaddress);

		intent = getIntent();

		if (intent != null) {
			flag = intent.getIntExtra("flag", 0);
		}

		chosed = getResources().getDrawable(R.drawable.csc_chosed);

		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		chosed.setBounds(0, 0, chosed.getMinimumWidth(), chosed.getMinimumHeight());

		noChose = getResources().getDrawable(R.drawable.csc_nochose);
		noChose.setBounds(0, 0, noChose.getMinimumWidth(), noChose.getMinimumHeight());

		initData();// 定位并获取当前城市
		innitCont();

		// Builds popupWindow, which the time-row click and isCanSetTime use without a null check,
		// so it must exist before the user can tap.
		popDate();
	}

	private LocationClient mLocationClient = null;

	/**
	 * 定位并通过反向地理编码获取当前城市
	 */
	private void initData() {
		final CSCApplication app = (CSCApplication) getApplication();
		mLocationClient = new LocationClient(this);
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 是否打开GPS
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		option.setPriority(2); // 设置定位优先级
		option.setProdName("locSDKDemo2"); // 设置产品线名称。
		option.setScanSpan(1000); // 设置定时定位的时间间隔。单位ms
		mLocationClient.start();
		mLocationClient.setLocOption(option);

		// Each non-null fix overwrites Const.lat and Const.lng and starts a reverse-geocode with a
		// new MKSearch; with the 1000 ms scan span this repeats until onDestroy stops the client.
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					Const.lat = location.getLatitude();
					Const.lng = location.getLongitude();

					mMKSearch = new MKSearch();
					mMKSearch.init(app.mBMapManager, new MySearchListener());

					// GeoPoint takes integer microdegrees, so a latitude of 31.2345678 becomes
					// 31234567; the cast drops any further digits.
					int la = (int) (location.getLatitude() * 1E6);
					int lo = (int) (location.getLongitude() * 1E6);

					mMKSearch.reverseGeocode(new GeoPoint(la, lo));

				}
			}

			@Override
			public void onReceivePoi(BDLocation arg0) {

			}

		});
	}

	/**
	 * Only the reverse-geocode callback does work: it keeps the city name of a non-null result,
	 * and a null result leaves the previous Const.nowCity in place.
	 */
	class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
			// 记录当前所在城市
			if (result != null) {
				Const.nowCity = result.addressComponents.city;
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the repeating location fixes started in initData.
		mLocationClient.stop();
	}

	/**
	 * 初始化控件
	 */
	private void innitCont() {
		// This dialog is shown and dismissed by the save and default-address steps;
		// addrListHandler builds another one only if it is null.
		mdialog = new MDialog.Builder(this).create();
		add_back = (ImageButton) findViewById(R.id.add_back);
		add_ok = (Button) findViewById(R.id.add_ok);
		add_change = (TextView) findViewById(R.id.add_change);

		editname = (EditText) findViewById(R.id.addaddress_editname);
		editphone = (EditText) findViewById(R.id.addaddress_editphone);
		editaddress = (EditText) findViewById(R.id.addaddress_editaddres);
		citytext = (TextView) findViewById(R.id.addaddress_citytext);
		searchtext = (EditText) findViewById(R.id.addaddress_searchtext);
		searchLayout = (RelativeLayout) findViewById(R.id.add_rela06);

		add_text = (TextView) findViewById(R.id.add_text);

		add_time45layout = (LinearLayout) findViewById(R.id.add_time45layout);
		add_timelayout = (LinearLayout) findViewById(R.id.add_timelayout);
		add_time45img = (ImageView) findViewById(R.id.add_time45img);
		definedTime = (TextView) findViewById(R.id.defined_time);

		dtTxt = (TextView) findViewById(R.id.default_time_txt);

		String str = getResources().getString(R.string.default_time);
		// The resource text holds the placeholder "s%", which is replaced by
		// Const.DEFAULT_SEND_TIME; with a value of 45 the text shows "45" there.
		dtTxt.setText(str.replace("s%", Const.DEFAULT_SEND_TIME + ""));

		add_rela08 = (LinearLayout) findViewById(R.id.add_rela08);

		arrayList = new ArrayList<CityCont>();

		// Each visit starts on the default send time; add_back restores it again before leaving.
		orderC.isDefaultTime = true;

		add_time45layout.setOnClickListener(new AddAddressClick());
		add_timelayout.setOnClickListener(new AddAddressClick());

		add_change.setOnClickListener(new AddAddressClick());
		citytext.setOnClickListener(new AddAddressClick());
		searchtext.setOnClickListener(new AddAddressClick());
		add_back.setOnClickListener(new AddAddressClick());
		add_ok.setOnClickListener(new AddAddressClick());

		searchLayout.setFocusable(true);

		// Any touch on the search row opens the address search with request code 3; returning
		// false leaves the touch unconsumed.
		searchLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				arg1.getAction();
				Intent search = new Intent(AddAddressActivity.this, SearchAddressActivity.class);
				search.putExtra("flag", 3);
				startActivityForResult(search, 3);
				return false;
			}
		});

		// Defaults to the app-wide city; in edit mode the address's own city id replaces city
		// below.
		citytext.setText(Const.cityName);// 城市名
		city = Const.CITY_ID;// 城市id

		if (flag == 1)// 如果是修改地址
		{
			add_text.setText("修改地址");
			addr = orderC.getAddr();
			editname.setText(addr.getName());// 名字
			editphone.setText(addr.getPhone());// 电话
			String s = addr.getAddr();// 搜索地址

			lat = addr.getLat();// 纬度
			lng = addr.getLng();// 经度
			placeId = addr.getPlaceId();// 地点id
			city = addr.getCityId();// 城市id

			// The saved text is split at its last ")": "Plaza(East Gate)Room 5" puts "Plaza(East
			// Gate)" in the search field and "Room 5" in the detail field, and text without ")"
			// goes wholly into the detail field.
			if (s.lastIndexOf(")") != -1) {
				searchtext.setText(s.substring(0, s.lastIndexOf(")") + 1));
				editaddress.setText(s.substring(s.lastIndexOf(")") + 1));
			} else {
				editaddress.setText(addr.getAddr());
			}
			// The default-address row is shown only in edit mode, and the change button is hidden
			// when adding.
			add_rela08.setVisibility(View.VISIBLE);
		} else {
			add_text.setText("添加地址");
			add_rela08.setVisibility(View.GONE);
			add_change.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 13 is tested before the request code, so under it only the search request
		// (3) is handled; the city and saved-address branches are reached only when the result
		// code is not 13.
		if (resultCode == 13) {
			if (requestCode == 3) {
				String s = data.getStringExtra("addr");
				// -1 when the search screen returns no place id.
				placeId = data.getIntExtra("placeId", -1);
				lng = data.getStringExtra("lng");
				lat = data.getStringExtra("lat");

				if (s.lastIndexOf(")") != -1) {
					searchtext.setText(s.substring(0, s.lastIndexOf(")") + 1));
					editaddress.setText(s.substring(s.lastIndexOf(")") + 1));
				} else {
					editaddress.setText(s);
				}
			}
		} else if (requestCode == TO_CITYACTIVITY) {
			if (resultCode == 20) {
				citytext.setText(data.getStringExtra("cityName"));
				// City id falls back to 0 when the extra is missing.
				city = data.getIntExtra("cityId", 0);

				placeId = 0;// 切换城市时需要重新选择地点
				lat = null;// 纬度
				lng = null;// 经度

				searchtext.setText("");
			}
		} else if (requestCode == TO_SENDADDRESSACTIVITY) {
			if (resultCode == 40) {
				// The picked saved address becomes OrderContro's choice at once, before the user
				// confirms this form.
				OrderContro.getInstance().setChioceAddr((AddressInfo) data.getSerializableExtra("addr"));

				AddressInfo addr = (AddressInfo) data.getSerializableExtra("addr");

				placeId = addr.getPlaceId();
				city = addr.getCityId();
				lat = addr.getLat();// 纬度
				lng = addr.getLng();// 经度

				editname.setText(addr.getName());
				editphone.setText(addr.getPhone());
				String s = addr.getAddr();
				if (s.lastIndexOf(")") != -1) {
					searchtext.setText(s.substring(0, s.lastIndexOf(")") + 1));
					editaddress.setText(s.substring(s.lastIndexOf(")") + 1));
				} else {
					editaddress.setText(addr.getAddr());
				}
			}
		}
	}

	/**
	 * Drives the time wheels on the main thread: what 100 scrolls them by arg1 hours and arg2
	 * minutes over 2000 ms, and what -100 scrolls each back by its current index to item 0 with no
	 * animation.
	 */
	private Handler timehandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				hourWheel.scroll(msg.arg1,
						2000);
				minuteWheel.scroll(msg.arg2,
						2000);
				break;
			case -100:
				// Used after a clear or an accepted time, so the next scroll by the current hour
				// and minute starts from 00:00.
				hourWheel.scroll(-hourWheel.getCurrentItem(), 0);
				minuteWheel.scroll(-minuteWheel.getCurrentItem(), 0);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * -1 until a time is confirmed in the popup; isCanSetTime passes them to OrderContro.sendTime.
	 */
	private int hourItem = -1;
	private int minuteItem = -1;

	public WheelView hourWheel;
	public WheelView minuteWheel;

	public MyPopupWindow popupWindow;

	private void popDate() {
		View view = LayoutInflater.from(this).inflate(R.layout.z_custom_date_picker, null);
		// Alpha 95 of 255 leaves the popup background about 37% opaque.
		view.getBackground().setAlpha(95);
		hourWheel = (WheelView) view.findViewById(R.id.datePicker_wheel_hour);
		hourWheel.setCenterBackground(R.drawable.wheel_center_hour_bg);
		// Item index equals the hour, formatted with "%02d", so index 7 shows "07"; the minute
		// wheel maps index 0 to 59 in the same way.
		hourWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
		hourWheel.setVisibleItems(3);

		hourWheel.setCyclic(false);

		minuteWheel = (WheelView) view.findViewById(R.id.datePicker_wheel_minute);
		minuteWheel.setCenterBackground(R.drawable.wheel_center_min_bg);
		minuteWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));

		minuteWheel.setVisibleItems(3);
		// Minutes wrap from 59 to 00, while hours stop at 0 and 23.
		minuteWheel.setCyclic(true);

		Button popwindow_clear = (Button) view.findViewById(R.id.popwindow_clear);
		Button popwindow_chose = (Button) view.findViewById(R.id.popwindow_chose);

		popupWindow = new MyPopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		popupWindow.setOutsideTouchable(true);
		// Hides the soft keyboard each time the picker appears, so it does not cover the wheels.
		popupWindow.setOnShowListener(new MyPopupWindow.OnShowListener() {

			@Override
			public void onShow() {
				closeIME();
			}
		});

		popwindow_clear.setOnClickListener(new AddAddressClick());
		popwindow_chose.setOnClickListener(new AddAddressClick());
	}

	/**
	 * Copies the confirmed form into the edited address, makes it OrderContro's choice, and either
	 * closes the screen when OrderContro.isChangeAddr finds a match or saves it to the server; it
	 * always returns null.
	 */
	private AddressInfo setChioceAddr() {
		addr.setAddr(address);
		addr.setPhone(phone);
		addr.setName(name);
		addr.setCityId(city);

		// Concatenating turns a null coordinate, as left by a city change, into the string "null".
		addr.setLat(lat + "");// 纬度
		addr.setLng(lng + "");// 经度
		addr.setPlaceId(placeId);// 地点id

		orderC.setChioceAddr(addr);

		// /////////////////////////////判断是不是要后台修改默认地址////////////////////////////////
		AddressInfo info = orderC.isChangeAddr(addr);
		if (info != null) {
			finish();
		} else {
			new AddressSaveThread().execute();// 向后台添加地址
		}
		return null;

	}

	/**
	 * A separate instance is attached to each view; it holds no state, so they all act alike and
	 * dispatch on the clicked view's id.
	 */
	class AddAddressClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_back:
				OrderContro.getInstance().isDefaultTime = true;// 恢复默认发送时间
				finish();
				break;
			case R.id.add_change:
				Intent change = new Intent(AddAddressActivity.this, SendAddressActivity.class);
				change.putExtra("flag", 1);
				change.putExtra("cityId", city);
				startActivityForResult(change, TO_SENDADDRESSACTIVITY);
				break;
			case R.id.addaddress_citytext:// 选择城市
				// In edit mode the city cannot be changed from here.
				if (flag != 1) {
					Intent intent = new Intent(AddAddressActivity.this, CityActivity.class);
					intent.putExtra("flag", 3);
					startActivityForResult(intent, TO_CITYACTIVITY);
				}
				break;
			case R.id.addaddress_searchtext:// 选择地址
				Intent search = new Intent(AddAddressActivity.this, SearchAddressActivity.class);
				search.putExtra("flag", 3);
				startActivityForResult(search, 3);
				break;
			case R.id.add_time45layout:// 45分钟

				// Marks the default-time option as chosen and resets the custom-time label and
				// icon.
				add_time45img.setImageResource(R.drawable.csc_chosed);
				definedTime.setText(getResources().getString(R.string.custon_time));
				definedTime.setCompoundDrawables(noChose, null, null, null);

				OrderContro.getInstance().isDefaultTime = true;

				break;
			case R.id.add_timelayout:// 自定义时间

				// The scroll message is posted 200 ms later from a worker thread, after the lines
				// below have shown the popup.
				scorllToCurrentTime();

				if (!popupWindow.isShowing()) {
					popupWindow.showAtLocation(add_back, Gravity.CENTER_VERTICAL, 0, 0);
				}

				break;

			case R.id.add_ok:

				name = editname.getEditableText().toString().trim();// 名字
				phone = editphone.getEditableText().toString().trim();// 电话号
				addre1 = searchtext.getText().toString().trim();// 搜索地址
				addre2 = editaddress.getEditableText().toString().trim();// 详细地址
				// The stored address is the searched part followed by the detail part, with no
				// separator.
				address = addre1 + addre2;

				// Name and combined address must be non-empty and the phone must pass
				// StringUtil.checkTelephone.
				if (StringUtil.isNull(name) != true && StringUtil.isNull(address) != true
						&& StringUtil.checkTelephone(phone) != false) {

					if (flag == 3 || flag == 4)// 添加地址
					{
						// Adding also requires both the searched and the detail part on their own.
						if (StringUtil.isNull(addre2) != true && StringUtil.isNull(addre1) != true) {
							new AddressSaveThread().execute();// 向后台添加地址
						} else {
							Toast.makeText(AddAddressActivity.this, "请完善详细地址", Toast.LENGTH_SHORT).show();
						}

					} else if (flag == 1)// 修改地址
					{

						if (orderC.isDefaultTime) {
							setChioceAddr();
						} else {

							// When the user picked a custom time, it is checked again at confirm:
							// 1 accepts, and -1, -2 and -3 each show their own toast while leaving
							// the form open.
							int iCan = OrderContro.getInstance().isCanSend();

							if (iCan == 1) {
								setChioceAddr();
							} else if (iCan == -1) {
								showToast("送餐时间小于当前时间", 3000);
							} else if (iCan == -2) {
								showToast("送餐时间不能小于45分钟", 3000);
							} else if (iCan == -3) {
								showToast("现在已经草果最后的送餐时间", 3000);
							}

						}
					}

				} else// 填写的信息不符合要求
				{
					// Only the first failing check is reported, in the order name, address, phone.
					if (StringUtil.isNull(name)) {
						Toast.makeText(AddAddressActivity.this, "名字不能为空", Toast.LENGTH_SHORT).show();
					} else if (StringUtil.isNull(address)) {
						Toast.makeText(AddAddressActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
					} else if (StringUtil.checkTelephone(phone) == false) {
						Toast.makeText(AddAddressActivity.this, "输入正确的电话号码", Toast.LENGTH_SHORT).show();
					} else if (StringUtil.isNull(addre1)) {
						Toast.makeText(AddAddressActivity.this, "请搜索地址信息", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case R.id.popwindow_clear:

				if (popupWindow.isShowing())
					popupWindow.dismiss();

				timehandler.sendEmptyMessage(-100);
				break;
			case R.id.popwindow_chose:

				// Hour and minute are joined without padding: 9 and 5 give "9时5".
				SetOrderActivity.changeTime = hourWheel.getCurrentItem() + "时" + minuteWheel.getCurrentItem();

				hourItem = hourWheel.getCurrentItem();
				minuteItem = minuteWheel.getCurrentItem();

				isCanSetTime();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Lets OrderContro.sendTime judge the picked hour and minute; on 1 it shows OrderContro's
	 * formatted time, closes the popup, swaps the two option icons and resets the wheels, and on
	 * -1 to -4 it shows a matching toast while leaving the popup open.
	 */
	private boolean isCanSetTime() {
		// 判断所选送餐时间是否可用
		boolean flag = false;
		int isCan = OrderContro.getInstance().sendTime(hourItem, minuteItem);
		if (isCan == 1) {
			flag = true;
			// The label is updated only while the popup is showing.
			if (popupWindow.isShowing()) {
				definedTime.setText(OrderContro.getInstance().getSendTime());
				popupWindow.dismiss();
			}
			definedTime.setCompoundDrawables(chosed, null, null, null);
			add_time45img.setImageResource(R.drawable.csc_nochose);

			timehandler.sendEmptyMessage(-100);

		} else {
			if (isCan == -1) {
				showToast("时间太早了", 2000);
			} else if (isCan == -2) {
				showToast("时间太晚了", 2000);
			} else if (isCan == -3) {
				showToast("送餐时间不能小于45分钟", 2000);
			} else if (isCan == -4) {
				showToast("时间小于当前时间", 2000);
			} else {
				// Any code other than 1 and -1 to -4 gets a generic error toast.
				showToast("程序出现错误", 2000);
			}
		}
		return flag;
	}

	/** 个人地址对象 **/
	AddressInfo addr = null;

	/**
	 * Saves the form as a new address: the body runs on a worker thread and calls the web service,
	 * and onPostExecute, on success, starts reloading the address list into addrListHandler.
	 */
	public class AddressSaveThread extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {

			// addressInfo is read again in addrListHandler to find the saved entry in the returned
			// list.
			addressInfo = new AddressInfo();// 新建地址对象

			// The address id field is set to the user's id.
			addressInfo.setId(Const.getUserID());// 个人id

			addressInfo.setPhone(phone);// 电话号码

			addressInfo.setName(name);// 名字

			addressInfo.setCityId(city);// 城市编号

			addressInfo.setLat(lat);// 纬度

			addressInfo.setLng(lng);// 经度

			addressInfo.setPlaceId(placeId);// 地点id

			addressInfo.setAddr(address);// 搜索地址+详细地址

			// 调用方法名
			String methodName = "newSendMealInfo1_1";
			ArrayList<String> keys = new ArrayList<String>();// 参数
			keys.add("userAddr");// 参数key

			ArrayList<Object> values = new ArrayList<Object>();// 参数值

			values.add(addressInfo);// 地址对象

			// The raw response string is returned; onPostExecute handles null separately from bad
			// JSON.
			return WebServiceUtil.getDataByMethodNameParams(methodName, keys, values);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				try {
					JSONObject obj = new JSONObject(result);
					String resultString = obj.getString("status");// 添加地址状态

					// Only status "1" counts as saved; any other value shows the failure toast.
					if (resultString.equals("1")) {

						mtask = new MTask(addrListHandler, true);
						// Asks for page 1 with 10 entries, so only the user's first ten addresses
						// are loaded.
						mtask.execute("getSendMealInfoListByUserID", "userID", Const.getUserID(), "pageSize", 10,
								"currPage", 1);

					} else {// 添加地址失败
						showToast("添加地址失败", 3000);
						mdialog.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showToast(dataJSONIsError, 3000);
					mdialog.dismiss();
				}

			} else {// 添加返回数据为空
				showToast("数据为空", 3000);
				mdialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Non-cancelable, so the dialog stays until one of the handlers dismisses it.
			mdialog.setCancelable(false);
			mdialog.getmDialogTextview().setText("地址保存中...");
			mdialog.show();
		}

	}

	/**
	 * Gets the reloaded address list: 1001 makes sure a dialog exists, 1002 parses the list, and
	 * -1 shows an error and closes the dialog.
	 */
	Handler addrListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				if (mdialog == null) {
					mdialog = new MDialog(AddAddressActivity.this);
				}
				break;
			case 1002:

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(msg.obj.toString());

					JSONArray jsonArr = jsonObject.getJSONArray("list");

					if (jsonArr.length() > 0) {
						JSONObject obj;
						for (int i = 0; i < jsonArr.length(); i++) {
							// Each entry is added to OrderContro as it is parsed; a missing key
							// throws mid-loop, so entries parsed before it stay added and the
							// catch closes the dialog.
							obj = (JSONObject) jsonArr.get(i);
							AddressInfo add = new AddressInfo();
							add.setId(obj.getInt("id"));// 地址id
							add.setPlaceId(obj.getInt("placeId"));// 地点id
							add.setCityId(obj.getInt("cityId"));
							add.setName(obj.getString("name"));
							add.setSex(obj.getBoolean("sex"));
							add.setPhone(obj.getString("phone"));
							add.setAddr(obj.getString("addr"));
							add.setLng(obj.getString("lng"));
							add.setLat(obj.getString("lat"));
							add.setIsDefault(obj.getBoolean("isDefault"));
							add.setCityName(obj.getString("cityName"));
							OrderContro.getInstance().addSendAddr(add);
						}

						// A match is made the default on the server. With no match the error toast
						// is shown and the dialog closes.
						AddressInfo oldInfo = OrderContro.getInstance().isChangeAddr(addressInfo);
						if (oldInfo != null) {
							changeDefaultAddr(oldInfo);// 需要更改为默认地址
						} else {
							mdialog.dismiss();
							showToast("后台发生错误", 3000);
						}

					} else {
						mdialog.dismiss();
						showToast("数据为空", 3000);
					}

				} catch (JSONException e) {
					mdialog.dismiss();
					showToast(dataJSONIsError, 3000);
					e.printStackTrace();
				}

				// Drops any further queued 1002 messages so one reply is processed once.
				removeMessages(msg.what);
				break;

			case -1:
				showDataErrorToast(7000);

				closeDialog(mdialog);

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Asks the server to make the given address the default; changeDefaultHandler gets the reply.
	 */
	private void changeDefaultAddr(AddressInfo info) {
		// Kept so the handler can update OrderContro's default after the server agrees.
		changeInfo = info;
		mtask = new MTask(changeDefaultHandler, true);
		mtask.execute("setAddrForTheDefaultByID", "userAddrID", info.getId());
	}

	private AddressInfo changeInfo = null;

	/**
	 * Gets the set-default reply: 1001 shows the dialog, 1002 closes it and checks the status, and
	 * -1 shows an error.
	 */
	Handler changeDefaultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1001:
				mdialog.show();
				break;
			case 1002:
				mdialog.dismiss();

				JSONObject obj;
				try {
					obj = new JSONObject(msg.obj.toString());
					String status = obj.getString("status");
					if (status.equals("1"))// 修改默认地址成功
					{

						// Mode 4 goes on to SetOrderActivity; other modes update the local default
						// instead, and both then close this screen.
						if (flag == 4) {

							intent = new Intent(AddAddressActivity.this, SetOrderActivity.class);
							startActivity(intent);

						} else {
							OrderContro.getInstance().changeDefault(changeInfo);
						}

						finish();
					}
					else if (status.equals("0"))// 修改默认地址失败
					{
						mdialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mdialog.dismiss();
					showToast(dataJSONIsError, 3000);
				}

				break;

			case -1:
				showDataErrorToast(7000);
				mdialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private void getData() {
		mtask = new MTask(handler, true);
		mtask.execute("getCityList");
	}

	/**
	 * Gets the city list for parseJson; 1001 replaces mdialog with a new dialog before showing it.
	 */
	Handler handler = new Handler() {// 处理城市列表数据

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				mdialog = new MDialog.Builder(c).create();
				mdialog.show();
				break;
			case 1002:
				mdialog.dismiss();
				parseJson(msg.obj.toString());
				break;
			case -1:
				showDataErrorToast(7000);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds a dialog with one row per entry in arrayList; tapping a row sets city, the city label
	 * and the city of OrderContro's chosen address, then closes the dialog.
	 */
	public void createDiaLog() {

		final Dialog dialog = new Dialog(this);

		View view = View.inflate(this, R.layout.addaddress_layout, null);

		LinearLayout itemView = (LinearLayout) view.findViewById(R.id.item_layout);

		Button button = (Button) view.findViewById(R.id.address_button);

		for (int j = 0; j < arrayList.size(); j++) {

			TextView cityView = new TextView(c);

			cityView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			cityView.setGravity(Gravity.CENTER_HORIZONTAL);
			cityView.setText(arrayList.get(j).getCity_name());
			cityView.setTextColor(getResources().getColor(R.color.text_heise));
			cityView.setTextSize(22);
			itemView.addView(cityView);

			// The row's list index is kept in its tag, so the shared click code can look the city
			// up again.
			cityView.setTag(j);

			cityView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					city = arrayList.get((Integer) v.getTag()).getCity_id();

					citytext.setText(arrayList.get((Integer) v.getTag()).getCity_name());
					OrderContro.getInstance().getChioceAddr().setCityId(city);
					OrderContro.getInstance().getChioceAddr().setCityName(arrayList.get((Integer) v.getTag())
							.getCity_name());

					if (dialog.isShowing()) {
						dialog.cancel();
					}

				}
			});
		}

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});

		dialog.addContentView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		dialog.setTitle("请选择城市");

		if (dialog.isShowing() != true) {
			dialog.show();
		}

	}

	/**
	 * Appends each id/name pair in the "list" array to arrayList; the literal "error" shows the
	 * data-error toast, and an empty string or bad JSON adds nothing.
	 */
	private void parseJson(String result) {

		CityCont contry = null;

		if (!(result.equals("error"))) {

			if (!(StringUtil.isNull(result))) {
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray cityArr = obj.getJSONArray("list");
					JSONObject tempObj;
					if (cityArr.length() > 0) {
						for (int i = 0; i < cityArr.length(); i++) {
							contry = new CityCont();
							tempObj = cityArr.getJSONObject(i);
							contry.setCity_id(tempObj.getInt("id"));

							contry.setCity_name(tempObj.getString("name"));

							arrayList.add(contry);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			showDataErrorToast(7000);
		}
	}

	/**
	 * 隐藏输入法区域
	 */
	private void closeIME() {
		// Hides the keyboard attached to the currently focused view's window.
		InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethod.isActive()) {
			inputMethod.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Works out the hour and minute of the earliest send time and posts them to timehandler, which
	 * scrolls the wheels there.
	 */
	private void scorllToCurrentTime() {
		Calendar c = Calendar.getInstance();
		// Hour and minute are taken from now plus OrderContro.SEND_TIME_MILLIS, so the wheels open on
		// the earliest time the 45-minute option would give.
		c.setTimeInMillis(System.currentTimeMillis() + OrderContro.SEND_TIME_MILLIS);
		// The sleep runs on a worker thread, so the click handler is not blocked; the message
		// still reaches timehandler on the main thread.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(200);

					Message msg = new Message();
					msg.what = 100;
					// If now plus the offset is 12:15, arg1 is 12 and arg2 is 15, so the wheels
					// scroll 12 hour items and 15 minute items from 00:00.
					msg.arg1 = c.get(Calendar.HOUR_OF_DAY);
					msg.arg2 = c.get(Calendar.MINUTE);
					timehandler.sendMessage(msg);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

}
