/*
 * Tests invitation and sharing from the right menu, and messages pushed by the back end over XMPP.
 * login fills the login screen with seed user 1's account and waits for it to close, and invite
 * opens the invitation screen from the main screen. The share test picks an outcome through the
 * csc.share.result system property, which the @After method clears so later tests do not see it.
 * The push test runs MessageService itself, reads XmppTool's private connection by reflection to
 * wait for authentication, and then has the back end send messages.
 */
package com.welnovio.csc.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.welnovio.csc.AppTest;
import com.welnovio.csc.R;
import com.welnovio.csc.modle.MsgInfo;
import com.welnovio.csc.service.MessageService;
import com.welnovio.csc.util.XmppTool;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Invitation and sharing, and pushed messages over XMPP (TLS to the XMPP server: see backend.Xmpp). */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushShareTest extends AppTest {
	static {
		// Smack's own debugger that needs no screen (setDebuggerEnabled(true) in XmppTool).
		System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
	}

	/**
	 * The sharing text the invitation screen shows; it must match exactly, and the SMS body is
	 * this text followed by the code.
	 */
	static final String PROMOTION = "我在用手机点外送，新用户注册时填写我的邀请码，我们都能得到20个积分！";

	@After
	public void shareDone() {
		System.clearProperty("csc.share.result");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in as seed user 1 on the login screen that `from` opened; returns once it has closed. */
	private static void login(Activity from) throws Exception {
		LoginActivity login = follow(from);
		((EditText) login.findViewById(R.id.user_edittext)).setText("13800000001");
		((EditText) login.findViewById(R.id.pass_edittext)).setText("123456");
		login.findViewById(R.id.login_login).performClick();
		waitFor(() -> login.isFinishing());
	}

	/** The invitation screen, from the right menu's last entry. */
	private static ActivityController<PopularizeActivity> invite(MainActivity main) {
		main.findViewById(R.id.center_right_btn).performClick();
		// Position 5 of the right menu starts the invitation screen; it is built from that started
		// intent.
		shadowOf((ListView) main.findViewById(R.id.right_menu_list)).performItemClick(5);
		return Robolectric.buildActivity(PopularizeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	@Test
	public void invitationShowsTheGuideOnceTheLoginBarThenTheCode() throws Exception {
		MainActivity main = startMain();
		ActivityController<PopularizeActivity> screen = invite(main);
		PopularizeActivity p = screen.get();
		waitFor(() -> text(p, R.id.edt_share_content).equals(PROMOTION));
		assertTrue(p.findViewById(R.id.fl_guide).isShown());
		assertTrue(p.findViewById(R.id.rl_bottom).isShown());
		// Tapping the guide hides it, and the last line checks that a second opening does not show
		// it again.
		p.findViewById(R.id.fl_guide).performClick();
		assertFalse(p.findViewById(R.id.fl_guide).isShown());

		p.findViewById(R.id.btn_login_now).performClick();
		login(p);
		// Pausing and resuming makes the screen load the invitation code of the newly logged-in
		// user, which hides the login bar.
		screen.pause().resume();
		waitFor(() -> text(p, R.id.tv_show_code).equals("[我的邀请码:CSC001]"));
		assertFalse(p.findViewById(R.id.rl_bottom).isShown());
		assertFalse(invite(main).get().findViewById(R.id.fl_guide).isShown());
	}

	@Test
	public void shareBySmsWechatWeiboAndQzone() throws Exception {
		PopularizeActivity p = invite(startMainLoggedIn()).get();
		waitFor(() -> text(p, R.id.tv_show_code).contains("CSC001") && text(p, R.id.edt_share_content).equals(PROMOTION));
		p.findViewById(R.id.rb_mail).performClick();
		p.findViewById(R.id.btn_send_now).performClick();
		Intent sms = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(PROMOTION + " [我的邀请码:CSC001]", sms.getStringExtra("sms_body"));

		// WeChat moments, chosen on the selection screen
		p.findViewById(R.id.rb_weixin).performClick();
		p.findViewById(R.id.btn_send_now).performClick();
		Intent select = shadowOf(p).getNextStartedActivity();
		SelectActivity s = Robolectric.buildActivity(SelectActivity.class, select).setup().get();
		s.findViewById(R.id.btn_pick_photo).performClick();
		// The selection screen's result is handed back to the invitation screen by hand, as the
		// system would deliver it.
		shadowOf(p).receiveResult(select, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));

		// The property makes the next share report failure; cancel below makes it report
		// cancellation.
		System.setProperty("csc.share.result", "error");
		p.findViewById(R.id.rb_weibo).performClick();
		p.findViewById(R.id.btn_send_now).performClick();
		waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));

		System.setProperty("csc.share.result", "cancel");
		p.findViewById(R.id.rb_qzone).performClick();
		p.findViewById(R.id.btn_send_now).performClick();
		waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pushedMessageOpensItsScreenThenTheMessageCentre() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.center_right_btn).performClick();
		main.findViewById(R.id.right_menu_login).performClick();
		login(main);
		// The push service that the app started, run as the system runs it.
		Application app = RuntimeEnvironment.getApplication();
		// The app asked for the push service at login; it is built from that intent and started
		// with flags 0 and start id 1.
		Robolectric.buildService(MessageService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Field con = XmppTool.class.getDeclaredField("con");
		con.setAccessible(true);
		// Messages can only arrive once the static con field holds an authenticated connection.
		waitFor(() -> con.get(null) != null && ((XMPPConnection) con.get(null)).isAuthenticated());

		admin("message", "userId=1&text=" + URLEncoder.encode("新品上市：水煮鱼套餐", "UTF-8"));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		XmppMsgActivity msg = Robolectric.buildActivity(XmppMsgActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("新品上市：水煮鱼套餐", text(msg, R.id.xmpp_msg_text));

		msg.findViewById(R.id.xmpp_lock_btn).performClick();
		// The lock button's intent opens the message centre on the main screen, which must list
		// the pushed text.
		main.onNewIntent(shadowOf(msg).getNextStartedActivity());
		waitFor(() -> screen(main).contains("msg_item_txt: 新品上市：水煮鱼套餐"));
		msg.findViewById(R.id.xmpp_cancel_btn).performClick();
		assertTrue(msg.isFinishing());

		// Two messages that come before the first is handled each open with their own text.
		admin("message", "userId=1&text=A1");
		admin("message", "userId=1&text=B2");
		// The sleep lets both messages arrive; they may come in either order, so the texts are
		// compared as a set.
		Thread.sleep(1000);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent one = shadowOf(app).getNextStartedActivity(), other = shadowOf(app).getNextStartedActivity();
		String later = ((MsgInfo) other.getSerializableExtra("msg")).getMsg();
		Set<String> texts = new HashSet<String>(Arrays.asList(((MsgInfo) one.getSerializableExtra("msg")).getMsg(), later));
		assertEquals(new HashSet<String>(Arrays.asList("A1", "B2")), texts);
		// The open screen gets the other as a new intent; leaving it and coming back keeps that one.
		ActivityController<XmppMsgActivity> screen = Robolectric.buildActivity(XmppMsgActivity.class, one).setup();
		screen.newIntent(other);
		// After the new intent and a full stop and restart, the screen still shows the later
		// message.
		screen.pause().stop().restart().start().resume();
		assertEquals(later, text(screen.get(), R.id.xmpp_msg_text));
	}
}
