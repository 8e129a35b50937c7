/*
 * Shows a pushed message carried in the intent's "msg" extra as a MsgInfo, and posts a system
 * notification for it. onStart and onNewIntent both pass the current intent to checkIntent.
 * checkIntent fills the text view and builds toAIntent, aimed at MainActivity when Const.isLine is
 * true or LoadingActivity otherwise. It then hands that intent to sendNotification. The lock
 * button starts the same toAIntent, and the cancel button closes the screen. The notification id
 * 91 and request code 5 are fixed, so a newer message replaces the earlier notification instead of
 * adding another.
 */
package com.welnovio.csc.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.Log;
import com.welnovio.csc.modle.MsgInfo;

public class XmppMsgActivity extends BaseActivity{
	/**
	 * Written only by setDataByIntent, from whether the string extra contains the reply marker.
	 */
	private boolean isReply = false;
	private TextView text;
	private Button cancelBtn;
	private Button lockBtn;
	private MsgInfo msg = null;
	/**
	 * Null until the first checkIntent, which onStart runs before the screen can take a click;
	 * rebuilt on every later intent.
	 */
	private Intent toAIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmpp_msg_layout);
		initView();
	}

	private void initView(){
		text = (TextView) findViewById(R.id.xmpp_msg_text);
		cancelBtn = (Button) findViewById(R.id.xmpp_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lockBtn = (Button) findViewById(R.id.xmpp_lock_btn);
		lockBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the same screen, with the same "flag" extra, as tapping the notification
				// does.
				startActivity(toAIntent);
			}
		});
	}

	@Override
	protected void onStart() {
		Intent intent = getIntent();
		// Runs on every onStart. onNewIntent keeps the newest intent with setIntent, so returning to
		// this screen shows the latest message again and re-posts its notification.
		checkIntent(intent);
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		checkIntent(intent);
		super.onNewIntent(intent);
	}

	// 检查后台传递来的数据，进行操作
	private void checkIntent(Intent intent) {
		if (intent == null) {
			finish();
			return;
		}
		toAIntent = new Intent();
		msg = (MsgInfo) intent.getSerializableExtra("msg");
		text.setText(""+msg.getMsg());
		Log.i("Const.isline--->"+Const.isLine);
		// 在线时进入首页，否则进入加载页
		if (Const.isLine) {
			toAIntent = new Intent(this, MainActivity.class);
		}else {
			toAIntent = new Intent(this, LoadingActivity.class);
		}
		// The extra is set on the intent object shared by the lock button and the PendingIntent,
		// so both paths deliver it.
		toAIntent.putExtra("flag", 0x1020);
		sendNotification(msg.getMsg(),toAIntent);
	}

	// 发送消息到notification中心
	private void sendNotification(String msg ,Intent toAIntent) {
		// 创建通知对象,参数（图标，提示性文字，时间）
		@SuppressWarnings("deprecation")
		Notification n = new Notification(R.drawable.icon, "消息提醒", System.currentTimeMillis());
		// 创建意图
		PendingIntent pi = PendingIntent.getActivity(this, 5, toAIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置信息（上下文，标题，内容，意图）
		n.setLatestEventInfo(this, "您有新消息， 点击查看", msg, pi);
		// 设置自动取消
		n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
		// Assigned rather than OR-ed, so sound is the only default the notification asks for.
		n.defaults = Notification.DEFAULT_SOUND;
		// 获取系统的服务
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 通过通知管理器来发起通知，参数（id，通知对象）
		nm.notify(91, n);
	}

	// 设置页面控件数据已经显示样式
	private void setDataByIntent() {
		// Reads "msg" as a plain String rather than as the MsgInfo that checkIntent expects; the
		// text and isReply change only when such a string is present.
		if (getIntent() != null) {
			String msg = getIntent().getStringExtra("msg");
			if (msg != null) {
				if (msg.contains("回复:")) {
					isReply = true;
				} else {
					isReply = false;
				}
				text.setText(msg);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
