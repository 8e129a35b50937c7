/*
 * Splash and first-run screen that gathers startup data and then forwards the user to the main or
 * city screen. onCreate records the screen size and measures the logo. It then requests the device
 * user id and, when no city is saved, the city list, and copies stored login data into Const. A
 * first-run guide in PictureScrollLayout stays up until its last page slides away and the
 * "isNavigation" flag is saved. Either way checkVersion follows, and its reply, handled by
 * parseJson, decides whether the logo animation plays; the end of that animation calls goMain,
 * which starts the next activity and finishes this one. Each request has its own Handler, which
 * reads the reply text from msg.obj on what 1002.
 */
package com.welnovio.csc.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.ConstMothed;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.enty.CityCont;
import com.welnovio.csc.jnative.JNative;
import com.welnovio.csc.service.DownloadService;
import com.welnovio.csc.util.LocationUtil;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.view.OnPictureChangeListener;
import com.welnovio.csc.view.PictureScrollLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoadingActivity extends BaseActivity implements View.OnClickListener {

	static {
		// Loaded once, when the class is first initialised, before onCreate runs.
		System.loadLibrary("CSC2");
	}

	/**
	 * Static and non-null only when onCreate found no saved cityID; cityHandler fills it from the
	 * "getCityList" reply, and goMain uses its null-ness to choose MainActivity over CityActivity.
	 */
	public static ArrayList<CityCont> cityList;
	private RelativeLayout bgLayout;
	/**
	 * Set by initBmp from the decoded logo bitmap and used in onCreate to size textview.
	 */
	private int logoImgWidth = 0;// 频道图片的宽度
	private int logoImgHeight = 0;// 频道图片的高度

	private PictureScrollLayout scroll;// 滚动界面布局
	/**
	 * Read in initView from default preferences (false when absent); it becomes true once
	 * navFinish saves it after the guide's last page.
	 */
	private boolean isNavigation;// 是否是第一次使用

	private TextView textview;// 图片布局
	TranslateAnimation translate = null;
	public Intent intent = null;
	private MTask mtask;
	private int sta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setDisplay, which compares the Const.screenWidth and Const.screenHeight
		// values set here.
		GetDisplay();
		// 设置为全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading_layout);
		initView();
		setDisplay();
		initBmp();

		getDevice();// 获取设备序列号
		String cityID = getSharedPreferences(Const.USERINFODATA, Context.MODE_PRIVATE).getString(
				"cityID", "");
		// When a city is already stored, cityList stays null, and goMain later goes to
		// MainActivity instead of CityActivity.
		if (StringUtil.isNull(cityID)) {
			cityList = new ArrayList<CityCont>();
			getCity();
		}

		intent = getIntent();

		initNative();

		// Sizes the bottom-centred textview to exactly the logo bitmap measured by initBmp; for
		// example, a 300x120 logo gives a 300x120 view.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				logoImgWidth, logoImgHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textview.setLayoutParams(lp);
		textview.setBackgroundColor(Color.parseColor("#f8f8f8"));
		initNative();
		// True means the guide was already finished, so the version check starts at once;
		// otherwise it waits until navFinish runs after the last guide page.
		if (isNavigation) {// 如果不是第一次进入程序
			scroll.setVisibility(View.GONE);
			checkVersion();
		} else {
			scroll.setVisibility(View.VISIBLE);
		}
		checkLogin();

		// Slides textview down by its own height over one second; its end calls goMain, so
		// starting it through goNext is how a version reply leads to the next screen.
		translateLogo = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		translateLogo.setInterpolator(new AccelerateInterpolator());
		translateLogo.setDuration(1000);
		translateLogo.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				goMain();
			}
		});
		// Keeps the view at its end position instead of snapping back before the next activity
		// appears.
		translateLogo.setFillAfter(true);
	}

	private void getCity() {
		mtask = new MTask(cityHandler, true);
		mtask.execute("getCityList");
	}

	/**
	 * 获取设备序列号
	 */
	private void getDevice() {
		// The "deviceId" entry of the system info map is stored in Const.deviceNum and sent as
		// "deviceNum"; myHandler receives the reply.
		String deviceNum = ConstMothed.getSystemInfo(this).get(
				"deviceId");
		Const.deviceNum = deviceNum;

		mtask = new MTask(myHandler, true);
		mtask.execute("getUserIdByDeviceNum1_1", "deviceNum", deviceNum);
	}

	/****
	 * 这里初始化控件
	 */
	private void initView() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		isNavigation = sp.getBoolean("isNavigation", false);
		scroll = (PictureScrollLayout) findViewById(R.id.new_navigation_scrollLayout);
		scroll.SetOnPictureChangeListener(new OnPictureChangeListener() {

			@Override
			public void OnViewChange(int view) {
			}

			@Override
			public void isLastView(View v, boolean isTrue) {
				// Only a report of the last view hides that view and starts navFinish; other page
				// changes do nothing.
				if (isTrue) {
					v.setVisibility(View.GONE);
					navFinish(v);
				}
			}
		});
		bgLayout = (RelativeLayout) findViewById(R.id.loading_anim_layout);
		textview = (TextView) findViewById(R.id.loading_textview);
		translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT,
				0f, Animation.RELATIVE_TO_PARENT, -1f);
		translate.setInterpolator(new AccelerateInterpolator());
		translate.setDuration(1000);

		translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(1);
			}
		});
		translate.setFillAfter(true);
	}

	/**
	 * 设置界面显示
	 */
	private void setDisplay() {
		// Only these two exact sizes get a dedicated background; any other size keeps the
		// background the layout sets.
		if (Const.screenWidth == 540 && Const.screenHeight == 894) {
			bgLayout.setBackgroundResource(R.drawable.loading_bg_540x894);
		} else if (Const.screenWidth == 480 && Const.screenHeight == 854) {
			bgLayout.setBackgroundResource(R.drawable.loading_bg_480x854);
		}
	}

	/**
	 * 处理图片异常大
	 */
	public void initBmp() {
		Bitmap bitmap;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Only an exact 540x960 display picks the _540 logo; the bitmap is decoded just for its
		// dimensions and is recycled immediately.
		if (dm.widthPixels == 540 && dm.heightPixels == 960) {
			bitmap = BitmapFactory.decodeResource(c.getResources(),
					R.drawable.csc_logo_loading2_540);
		} else {
			bitmap = BitmapFactory.decodeResource(c.getResources(),
					R.drawable.csc_logo_loading2);
		}
		logoImgWidth = bitmap.getWidth();
		logoImgHeight = bitmap.getHeight();
		bitmap.recycle();
		bitmap = null;
		dm = null;

	}

	/**
	 * 初始化一些校验So
	 */
	private void initNative() {
		Const.BASE_PIC_URL = JNative.stringPictureURL();
	}

	private void GetDisplay() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		int screenHeight = metric.heightPixels; // 屏幕高度（像素）
		Const.screenHeight = screenHeight;
		Const.screenWidth = screenWidth;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void checkVersion() {
		String verString = LocationUtil.getVersionName(c,
				"com.welnovio.csc");
		// The version name must contain a ":" followed by an integer; for example, "2.1:15" sends
		// ordernumber 15.
		String[] version = verString.split(":");
		int versionNum = Integer.parseInt(version[1]);
		// The reply goes to handler, which passes the text on what 1002 to parseJson.
		mtask = new MTask(handler, false);
		mtask.execute("checkVersion", "platform", 2, "ordernumber", versionNum);
	}

	/**
	 * 去动画
	 */
	private void goNext() {
		textview.startAnimation(translateLogo);
	}

	/**
	 * 跳转到界面
	 */
	private void goMain() {
		Intent i = new Intent();
		// Only the "flag" extra equal to 4128 is forwarded; any other value is dropped.
		if (cityList == null) {
			i.setClass(c, MainActivity.class);
			if (intent.getIntExtra("flag", -1) == 4128) {// 跳转至近期收藏
				i.putExtra("flag", intent.getIntExtra("flag", -1));
			}
		} else {
			i.setClass(c, CityActivity.class);
		}

		// For the push action, the stored "notifi_msg" is forwarded under the same action,
		// Const.isReadMsg is set false, and the preference is cleared so a later launch does not
		// deliver the message again.
		if (getIntent() != null && getIntent().getAction() != null
				&& getIntent().getAction().equals("com.welnovio.csc.push.msg")) {
			String msg = PreferenceManager.getDefaultSharedPreferences(c)
					.getString("notifi_msg", null);
			if (msg != null) {
				i.setAction("com.welnovio.csc.push.msg");
				i.putExtra("msg", msg);

				Const.isReadMsg = false;

				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(c).edit();
				editor.putString("notifi_msg", null);
				editor.commit();

			}
		}
		startActivity(i);
		// The activity finishes after starting the next one, so going back from there does not
		// return to this screen.
		overridePendingTransition(R.anim.translate, R.anim.zoomin);
		finish();
	}

	/***
	 * 解析json
	 */
	private void parseJson(String j) {
		if (!StringUtil.checkError(j)) {
			if (!StringUtil.isNull(j)) {
				try {
					JSONObject o = new JSONObject(j);
					// The reply must hold a "versionVo" object with a "result" field; a missing
					// key throws JSONException, which the catch below reports with a toast.
					JSONObject objVo = o.getJSONObject("versionVo");
					String status = objVo.get("result").toString();
					// Result 1 proceeds. Result 2 notifies and proceeds. Result 3 notifies and
					// blocks behind a dialog. Result 0, other values and parse errors do not call
					// goNext; a parse error is reported.
					if ("0".equals(status)) {
						showToast("发生错误", 7000);
					} else if ("1".equals(status)) {
						goNext();
					} else if ("2".equals(status)) {// 有新版本选择性更新
						// Results 2 and 3 also require "url"; if it is missing, the exception
						// skips both the notification and goNext.
						String url = objVo.get("url").toString();
						sendNotification(url);
						goNext();
					} else if ("3".equals(status)) {// 当前版本太旧，提示更新
						String url = objVo.get("url").toString();
						sendNotification(url);
						alertDialog("您的当前版本太旧，请更新", this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(dataJSONIsError, 7000);
				}
			}
		} else {
			showDataErrorToast(7000);
		}
	}

	/**
	 * 发送通知
	 * 
	 * @param url
	 */
	private void sendNotification(String url) {
		// Tapping this notification starts DownloadService with the url extra.
		Notification notification = new Notification(R.drawable.icon, "版本更新提醒",
				System.currentTimeMillis());
		Intent intent = new Intent(c, DownloadService.class);
		intent.putExtra("url", url);
		// FLAG_UPDATE_CURRENT with a fixed request code means a later call replaces the url in the
		// existing pending intent instead of adding another one.
		PendingIntent contentIntent = PendingIntent.getService(c, 0x4, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(c, "乡村基外送  有新版本了", "点击开始下载更新",
				contentIntent);
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		NotificationManager mManager = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed notification id means repeated calls replace the same notification.
		mManager.notify(0x5a, notification);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Slides the guide page left by its own width over 500 ms. When the slide ends it hides the
	 * scroll layout, saves isNavigation as true so later launches skip the guide, and then starts
	 * the version check.
	 */
	private void navFinish(final View vi) {
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
				0f);
		translate.setInterpolator(new AccelerateInterpolator());
		translate.setDuration(500);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scroll.setVisibility(View.GONE);
				// 第一次使用保存数据
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(LoadingActivity.this)
						.edit();
				editor.putBoolean("isNavigation", true);
				editor.commit();

				checkVersion();
			}
		});
		translate.setFillAfter(true);
		vi.startAnimation(translate);
	}

	private void checkLogin() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				Const.USERINFODATA, Context.MODE_PRIVATE);
		String account = sharedPreferences.getString("account", null);
		String password = sharedPreferences.getString("password", null);
		String name = sharedPreferences.getString("name", null);
		boolean sex = sharedPreferences.getBoolean("sex", true);
		int id = sharedPreferences.getInt("id", -1);
		// An id of -1 (the default) means no user is stored. Otherwise the user is marked as
		// logged in, the score is requested, and the stored fields are copied into Const.
		if (id != -1) {
			Const.LOGIN_SUCCESS_FLAG = true;
			getIntegral(id);

			// 存入数据，用于常量处理
			Const.accountUserID = id;
			Const.userAccount = account;
			Const.userName = name;
			Const.userSex = sex;
			Const.userPassword = password;
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose: confirm ends the process with
	 * System.exit(0), and cancel continues with goNext as for result 1.
	 */
	public void alertDialog(String str, Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setCancelable(false);
		dialog.setTitle("提示").setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						goNext();
					}
				}).create().show();
	}

	TranslateAnimation translateLogo;
	Handler cityHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1002:// 响应
				String json = msg.obj.toString();
				// A literal "error" reply, like what -1, shows the data-error toast; an empty
				// reply is ignored.
				if (!json.equals("error")) {
					JSONObject jo;
					int count;
					if (!StringUtil.isNull(json)) {
						try {
							jo = new JSONObject(json);
							JSONArray array = jo.getJSONArray("list");
							count = array.length();
							if (count > 0) {
								// Existing entries are replaced only when the reply lists at least
								// one city; an empty "list" leaves cityList as it was, and JSON
								// errors are only printed.
								if (cityList.size() > 0) {
									cityList.clear();
								}
								for (int i = 0; i < count; i++) {
									CityCont cont = new CityCont();
									JSONObject job = array.getJSONObject(i);
									cont.setCity_id(job.getInt("id"));
									cont.setCity_name(job.getString("name"));
									cityList.add(cont);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					showDataErrorToast(7000);
				}
				break;
			case -1:// 错误
				showDataErrorToast(7000);
				break;
			}
		};
	};

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1002:
				String s;
				JSONObject job;
				try {
					s = msg.obj.toString();
					job = new JSONObject(s);
					// "status" is parsed as an integer. A status of 0 makes getDevice send the
					// same request again, which repeats until a non-zero status or a failure. Any
					// other value is stored in Const.deviceUserID. Every exception, including a
					// non-numeric status, is only printed.
					sta = Integer.valueOf(job.getString("status"));
					Log.e("lodiinggggggggggggggggggggggggggggggggg", sta
							+ "...........");
					if (sta == 0) {
						getDevice();
					} else {
						Const.deviceUserID = sta;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * 通过handler事件处来更新页面上的数值
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:// 响应
				parseJson(msg.obj.toString());
				break;
			// Message 1 is sent when the translate animation set up in initView ends.
			case 1: {
				goMain();
			}

				break;
			}
		}

	};

	/**
	 * 获取积分
	 * 
	 * @param id
	 *            用户ID
	 */
	public void getIntegral(int id) {
		mtask = new MTask(integralHandler, false);
		mtask.execute("getTotalScoreByUserId1_1", "userID", id);
	}

	/**
	 * 通过handler事件处来更新页面上的数值
	 */
	Handler integralHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1002:// 响应
				// The cast requires msg.obj to be a String here, unlike the other handlers, which
				// call toString.
				String json = (String) msg.obj;
				if (!json.equals("error")) {
					JSONObject jo;
					try {
						jo = new JSONObject(json);
						// The reply's "score" is narrowed to float and passed to addIntegral on
						// the OrderContro instance; a JSON error shows a toast for 3000 ms.
						OrderContro.getInstance().addIntegral(
								(float) (jo.getDouble("score")));
					} catch (JSONException e) {
						e.printStackTrace();
						showToast(dataJSONIsError, 3000);
					}

				} else {// 数据读取错误提示
					showToast(getDataIsError, 2000);
				}
				break;
			case -1:// 错误
				showDataErrorToast(2000);
				break;
			}
		}

	};
}
