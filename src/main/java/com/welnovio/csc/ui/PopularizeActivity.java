/*
 * Shows a promotion screen where the user edits a share text, picks one of four channels with
 * radio buttons, and sends the text plus an invitation code by SMS, WeChat, Sina Weibo or QZone
 * through ShareSDK. Every onResume starts MTask requests that are given the activity's handler.
 * Their replies arrive as message 1002, and parseJson fills the code label and the editable text
 * from them. shareSend joins the two into the text field, which the channel methods read, and for
 * WeChat so does onActivityResult after SelectActivity returns. PaListener turns share outcomes
 * into handler messages or posted runnables, and a guide overlay stays visible until it is tapped.
 */
package com.welnovio.csc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welnovio.csc.R;
import com.welnovio.csc.common.AppUtils;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.view.MDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PopularizeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 是否能发送
	 */
	private boolean sendable;
	/**
	 * 设置字符的上限
	 */
	protected static final int MAX_COUNT = 140;

	private EditText mEditText;
	private TextView tv_remain;

	private RadioGroup rg_share;
	private RadioButton rb_mail;
	private RadioButton rb_weixin;
	private RadioButton rb_weibo;
	private RadioButton rb_qzone;
	
	Context context;



	private ImageButton add_back;

	
	private  MTask getshareCodeTask;
	private  MTask getshareContentTask;
	private View rl_bottom, add_rela01;

	private Button btn_send_now;
	private Button btn_login_now;
	
	private TextView tv_show_code;
	
	
	private View view_guide;

	private JSONObject jsonObject;

	public static final int SEL = 1;

	static final int MAIL_SHARE = 0;
	static final int WEIXIN_SHARE = 1;

	private int guide;

	static final int WEIBO_SHARE = 2;

	static final int QZONE_SHARE = 3;

	/**
	 * Bound to the thread that builds the activity, the main thread, and dispatches on msg.what:
	 * -1 shows an error toast and closes the dialog, 1002 passes msg.obj's string to parseJson,
	 * 444 and 666 are the failure and success codes sent by PaListener, and 1001 creates and shows
	 * the dialog kept in mdialog.
	 */
	Handler handler = new Handler() {
		// Held so the -1 case can close the dialog that case 1001 opened; it stays null until a
		// 1001 message arrives.
		private MDialog mdialog;

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				showDataErrorToast(7000);
				closeDialog(mdialog);
				break;
			case 1002:
				parseJson(msg.obj.toString());
				break;
			case 444:
				showToast("失败", 2000);
				break;
			case 666:
				showToast("成功", 2000);
				break;

			case 1001:
				mdialog = new MDialog.Builder(c).create();
				mdialog.show();
				break;
			}
		}

	};
	/**
	 * Selected channel, one of the four *_SHARE constants; it starts at 0, which equals
	 * MAIL_SHARE, so sending before any channel is picked goes to SMS.
	 */
	private int shareType;
	private long count=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popularize);
		context=this;
		ShareSDK.initSDK(this);
		initComponent();
		showGuide();
		// Created after the views are wired, and each share method installs this one listener on
		// its platform before sharing.
		paListener = new PaListener(handler);
	}

	/**
	 * 显示引导
	 * 
	 */
	private void showGuide() {
		guide = AppUtils.getGuide(context);
		// Only a stored value of 0 shows the overlay and tints add_rela01 with the guide colour;
		// any other value hides it and clears the background with resource 0.
		if (guide == 0) {
			view_guide.setVisibility(View.VISIBLE);
			add_rela01.setBackgroundResource(R.color.guide);
		} else {
			view_guide.setVisibility(View.GONE);
			add_rela01.setBackgroundResource(0);

		}
	}

	@Override
	protected void onStop() {
		// ShareSDK is stopped whenever the activity leaves the screen, which is why shareSend
		// initialises it again before every share.
		ShareSDK.stopSDK(this);
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from LoginActivity with Const.LOGIN_SUCCESS_FLAG
		// set hides the login bar and fetches the invitation code; the promotion text is fetched
		// again each time either way.
		initData();
		super.onResume();
	}

	/**
	 * Looks up the views and routes clicks of the back button, send, login, the four radio buttons
	 * and the guide overlay to onClick.
	 */
	private void initComponent() {
		view_guide = findViewById(R.id.fl_guide);
		btn_send_now = (Button) findViewById(R.id.btn_send_now);
		btn_login_now = (Button) findViewById(R.id.btn_login_now);
		add_back = (ImageButton) findViewById(R.id.add_back);

		mEditText = (EditText) findViewById(R.id.edt_share_content);
		rg_share = (RadioGroup) findViewById(R.id.rg_share);
		rb_mail = (RadioButton) findViewById(R.id.rb_mail);
		rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
		rb_weibo = (RadioButton) findViewById(R.id.rb_weibo);
		rb_qzone = (RadioButton) findViewById(R.id.rb_qzone);
		rl_bottom = findViewById(R.id.rl_bottom);
		tv_show_code = (TextView) findViewById(R.id.tv_show_code);
		tv_remain = (TextView) findViewById(R.id.tv_remain);
		add_rela01 = findViewById(R.id.add_rela01);

		add_back.setOnClickListener(this);


		btn_send_now.setOnClickListener(this);

		btn_login_now.setOnClickListener(this);

		rb_mail.setOnClickListener(this);
		rb_weixin.setOnClickListener(this);
		rb_weibo.setOnClickListener(this);

		rb_mail.setOnClickListener(this);
		rb_qzone.setOnClickListener(this);
		
		view_guide.setOnClickListener(this);
		
	}

	private void initData() {
		if (Const.LOGIN_SUCCESS_FLAG) {
			dismissBottom();
			getshareCodeTask = new MTask(handler,false);
			getshareCodeTask.execute("getSerialNumber", "userID",
					Const.getUserID());
		} else {
			showBottom();
		}
		// Both tasks answer through the same handler code 1002, so parseJson tells the replies
		// apart only by which keys each one contains.
		getshareContentTask = new MTask(handler,false);
		getshareContentTask.execute("getPromotionDetail");
	}

	private void showBottom() {
		rl_bottom.setVisibility(View.VISIBLE);
	}

	private void dismissBottom() {
		rl_bottom.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.add_back:
			finish();
			break;
		case R.id.fl_guide://关闭引导页
			gotoHideGuide();
			break;
		// Sending uses whatever shareType the last radio click set.
		case R.id.btn_send_now:
			shareSend();
			break;
		case R.id.btn_login_now:
			gotoLogin();
			break;
		case R.id.rb_mail://邮件
			CheckedRadio(rb_mail);
			shareType=MAIL_SHARE;
			break;
		case R.id.rb_weibo:
			CheckedRadio(rb_weibo);
			shareType=WEIBO_SHARE;
			break;
		case R.id.rb_weixin:
			CheckedRadio(rb_weixin);
			shareType=WEIXIN_SHARE;
			break;
		case R.id.rb_qzone:
			CheckedRadio(rb_qzone);
			shareType=QZONE_SHARE;
			break;
		default:
		}
	}

	/**
	 * 隐藏引导页
	 */
	private void gotoHideGuide() {
		view_guide.setVisibility(View.GONE);
		// Stores 1 through AppUtils.setGuide, the value showGuide reads back, so later calls to
		// showGuide take the hidden branch.
		AppUtils.setGuide(context,1);
		add_rela01.setBackgroundResource(0);
	}

	private void gotoLogin() {
		Intent intent=new Intent(context,LoginActivity.class);
		startActivity(intent);
	}

	private void shareSend() {
		// Appends the invitation label after a space, e.g. text "Hi" and label "[我的邀请码:42]" give
		// "Hi [我的邀请码:42]"; with an empty label only a trailing space is added.
		text=mEditText.getText().toString()+" "+tv_show_code.getText().toString();
		ShareSDK.initSDK(context);
		
		switch (shareType) {
		case MAIL_SHARE:
			gotoMail();
			break;
		case WEIXIN_SHARE:
			gotoWeixin();
			break;
		case WEIBO_SHARE:
			gotoWeibo();
			break;
		case QZONE_SHARE:
			gotoQzone();
			break;
		default:
			break;
		}
	}

	/**
	 * Set only by shareSend and read by the channel methods and onActivityResult, so the WeChat
	 * share uses the text captured before SelectActivity opened.
	 */
	String text;

	/**
	 * 去往QQ空间
	 */
	private void gotoQzone() {
		// Fills title, title URL, site and site URL plus the app logo bitmap, then shares through
		// the QZone platform with paListener reporting the outcome.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(text);
		sp.setTitle("乡村基");
		sp.setTitleUrl("http://xz.csc100.com");
		sp.setSite(text);
		sp.setSiteUrl("http://xz.csc100.com");
		sp.setImageData(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.xcj_logo));
		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		qzone.setPlatformActionListener(paListener);
		qzone.share(sp);
	}

	/**
	 * 去往微博
	 */
	private void gotoWeibo() {
		// Weibo receives only the text and the logo bitmap.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(text);
		sp.setImageData(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.xcj_logo));

		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		weibo.setPlatformActionListener(paListener);
		weibo.share(sp);

	}

	/**
	 * 去往微信
	 */
	private void gotoWeixin() {
		 // WeChat needs a choice between chat and Moments first, so SelectActivity is started with
		 // request code SEL and the share itself happens in onActivityResult.
		 Intent intent=new Intent(context,SelectActivity.class);
		 startActivityForResult(intent, SEL);
		 
	 }
	 
	 /**
	  * 去往短信
	  */
	private void gotoMail() {
		/* 调用发送短信的Intent */
		Uri uri = Uri.parse("smsto:"); 
		// An empty smsto: URI opens the SMS app with no recipient, and the sms_body extra prefills
		// the message with text.
		Intent it = new Intent(Intent.ACTION_SENDTO, uri); 
		it.putExtra("sms_body",text); 
		context.startActivity(it);
	}

	/**
	 * 解析数据 
	 * @param res
	 */
	private void parseJson(String res) {
		// A reply of exactly "error" only shows the error toast; one that StringUtil.isNull judges
		// empty is ignored.
		if(!res.equals("error")){
			if (!StringUtil.isNull(res)) {
				String code = null;
				// Each block reads one key and catches its own JSONException, so a reply lacking
				// serialNumber still reaches the config block and the other way round; this lets
				// both task replies share one parser.
				try {
					code = new JSONObject(res).get("serialNumber").toString();
					if (code != null) {
						tv_show_code.setText("[我的邀请码:" + code + "]");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					String content;
					jsonObject = new JSONObject(res).getJSONObject("config");
					content = jsonObject.getString("promotionDetail").trim();
					// The trimmed promotionDetail replaces the edit text only when nonempty, so a
					// blank value from the server keeps the current text.
					if (content != null
							&& !content.isEmpty()) {
						mEditText.setText(content);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 

		}else{
			showDataErrorToast(7000);
			
		}
	}

	/**
	 * 选中即效果
	 * @param rb_btn
	 */
	private void CheckedRadio(RadioButton rb_btn) {
		// Unchecks all four buttons and checks the given one; it also sets shareType to
		// MAIL_SHARE, which onClick then overwrites with the clicked button's type.
		rb_mail.setChecked(false);
		rb_weibo.setChecked(false);
		rb_qzone.setChecked(false);
		rb_weixin.setChecked(false);
		rb_btn.setChecked(true);
		shareType=MAIL_SHARE;
	}

	PlatformActionListener paListener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on request SEL with result code 1; any other result, such as backing out of
		// SelectActivity, shares nothing.
		if (requestCode == SEL && resultCode == 1) {
			/* 取出选择的值 */
			int rst = data.getIntExtra("sel", 0);
			// A sel of 0, which is also the default when the extra is missing, shares to a WeChat
			// chat with share type 1 and a URL; any other value shares to WeChat Moments with
			// share type 4 and adds the logo bitmap.
			if (rst == 0) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setShareType(1);
				sp.setText(text);
				sp.setTitle("乡村基");
				sp.setUrl("http://xz.csc100.com");
				Platform wechat = ShareSDK.getPlatform(context,
						Wechat.NAME);
				wechat.setPlatformActionListener(paListener);// 设置分享事件回调
				wechat.share(sp);

			} else {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setShareType(4);
				sp.setText(text);
				sp.setTitle("乡村基");
				sp.setImageData(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.xcj_logo));
				sp.setUrl("http://xz.csc100.com");
				Platform wechat = ShareSDK.getPlatform(context,
						WechatMoments.NAME);
				wechat.setPlatformActionListener(paListener);// 设置分享事件回调
				wechat.share(sp);

			}
		}
	}

	/**
	 * Maps ShareSDK error and complete callbacks to handler messages 444 and 666. Cancel posts its
	 * toast to the handler too (the callbacks come on ShareSDK's thread).
	 */
	class PaListener implements PlatformActionListener {
		Handler handler;

		public PaListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// The platform, action code and Throwable are not read; only code 444 reaches the
			// handler.
			handler.sendEmptyMessage(444);
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			// The result map is ignored; only code 666 is sent.
			handler.sendEmptyMessage(666);

		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			handler.post(new Runnable() {
				public void run() {
					showToast("分享取消", 2000);
				}
			});
		}

	}



}
