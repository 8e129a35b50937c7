/*
 * Keeps one static XMPP connection to Const.XMPP_URL on port 5222 and hands every incoming chat
 * message to the Handler passed to initContext. initContext must run before getConnection, because
 * the packet listener and the timer thread both post through the stored handler, and
 * openConnection starts the thread created there. getConnection opens a new connection when none
 * exists or the current one reports not connected. closeConnection disconnects and clears it, so
 * the next getConnection opens again. Incoming messages become MsgInfo objects sent with what
 * RECIVER_MSG. A helper reads shared preferences to decide between a status-bar notification and
 * starting a message screen.
 */
package com.welnovio.csc.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.Log;
import com.welnovio.csc.modle.MsgInfo;
import com.welnovio.csc.ui.LoadingActivity;
import com.welnovio.csc.ui.XmppMsgActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;

public class XmppTool {

	/**
	 * Message.what used for each incoming chat message; obj is that message's MsgInfo.
	 */
	public final static int RECIVER_MSG = 18416419;
	
	/**
	 * All state is static, so there are no instances and every caller shares the same connection,
	 * handler and timer thread.
	 */
	private XmppTool(Context context,Handler handler) {

	}

	private static Context c = null;
	private static Handler handler = null;
	private static XMPPConnection con = null;
	private static Thread mthread = null;
	/**
	 * Holds the Message most recently obtained in the packet listener; each packet overwrites it.
	 */
	private static Message mess = null;
	/**
	 * The latest incoming message; each packet gets a new instance, so a message still waiting in
	 * the handler keeps its own body.
	 */
	private static MsgInfo ms = new MsgInfo();

	/**
	 * Only the first non-null context and handler are kept, and later calls leave them unchanged.
	 * The timer thread is created here once but only started by openConnection.
	 */
	public static void initContext(Context context,Handler h) {
		if (c == null) {
			c = context;
		}
		if (handler == null) {
			handler = h;
		}
		
		if (mthread == null) {
			mthread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The loop never ends. An interrupt is caught and printed, and the next 60000
					// ms sleep follows, so once started the thread posts what 93 about once a
					// minute.
					while (true) {
						try {
							Thread.sleep(1000 * 60);
							// Before each post, a pending isOnlineTask that is still running is
							// cancelled.
							if(isOnlineTask != null && !isOnlineTask.isCancelled()){
								isOnlineTask.cancel(true);
							}
							//判断是否断线
							handler.sendEmptyMessage(93);
							
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	// 打开连接
	private static void openConnection() {
		try {
			System.out.println("准备连接 ....");
			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					Const.XMPP_URL, 5222);
			// Lets the library retry after an error; the connection listener below only logs each
			// stage.
			connConfig.setReconnectionAllowed(true);
			connConfig.setDebuggerEnabled(true);

			con = new XMPPConnection(connConfig);

			/* 过滤所有message */
			PacketFilter filterMessage = new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class);
			/* 设置包监听器 */
			PacketListener myListener = new PacketListener() {
				// Runs on the connection's reader thread, not the handler's thread, so the MsgInfo
				// reaches the handler's thread through sendMessage.
				public void processPacket(Packet packet) {
					String msg = ((org.jivesoftware.smack.packet.Message) packet).getBody();
					String from = ((org.jivesoftware.smack.packet.Message) packet).getFrom();
					Log.i("msg-------->"+msg);
					Log.i("--from----------->"+from);
					
					ms = new MsgInfo();
					ms.setMsg(msg);
					ms.setMsgFrom(from);
					
					mess = handler.obtainMessage();
					mess.what = RECIVER_MSG;
					mess.obj = ms;
					
					handler.sendMessage(mess);//把收到的消息交给handler
					
				}
			};
			// The listener is registered before connect, so messages that arrive right after
			// connecting already reach it.
			con.addPacketListener(myListener, filterMessage);
			// If connect throws, con stays set but not connected, so the next getConnection call
			// opens a fresh one.
			con.connect();
			con.addConnectionListener(new ConnectionListener() {

				@Override
				public void reconnectionSuccessful() {
					Log.i("重启服务---》");
				}

				@Override
				public void reconnectionFailed(Exception arg0) {
					Log.i("reconnectionFailed---》");

				}

				@Override
				public void reconnectingIn(int arg0) {
					Log.i("reconnectingIn---》");

				}

				@Override
				public void connectionClosedOnError(Exception arg0) {
					Log.i("connectionClosedOnError---》");
				}

				@Override
				public void connectionClosed() {
					Log.i("connectionClosed---》");

				}
			});
			System.out.println("连接完成, 连接后的状态 -->" + con.isConnected());
			// The thread loops forever, so once started it stays alive; this check keeps a second
			// openConnection from calling start again.
			if(!mthread.isAlive()){
				mthread.start();
			}
			
		} catch (XMPPException xe) {
			xe.printStackTrace();
		}

	}
	/**
	 * 是否能读到消息，是否需要开启通知消息
	 */
	private static void checkSendNotification(final String msg) {
		//是否播放，是否通知消息
		boolean isReceiveMsg = PreferenceManager.getDefaultSharedPreferences(
				c).getBoolean("isReceiveMsg", true);
		//判断app是否执行中
		boolean isExit = PreferenceManager.getDefaultSharedPreferences(c).getBoolean("isExit", true);
		
		// Both preferences default to true when unset.
		if (isReceiveMsg) {
			Const.isReadMsg = false;
			// With isExit true, the text is saved under notifi_msg and a notification opening
			// LoadingActivity is posted. Otherwise XmppMsgActivity starts at once with the text as
			// extra msg.
			if (isExit) {
				Intent intent = new Intent(c, LoadingActivity.class);
				intent.setAction("com.welnovio.csc.push.msg");
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
				editor.putString("notifi_msg", msg);
				// commit writes synchronously, so the stored text is in place before the
				// notification can be tapped.
				editor.commit();
				sendNotification(msg, intent);
			} else {
				Intent intent = new Intent(c,XmppMsgActivity.class);
				intent.putExtra("msg", msg);
				c.startActivity(intent);
			}
		}
	}
	/**
	 * 发送通知栏消息
	 */
	private static void sendNotification(final String msg,Intent intent) {
		Notification notification = new Notification(R.drawable.icon,
				"消息提醒", System.currentTimeMillis()); 
		// Request code 5 with FLAG_UPDATE_CURRENT reuses one PendingIntent, replacing its intent
		// data with the latest one.
		PendingIntent pendingIntent = PendingIntent.getActivity(c, 5,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(c,
				"您有一条新消息， 点击查看",
				msg, pendingIntent);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		NotificationManager nm = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 91 makes each new notification replace the previous one instead of
		// stacking.
		nm.notify(91, notification);
	}
	private static MTask isOnlineTask;

	// 使用单例模式保证一个tcp通道
	public static XMPPConnection getConnection() {
		// The returned connection may still be unconnected if connect failed inside
		// openConnection.
		if (con == null) {
			openConnection();
		} else {
			if (!con.isConnected()) {
				openConnection();
			}
		}
		return con;
	}

	/**
	 * Needs an existing connection, since con is dereferenced before being cleared.
	 */
	public static void closeConnection() {
		con.disconnect();
		con = null;
	}

}
