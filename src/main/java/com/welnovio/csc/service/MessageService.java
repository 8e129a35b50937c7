/*
 * Registers the device for push and then logs it into XMPP, opening the message screen for each
 * incoming message. onStart sets the running flag, reads the device id, broadcasts a start action
 * and sends the joinPushToken request. Its reply reaches handlerJoinPushToken.
 * parseJoinPushTokenJoin then calls deviceLogin, which logs in on a background thread and hands
 * getMsgHandler to XmppTool. The isOnline query reaches handlerIsOnline, and only status "3"
 * starts a login. onDestroy and stopService clear the flag and broadcast a stop action.
 */
package com.welnovio.csc.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.welnovio.csc.common.Const;
import com.welnovio.csc.modle.MsgInfo;
import com.welnovio.csc.ui.XmppMsgActivity;
import com.welnovio.csc.util.LocationUtil;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.util.XmppTool;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {
	/**
	 * True from onStart until onDestroy or stopService; being static, other components can read it
	 * without binding.
	 */
	public static boolean MESSAGE_SERVICE_RUING = false;
	/**
	 * One intent serves both start and stop broadcasts; only its action is changed before each
	 * send.
	 */
	private Intent sendReceiver = new Intent();
	/**
	 * Set false when a login thread begins and true when it ends, whether the login succeeded,
	 * threw or found the connection down.
	 */
	private boolean timeIsDone = false;
	private IBinder binder = new LocalBinder();
	private String deviceNum = null;
	private MTask joinPushToken;
	/**
	 * Opens the message screen for each message received over XMPP.
	 */
	Handler getMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case XmppTool.RECIVER_MSG:
				Intent intent = new Intent(MessageService.this,
						XmppMsgActivity.class);
				// A service has no activity task of its own, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// obj must be a MsgInfo; it reaches the activity as the "msg" extra.
				intent.putExtra("msg", (MsgInfo) msg.obj);
				MessageService.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	public class LocalBinder extends Binder {
		MessageService getService() {
			return MessageService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		MessageService.MESSAGE_SERVICE_RUING = true;
		// Must be read before joinPushToken, which sends it, and before the login, which uses it
		// as the XMPP user name.
		deviceNum = LocationUtil.getSystemInfo(this).get("deviceId");
		super.onStart(intent, startId);
		// Announce that the service has started
		sendReceiver.setAction("com.welnovio.csc.messageService.start");
		sendBroadcast(sendReceiver);
		// Register the push token; the XMPP login follows
		joinPushToken();
	}

	@Override
	public void onDestroy() {
		MessageService.MESSAGE_SERVICE_RUING = false;
		// Announce that the service has stopped
		sendReceiver.setAction("com.welnovio.csc.messageService.stop");
		sendBroadcast(sendReceiver);
		super.onDestroy();
	}

	@Override
	public boolean stopService(Intent name) {
		// Clears the flag and broadcasts stop before handing the request to the base class,
		// whichever service the intent names.
		MessageService.MESSAGE_SERVICE_RUING = false;
		// Announce that the service has stopped
		sendReceiver.setAction("com.welnovio.csc.messageService.stop");
		sendBroadcast(sendReceiver);

		return super.stopService(name);
	}

	/**
	 * Logs the device into the XMPP server on a background thread.
	 */
	private void deviceLogin() {
		new Thread() {
			@Override
			public void run() {
				try {
					timeIsDone = false;
					// Gives XmppTool this service and getMsgHandler before the connection is
					// fetched.
					XmppTool.initContext(MessageService.this, getMsgHandler);
					XMPPConnection conn = XmppTool.getConnection();
					// If the connection is not up, no login or presence is sent and the thread
					// just marks itself done.
					if (conn.isConnected()) {
						conn.login(deviceNum, "DEVICE_PASSWORD_PLACEHOLDER");
						// An available presence follows the login so the device shows as online.
						Presence presence = new Presence(Presence.Type.available);
						conn.sendPacket(presence);
					}
					timeIsDone = true;
				} catch (XMPPException e) {
					timeIsDone = true;
					// Only an XMPP failure closes the shared connection; other exceptions leave it
					// open.
					XmppTool.closeConnection();
					e.printStackTrace();
				} catch (Exception e2) {
					timeIsDone = true;
					e2.printStackTrace();
				}
			}
		}.start();
	}

	private void joinPushToken() {
		joinPushToken = new MTask(handlerJoinPushToken, false);
		// The reply arrives at handlerJoinPushToken as message 1002 with the text in obj, and only
		// then does the login start.
		joinPushToken.execute("joinPushToken", "deviceNum", deviceNum,
				"platform", 2, "devicePushToken", "false");
	}

	private void checkDeviceLogin() {
		isOnlineTask = new MTask(handlerIsOnline, false);
		// Queries by Const.deviceNum, not the deviceNum field; the reply goes to handlerIsOnline
		// as message 1002.
		isOnlineTask.execute("isOnline", "jid", Const.deviceNum);
	}

	private MTask isOnlineTask;
	Handler handlerJoinPushToken = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:
				parseJoinPushTokenJoin(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	Handler handlerIsOnline = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:
				parseIsOnlineJoin(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the push registration result, then starts the login.
	 */
	private void parseJoinPushTokenJoin(String result) {
		// An error or empty reply returns here, before the try, so the finally never runs and no
		// login starts.
		if (StringUtil.checkError(result) || StringUtil.isNull(result)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.get("status").toString();
			if ("4".equals(status)) {
				System.out.println("加入推送成功");
			}
		} catch (JSONException e) {
			// If the reply lacks a "status" key, the check is retried on a "string" key; e.g.
			// {"string":"4"} fails the first get and then prints success here.
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.get("string").toString();
				if ("4".equals(status)) {
					System.out.println("加入推送成功");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			// Runs for any reply that passed the check above, whether the JSON parsed or not.
			deviceLogin();
		}
	}

	private void parseIsOnlineJoin(String result) {
		System.out.println("IsOnlineJoin:"+result);
		if (StringUtil.checkError(result) || StringUtil.isNull(result)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.get("status").toString();
			// Only "3" starts a login; "2" and "4" are just printed and other values are ignored.
			if ("2".equals(status)) {
				System.out.println("用户不存在");
			} else if ("3".equals(status)) {
				deviceLogin();
			} else if ("4".equals(status)) {
				System.out.println("已登录");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
