/*
 * Runs the app's main screen: a SlidingMenu whose center pane shows a discount carousel, a strip
 * of dish-type tabs over a pager of dish lists, and a cart bar, with a navigation list on the left
 * and an account list on the right. Left-list entries build their pages lazily (messages, lucky
 * wheel, survey, questions, feedback, about) and swap them into the menu with setNewView. Server
 * calls go through MTask or CateDateAsyncLoad. The handlers given to MTask read what -1 as a
 * network failure, 1001 as a load start and 1002 as a reply whose obj holds the response text, and
 * several then post 2003 to themselves to bind an adapter. Pages share currpage, the loading
 * dialog mdialog, msgReshView and the popup, and they read and write global state in Const and
 * OrderContro.
 */
package com.welnovio.csc.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.welnovio.csc.R;
import com.welnovio.csc.adapter.CommonListAdapter;
import com.welnovio.csc.adapter.CouponAdapter;
import com.welnovio.csc.adapter.FeedbackListAdapter;
import com.welnovio.csc.adapter.FoodPagerAdapter;
import com.welnovio.csc.adapter.ImgPagerAdapter;
import com.welnovio.csc.adapter.ImgPagerAdapter.PagerItemOnClick;
import com.welnovio.csc.adapter.MainFoodListAdapter;
import com.welnovio.csc.adapter.MainMenuListAdapter;
import com.welnovio.csc.adapter.MsgCenterListAdapter;
import com.welnovio.csc.adapter.MyOrderAdapter;
import com.welnovio.csc.adapter.SendAddressAdapter;
import com.welnovio.csc.adapter.SendAddressAdapter.Mynotify;
import com.welnovio.csc.common.AnalyticalJSON;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.ConstMothed;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.enty.AddressInfo;
import com.welnovio.csc.enty.MessageCont;
import com.welnovio.csc.enty.OrderInfo;
import com.welnovio.csc.enty.Wallet;
import com.welnovio.csc.imageloder.ImageLoader;
import com.welnovio.csc.json.JsonListResolver;
import com.welnovio.csc.json.JsonParse_OrderInfo;
import com.welnovio.csc.modle.ChatMsgEntity;
import com.welnovio.csc.modle.DiShesInfo;
import com.welnovio.csc.modle.DishTypeInfo;
import com.welnovio.csc.modle.ImgObject;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.util.Util_JsonParse;
import com.welnovio.csc.util.WebServiceUtil;
import com.welnovio.csc.view.CircleImageView;
import com.welnovio.csc.view.CustomView;
import com.welnovio.csc.view.CustomView.CustClick;
import com.welnovio.csc.view.CustomViewPager;
import com.welnovio.csc.view.LayoutScrollView;
import com.welnovio.csc.view.MDialog;
import com.welnovio.csc.view.MHorizontalScrollView;
import com.welnovio.csc.view.PullToRefreshView;
import com.welnovio.csc.view.PullToRefreshView.OnFooterRefreshListener;
import com.welnovio.csc.view.PullToRefreshView.OnHeaderRefreshListener;
import com.welnovio.csc.view.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, list items, pull-to-refresh, animations and
 * address-change notices, so one onClick and one onItemClick switch on view ids for every page,
 * and new pages must add their ids to those switches.
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class MainActivity extends BaseActivity implements OnClickListener,
		OnFooterRefreshListener, OnHeaderRefreshListener, CustClick,
		OnItemClickListener, AnimationListener,Mynotify {

	// Page size sent with every paged MTask request here: messages, coupons, addresses, orders,
	// feedback and common questions; the dish requests in CateDateAsyncLoad pass their own literal
	// 10.
	private final static int PAGE_SIZE = 10;
	// Compared in onStart: when it equals "choujiang" the coupon list is reloaded from page 1 each
	// time the activity starts.
	public static String activity_Str = "main";

	// ----------------------侧边栏布局整体----------------------

	public SlidingMenu slidingMenu;
	public ListView leftMenuListV;
	public ListView rightMenuListV;

	// ----------------------左侧栏布局----------------------

	private View leftView;
	private TextView leftPhone;

	// ----------------------右侧栏布局-----------------------

	private View rightView;
	private CircleImageView imView;
	private Button exitBtn;
	private TextView loginBtn;
	private TextView userName;
	// ---------------------中间栏布局-----------------------
	private View centerView;
	private ImageButton cLeftMenu;
	private ImageButton cRightMenu;
	private CustomViewPager imgPager;
	private CustomViewPager foodPager;
	private TextView city_text;
	public RelativeLayout imgPagerLayout;
	private MTask getDisTask;
	// Reused for several requests in turn (carousel, system config, address check before
	// ordering), so it holds only the task started last.
	private MTask discountTask;
	private int screenWidth;
	// One flag per dish-type tab, index equal to the tab position; true once that tab's first load
	// was started, so onPageSelected loads each tab only once, and a failed first load or logout
	// sets it back to false so the next selection loads it again.
	private ArrayList<Boolean> isLoading;
	// Screen size in pixels, filled in initView from the default display's metrics.
	public static int phWidth;
	public static int phHeight;

	// Name and the two passwords read from the personal form when its OK button is pressed; they
	// are kept in fields because the password change runs only after the reply to the name change
	// arrives.
	private String person_name;
	private String oldpassStr;
	private String newpassStr;
	// Single loading dialog shared by all pages; most 1001 cases replace it with a new one, and
	// the matching reply closes whichever dialog it points to at that moment.
	private MDialog mdialog;
	private MTask mtask;

	private EditText personName;
	private EditText personPhone;
	private EditText oldpass;
	private EditText newpass;
	private Button personcontOk;
	private TextView couponbut;

	// ---------------左侧栏各个页面-----------------

	private View msgLayout;

	private View personLayoutView;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageButton personRightMenu;
	private View couponLayoutView;
	private ListView couponlistView;
	private ListView addresslistView;
	private ImageButton couponRightMenu;
	private TextView sendaddressbut;
	private ImageButton sendaddressRightMenu;
	private View orderLayoutView;
	private ListView orderlistView;
	private ImageButton orderRightMenu;
	private TextView coronanametext;

	private View whellFortuneLayout;
	private Button submitBtn;
	private LinearLayout corona_Layout;
	private TextView corona_agio;
	private TextView corona_number;
	private ImageView img6;
	private View surveyLayout;
	private ImageButton coronaLeftMenu;
	private Button popOk;

	// Wallet entries for the coupon list; replaced on page 1 only when the reply has at least one
	// entry, appended on later pages, and indexed by row position when a coupon row is tapped.
	private ArrayList<Wallet> coupondata;
	// Order list replaced by each parsed reply; tapping an order row passes only the row position
	// in the intent.
	public static ArrayList<OrderInfo> orderData;
	private ImageView img5;

	private ImageButton msgLeftMenu;
	private PullToRefreshView msgReshView;
	public ListView msgCenterListV;
	private View commonQuestionLayout;
	private ImageButton feedBackLeftMenu;
	private Button feedSubmitBtn;
	private EditText feedEdit;
	private ListView feedListV;
	private View feedBackLayout;
	private ImageButton commonLeftMenu;
	private ListView commonList;
	// All loaded messages; page 1 starts a new list and later pages append to it.
	private ArrayList<MessageCont> arrayListMess;
	private TextView msgMoreText;

	// Holds at most the first entry of arrayListMess, for the view that shows only the latest
	// message.
	private ArrayList<MessageCont> lastArrayListMess;
	private WebView surveyWeb;
	private ImageButton surveyLeftMenu;
	private View aboutSoftware;
	private ImageButton aboutLeftMenu;
	private TextView versionTxt;
	private TextView telTxt;

	// 左侧栏建议页面的控件
	private ArrayList<ChatMsgEntity> feedEntitys;

	private ArrayList<ChatMsgEntity> feedtempsEntitys;
	// 左侧栏常见问题的页面

	private ArrayList<HashMap<String, String>> questiondata;

	// 左侧栏反馈页面的适配器
	FeedbackListAdapter feedAdapter;

	// Rebuilt on each address reply and registered with this activity as its Mynotify, so
	// setContent receives the adapter's change notices.
	private SendAddressAdapter addressAdapter;

	// Addresses shown in the address list; setContent creates a new empty list before each reload,
	// and parseAddressJson adds into it, so it must exist before a reply is parsed.
	public ArrayList<AddressInfo> addressData;

	private LayoutScrollView bigScrollView;

	private CustomView cus;

	// ------------------------------------------各个页面所需要的list-------------------------------------------------------------------------

	/**
	 * 轮播图数据
	 */
	private ArrayList<HashMap<String, String>> data;

	/**
	 * viewpager的选择按钮
	 */
	public RadioGroup imgPagerRdg;

	public Animation zoomMax;

	private TextView dishCount;

	private TextView dishMoney;

	private RelativeLayout shopcarLayout;

	private LinearLayout foodTypeLayout;

	private PopupWindow popupWindow;

	private ImageView popImg;

	private TextView popTitle;

	private TextView popCont;

	// One pull-to-refresh view per dish-type tab, index equal to tab position; the refresh
	// callbacks find the tab by comparing view identity against these entries.
	private ArrayList<PullToRefreshView> pullViews;

	// Prizes the wheel can land on, each a map with id, name and picture; the spin cycles through
	// their names, and a lottery reply is matched against them by name.
	private ArrayList<HashMap<String, String>> lunckData;

	// Checked by addressHandler: only when it equals "addaddress" does tapping an address set the
	// city and open SetOrderActivity.
	private String activi = "";

	// Lottery state read by the popup button: -1 before any result or after a no-prize result, a
	// prize index after a name match, and -3 once the win popup has been shown, so only a value
	// below -1 opens the coupon page.
	private int lotteryTempi = -1;

	private MHorizontalScrollView foodTypeScrool;

	// Set on each tab change: true from tab index 2 on, false for tabs 0 and 1.
	private boolean isScroll = false;

	private String lotteryName;

	private String lotteryPicture;

	private View addressLayoutView;

	private String lotteryRemark;

	// Copied from innitPop's argument: 0 when the lottery page built the popup, 2 when the
	// discount detail built it; the popup button opens the coupon page only for 0.
	private int toCouponsTtype = 0;

	// Remaining lottery draws as last reported by countHandler, lowered by one on each draw; a
	// draw is refused at 0.
	private int prizeCount;

	// Spin timer for the wheel: MyTimerTask ticks every 150 ms and bumps indx, and luckHandler
	// turns indx into the next frame; a cancelled Timer cannot schedule again, so each draw
	// creates a new one.
	private Timer mTimer;
	private TimerTask mTimerTask;
	private int indx = 1;

	// False while the wheel spins; the back and next buttons on the lottery page refuse to act
	// until it is true again.
	private boolean lunck_intent = true;

	private boolean villFlag = true;

	public static boolean imgPagerIsShowing = true;
	// Posted to the carousel handler once parseJson has added entries, to build the carousel
	// adapter and its indicator.
	private final int REFRESH_DISCOUNT_SHOW = 102;

	private final int SCROLL_NEXT = 103;

	private ImageView userIcon;

	private LocationClient mLocationClient = null;

	// Request code for AddAddressActivity and CouponActivity; onActivityResult opens the lottery
	// page when a result with code 3 comes back under it.
	private static final int RESULT_RESELVE = 0X0065;
	ArrayList<DishTypeInfo> typeInfos;
	Animation showAnimation;
	Animation hiddenAnimation;
	Animation foodHiddAnimation;
	Animation foodShowAnimation;

	// Carousel handler: the discount-list reply (1002) goes to parseJson, which posts
	// REFRESH_DISCOUNT_SHOW back here when it added entries.
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1: // 网络问题
				showDataErrorToast(7000);
				closeDialog(mdialog);
				break;

			case 1001: // 开始加载数据
				mdialog = new MDialog.Builder(c).create();
				mdialog.show();
				break;

			case 1002:
				parseJson(msg.obj.toString());
				break;

			case REFRESH_DISCOUNT_SHOW:
				// Builds the carousel from data, adds one indicator button per entry, and wires a
				// tap on any page to showDiscountDetail for the current item.
				ImgPagerAdapter adapter = new ImgPagerAdapter(data,
						MainActivity.this);
				setImgPagerDone(data.size());
				imgPager.setAdapter(adapter);
				adapter.setOnItemClick(new PagerItemOnClick() {

					@Override
					public void onclick(int position, View view) {
						showDiscountDetail();
					}
				});
				// 设置定时器
				timer = new Timer();
				// First tick after 5000 ms, then one every 5000 ms; the task only posts to
				// bofangImgPager, so the pager is moved on the UI thread.
				timer.schedule(timerTask, 5000, 5000);

				// Auto-play pauses while a finger is down or the gesture is cancelled and resumes
				// on lift; returning false leaves the swipe itself to the pager.
				imgPager.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							isAutoPlay = false;
							break;
						case MotionEvent.ACTION_UP:
							isAutoPlay = true;
							break;
						case MotionEvent.ACTION_CANCEL:

							isAutoPlay = false;
							break;
						default:
							break;
						}
						return false;
					}
				});

				break;
			default:
				break;
			}
		}
	};

	// Dish-type reply: the text "error" means failure; otherwise AnalyticalJSON parses it, and a
	// non-null list builds the tabs through loadFoodType, while a null list shows a no-data toast
	// and closes the dialog.
	Handler getDisTypeHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				showDataErrorToast(7000);
				closeDialog(mdialog);
				break;
			case 1002:
				if (msg.obj.equals("error")) {
					showDataErrorToast(7000);
					closeDialog(mdialog);
				} else {
					ArrayList<DishTypeInfo> info = AnalyticalJSON.getInstance()
							.getDishTypes(msg.obj.toString());
					if (info != null) {
						loadFoodType(info);
					} else {
						showToast("暂无数据", 2000);
						closeDialog(mdialog);
					}
				}
				break;
			default:
				break;
			}
		}

	};

	// Saves the system config into the SYSTEMCONFIG preferences under the keys exactly as written
	// here, and copies the survey address into Const for surveyLayout.
	Handler getSystemHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SharedPreferences mSharedPreferences = getSharedPreferences(
					Const.SYSTEMCONFIG, MODE_PRIVATE);
			Editor mEditor = mSharedPreferences.edit();
			switch (msg.what) {
			case -1:
				showDataErrorToast(7000);
				closeDialog(mdialog);
				break;

			case 1002:
				try {
					JSONObject object = new JSONObject(msg.obj.toString())
							.getJSONObject("config");

					mEditor.putString("sendPrice", object.getString("sendPrice"));
					mEditor.putString("packPrice", object.getString("packPrice"));
					mEditor.putString("sendSartTime",
							object.getString("sendStartTime"));
					mEditor.putString("sendEndTime",
							object.getString("sendEndTime"));
					mEditor.putString("orderStartTime",
							object.getString("orderStartTime"));
					mEditor.putString("orderEndTime",
							object.getString("orderEndTime"));
					mEditor.putString("money", object.getString("money"));
					mEditor.putString("survey", object.getString("survey"));
					mEditor.putString("phone", object.getString("phone"));
					mEditor.putString("minPrice", object.getString("minPrice"));
					mEditor.putString("deliveryTime",object.getString("deliveryTime"));
					Const.survey_url = object.getString("survey");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The commit runs even when parsing stopped partway, so keys put before the
				// failing field are still saved; OrderContro.getSystemInfo then receives the
				// activity.
				mEditor.commit();
				OrderContro.getInstance().getSystemInfo(MainActivity.this);

				break;
			default:
				break;
			}
		}

	};

	// Runs when an order is placed with no send address cached: the first page of the user's
	// addresses is fetched, each one is added to OrderContro, and the result decides which screen
	// opens next.
	Handler shopHander = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				showDataErrorToast(7000);
				closeDialog(mdialog);
				break;
			case 1001:
				if (mdialog == null) {
					mdialog = new MDialog(MainActivity.this);
				}
				mdialog.show();
				mdialog.show();
				break;
			case 1002:
				try {
					JSONArray array = new JSONObject(msg.obj.toString())
							.getJSONArray("list");
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject tempObj = (JSONObject) array.get(i);
							AddressInfo info = new AddressInfo();
							info.setId(tempObj.getInt("id"));
							info.setPlaceId(tempObj.getInt("placeId"));
							info.setCityId(tempObj.getInt("cityId"));
							info.setName(tempObj.getString("name"));
							info.setSex(tempObj.getBoolean("sex"));
							info.setPhone(tempObj.getString("phone"));
							info.setAddr(tempObj.getString("addr"));
							info.setLng(tempObj.getString("lng"));
							info.setLat(tempObj.getString("lat"));

							info.setIsDefault(tempObj.getBoolean("isDefault"));
							info.setCityName(tempObj.getString("cityName"));
							OrderContro.getInstance().addSendAddr(info);
						}
					}
					OrderContro.getInstance().getAllSendAddr();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Drops any other queued reply for this handler, so only this one opens a screen.
				removeMessages(msg.what);
				closeDialog(mdialog);
				// 判断是否有配送地址
				if (OrderContro.getInstance().isNULLSendAddr()) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							AddAddressActivity.class);
					intent.putExtra("activity", "MainActivity");
					intent.putExtra("flag", 4);
					startActivityForResult(intent,RESULT_RESELVE);
				} else {

					// Any state other than 11, 22 or 0 opens nothing. Example: 22 opens
					// SendAddressActivity with flag 5 and the current city id, while 0 falls back
					// to adding an address, as the empty case does.
					int cityAddrState = OrderContro.getInstance()
							.getThisCityAddr(Const.CITY_ID);
					if (cityAddrState == 11) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this,
								SetOrderActivity.class);
						startActivity(intent);

					} else if (cityAddrState == 22) {
						Intent intent = new Intent(MainActivity.this,
								SendAddressActivity.class);
						intent.putExtra("flag", 5);
						intent.putExtra("cityId", Const.CITY_ID);
						startActivity(intent);
					} else if (cityAddrState == 0) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this,
								AddAddressActivity.class);
						intent.putExtra("activity", "MainActivity");
						intent.putExtra("flag", 4);
						startActivityForResult(intent, RESULT_RESELVE);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	// Read by timerTask on each tick; touch, onStart, onStop and the carousel animations switch
	// it.
	private boolean isAutoPlay = true;
	Timer timer;
	// Runs on the Timer's own thread, so it only posts what 1 to bofangImgPager instead of
	// touching the pager.
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			if (isAutoPlay) {
				bofangImgPager.sendEmptyMessage(1);
			}
		}
	};
	Handler bofangImgPager = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Advances one page without animation and wraps to the first after the last.
				// Example: with 4 pages, current 3 gives 0, and current 1 gives 2.
				int count = imgPager.getAdapter().getCount();
				int currItem = imgPager.getCurrentItem();
				if (currItem == count - 1) {
					imgPager.setScrollContainer(true);
					imgPager.setCurrentItem(0, false);
				} else {
					imgPager.setCurrentItem(currItem + 1, false);
				}
			}

		};
	};

	// Carousel height computed once in initCenter; the show and hide animations restore the layout
	// height to it or set it to zero.
	private int imgPagerHeight = 0;

	public ImageLoader imgLoader;

	// Name-update reply: status "1" moves straight on to the password change through changeMm,
	// leaving the dialog open for it; any other outcome shows a toast and closes the dialog.
	Handler changHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				// 网络问题
				showDataErrorToast(7000);
				break;

			case 1001:
				// 开始加载数据
				mdialog = new MDialog.Builder(c).create();
				mdialog.show();
				break;
			// 数据加载成功

			case 1002:

				String result = msg.obj.toString();
				if (!result.equals("error")) {
					if (StringUtil.isNull(result)) {
						showToast("修改名字失败", 7000);
						closeDialog(mdialog);
					} else {
						try {
							JSONObject obj = new JSONObject(result);
							String status = obj.getString("status");
							if (status.equals("1")) {
								changeMm();
							} else {
								showToast("修改名字失败", 7000);
								closeDialog(mdialog);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							showToast(dataJSONIsError, 7000);
							closeDialog(mdialog);
						}
					}
				} else {
					showDataErrorToast(7000);
					closeDialog(mdialog);
				}
				break;
			default:
				break;
			}
		};
	};

	// Password-change reply: closes the dialog first, then maps status "0" to "4" to toasts; only
	// "4" counts as success and switches the menu back with showRightView, and a status outside
	// that range shows nothing.
	Handler changeMmHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -1:
				// 网络问题
				showDataErrorToast(7000);
				break;


			// 数据加载成功

			case 1002:
				String result = msg.obj.toString();
				Log.e("ccccccccccccccccccc", result);
				
				closeDialog(mdialog);
				if (!result.equals("error")) {
					if (StringUtil.isNull(result)) {
						showToast("修改密码失败", 7000);

					} else {
						try {
							JSONObject object = new JSONObject(result);
							String sts = object.getString("status");
							if ("0".equals(sts)) {
								showToast("用户不存在", 7000);

							} else if ("1".equals(sts)) {
								showToast("旧密码错误", 7000);
							} else if ("2".equals(sts)) {
								showToast("新密码不能为空", 7000);
							} else if ("3".equals(sts)) {
								showToast("修改失败", 7000);
							} else if ("4".equals(sts)) {
								showToast("修改成功", 7000);
								slidingMenu.showRightView();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					showDataErrorToast(7000);
				}
				break;
			default:
				break;
			}
		};
	};
	// Suggestion-send reply: on status "1" the feedback list reloads page 1, as a full reload when
	// no adapter exists yet or as a single added item otherwise; the dialog stays open until
	// feedHandler gets its reply.
	Handler addSuggestHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -1:
				// 网络问题
				showDataErrorToast(7000);
				break;

			case 1001:
				// 开始加载数据，并清空输入框
				if (mdialog == null) {
					mdialog = new MDialog.Builder(c).create();
				}
				feedEdit.setText("");
				mdialog.show();
				break;

			// 数据加载成功

			case 1002:
				String result = msg.obj.toString();

				if (!result.equals("error")) {
					if (StringUtil.isNull(result)) {
                         showToast("发送失败", 7000);
                         closeDialog(mdialog);
					} else {
						try {

							JSONObject obj = new JSONObject(result);
							String status = obj.getString("status");
							if (status.equals("1")) {
								// 重新加载反馈列表
								if (feedAdapter == null) {
									feedLoadType = 1;
								} else {
									feedLoadType = 2;
								}
								currpage = 1;
								getFeedBack();
								
							} else {
								showToast("发送失败", 7000);
								closeDialog(mdialog);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							closeDialog(mdialog);
						}

					}
				} else {
					showDataErrorToast(7000);
					closeDialog(mdialog);
				}
				break;
			default:
				break;
			}
		};
	};

	private String person_phone;

	// Lottery result handler: the 1002 reply is parsed here and turned into 90909 (prize) or
	// 909019 (no prize) for luckHandler, which stops the wheel after 3 s and posts the same code
	// back here to show the popup.
	Handler lotteryResultHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 访问网络失败
			case -1:
				// 网络问题
				showDataErrorToast(7000);
				luckHandler.sendEmptyMessage(909019);
				lunck_intent = true;
				break;
			case 90909:

				coronanametext.setText("点击抽奖");
				lunck_intent = true;

				// Shows the win popup over the lottery page with the prize from the reply;
				// lotteryTempi -3 tells the popup button that a prize was won.
				popupWindow.showAtLocation(coronaLeftMenu,
						Gravity.CENTER_HORIZONTAL, 0, 50);
				popupWindow.setOutsideTouchable(false);
				popTitle.setText(lotteryName);
				popCont.setText(lotteryRemark);
				imgLoader.DisplayImage(Const.BASE_PIC_URL + lotteryPicture,
						popImg);
				lotteryTempi = -3;
				break;
			case 909019:
				coronanametext.setText("点击抽奖");
				lunck_intent = true;
				lotteryTempi = -1;

				popupWindow.showAtLocation(coronaLeftMenu,
						Gravity.CENTER_HORIZONTAL, 0, 50);
				popupWindow.setOutsideTouchable(false);
				popTitle.setText("谢谢惠顾");
				popCont.setText("对不起,您未中奖,请再试试手气吧...");
				popImg.setImageResource(R.drawable.lottery_none);

				break;

			// 数据加载成功
			case 1002:

				String res = msg.obj.toString();
				Log.e("...............................", res);
				if (!res.equals("error")) {
					if (StringUtil.isNull(res)) {
						// 抽奖出错，无奖品显示
						luckHandler.sendEmptyMessage(909019);
						lunck_intent = true;
					} else {
						try {
							JSONObject jsonR = new JSONObject(res);
							JSONObject tempObj = jsonR
									.getJSONObject("discount");

							// 获取中奖名字
							lotteryName = tempObj.getString("name");
							// 获取图片
							lotteryPicture = tempObj.getString("picture");
							// 获取中奖说明
							lotteryRemark = tempObj.getString("remark");

							// Finds the prize index by name. Example: prizes A, B, C and a reply
							// naming B give 1; a name not in the list leaves lotteryTempi
							// unchanged.
							for (int i = 0; i < lunckData.size(); i++) {
								String comp = lunckData.get(i).get("name")
										.toString();

								if (comp.equals(lotteryName)) {

									lotteryTempi = i;
									break;
								}
							}
							Log.e("lotteryTempi33333333333333333",
									lotteryTempi + ".....");

							// 抽奖成功，弹框显示奖品
							luckHandler.sendEmptyMessage(90909);
							lunck_intent = true;

						} catch (JSONException e) {
							e.printStackTrace();
							// 抽奖出错，无奖品显示
							luckHandler.sendEmptyMessage(909019);
							lunck_intent = true;
						}
					}
				} else {
					// 抽奖出错，无奖品显示
					luckHandler.sendEmptyMessage(909019);
					lunck_intent = true;

				}
				// 每次抽奖后重置singleMoney
				Const.singleMoney = 0;
				break;
			default:
				break;
			}
		}

	};

	// 刷新购物车数量和金额
	private Handler refreshOrderHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// The count comes from getAllDishesInfo(1), truncated to int, and the total from
				// getAllDishesInfo(2). Example: 3 dishes replace the "s%" marker in the
				// order_count text with 3, show the total and pulse the submit button; at 0 the
				// total and button are hidden. Dish adapters receive this handler, and reListView
				// posts to it.
				int count = (int) OrderContro.getInstance().getAllDishesInfo(1);
				if (count > 0) {

					String countText = getResources().getString(
							R.string.order_count);
					dishCount.setText(countText.replace("s%",
							String.valueOf(count)));
					dishMoney.setText("￥ "
							+ OrderContro.getInstance().getAllDishesInfo(2));
					dishMoney.setVisibility(View.VISIBLE);
					submitBtn.startAnimation(zoomMax);
					if (submitBtn.getVisibility() != View.VISIBLE) {
						submitBtn.setVisibility(View.VISIBLE);
					}
				} else {
					dishCount.setText(getResources().getString(
							R.string.order_gwc));
					dishMoney.setVisibility(View.GONE);
					if (submitBtn.getVisibility() == View.VISIBLE) {
						submitBtn.setVisibility(View.GONE);
					}
				}

				break;
			}
			default:
				break;
			}

		};
	};

	// 切换的ViewPager下标List
	ArrayList<Integer> pagerItem = new ArrayList<Integer>();
	public boolean isScrolling = false;

	// Order matters: initView sets the content view and finds slidingMenu, which initLeft,
	// initRight and initCenter then fill; Const.isLine is set true here and cleared only when the
	// exit dialog is confirmed.
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Const.isLine = true;

		initView();

		initLeft();
		initRight();
		initCenter();

	};

	/**
	 * 初始化相关控件
	 */
	protected void initView() {

		setContentView(R.layout.activity_main);
		Intent intent = new Intent();
		// Sends a broadcast with a fixed action each time the main screen is set up.
		intent.setAction("com.welnovio.csc.messageService.appRunning");
		sendBroadcast(intent);
		imgLoader = new ImageLoader(this);
		screenWidth = ConstMothed.getInstance().getHorW(MainActivity.this,
				"width");
		// 获取屏幕像素
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		phWidth = dm.widthPixels;
		phHeight = dm.heightPixels;

		slidingMenu = (SlidingMenu) findViewById(R.id.main_Sliding);
		// Side panes are aligned at three fifths of the screen width, dividing first. Example:
		// 1080 px gives 1080 / 5 * 3 = 648.
		slidingMenu.setAlignScreenWidth(dm.widthPixels / 5 * 3);

	}

	// Carousel state for the list's drag gesture: 0 before any animation, 1 after the show
	// animation ends, -1 after the hide animation ends.
	private int showStatu = 0;

	// Adds one indicator button per carousel entry and checks the first; parseJson posts only for
	// a non-empty list, so child 0 exists.
	private void setImgPagerDone(int size) {
		for (int i = 0; i < size; i++) {
			RadioButton btn = new RadioButton(MainActivity.this);
			btn.setButtonDrawable(R.drawable.imgpager_button);
			imgPagerRdg.addView(btn);
		}
		((RadioButton) imgPagerRdg.getChildAt(0)).setChecked(true);
	}

	/**
	 * 跳转到登录页
	 */
	private void setToLoginActivity() {
		Intent intent = new Intent(MainActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	// Starts two requests: the carousel list for the current city, answered in handler, and the
	// system config, answered in getSystemHandler.
	private void getDiscount() {

		discountTask = new MTask(handler, true);
		discountTask.execute(Const.GET_DISCOUNTLIST, "cityID", Const.CITY_ID);

		discountTask = new MTask(getSystemHandler, true);
		discountTask.execute("getSystemConfig");
	}

	// Builds the left navigation pane; the order in which entries are added is the position
	// onItemClick switches on, from 0 (home) to 6 (about), so reordering here means changing that
	// switch too.
	private void initLeft() {
		// 初始化左侧栏控件
		leftView = getLayoutInflater().inflate(R.layout.activity_main_left_menu,
				null);
		slidingMenu.setLeftView(leftView);
		leftMenuListV = (ListView) leftView.findViewById(R.id.left_menu_list);
		leftPhone = (TextView) leftView.findViewById(R.id.left_menu_phone);
		ArrayList<ImgObject> infos = new ArrayList<ImgObject>();
		ImgObject info;
		infos.clear();

		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_main_png));
		info.setInfo("火速订餐");
		infos.add(info);

		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_msg_png));
		info.setInfo("消息中心");
		infos.add(info);

		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_rundio_png));
		info.setInfo("幸运转盘");
		infos.add(info);

		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_remark_png));
		info.setInfo("问卷调查");
		infos.add(info);
		
		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_questioin_png));
		info.setInfo("常见问题");
		infos.add(info);
		

		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_survey_png));
		info.setInfo("使用反馈");
		infos.add(info);

		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_about_png));
		info.setInfo("关于软件");
		infos.add(info);

		MainMenuListAdapter adapter = new MainMenuListAdapter(this, infos);
		leftMenuListV.setAdapter(adapter);
		leftMenuListV.setOnItemClickListener(this);
		leftPhone.setOnClickListener(this);
	}

	// Builds the right account pane; positions 0 to 5 here are the positions onItemClick handles
	// for the right list.
	private void initRight() {
		// 初始化右侧栏控件
		rightView = getLayoutInflater().inflate(
				R.layout.activity_main_right_menu, null);
		slidingMenu.setRightView(rightView);
		rightMenuListV = (ListView) rightView.findViewById(R.id.right_menu_list);
		loginBtn = (TextView) rightView.findViewById(R.id.right_menu_login);
		imView = (CircleImageView) rightView
				.findViewById(R.id.right_menu_userIcon);
		exitBtn = (Button) rightView.findViewById(R.id.right_menu_exit);
		userName = (TextView) rightView.findViewById(R.id.mainUserName);

		ArrayList<ImgObject> infos = new ArrayList<ImgObject>();
		ImgObject info;
		infos.clear();
		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_gouwuche_png));
		info.setInfo("购物车");
		infos.add(info);

		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_someinfo_png));
		info.setInfo("个人中心");
		infos.add(info);

		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_myorder_png));
		info.setInfo("我的订单");
		infos.add(info);

		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_sendaddr_png));
		info.setInfo("送餐地址");
		infos.add(info);

		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_elet_png));
		info.setInfo("电子券");
		infos.add(info);
		
		info = new ImgObject();
		info.setImgPath(String.valueOf(R.drawable.main_menu_popu_png));
		info.setInfo("推广");
		infos.add(info);	

		MainMenuListAdapter adapter = new MainMenuListAdapter(this, infos);
		rightMenuListV.setAdapter(adapter);
		isLogin();
		exitBtn.setOnClickListener(this);
		imView.setOnClickListener(this);

		loginBtn.setOnClickListener(this);
		rightMenuListV.setOnItemClickListener(this);

	}

	// Refreshes the right pane from Const.LOGIN_SUCCESS_FLAG: logged out shows the default logo
	// and a login label, while logged in shows the exit button, the wallet amount from OrderContro
	// and the account name.
	private void isLogin() {

		rightMenuListV.setVisibility(View.VISIBLE);
		if (!Const.LOGIN_SUCCESS_FLAG) {
			exitBtn.setVisibility(View.GONE);
			loginBtn.setText("登录");
			Bitmap bitmap = ConstMothed.getRoundedCornerBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.csc_nologo),
					(float) 0.9);
			userName.setVisibility(View.GONE);
			imView.setImageBitmap(bitmap);
		} else {

			exitBtn.setVisibility(View.VISIBLE);
			loginBtn.setText("钱包:"
					+ OrderContro.getInstance().getIntegral() + "元");
			Bitmap bitmap = ConstMothed.getRoundedCornerBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.default_img),
					(float) 0.9);
			userName.setVisibility(View.VISIBLE);
			userName.setText(""+Const.userAccount);
			imView.setImageBitmap(bitmap);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Runs on each return to this screen: resumes auto-play, cancels a running wheel timer,
	// refreshes login state and dish counts, reloads coupons when activity_Str asks for it, and
	// opens the message center when the intent carries flag 4128.
	@Override
	protected void onStart() {
		super.onStart();
		isAutoPlay = true;
		if (mTimer!= null) {
			mTimer.cancel();
		}
		isLogin();
		reListView();

		if (activity_Str.equals("choujiang")) {
			currpage = 1;
			getCouponData();

		}
		isHasMsg(getIntent());
	}

	// Rebuilds the four carousel animations from the carousel's current measured height; only
	// hiddenAnimation uses a relative -1.0, that is, its own height, and setAnimation then gives
	// all four their duration and fill rules.
	private void firstAnmation() {
		showAnimation = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				-imgPager.getMeasuredHeight(),Animation.ABSOLUTE, 0.0f);
		hiddenAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		foodShowAnimation = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				-imgPager.getMeasuredHeight(),
				Animation.ABSOLUTE, 0.0f);
		foodHiddAnimation = new TranslateAnimation(
				Animation.ABSOLUTE,
				0.0f,
				Animation.ABSOLUTE,
				0.0f,
				Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, -imgPager.getMeasuredHeight());
		setAnimation(showAnimation, hiddenAnimation, foodShowAnimation,foodHiddAnimation);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		
		// Flag 4129 opens the lottery page if the user is logged in; any other intent is checked
		// for the message-center flag. setIntent is not called, so getIntent in onStart still
		// returns the intent the activity was created with.
		int flag = intent.getIntExtra("flag", -1);
		if (flag == 4129) {
			if (Const.LOGIN_SUCCESS_FLAG) {
				Const.isLeftOrRightMove = false;
				slidingMenu
						.setNewView("幸运抽奖", luckDraw());
			}
		}else{
			isHasMsg(intent);
			super.onNewIntent(intent);
		}
		
	}
	// Opens the message center when the intent carries flag 4128; Const.isLeftOrRightMove is
	// cleared for every page other than home, as here.
	public void isHasMsg(Intent intent) {
		if(null!=intent){
			if (intent.getIntExtra("flag", -1) == 4128) {
				Const.isLeftOrRightMove = false;
				slidingMenu.setNewView("消息中心", messageCenterLayout());
			}
		}
	}

	// Redraws every dish tab that already has an adapter, so counts changed on other screens show,
	// then refreshes the cart bar.
	public void reListView() {
		if (pullViews != null) {
			for (int i = 0; i < pullViews.size(); i++) {
				ListView list = (ListView) pullViews.get(i).findViewById(R.id.foodListView);
				MainFoodListAdapter adapter = (MainFoodListAdapter) list.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
		refreshOrderHandler.sendEmptyMessage(1);

	}

	// Appends each entry's id and picture to data and posts REFRESH_DISCOUNT_SHOW only when the
	// list is non-empty; an empty reply text does nothing, and "error" shows a toast.
	private void parseJson(String res) {
		if (!res.equals("error")) {
			if (!StringUtil.isNull(res)) {
				try {
					JSONObject jsobj = new JSONObject(res);
					JSONArray jsonArray = jsobj.getJSONArray("list");
					if ((jsonArray.length()) > 0) {
						HashMap<String, String> map;
						for (int i = 0; i < jsonArray.length(); i++) {
							map = new HashMap<String, String>();
							JSONObject temp = (JSONObject) jsonArray.get(i);
							map.put("id", temp.get("id").toString());
							map.put("picture", temp.get("picture").toString());
							data.add(map);
						}

						handler.sendEmptyMessage(REFRESH_DISCOUNT_SHOW);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} else {
			showDataErrorToast(7000);
		}

	}

	protected void initCenter() {

		// 初始化中间栏控件
		centerView = getLayoutInflater().inflate(R.layout.activity_main_center,
				null);
		slidingMenu.setCenterView("首页", centerView);
		cLeftMenu = (ImageButton) centerView.findViewById(R.id.center_left_btn);
		city_text = (TextView) centerView.findViewById(R.id.city_text);
		cRightMenu = (ImageButton) centerView
				.findViewById(R.id.center_right_btn);
		imgPager = (CustomViewPager) centerView
				.findViewById(R.id.center_img_viewpager);
		imgPagerLayout = (RelativeLayout) centerView
				.findViewById(R.id.imgPager_layout);
		// The carousel takes two fifths of the screen height left after 98 dp and the status bar.
		// Example: height 1920, 98 dp = 294 px and a status bar of 72 give (1920 - 294 - 72) * 2 /
		// 5 = 621.
		imgPagerHeight = (Const.screenHeight - ConstMothed.dip2px(
				MainActivity.this, 98) - Const.statuHeight)
				* 2 / 5;
		LinearLayout.LayoutParams params;
		params = (LinearLayout.LayoutParams) imgPagerLayout.getLayoutParams();
		params.height = imgPagerHeight;
		imgPagerLayout.setLayoutParams(params);

		foodPager = (CustomViewPager) centerView
				.findViewById(R.id.centerFoodType);
		imgPagerRdg = (RadioGroup) centerView
				.findViewById(R.id.center_img_viewpager_done);

		zoomMax = AnimationUtils.loadAnimation(this, R.anim.zoommax);
		submitBtn = (Button) centerView.findViewById(R.id.main_center_jiesuan);

		submitBtn.setOnClickListener(this);

		dishCount = (TextView) centerView
				.findViewById(R.id.main_center_dishsCount);
		dishMoney = (TextView) centerView
				.findViewById(R.id.main_center_dishMoney);

		foodTypeLayout = (LinearLayout) centerView
				.findViewById(R.id.foodTypeLayout);
		foodTypeScrool = (MHorizontalScrollView) centerView
				.findViewById(R.id.foodTypeScroll);
		shopcarLayout = (RelativeLayout) findViewById(R.id.main_center_gwc_layout);
		shopcarLayout.setOnClickListener(this);

		foodTypeScrool.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {

				switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:

					// On each drag, Const.isFirst marks the strip at its left end, and
					// Const.isLastOne marks the remaining width as equal to the screen width less
					// 7 dp on each side. Example: layout 1500, screen 1080, 7 dp = 21 and scrollX
					// 462 leave 1038, so isLastOne is true.
					Const.isFirst = foodTypeScrool.getScrollX() == 0;
					int restWidth = foodTypeLayout.getMeasuredWidth()
							- foodTypeScrool.getScrollX();
					int horW = ConstMothed.getInstance().getHorW(
							MainActivity.this, "width");
					Const.isLastOne = restWidth == horW - ConstMothed.getInstance().dip2px(MainActivity.this, 7) * 2;
					break;
				}

				return false;
			}
		});

		imgPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				((RadioButton) imgPagerRdg.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		data = new ArrayList<HashMap<String, String>>();
		getDiscount();

		city_text.setText(Const.cityName);
		city_text.setOnClickListener(this);

		// The dish-type list request; its reply builds the tabs in getDisTypeHandler.
		getDisTask = new MTask(getDisTypeHandler, false);
		getDisTask.execute("getDishTypeList1_1", "cityID", Const.CITY_ID);
		cLeftMenu.setOnClickListener(this);
		cRightMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_text:
			Intent intentCity = new Intent();
			intentCity.setClass(MainActivity.this, CityActivity.class);
			intentCity.putExtra("flag", 2);
			startActivity(intentCity);
			// The city screen starts with flag 2 and this activity finishes, so onDestroy cancels
			// its timers and clears the cart.
			finish();
			break;
		case R.id.corona_back:
			if (lunck_intent) {
				slidingMenu.showLeftView();
			} else {
				showToast("轮盘正在转动", 1000);
			}
			break;
		case R.id.corona_next:
			if (lunck_intent) {
				// Const.LUACKY_INTENT is set false before each CouponActivity launch and true when
				// the lottery page is first built.
				Const.LUACKY_INTENT = false;
				Intent next = new Intent(MainActivity.this, CouponActivity.class);
				next.putExtra("flag", 3);
				startActivity(next);
			} else {
				showToast("轮盘正在转动", 1000);
			}
			break;
		case R.id.coronaimg6:
			// A draw needs a remaining count: it starts the 150 ms spin on a new daemon Timer
			// after cancelling any earlier task and timer, then sends the lottery request; the
			// spin stops when luckHandler gets the result code.
			if (prizeCount > 0) {
				lunck_intent = false;
				if (mTimer != null) {
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					mTimer.cancel();
					mTimer = new Timer(true);
					mTimerTask = new MyTimerTask();

					mTimer.schedule(mTimerTask, 150, 150);
				} else {
					mTimer = new Timer(true);
					mTimerTask = new MyTimerTask();
					mTimer.schedule(mTimerTask, 150, 150);
				}
				lunckyGetCorona();
			} else {
				lunck_intent = true;
				showToast("当前没有抽奖次数", 1000);
			}

			break;
		case R.id.couponbut:
			Intent ins = new Intent(MainActivity.this,CoronaActivity.class);
			startActivity(ins);
			break;
		case R.id.center_left_btn:
		case R.id.survey_center_left_btn:
		case R.id.feedback_center_left_btn:
		case R.id.common_center_left_btn:
		case R.id.msg_center_left_btn:
		case R.id.about_center_left_btn:
			if (mTimer != null) {
				mTimer.cancel();
			}

			slidingMenu.showLeftView();

			break;
		case R.id.coupon_back:
		case R.id.personcont_back:
		case R.id.myorder_back:
		case R.id.sendaddress_back:
		case R.id.center_right_btn:
			slidingMenu.showRightView();
			break;
		case R.id.main_center_gwc_layout:
			if (OrderContro.getInstance().isShoping()) {
				Intent intent = new Intent();
				intent.setClass(this, ShopCarActivity.class);
				startActivity(intent);
			} else {
				showToast("您还未点餐", 2000);
			}
			break;
		case R.id.main_center_jiesuan:
			String str = OrderContro.getInstance().isCanOrder();
			// isCanOrder returns "can" or a message that is shown as a toast. With dishes in the
			// cart and no cached send address, the addresses are fetched through shopHander first;
			// otherwise SetOrderActivity opens at once. custClick repeats this flow.
			if (str.equals("can")) {

				if (OrderContro.getInstance().getAllDishes().size() > 0) {

					// 判断是否有配送地址
					if (OrderContro.getInstance().isNULLSendAddr()) {
						discountTask = new MTask(shopHander, true);
						discountTask.execute("getSendMealInfoListByUserID",
								"userID", Const.getUserID(), "pageSize",
								PAGE_SIZE, "currPage", 1);
					} else {
							Intent intent = new Intent(MainActivity.this,
									SetOrderActivity.class);
							startActivity(intent);
					}
				} else {
					showToast("您还未订餐", 2000);
				}
			} else {
				showToast("" + str, 2000);
			}
			break;

		case R.id.about_xcj_HotLine:
		case R.id.left_menu_phone:
			Intent intent = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:400-000-0000"));
			startActivity(intent);
			break;

		case R.id.right_menu_userIcon:
			if (!Const.LOGIN_SUCCESS_FLAG) {
				setToLoginActivity();
			}
			break;
		case R.id.right_menu_login:
			if (!Const.LOGIN_SUCCESS_FLAG) {
				setToLoginActivity();
			}
			break;

		case R.id.right_menu_exit:
			if (Const.LOGIN_SUCCESS_FLAG) {
				Bitmap bitmap = ConstMothed.getRoundedCornerBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.csc_nologo),
						(float) 0.9);
				imView.setImageBitmap(bitmap);
				exitBtn.setVisibility(View.GONE);
				loginBtn.setText("登录");
				// Logout resets the user fields in Const and writes the same values to the
				// USERINFODATA preferences, so the next start finds no saved user.
				Const.userID = -1;
				Const.userAccount = "";
				Const.userName = "";
				Const.userSex = true;
				Const.userPassword = "";
				Const.accountUserID = -1;
				userName.setText("");
				SharedPreferences mSharedPreferences = getSharedPreferences(
						Const.USERINFODATA, MODE_PRIVATE);
				// 得到Editor,提交参数
				Editor mEditor = mSharedPreferences.edit();
				// 初始化可变值
				mEditor.putInt("id", Const.userID);
				mEditor.putString("account", Const.userAccount);
				mEditor.putString("name", Const.userName);
				mEditor.putBoolean("sex", Const.userSex);
				mEditor.putString("password", Const.userPassword);
				mEditor.commit();

				// Marks tab index 2 as not loaded so selecting it again loads it anew, then clears
				// the cart.
				if (isLoading != null) {
					isLoading.set(2, false);
				}
				OrderContro.getInstance().clearAll();
				Const.LOGIN_SUCCESS_FLAG = false;
			} else {
				showToast("您还未登录", 2000);
			}
			break;

		case R.id.personcont_ok:

			person_name = personName.getEditableText().toString().trim();
			oldpassStr = oldpass.getEditableText().toString().trim();
			newpassStr = newpass.getEditableText().toString().trim();
			// All three fields are required, and only the first empty one is reported; a full form
			// runs the name change, and the password change follows from its reply.
			if (StringUtil.isNull(person_name) || StringUtil.isNull(oldpassStr)
					|| StringUtil.isNull(newpassStr)) {

				if (StringUtil.isNull(person_name)) {
					showToast("名字不能为空", 2000);
				} else if (StringUtil.isNull(oldpassStr)) {
					showToast("旧密码不能为空", 2000);
				} else if (StringUtil.isNull(newpassStr)) {
					showToast("新密码不能为空", 2000);
				}
			} else {
				changePerCont();
			}
			break;

		case R.id.sendaddress_addbut:
			Intent add = new Intent(MainActivity.this, AddAddressActivity.class);
			add.putExtra("activity", "MainActivity");
			add.putExtra("flag", 3);
			startActivityForResult(add, RESULT_RESELVE);
			break;
		case R.id.feedback_Submit:
			ChatMsgEntity entity = new ChatMsgEntity();
			String text = feedEdit.getText().toString();
			// The typed text is added to feedEntitys and sent; the list on screen comes from the
			// server reload after the send succeeds.
			if (!StringUtil.isNull(text)) {
				entity.setContent(text);
				entity.setSource(false);
				feedEntitys.add(entity);
				// 调用添加方法
				addSuggest(text);

			} else {
				showToast("意见不能为空", 2000);
			}
			break;
			
		case R.id.lottery_get_btn:

			// Only a shown win (-3) with a popup built by the lottery page opens the coupon page
			// with flag 1; every other case just dismisses the popup.
			if (lotteryTempi < -1) {
				if (toCouponsTtype == 0) {
					popupWindow.dismiss();
					
					Const.LUACKY_INTENT = false;
					Intent inv = new Intent(MainActivity.this,CouponActivity.class);
					inv.putExtra("flag", 1);
					startActivity(inv);
				} else {
					popupWindow.dismiss();

				}
			} else {
				popupWindow.dismiss();

			}
			break;
		case R.id.more_text:
			// Toggles between the latest message alone and the full list.
			isShowLast = !isShowLast;
			changeListNews();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Under RESULT_RESELVE, a result code of 3 opens the lottery page, whether the request
		// came from the address screen or the coupon screen.
		if(requestCode == RESULT_RESELVE && resultCode ==  0X03){
			Const.isLeftOrRightMove = false;
			slidingMenu.setNewView("幸运抽奖", luckDraw());
		}
	}

	private void changePerCont() {

		// 修改名字
		mtask = new MTask(changHandler, true);
		// Sends the name with sex fixed to true; changHandler starts the password change when this
		// succeeds.
		mtask.execute("editorUser", "userID", Const.getUserID(), "name",
				person_name, "sex", true);

	}

	protected void changeMm() {

		// 修改密码
		mtask = new MTask(changeMmHandler, true);
		// Sends both passwords; the reply goes to changeMmHandler.
		mtask.execute("changePassword", "userID", Const.getUserID(),
				"oldPassword", oldpassStr, "newPassword", newpassStr);

	}

	private void addSuggest(String cont) {

		// 发送建议内容
		mtask = new MTask(addSuggestHandler, true);
		// Sends the suggestion text; addSuggestHandler clears the box on start and reloads the
		// list on success.
		mtask.execute("addSuggestion1_1", "userID", Const.getUserID(), "content", cont);
	}

	/**
	 * 发起抽奖
	 */
	private void lunckyGetCorona() {
		// The count shown drops right away, before the server answers. countHandler sets it from
		// the server again each time the lottery panel opens.
		prizeCount = prizeCount - 1;
		corona_number.setText("您还有" + prizeCount + "次抽奖机会");

		mtask = new MTask(lotteryResultHandler, false);// 参数false:静默加载
		// Sends Const.singleMoney with the draw; lotteryResultHandler sets it back to 0 after each
		// reply.
		mtask.execute("lottery1_1", "cityID", Const.CITY_ID, "userID",
				Const.getUserID(), "singleMoney", String.valueOf(Const.singleMoney));

	}

	@Override
	public void onItemClick(AdapterView<?> listV, View v, int position, long id) {
		
		switch (listV.getId()) {
		case R.id.coupon_listview:
			// Coupon rows show the popup under the coupon page's menu button with that coupon's
			// name, description and picture.
			popupWindow.showAsDropDown(couponRightMenu);
			popTitle.setText(coupondata.get(position).getDiscountName());
			popCont.setText(coupondata.get(position).getDiscountDesc());
			imgLoader.DisplayImage(
					Const.BASE_PIC_URL + coupondata.get(position).getDiscountPic(),
					popImg);
			break;
		case R.id.left_menu_list:

			// Left list: showLeftView runs first, then the position picks the page. Messages need
			// a user id above 0 and the lottery needs the login flag; both fall back to the login
			// screen.
			slidingMenu.showLeftView();
			if (position == 0) {// 首页
				Const.isLeftOrRightMove = true;
				slidingMenu.setNewView("首页", centerView);
			} else if (position == 1) {// 消息中心
				if(Const.getUserID() >0){
					Const.isLeftOrRightMove = false;
					slidingMenu.setNewView("消息中心", messageCenterLayout());
				}else {
					setToLoginActivity();
					showToast("请先登录", 2000);
				}
			} else if (position == 6) {// 关于软件
				Const.isLeftOrRightMove = false;
				slidingMenu.setNewView("关于软件", aboutSoftWareLayout());
			} else if (position == 3) {// 问卷调查
				Const.isLeftOrRightMove = false;
				slidingMenu.setNewView("问卷调查", surveyLayout());
			} else if (position == 4) {// 常见问题

				Const.isLeftOrRightMove = false;
				slidingMenu.setNewView("常见问题", comLayout());
			} else if (position == 5) {// 反馈
				Const.isLeftOrRightMove = false;
				slidingMenu.setNewView("反馈", feedbackLayout());
			} else if (position == 2) {// 幸运抽奖
				if(Const.LOGIN_SUCCESS_FLAG){
					Const.isLeftOrRightMove = false;
					slidingMenu.setNewView("幸运抽奖", luckDraw());
				}else {
					setToLoginActivity();
					showToast("请先登录", 2000);
			}

			}
			break;
		case R.id.right_menu_list:
			// Right list: entries call showRightView after acting, except orders and addresses
			// when no user is logged in. The cart needs dishes, the personal page needs the login
			// flag, and orders and addresses need a user id above 0.
			Intent intent = new Intent();
			if (position == 0) {// 购物车
				if (OrderContro.getInstance().isShoping()) {
					intent.setClass(this, ShopCarActivity.class);
					startActivity(intent);
				} else {
					showToast("您还未点餐", 2000);
				}
				slidingMenu.showRightView();
			} else if (position == 1) {// 个人中心
				if (Const.LOGIN_SUCCESS_FLAG) {
					intent.setClass(this, PersonContActivity.class);
					startActivity(intent);

				} else {
					setToLoginActivity();
					showToast("请先登录", 2000);
				}
				slidingMenu.showRightView();
			} else if (position == 2) {// 我的订单
				if(Const.getUserID() >0){
					intent.setClass(this, MyorderActivity.class);
					startActivity(intent);
					slidingMenu.showRightView();
				}else {
					setToLoginActivity();
					showToast("请先登录", 2000);
				}
			} else if (position == 3) {// 送餐地址
				if(Const.getUserID() >0){
					intent.setClass(this, SendAddressActivity.class);
					intent.putExtra("flag", 3);
					intent.putExtra("cityId", Const.CITY_ID);
					startActivity(intent);
					slidingMenu.showRightView();
				}else {
					setToLoginActivity();
					showToast("请先登录", 2000);
				}
			
			} else if (position == 4) {// 电子券
				if (Const.LOGIN_SUCCESS_FLAG) {
					
					Const.LUACKY_INTENT = false;
					intent.setClass(this, CouponActivity.class);
					intent.putExtra("flag", 0);
					// Coupons start for a result, so a code-3 result opens the lottery page
					// through onActivityResult.
					startActivityForResult(intent,RESULT_RESELVE); 
					slidingMenu.showRightView();
				} else {
					setToLoginActivity();
					showToast("请先登录", 2000);
				}
			} else if (position == 5) {// 推广
				intent.setClass(this, PopularizeActivity.class);
				startActivity(intent);
				slidingMenu.showRightView();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both timers are cancelled so neither keeps posting after destruction; the cart in
		// OrderContro is cleared, and a started location client is stopped.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		OrderContro.getInstance().clearAll();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	private PullToRefreshView loadDishList(int position) {

		PullToRefreshView view = (PullToRefreshView) LayoutInflater.from(this)
				.inflate(R.layout.activity_main_refresh, null);
		// setNoFootRefresh(false) is called for every position outside 1 to 2, while positions 1
		// and 2 keep the layout's default. Example: 0 and 3 get the call, 1 and 2 don't.
		if ((position > 2) || (position < 1)) {
			view.setNoFootRefresh(false);
		}

		return view;
	}

	// Every animation gets 500 ms, fill-after and this activity as listener; indices 0, 2 and 3
	// are then switched to fill-before instead, so only index 1 (hiddenAnimation in
	// firstAnmation's order) keeps its end position, and the hidden carousel stays off-screen.
	private void setAnimation(Animation... animations) {
		for (int i = 0; i < animations.length; i++) {
			animations[i].setDuration(500);
			animations[i].setFillAfter(true);
			animations[i].setAnimationListener(this);
			if (i > 1 || i == 0) {
				animations[i].setFillAfter(false);
				animations[i].setFillBefore(true);
			}
		}
	}

	private int btnWidth;

	private ArrayList<TextView> btns;

	private void loadFoodType(ArrayList<DishTypeInfo> infos) {
	
		typeInfos = infos;
		// The tab width fits four tabs across the screen less 14 dp. Example: 1080 px and 14 dp =
		// 42 give (1080 - 42) / 4 = 259.
		btnWidth = (screenWidth - ConstMothed.dip2px(this, 14)) / 4;
		pullViews = new ArrayList<PullToRefreshView>();
		btns = new ArrayList<TextView>();
		inflater = LayoutInflater.from(this);
		isLoading = new ArrayList<Boolean>(infos.size());
		for (int i = 0; i < infos.size(); i++) {
			TextView btn = (TextView) inflater.inflate(R.layout.dishes_type_list_txt, null);
			btn.setText(infos.get(i).getName());
			btn.setWidth(btnWidth);
			btn.setCompoundDrawablePadding(ConstMothed.dip2px(this, 3));
			
			final int j =  i;
			btn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					foodPager.setCurrentItem(j);
				}
			});
			
			isLoading.add(i, false);
			btn.setTextColor(getTypeColor(i));
			foodTypeLayout.addView(btn);
			// pagerItem holds, per tab, how many pages are held: 0 here, 1 after a first load or
			// header refresh, and one more after each successful footer load.
			pagerItem.add(0);
			btns.add(btn);
			pullViews.add(i, loadDishList(i));
		}
		// Only tab 0 loads now; the other tabs load when first selected.
		loadFoodListView(0);
		new CateDateAsyncLoad(infos.get(0), 0, 1).execute(0);
		isLoading.add(0, true);
		btns.get(0).setCompoundDrawables(null, null,null,
				ConstMothed.getInstance().getDarwable(this,R.drawable.main_pager_titpng));

		FoodPagerAdapter adapter = new FoodPagerAdapter(this, pullViews);
		foodPager.setAdapter(adapter);
		foodPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				loadFoodListView(position);
				if (!isLoading.get(position)) {// 是否加载过了
					new CateDateAsyncLoad(infos.get(position), position,1).execute(0);
					isLoading.set(position, true);
				}

				changeDrawable(position);
				if (2 <= position) {
					isScroll = true;
				} else {
					isScroll = false;
				}
				// Scrolls the tab strip so the selected tab sits near the middle. Example: width
				// 259, position 3 and (1080 - 42) / 2 = 519 give 777 - 519 = 258;
				// HorizontalScrollView clamps the negative results for early tabs to 0.
				foodTypeScrool .scrollTo(btnWidth * position- (ConstMothed.getInstance().getHorW(MainActivity.this,"width") - ConstMothed.getInstance().dip2px(MainActivity.this, 14)) / 2, 0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
	}

	private Integer[] colors = { R.color.main_cor1,R.color.main_cor2,R.color.main_cor3,R.color.main_cor4 };

	private float beginX = 0;

	private float beginY = 0;

	private int currpage = 1;

	private boolean isTouch = true;

	private int getTypeColor(int id) {
		int color;
		// Colors cycle through the four entries. Example: tab 6 uses colors[6 % 4] = colors[2].
		if (id < 4) {
			
			color = getResources().getColor(colors[id]);
		} else {

			color =getResources().getColor(colors[id %4]);
		}
		return color;
	}

	private void setToCenter(View... views) {
		// Expects exactly three views: the carousel layout, the tab strip and the food pager; the
		// strip and the pager share one animation.
		views[0].startAnimation(showAnimation);
		views[1].startAnimation(foodShowAnimation);
		views[2].startAnimation(foodShowAnimation);

	}

	private void setToTop(View... views) {
		views[0].startAnimation(hiddenAnimation);
		views[1].startAnimation(foodHiddAnimation);
		views[2].startAnimation(foodHiddAnimation);
	}


	@SuppressLint("NewApi")
	private void loadFoodListView(final int position) {

		PullToRefreshView pullView = pullViews.get(position);
		// The bottom padding equals the submit button's height at call time, 0 if the button has
		// not been laid out yet.
		pullView.setPadding(0, 0, 0, submitBtn.getHeight());
		final ListView listV = (ListView) pullView.findViewById(R.id.foodListView);
		firstAnmation();
		pullView.setOnFooterRefreshListener(this);
		pullView.setOnHeaderRefreshListener(this);
		
		listV.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent ev) {
				int action = ev.getAction();
				float x = ev.getX();
				float y = ev.getY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					beginX = x;
					beginY = y;
					break;
				case MotionEvent.ACTION_UP:
					isTouch = true;
					break;
				case MotionEvent.ACTION_MOVE:
					// A mainly vertical drag upward hides the carousel while it is shown or not
					// yet animated; a downward drag of more than 20 px with the list near its top
					// shows it when hidden. isTouch allows one animation per gesture until the
					// finger lifts, and returning false keeps the list scrolling. Example: down at
					// y 800 and a move to 780 hides; down at 500 and a move to 530 shows.
					if (Math.abs((beginY - y)) > Math.abs(beginX - x)) {
						if (listV.getFirstVisiblePosition() >= 0
								&& (beginY - y) > 0
								&& (showStatu == 0 || showStatu == 1)&& isTouch) {
							setToTop(imgPagerLayout,foodTypeScrool, foodPager);
							
							isTouch = false;
						} else if (listV.getFirstVisiblePosition() < 2
								&&(showStatu == -1) && isTouch
								&& (beginY - y) < -20) {
							setToCenter(imgPagerLayout,foodTypeScrool, foodPager);

							listV.setSelection(0);
							isTouch = false;

						}
					}
					break;
				}
				return false;
			}
		});
	}

	private void changeDrawable(int id) {

		// Gives only the selected tab the indicator drawable and clears it from the rest.
		for (int i = 0; i < btns.size(); i++) {
			if (id == i) {
				btns.get(i).setCompoundDrawables(null, null, null,
						ConstMothed.getInstance().getDarwable(this,R.drawable.main_pager_titpng));
				btns.get(i).hasFocus();
			} else {
				btns.get(i).setCompoundDrawables(null, null, null, null);
			}
		}

	}

	// Shared by the dish tabs and the left pages: a matching dish tab reloads its first page (type
	// 2). The delayed part runs only once some left page has set msgReshView; after 1 s it
	// completes the header on the given view and reloads the page matching its id, while ids not
	// listed, such as a dish tab's, do nothing there.
	public void onHeaderRefresh(final PullToRefreshView view) {
		if (pullViews != null) {

			for (int i = 0; i < pullViews.size(); i++) {
				if (pullViews.get(i) == view) {

					new CateDateAsyncLoad(typeInfos.get(i), i, 2)
							.execute(0);

				}
			}
		}

		if (msgReshView != null) {
			view.postDelayed(new Runnable() {

				@Override
				public void run() {

					view.onHeaderRefreshComplete("更新于:"
							+ new Date().toLocaleString());
					view.onHeaderRefreshComplete();

					// view.getId() picks the request.
					switch (view.getId()) {
					case R.id.coupon_refresh:
						currpage = 1;
						getCouponData();
						break;

					case R.id.myorder_refresh:
						currpage = 1;
						getOrderCont();
						break;
					case R.id.sendaddress_refresh:
						currpage = 1;
						getAddressData();
						break;
					case R.id.common_pull_refresh:
						currpage = 1;
						getComCont();
						break;
					case R.id.feedback_pull_refresh:
						// A feedback header pull asks for the next page rather than page 1, and
						// feedLoadType 3 adds it to the existing list. Example: currpage 1 becomes
						// 2.
						currpage += 1;
						feedListV.setSelection(0);
						feedLoadType = 3;
						getFeedBack();
						break;
					case R.id.msg_pull_refresh:
						currpage = 1;
						getMessageData();
						break;
					default:
						break;
					}

				}
			}, 1000);
		}
	}

	// Footer pull: a matching dish tab loads its next page (type 3); the delayed part raises
	// currpage by one for whatever view was pulled, then requests by id. Example: after the first
	// page, currpage 1 becomes 2.
	public void onFooterRefresh(final PullToRefreshView view) {
		if (pullViews != null) {

			for (int i = 0; i < pullViews.size(); i++) {
				if (pullViews.get(i) == view) {

					new CateDateAsyncLoad(typeInfos.get(i), i, 3)
							.execute(0);
				}
			}
		}
		if (msgReshView != null) {
			view.postDelayed(new Runnable() {

				@Override
				public void run() {

					view.onFooterRefreshComplete();
					currpage += 1;
					switch (view.getId()) {
					case R.id.coupon_refresh:
						getCouponData();
						break;
					case R.id.myorder_refresh:
						getOrderCont();
						break;
					case R.id.sendaddress_refresh:
						getAddressData();
						break;
					case R.id.common_pull_refresh:
						getComCont();
						break;
					case R.id.msg_pull_refresh:
						getMessageData();
						break;
					default:
						break;
					}

				}
			}, 1000);
		}
	}

	// The same ordering flow as the submit button, started from CustomView's callback; x and y are
	// not used.
	@Override
	public void custClick(int x, int y) {
		String str = OrderContro.getInstance().isCanOrder();
		if (str.equals("can")) {

			if (OrderContro.getInstance().getAllDishes().size() > 0) {

				// 判断是否有配送地址
				if (OrderContro.getInstance().isNULLSendAddr()) {
					discountTask = new MTask(shopHander, true);
					discountTask.execute("getSendMealInfoListByUserID",
							"userID", Const.getUserID(), "pageSize",
							PAGE_SIZE, "currPage", 1);
				} else {
						Intent intent = new Intent(MainActivity.this,
								SetOrderActivity.class);
						startActivity(intent);
				}
			} else {
				showToast("您还未订餐", 2000);
			}
		} else {
			showToast("" + str, 2000);
		}

	}

	// =======================左-消息中心===============================
	public View messageCenterLayout() {
		// Built once and reused, and each open resets currpage to 1 and reloads. msgReshView is
		// also set by comLayout and feedbackLayout, so it points to the refresh view of whichever
		// page was built last.
		if (msgLayout == null) {

			msgLayout = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.main_msg_center_layout, null);
			msgLeftMenu = (ImageButton) msgLayout
					.findViewById(R.id.msg_center_left_btn);
			msgLeftMenu.setOnClickListener(MainActivity.this);
			msgReshView = (PullToRefreshView) msgLayout
					.findViewById(R.id.msg_pull_refresh);
			msgCenterListV = (ListView) msgLayout
					.findViewById(R.id.msg_center_listV);

			msgMoreText = (TextView) msgLayout.findViewById(R.id.more_text);
			msgReshView.setOnFooterRefreshListener(this);
			msgReshView.setOnHeaderRefreshListener(this);
			msgReshView.setLastUpdated(new Date().toLocaleString());
			msgMoreText.setOnClickListener(this);
			arrayListMess = new ArrayList<MessageCont>();
		}
		currpage = 1;
		getMessageData();
		return msgLayout;
	}

	/**
	 * 获得消息数据
	 */
	private void getMessageData() {
		mtask = new MTask(messageHandler, true);
		mtask.execute("getMessageListByUserID", "userID", Const.getUserID(),
				"pageSize", PAGE_SIZE, "currPage", currpage);
	}

	public View aboutSoftWareLayout() {
		if (aboutSoftware == null) {

			aboutSoftware = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.about_software_layout, null);

			versionTxt = (TextView) aboutSoftware
					.findViewById(R.id.about_xcj_version);
			try {
				// Appends the version name to the label's text; a failure is only printed, leaving
				// the label as laid out.
				versionTxt.setText(versionTxt.getText() + ConstMothed.getInstance().getVersionName(MainActivity.this,"name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
            aboutSoftware.setOnClickListener(this);
			telTxt = (TextView) aboutSoftware
					.findViewById(R.id.about_xcj_HotLine);
			telTxt.setOnClickListener(this);

			aboutLeftMenu = (ImageButton) aboutSoftware
					.findViewById(R.id.about_center_left_btn);
			aboutLeftMenu.setOnClickListener(this);
		}
		return aboutSoftware;
	}

	private boolean isShowLast = true;

	protected void changeListNews() {
		// When isShowLast is true, only the first entry of arrayListMess is shown (none when the
		// list is empty); when false, all are shown. A new adapter is set each time.
		if (isShowLast) {
			msgMoreText.setText("更多");
			// 只显示最近的一条
			lastArrayListMess = new ArrayList<MessageCont>();
			if (arrayListMess.size() > 0)
				lastArrayListMess.add(arrayListMess.get(0));
			MsgCenterListAdapter adapter = new MsgCenterListAdapter(this,
					lastArrayListMess);
			msgCenterListV.setAdapter(adapter);
		} else {
			msgMoreText.setText("最新");
			// 显示全部消息
			MsgCenterListAdapter adapter = new MsgCenterListAdapter(this,
					arrayListMess);
			msgCenterListV.setAdapter(adapter);
		}

	}

	// =========================左-问卷调查=================================
	public View surveyLayout() {
		if (surveyLayout == null) {
			surveyLayout = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.survey_layout, null);
			surveyLeftMenu = (ImageButton) surveyLayout
					.findViewById(R.id.survey_center_left_btn);
			surveyWeb = (WebView) surveyLayout.findViewById(R.id.survey_webView);
			surveyWeb.getSettings().setJavaScriptEnabled(true);

			// The dialog opens when the page is first built, and MWebViewClient.onPageFinished
			// closes it.
			mdialog = new MDialog.Builder(c).create();
			mdialog.show();
			surveyWeb.setWebViewClient(new MWebViewClient());

			surveyWeb.setWebChromeClient(new WebChromeClient() {

				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult result) {
					
					return super.onJsAlert(view, url, message, result);
				}
				
			});

			surveyLeftMenu.setOnClickListener(this);
		}
		// Reloads Const.survey_url on every open; the value comes from the system config reply.
		surveyWeb.loadUrl(Const.survey_url);
		return surveyLayout;
	}

	// ========================左-常见问题====================================
	public View comLayout() {
		if (commonQuestionLayout == null) {
			commonQuestionLayout = LayoutInflater.from(this).inflate(
					R.layout.common_layout, null);
			commonList = (ListView) commonQuestionLayout
					.findViewById(R.id.common_listV);

			msgReshView = (PullToRefreshView) commonQuestionLayout
					.findViewById(R.id.common_pull_refresh);
			commonLeftMenu = (ImageButton) commonQuestionLayout
					.findViewById(R.id.common_center_left_btn);

			commonLeftMenu.setOnClickListener(this);
			questiondata = new ArrayList<HashMap<String, String>>();
			msgReshView.setOnFooterRefreshListener(this);
			msgReshView.setOnHeaderRefreshListener(this);
			msgReshView.setLastUpdated(new Date().toLocaleString());
		}
		// Each open starts again at page 1.
		currpage = 1;
		getComCont();
		return commonQuestionLayout;
	}

	private void getComCont() {
		mtask = new MTask(questionHandler, true);
		mtask.execute("getSurvey", "pageSize", PAGE_SIZE, "currPage", currpage);
	}

	/**
	 * 解析常见问题信息
	 * 
	 * @param result
	 */
	private void parseQuestionJson(String result) {
		if (!result.equals("error")) {
			if (!StringUtil.isNull(result)) {
				try {

					JSONArray array = new JSONObject(result).getJSONArray("list");
					int len = array.length();
					// Page 1 replaces the list and later pages append; 2003 is posted even after
					// an error, so the list is bound again.
					if (currpage == 1) {
						questiondata = new ArrayList<HashMap<String, String>>();
						questiondata.clear();

					}
					for (int i = 0; i < len; i++) {
						JSONObject tObj = array.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", tObj.get("surveyID").toString());
						map.put("question", tObj.getString("surveySubject"));
						map.put("answer", tObj.getString("surveyAnswer"));
						questiondata.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast("暂无数据", 7000);
			}
		} else {
			showDataErrorToast(7000);
		}
		questionHandler.sendEmptyMessage(2003);
	}

	// ========================左-反馈===================================
	public View feedbackLayout() {

		if (feedBackLayout == null) {
			feedBackLayout = LayoutInflater.from(this).inflate(
					R.layout.feedback_layout, null);
			feedBackLeftMenu = (ImageButton) feedBackLayout
					.findViewById(R.id.feedback_center_left_btn);
			feedBackLeftMenu.setOnClickListener(this);
			feedEdit = (EditText) feedBackLayout.findViewById(R.id.feedback_edit);
			feedSubmitBtn = (Button) feedBackLayout
					.findViewById(R.id.feedback_Submit);
			feedSubmitBtn.setOnClickListener(this);
			feedListV = (ListView) feedBackLayout.findViewById(R.id.feedback_listV);
			msgReshView = (PullToRefreshView) feedBackLayout
					.findViewById(R.id.feedback_pull_refresh);

			// 输入时列表始终滚动到底部
			feedEdit.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					feedListV.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					return false;
				}
			});
			// 触摸列表时恢复普通滚动模式
			feedListV.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					feedListV.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
					return false;
				}

			});
			feedEntitys = new ArrayList<ChatMsgEntity>();
			feedtempsEntitys = new ArrayList<ChatMsgEntity>();
			// The footer flag is set with false and the header flag with true here; only the
			// header listener is registered, and a header pull loads the next page.
			msgReshView.setNoFootRefresh(false);
			msgReshView.setNoheadRefresh(true);
			msgReshView.setOnHeaderRefreshListener(this);
			msgReshView.setLastUpdated(new Date().toLocaleString());

		}
		feedEntitys.clear();

		feedtempsEntitys.clear();

		// Each open clears the local entries and reloads page 1 as a full reload.
		currpage = 1;
		feedLoadType = 1;
		getFeedBack();
		return feedBackLayout;

	};

	// How the next feedback reply is shown: 1 replaces the list and shows the dialog, 2 adds one
	// item after a send, and 3 adds a page from a header pull.
	private int feedLoadType = 0;

	private void getFeedBack() {
		mtask = new MTask(feedHandler, true);
		mtask.execute("getMySuggestion1_1", "userID", Const.getUserID(), "pageSize",
				PAGE_SIZE, "currPage", currpage);

	}

	/**
	 * 获取反馈信息
	 */
	Handler feedHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1: // 网络问题
				showDataErrorToast(7000);
				break;
			case 1001:
				// 请求网络前的等待窗样式
				if (mdialog == null) {
					mdialog = new MDialog.Builder(c).create();
				}
				if (feedLoadType == 1) {
					mdialog.show();
				}

				break;
			case 1002:

				String result = msg.obj.toString();
				closeDialog(mdialog);
				ArrayList<ChatMsgEntity> feedBacks = new ArrayList<ChatMsgEntity>();// 建议数据缓存容器
				if (!result.equals("error")) {
					if (!StringUtil.isNull(result)) {
						try {
							JSONArray array = new JSONObject(result).getJSONArray("list");

							if (feedBacks.size() > 0) {
								feedBacks.clear();
							}
							for (int i = 0; i < array.length(); i++) {

								ChatMsgEntity entity = new ChatMsgEntity();
								JSONObject object = array.getJSONObject(i);
								entity.setId(object.getInt("id"));
								entity.setUserId(object.getInt("userId"));
								entity.setContent(object.getString("content"));
								entity.setSource(object.getBoolean("source"));
								entity.setRead(object.getBoolean("isRead"));
								entity.setTime(object.getString("time"));
								feedBacks.add(entity);
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}
					// The parsed list is reposted as 1003 only when the reply is not "error"; a
					// parse failure posts whatever was parsed before it, possibly nothing.
					Message mess = new Message();
					mess.obj = feedBacks;
					mess.what = 1003;
					feedHandler.sendMessage(mess);

				}
				break;

			case 1003:
				@SuppressWarnings("unchecked")
				ArrayList<ChatMsgEntity> feeds = (ArrayList<ChatMsgEntity>) msg.obj;
				if (feedAdapter == null) {// 适配器为空，需要实例化
					// Replies are reversed before display. For type 2 only the first entry of the
					// unreversed page is added, and for type 3 the reversed page goes to addAll.
					Collections.reverse(feeds);
					feedAdapter = new FeedbackListAdapter(MainActivity.this,feeds);
					feedListV.setAdapter(feedAdapter);

				} else {
					if (feedLoadType == 1) {// 适配器不为空，需要重新实例化加载
						Collections.reverse(feeds);
						feedAdapter = new FeedbackListAdapter(MainActivity.this,feeds);
						feedListV.setAdapter(feedAdapter);
					} else if (feedLoadType == 2) {// 点击发送按钮，增加一条内容

						feedAdapter.addItem(feeds.get(0));
					} else if (feedLoadType == 3) {// 下拉刷新增多消息

						Collections.reverse(feeds);
						feedAdapter.addAll(feeds);

					}
				}

				break;
			default:
				break;
			}
		};
	};

	// ====================================左侧栏幸运抽奖===========================
	public View luckDraw() {
		// Built once: the prize-list request, the popup (type 0) and mTimer are set up only on the
		// first open, while every open reloads the remaining count.
		if (whellFortuneLayout == null) {
			whellFortuneLayout = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.activity_corona, null);

			coronaLeftMenu = (ImageButton) whellFortuneLayout
					.findViewById(R.id.corona_back);
			coronaLeftMenu
					.setImageResource(R.drawable.main_center_left_png);
			corona_agio = (TextView) whellFortuneLayout
					.findViewById(R.id.corona_next);
			corona_number = (TextView) whellFortuneLayout
					.findViewById(R.id.corona_number);
			corona_Layout = (LinearLayout) whellFortuneLayout
					.findViewById(R.id.corona_Layout);
			coronanametext = (TextView) whellFortuneLayout
					.findViewById(R.id.coronanametext);
			img2 = (ImageView) whellFortuneLayout.findViewById(R.id.coronaimg2);
			img3 = (ImageView) whellFortuneLayout.findViewById(R.id.coronaimg3);
			img4 = (ImageView) whellFortuneLayout.findViewById(R.id.coronaimg4);
			img5 = (ImageView) whellFortuneLayout.findViewById(R.id.coronaimg5);
			img6 = (ImageView) whellFortuneLayout.findViewById(R.id.coronaimg6);

			lunckData = new ArrayList<HashMap<String, String>>();
			mdialog = new MDialog.Builder(c).create();
			mdialog.show();


			/**
			 * 获取能抽取的奖品
			 */
			getPrizeList();
			Const.LUACKY_INTENT = true;

			innitPop(0);

			coronaLeftMenu.setOnClickListener(this);
			corona_agio.setOnClickListener(this);
			img6.setOnClickListener(this);

			mTimer = new Timer(true);
		}
		getPrizeCount();
		return whellFortuneLayout;

	}

	private void innitPop(int type) {
		toCouponsTtype = type;
		View view = LayoutInflater.from(this).inflate(
				R.layout.lottery_dialog_result_layout, null);
		// The popup is full screen with its background at alpha 95 of 255, and each call replaces
		// the popup field with a new one.
		view.getBackground().setAlpha(95);
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		popImg = (ImageView) view.findViewById(R.id.lottery_dialog_product_img);
		popTitle = (TextView) view.findViewById(R.id.lottery_dialog_name_textview);
		popCont = (TextView) view.findViewById(R.id.lottery_dialog_comment_textview);

		popOk = (Button) view.findViewById(R.id.lottery_get_btn);

		popOk.setOnClickListener(this);
	}

	/**
	 * 获取剩余抽奖次数
	 */
	private void getPrizeCount() {
		// The reply goes to countHandler, which sets prizeCount and its label.
		mtask = new MTask(countHandler, true);
		mtask.execute("getMyCurrentPrizeNum", "userID", Const.getUserID());
	}

	/**
	 * 获取能抽取的奖品
	 */
	private void getPrizeList() {

		// Requested only on the first lottery open, so the rows in corona_Layout are added once.
		mtask = new MTask(lunckHandler, true);
		mtask.execute("getUserCanExtractPrizeList1_1", "cityID", Const.CITY_ID,"shenm");
	}

	// ========================左-优惠券========================
	private void getCouponData() {
		// currpage picks the page; parseCouponJson resets the list only for page 1.
		mtask = new MTask(couponHandler, true);
		mtask.execute("getMyFavoriteList", "userID", Const.getUserID(),
				"pageSize", PAGE_SIZE, "currPage", currpage);
	}

	/**
	 * 解析钱包优惠券信息
	 * 
	 * @param result
	 */
	private void parseCouponJson(String result) {
		
		System.out.println("<<--------我的钱包-------->>  "+result);
		
		if (!result.equals("error")) {
			if (!StringUtil.isNull(result)) {
				try {
					JSONArray array = new JSONObject(result).getJSONArray("list");
					if (array.length() > 0) {
						if (currpage == 1) {
							coupondata = new ArrayList<Wallet>();
							coupondata.clear();

						}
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
							// A null endTime stores null rather than a string.
							if (!tempObj.isNull("endTime")) {
								wallet.setEndtime(tempObj.getString("endTime"));
							} else {
								wallet.setEndtime(null);
							}

							coupondata.add(wallet);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			showDataErrorToast(7000);
		}
		couponHandler.sendEmptyMessage(2003);
	}

	/**
	 * 获得送餐地址信息
	 */
	private void getAddressData() {
		mtask = new MTask(addressHandler, true);
		mtask.execute("getSendMealInfoListByUserID", "userID", Const.getUserID(),
				"pageSize", PAGE_SIZE, "currPage", currpage);
	}

	/**
	 * 解析送餐地址信息
	 * 
	 * @param result
	 */
	protected void parseAddressJson(String result) {
		if (!result.equals("error")) {
			if (!StringUtil.isNull(result)) {
				Log.e("cccccc", result);
				try {
					JSONArray array = new JSONObject(result).getJSONArray("list");
					if (array.length() > 0) {
						// The old entries are cleared only when the reply has at least one
						// address; an empty reply keeps them, and 2003 rebinds either way.
						if(addressData!=null){
							addressData.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject tempObj = (JSONObject) array.get(i);
							AddressInfo info=new AddressInfo();
							info.setId(tempObj.getInt("id"));
							info.setPlaceId(tempObj.getInt("placeId"));
							info.setCityId(tempObj.getInt("cityId"));
							info.setName(tempObj.getString("name"));
							info.setSex(tempObj.getBoolean("sex"));
							info.setPhone(tempObj.getString("phone"));
							info.setAddr(tempObj.getString("addr"));
							info.setLng(tempObj.getString("lng"));
							info.setLat(tempObj.getString("lat"));
							info.setIsDefault(tempObj.getBoolean("isDefault"));
							info.setCityName(tempObj.getString("cityName"));
							addressData.add(info);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			showDataErrorToast(7000);
		}
		addressHandler.sendEmptyMessage(2003);
	}

	/**
	 * 接受删除或增加地址数据信息
	 */
	public void setContent(String text) {
		// Mynotify callback from the address adapter: "1" starts a fresh list and reloads from the
		// current currpage.
		if (text.equals("1")) {
			addressData = new ArrayList<AddressInfo>();
			getAddressData();
		}

	}

	/**
	 * 获得订单信息
	 */
	private void getOrderCont() {
		mtask = new MTask(orderHandler, true);
		mtask.execute(Const.GET_MY_ORDER_LIST, "userID",
				Const.getUserID(), "pageSize", PAGE_SIZE, "currPage", currpage);
	}

	/**
	 * 解析订单信息
	 * 
	 * @param result
	 */
	protected void parseOrderJson(String result) {
		if (!result.equals("error")) {
			if (!StringUtil.isNull(result)) {
				// JsonListResolver turns the reply's "list" into OrderInfo entries; an empty text
				// keeps the old orderData.
				JsonListResolver listResolver = new JsonListResolver(
						new JsonParse_OrderInfo(
								Util_JsonParse.getSingleObj(result, "list")));
				orderData = (ArrayList<OrderInfo>) listResolver.getLists();
			}
		} else {
			showDataErrorToast(7000);
		}
		orderHandler.sendEmptyMessage(2003);
	}

	// =====================================Handler===================================
	Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1: // 网络问题
				showDataErrorToast(7000);
				closeDialog(mdialog);
				break;
			case 1001: // 开始加载数据
				mdialog = new MDialog.Builder(c).create();
				mdialog.show();
				break;
			case 1002: // 数据加载成功

				closeDialog(mdialog);
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					JSONArray array = obj.getJSONArray("list");
					// Page 1 starts a new list; 102 is posted only when entries arrived, so an
					// empty page leaves the view as it was.
					if (currpage == 1) {
						arrayListMess = new ArrayList<MessageCont>();
						arrayListMess.clear();
					}
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							MessageCont cont = new MessageCont();
							JSONObject object = array.getJSONObject(i);
							cont.setmId(object.getInt("id"));
							cont.setmPicture(object.getString("picture"));
							cont.setmContent(object.getString("content"));
							cont.setmTime(object.getString("time"));
							arrayListMess.add(cont);
						}
						messageHandler.sendEmptyMessage(102);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 102:
				Log.e("ccccccccccc", arrayListMess.toString());
				changeListNews();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * 获取常见问题
	 */
	Handler questionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1: // 网络问题
				showDataErrorToast(7000);
				break;
			case 1001: // 开始加载数据
				mdialog = new MDialog.Builder(c).create();
				mdialog.show();
				break;
			case 1002: // 数据加载成功
				// The reply dismisses mdialog directly and then parses; the parse method posts
				// 2003 to bind the list.
				mdialog.dismiss();
				parseQuestionJson(msg.obj.toString());
				break;
			case 2003:

				commonList.setAdapter(new CommonListAdapter(MainActivity.this,questiondata));
				break;
			}
		}
	};

	/**
	 * 获取优惠券
	 */
	Handler couponHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1: // 网络问题
				showDataErrorToast(7000);
				break;
			case 1001: // 开始加载数据
				mdialog = new MDialog.Builder(c).create();
				mdialog.show();
				break;
			case 1002: // 数据加载成功
				mdialog.dismiss();
				parseCouponJson(msg.obj.toString());
				break;
			case 2003:
				// The coupon list view is bound only if it exists.
				if (couponlistView != null)
					couponlistView.setAdapter(new CouponAdapter(MainActivity.this, coupondata));
				break;
			}
		}
	};

	/**
	 * 获取送餐地址
	 */
	Handler addressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1: // 网络问题
				showDataErrorToast(7000);
				break;
			case 1001: // 开始加载数据
				mdialog = new MDialog.Builder(c).create();
				mdialog.show();
				break;
			case 1002: // 数据加载成功
				mdialog.dismiss();
				parseAddressJson(msg.obj.toString());
				break;
			case 2003:
				// A new adapter is created each time and registered so setContent hears of
				// changes; tap-to-order is added only when activi equals "addaddress".
				addressAdapter = new SendAddressAdapter(MainActivity.this, addressData);
				addresslistView.setAdapter(addressAdapter);
				addressAdapter.setMynotify(MainActivity.this);
				if (activi.equals("addaddress")) {
					addresslistView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							// Tapping sets the global city to the address's city before opening
							// SetOrderActivity.
							Const.CITY_ID = addressData.get(position).getCityId();
							Intent intd = new Intent(MainActivity.this,SetOrderActivity.class);
							startActivity(intd);

						}
					});
				}

				break;
			}
		}
	};

	/**
	 * 获取我的订单handler
	 */
	Handler orderHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1: // 网络问题
				showDataErrorToast(7000);
				break;
			case 1001: // 开始加载数据
				mdialog = new MDialog.Builder(c).create();
				mdialog.show();
				break;
			case 1002: // 数据加载成功
				mdialog.dismiss();
				parseOrderJson(msg.obj.toString());
				break;
			case 2003:
				orderlistView.setAdapter(new MyOrderAdapter(MainActivity.this,orderData));
				orderlistView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intt = new Intent(MainActivity.this,OrdercontActivity.class);
						// Only the row position goes to OrdercontActivity.
						intt.putExtra("position", position);
						startActivity(intt);
					}
				});
				break;
			}
		}
	};
	Handler luckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				// what 1 is one spin frame from MyTimerTask; lunck_intent stays false while frames
				// arrive.
				lunck_intent = false;
				if (lunckData.size() > 0)
					coronanametext.setText(lunckData.get(indx % lunckData.size()).get("name")
								.toString());
				// Six frame sets cycle with indx. Example: indx 7 gives 7 % 6 = 1, the second set.
				// The name line uses indx % lunckData.size(); with no prizes listed the name
				// stays.
				if (indx % 6 == 0) {
					img2.setImageResource(R.drawable.corona_image10);
					img3.setImageResource(R.drawable.corona_image21);
					img4.setImageResource(R.drawable.corona_image32);
					img5.setImageResource(R.drawable.corona_image43);
					img6.setImageResource(R.drawable.corona_image50);
				} else if (indx % 6 == 1) {

					img2.setImageResource(R.drawable.corona_image11);
					img3.setImageResource(R.drawable.corona_image22);
					img4.setImageResource(R.drawable.corona_image33);
					img5.setImageResource(R.drawable.corona_image44);
					img6.setImageResource(R.drawable.corona_image51);
				} else if (indx % 6 == 2) {

					img2.setImageResource(R.drawable.corona_image12);
					img3.setImageResource(R.drawable.corona_image23);
					img4.setImageResource(R.drawable.corona_image34);
					img5.setImageResource(R.drawable.corona_image45);
					img6.setImageResource(R.drawable.corona_image52);
				} else if (indx % 6 == 3) {

					img2.setImageResource(R.drawable.corona_image13);
					img3.setImageResource(R.drawable.corona_image24);
					img4.setImageResource(R.drawable.corona_image35);
					img5.setImageResource(R.drawable.corona_image40);
					img6.setImageResource(R.drawable.corona_image53);
				} else if (indx % 6 == 4) {

					img2.setImageResource(R.drawable.corona_image14);
					img3.setImageResource(R.drawable.corona_image25);
					img4.setImageResource(R.drawable.corona_image30);
					img5.setImageResource(R.drawable.corona_image41);
					img6.setImageResource(R.drawable.corona_image54);
				} else if (indx % 6 == 5) {

					img2.setImageResource(R.drawable.corona_image15);
					img3.setImageResource(R.drawable.corona_image20);
					img4.setImageResource(R.drawable.corona_image31);
					img5.setImageResource(R.drawable.corona_image42);
					img6.setImageResource(R.drawable.corona_image55);
				}
				break;
			case 90909:
			case 909019:
				final int msgWhat = msg.what;
				// Waits 3 s on a separate one-shot timer so the wheel keeps spinning, then stops
				// the spin task and posts the same code to lotteryResultHandler, which shows the
				// popup on the UI thread.
				new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								if (mTimer != null && mTimerTask != null) {
									mTimerTask.cancel();

								}
								lunck_intent = true;
								lotteryResultHandler.sendEmptyMessage(msgWhat);
								cancel();
							}
						}, 3000);
				break;
			case 2:
				// what 2 resets the label and stops the spin without a popup.
				coronanametext.setText( "点击抽奖");
				if (mTimer != null && mTimerTask != null) {
					mTimerTask.cancel();
				}
				lunck_intent = true;

				break;
			}

		}
	};
	/**
	 * 获取抽奖次数
	 */
	Handler countHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1: // 网络问题
				showDataErrorToast(7000);
				break;
			case 1002: // 数据加载成功
				String result = msg.obj.toString();
				if (!result.equals("error")) {
					if (StringUtil.isNull(result)) {
						showToast("奖品还没有准备好", 7000);
					} else {
						try {
							JSONObject obj = new JSONObject(result);
							prizeCount = obj.getInt("prizeNum");
							// Negative counts are shown as 0. Example: -2 becomes 0, and 3 stays
							// 3.
							prizeCount = prizeCount <= 0 ? 0 : prizeCount;
							corona_number.setText("您还有" + prizeCount + "次抽奖机会");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取抽奖列表
	 */
	Handler lunckHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1: // 网络问题
				showDataErrorToast(7000);
				break;

			case 1002: // 数据加载成功

				String result = msg.obj.toString();
				Log.e("luncky+++++++++++++++++", result);
				if (!result.equals("error")) {
					if (!StringUtil.isNull(result)) {
						try {
							JSONObject obj = new JSONObject(result);
							JSONArray array = obj.getJSONArray("list");
							HashMap<String, String> map;
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								map = new HashMap<String, String>();
								map.put("id", object.getString("id"));
								map.put("name", object.getString("name"));
								map.put("picture", object.getString("picture"));
								lunckData.add(map);

							}
							// Prizes are appended, then 1003 adds one row per prize to
							// corona_Layout with the id hidden and closes the dialog opened by
							// luckDraw.
							lunckHandler.sendEmptyMessage(1003);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 1003:
				for (int m = 0; m < lunckData.size(); m++) {
					View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.luncky_list_item, null);
					TextView nameTxt = (TextView) view
							.findViewById(R.id.luncky_itemname);
					TextView idTxt = (TextView) view
							.findViewById(R.id.luncky_itetime);
					idTxt.setVisibility(View.GONE);
					nameTxt.setText(lunckData.get(m).get("name").toString());
					idTxt.setText(lunckData.get(m).get("id").toString());
					corona_Layout.addView(view);
				}
				closeDialog(mdialog);
				break;
			default:
				break;
			}
		}
	};

	PopupWindow pop = null;

	/**
	 * 优惠详情handler
	 */
	Handler discountDetailHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -1:
				// 网络问题
				showDataErrorToast(7000);
				closeDialog(mdialog);
				break;
			case 1001:
				if (mdialog == null) {
					mdialog = new MDialog.Builder(c).create();
				}
				mdialog.show();
				break;
			case 1002:
				mdialog.dismiss();
				// A popup already built by the lottery page is reused, so toCouponsTtype stays 0
				// in that case; otherwise the popup is built with type 2.
				if (popupWindow == null) {
					innitPop(2);
				}
				popupWindow.showAtLocation(imgPager,
						Gravity.CENTER_HORIZONTAL, 0, 50);
				popupWindow.setOutsideTouchable(false);
				try {
					JSONObject all = new JSONObject(msg.obj.toString());
					JSONObject json = all.getJSONObject("discount");
					popTitle.setText(json.getString("name"));
					popCont.setText(json.getString("remark"));
					imgLoader.DisplayImage(Const.BASE_PIC_URL + json.getString("picture"), popImg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();

		// The carousel timer keeps running; its task skips while isAutoPlay is false.
		isAutoPlay = false;
	};

	@Override
	public void onAnimationEnd(Animation animation) {
		LinearLayout.LayoutParams params;
		params = (LinearLayout.LayoutParams) imgPagerLayout.getLayoutParams();

		// When the show ends, the carousel gets its full height, auto-play turns on and showStatu
		// becomes 1; when the hide ends, the height becomes 0, auto-play turns off and showStatu
		// becomes -1. The flag set is Const.imgPagerIsShowing, not this class's static field of
		// the same name, and any ending animation sets the food pager back to wrap_content.
		if (animation == showAnimation) {
			params.height = imgPagerHeight;
			isAutoPlay = true;

			Const.imgPagerIsShowing = true;
			showStatu = 1;

		} else if (animation == hiddenAnimation) {
			params.height = 0;

			Const.imgPagerIsShowing = false;
			isAutoPlay = false;
			showStatu = -1;

		}
		LinearLayout.LayoutParams foodParams = (LinearLayout.LayoutParams) foodPager
				.getLayoutParams();
		foodParams.height =LayoutParams.WRAP_CONTENT;
		foodPager.setLayoutParams(foodParams);
		imgPagerLayout.setLayoutParams(params);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		LinearLayout.LayoutParams params;
		params = (LinearLayout.LayoutParams) imgPagerLayout.getLayoutParams();

		if (animation == showAnimation) {
			params.height = imgPagerHeight;
			imgPagerLayout.setLayoutParams(params);
			params = (LinearLayout.LayoutParams) foodPager.getLayoutParams();
			// While the carousel moves, the food pager grows by the carousel height so it fills
			// the space. Example: a measured 900 and a carousel of 621 give 1521.
			params.height = foodPager.getMeasuredHeight() + imgPagerHeight;
			foodPager.setLayoutParams(params);

		} else if (animation == hiddenAnimation) {

			params = (LinearLayout.LayoutParams) foodPager.getLayoutParams();
			params.height = foodPager.getMeasuredHeight() + imgPagerHeight;
			foodPager.setLayoutParams(params);

		}

	}

	@Override
	public void onBackPressed() {

		// On back, Const.isRightShow calls showRightView, a false Const.isLeftShow calls
		// showLeftView, and otherwise an exit confirmation opens.
		if (Const.isRightShow) {
			slidingMenu.showRightView();
		} else if (!Const.isLeftShow) {
			slidingMenu.showLeftView();
		} else {
			alertDialog("您确定要退出？", this);
		}
	}

	// 退出程序
	public void alertDialog(String str, Context context) {
		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
				context);
		// Not cancelable, so only the buttons close it; confirming clears Const.isLine and ends
		// the process with System.exit(0).
		dialog.setCancelable(false);
		dialog.setTitle("提示").setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Const.isLine = false;
						System.exit(0);

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();

	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread: bumps indx and posts what 1; luckHandler reads indx from
			// the field, and arg1 carries the same value.
			Message msg = new Message();
			indx = indx + 1;
			msg.what = 1;
			msg.arg1 = indx;
			luckHandler.sendMessage(msg);

		}
	}

	/*
	 * 显示优惠详情
	 */
	private void showDiscountDetail() {
		String discountId = null;
		// Takes the carousel entry at the current item and reads its "id", which must be numeric
		// text for Integer.valueOf; a missing id shows a toast instead of sending a request.
		mapItem = data.get(imgPager.getCurrentItem());
		Iterator iterator = mapItem.entrySet().iterator();
		while(iterator.hasNext()){
			Entry entry = (Entry) iterator.next();
			if(entry.getKey().equals("id")){
				discountId = entry.getValue().toString();
			}
		}
		if(discountId!=null){
			mtask = new MTask(discountDetailHandler, true);
			mtask.execute("getDiscountDetail", "discountID",
					Integer.valueOf(discountId), "userID",
					Const.getUserID());
		}else{
			showToast("数据出现错误", 2000);
		}
		
	}

	HashMap<String, String> mapItem;

	// Loads one dish tab off the UI thread: type 1 is the first load, 2 a header refresh and 3 a
	// footer load, and position is the tab index into pullViews, pagerItem and isLoading.
	public class CateDateAsyncLoad extends AsyncTask<Object, Integer, String> {

		private DishTypeInfo info;
		private int position;
		private int type;
		private ArrayList<DiShesInfo> analyInfos;

		public CateDateAsyncLoad(DishTypeInfo info, int position, int type) {
			this.info = info;
			this.position = position;
			this.type = type;
		}

		@Override
		protected String doInBackground(Object... params) {
			String response = null;
			ArrayList<Object> values = new ArrayList<Object>();
			ArrayList<String> keys = new ArrayList<String>();
			keys.clear();
			values.clear();
			// Two fixed tab names use paged methods, and the second also sends the user id; any
			// other tab asks by its type id only, with no page number.
			if (info.getName().equals("排行")) {

				keys.add("cityID");
				keys.add("pageSize");
				keys.add("currPage");

				values.add(Const.CITY_ID);
				values.add(10);
				// currPage is one past the pages already held. Example: before the first load
				// pagerItem is 0, so page 1 is asked for; after one pull-up it is 1, so page 2 is
				// asked for. A pull-down asks for page 1 again.
				values.add(type == 2 ? 1 : pagerItem.get(position) + 1);

				response = WebServiceUtil.getDataByMethodNameParams(Const.GET_HOT_DISH_LIST, keys, values);

			} else if (info.getName().equals("记忆")) {

				keys.add("cityID");
				keys.add("userID");
				keys.add("pageSize");
				keys.add("currPage");

				values.add(Const.CITY_ID);
				values.add(Const.getUserID());
				values.add(10);
				values.add(type == 2 ? 1 : pagerItem.get(position) + 1);

				response = WebServiceUtil.getDataByMethodNameParams(Const.GET_MY_LOVE_DISH_LIST, keys, values);

			} else {

				keys.add("dishTypeID");
				values.add(info.getId());
				response = WebServiceUtil.getDataByMethodNameParams(Const.GET_DISH_LIST_BY_TYPE_ID, keys, values);

			}
			// Parsing also runs in the background; a null list means nothing usable came back.
			analyInfos = AnalyticalJSON.getInstance().getOtherDishs(response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			PullToRefreshView pullView = pullViews.get(position);
			ListView listV = (ListView) pullView.findViewById(R.id.foodListView);
			// Type 1: a null result marks the tab as not loaded, so it retries on its next
			// selection, and keeps any old adapter, while a list replaces the adapter; either way
			// pagerItem becomes 1 and the dialog closes.
			if (type == 1) {
				if (analyInfos == null) {
					analyInfos = new ArrayList<DiShesInfo>();
					isLoading.set(position, false);
					MainFoodListAdapter adapt = (MainFoodListAdapter) listV
							.getAdapter();
					if (adapt != null) {
						adapt.notifyDataSetChanged();
					}
				} else {
					MainFoodListAdapter adapter = new MainFoodListAdapter(MainActivity.this, analyInfos,
									refreshOrderHandler);
					listV.setAdapter(adapter);
				}
				pagerItem.set(position, 1);

				closeDialog(mdialog);
			} else if (type == 2) {
				// A header refresh shows the first page afresh; when nothing came, the list stays.
				if (analyInfos != null) {
					listV.setAdapter(new MainFoodListAdapter(MainActivity.this, analyInfos, refreshOrderHandler));
					pagerItem.set(position, 1);
				}
				pullView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
				pullView.onHeaderRefreshComplete();
			} else if (type == 3) {
				// Type 3: a list is appended and counted as one more page; null shows a no-more
				// toast.
				if (analyInfos != null) {
					pagerItem.set(position, pagerItem.get(position) + 1);
					MainFoodListAdapter adapt = (MainFoodListAdapter) listV.getAdapter();
					// A tab whose first load failed has no adapter yet; the page that came starts it.
					if (adapt == null) {
						listV.setAdapter(new MainFoodListAdapter(MainActivity.this, analyInfos, refreshOrderHandler));
					} else {
						adapt.addDishes(analyInfos);
						adapt.notifyDataSetChanged();
					}
				} else {
					showToast("没有更多的菜品了", 3000);
				}

				pullView.onFooterRefreshComplete();

			}
		}

		@Override
		protected void onPreExecute() {
			if (mdialog == null) {
				mdialog = new MDialog(MainActivity.this);
			}

			// The dialog shows only for first loads; refreshes rely on the pull views' own
			// indicators.
			if (!mdialog.isShowing()&&type==1) {
				mdialog.show();
			}
			super.onPreExecute();
		}

	}

	public class MWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link inside the same WebView.
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Cancels whichever dialog mdialog points to when the page finishes, normally the one
			// opened by surveyLayout.
			mdialog.cancel();

		}
	}
}
