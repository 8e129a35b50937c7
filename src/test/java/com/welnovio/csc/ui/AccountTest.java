/*
 * Drives the app's account screens under Robolectric, each test starting from a later launch that
 * reaches MainActivity and opens its right menu before going to login, registration, password
 * recovery or the profile. Each next screen is taken with follow(), fields are filled by id and
 * buttons clicked, and the outcome is read from toasts, alert dialogs, the saved preferences and
 * the static Const fields. The main screen is kept as a controller so back() can run its restart
 * lifecycle and its menu can be read again after a child screen closes. Tests that lose the server
 * check both the network message and that the spinner stops.
 */
package com.welnovio.csc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovio.csc.AppTest;
import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.OrderContro;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts, each job reached from the main screen's right menu. */
public class AccountTest extends AppTest {
	/**
	 * Set by open() and null before it, so text(int), back(), prefs() and assertSaved() all need
	 * open() to have run first.
	 */
	private ActivityController<MainActivity> main;

	@Test
	public void logInWithButton() throws Exception {
		logIn(openLogin(), "13800000001", "123456");
		// This phone's account is expected to be saved with id 1; back() then resumes the main
		// screen so its menu shows the wallet and the phone number.
		assertSaved(1);
		back();
		assertEquals("钱包:200.0元", text(R.id.right_menu_login));
		assertEquals("13800000001", text(R.id.mainUserName));
	}

	@Test
	public void logInWithSendKey() throws Exception {
		LoginActivity login = openLogin();
		fill(login, R.id.user_edittext, "13800000002", R.id.pass_edittext, "654321");
		((TextView) login.findViewById(R.id.pass_edittext)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(login::isFinishing);
		assertSaved(2);
	}

	@Test
	public void logInRefused() throws Exception {
		LoginActivity login = openLogin();
		// The checks run in this order: empty phone, empty password, a password under six
		// characters, then a wrong password and an unknown phone both get the same message; the
		// flag stays false throughout.
		assertAlert(login, "", "", "电话号码不能为空！");
		assertAlert(login, "13800000001", "", "密码不能为空！");
		assertAlert(login, "13800000001", "12345", "密码的长度不能小于6位！");
		assertAlert(login, "13800000001", "1234567", "您输入的账号和密码有误！");
		assertAlert(login, "13800000009", "123456", "您输入的账号和密码有误！");
		assertFalse(Const.LOGIN_SUCCESS_FLAG);
	}

	/** The server lost: login and registration each say so and close their spinner. */
	@Test
	public void serverDown() throws Exception {
		LoginActivity login = openLogin();
		// With the server lost, every submit below must show the network toast and stop its
		// spinner.
		loseServer();
		fill(login, R.id.user_edittext, "13800000001", R.id.pass_edittext, "123456");
		assertToast(login, R.id.login_login, "获取数据失败，请检查网络");
		assertFalse(spinning(login));
		login.findViewById(R.id.login_enroll).performClick();
		// Registration is opened from the same login screen, so the lost server still holds for
		// it.
		EnrollActivity enroll = follow(login);
		fill(enroll, R.id.enroll_phone, "13900000009", R.id.enroll_pass, "abcdef");
		assertToast(enroll, R.id.enroll_ok, "获取数据失败，请检查网络");
		assertFalse(spinning(enroll));
	}

	@Test
	public void register() throws Exception {
		EnrollActivity enroll = openEnroll();
		fill(enroll, R.id.enroll_phone, "13900000009", R.id.enroll_pass, "abcdef");
		enroll.findViewById(R.id.enroll_ok).performClick();
		waitFor(enroll::isFinishing);
		// A successful registration starts MainActivity and saves the new account, expected with
		// id 1002 and an empty wallet of 0.0.
		assertEquals(MainActivity.class.getName(), shadowOf(enroll).getNextStartedActivity().getComponent().getClassName());
		assertSaved(1002);
		back();
		assertEquals("钱包:0.0元", text(R.id.right_menu_login));
	}

	@Test
	public void registerWithCode() throws Exception {
		EnrollActivity enroll = openEnroll();
		fill(enroll, R.id.enroll_phone, "13900000009", R.id.enroll_pass, "abcdef", R.id.enroll_code, "CSC001");
		enroll.findViewById(R.id.enroll_ok).performClick();
		waitFor(enroll::isFinishing);
		// With the code CSC001 the new account's integral is expected to be 20.
		assertEquals(20f, OrderContro.getInstance().getIntegral(), 0);
	}

	@Test
	public void registerRefused() throws Exception {
		EnrollActivity enroll = openEnroll();
		// "1380000000" has ten digits, one short of a phone number; the checks go phone format,
		// then password length, then the server's reply for an account that exists.
		fill(enroll, R.id.enroll_phone, "1380000000", R.id.enroll_pass, "abcdef");
		assertToast(enroll, R.id.enroll_ok, "请输入正确的手机号码");
		fill(enroll, R.id.enroll_phone, "13800000009", R.id.enroll_pass, "abcde");
		assertToast(enroll, R.id.enroll_ok, "请输入6位以上的密码");
		fill(enroll, R.id.enroll_phone, "13800000001", R.id.enroll_pass, "abcdef");
		assertToast(enroll, R.id.enroll_ok, "用户已存在");
	}

	@Test
	public void recoverPassword() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_forgetbut).performClick();
		FindMmActivity find = follow(login);
		fill(find, R.id.find_pwd_edittext, "13800000009");
		// An unknown account only toasts; a known one toasts and finishes the screen.
		assertToast(find, R.id.forget_find, "账号不存在");
		fill(find, R.id.find_pwd_edittext, "13800000001");
		assertToast(find, R.id.forget_find, "已将账号信息发送到您注册手机号");
		assertTrue(find.isFinishing());
	}

	@Test
	public void editProfile() throws Exception {
		saveUser1();
		// Right-menu row 1 opens the profile of the saved user 1, named 张三.
		PersonContActivity person = openRight(1);
		assertEquals("张三", text(person, R.id.person_name));
		// An empty name is rejected before either password is looked at.
		fill(person, R.id.person_name, "", R.id.person_oldpass, "111111", R.id.person_newpass, "abc");
		assertToast(person, R.id.personcont_ok, "名字不能为空");
		fill(person, R.id.person_name, "李四");
		assertToast(person, R.id.personcont_ok, "旧密码错误");
		fill(person, R.id.person_oldpass, "123456");
		// The right old password with the three-letter new one still gets the failure toast.
		assertToast(person, R.id.personcont_ok, "修改失败");
		// Pointing accountUserID at 99 makes only the name update fail; it is set back to 1 before
		// the successful attempt.
		Const.accountUserID = 99;
		assertToast(person, R.id.personcont_ok, "修改名字失败");
		Const.accountUserID = 1;
		fill(person, R.id.person_newpass, "abcdef");
		assertToast(person, R.id.personcont_ok, "修改成功");
		// Const.URL is kept before loseServer and restored after, so the later login reaches the
		// server again.
		String url = Const.URL;
		loseServer();
		assertToast(person, R.id.personcont_ok, "获取数据失败，请检查网络");
		assertFalse(spinning(person));
		Const.URL = url;
		// Logging out and back in with the new password shows both the password and the name
		// reached the server.
		main.get().findViewById(R.id.right_menu_exit).performClick();
		main.get().findViewById(R.id.right_menu_login).performClick();
		logIn(follow(main.get()), "13800000001", "abcdef");
		assertEquals("李四", Const.userName);
	}

	@Test
	public void logOut() throws Exception {
		saveUser1();
		open();
		main.get().findViewById(R.id.right_menu_exit).performClick();
		assertEquals("登录", text(R.id.right_menu_login));
		assertFalse(Const.LOGIN_SUCCESS_FLAG);
		// Logging out writes -1 as the id rather than removing it, since a missing key would read
		// as the default 0.
		assertEquals(-1, prefs().getInt("id", 0));
		main.get().findViewById(R.id.right_menu_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void stayLoggedIn() throws Exception {
		saveUser1();
		open();
		assertTrue(Const.LOGIN_SUCCESS_FLAG);
		assertEquals(1, Const.getUserID());
		// The wallet arrives after the saved login is restored, so the test waits for 200 before
		// reading the menu.
		waitFor(() -> OrderContro.getInstance().getIntegral() == 200f);
		back();
		assertEquals("钱包:200.0元", text(R.id.right_menu_login));
	}

	/** A later start followed to the main screen, kept as a controller to come back to it, its right menu opened. */
	private void open() throws Exception {
		LoadingActivity loading = launchLater();
		// The loading screen starts the main screen by itself; the test waits for that intent and
		// builds MainActivity from it.
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup();
		// The right menu must be shown before its entries can be clicked.
		main.get().findViewById(R.id.center_right_btn).performClick();
		assertTrue(Const.isRightShow);
	}

	/** Back on the main screen after the screen above it closed. */
	private void back() {
		// Runs the restart half of the lifecycle so what the main screen reloads on return shows
		// in its views.
		main.pause().stop().restart().start().resume();
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T openRight(int position) throws Exception {
		open();
		ListView list = (ListView) main.get().findViewById(R.id.right_menu_list);
		shadowOf(list).performItemClick(position);
		return (T) follow(main.get());
	}

	private LoginActivity openLogin() throws Exception {
		open();
		main.get().findViewById(R.id.right_menu_login).performClick();
		return follow(main.get());
	}

	private EnrollActivity openEnroll() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_enroll).performClick();
		return follow(login);
	}

	private static void logIn(LoginActivity login, String phone, String pass) throws Exception {
		fill(login, R.id.user_edittext, phone, R.id.pass_edittext, pass);
		login.findViewById(R.id.login_login).performClick();
		waitFor(login::isFinishing);
	}

	/** Types each text into the field of the id before it. */
	private static void fill(Activity a, Object... idText) {
		// Arguments come as id, text pairs; an odd count throws on the last id, and other types
		// fail the casts.
		for (int i = 0; i < idText.length; i += 2) {
			((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
		}
	}

	private void assertAlert(LoginActivity login, String phone, String pass, String message) throws Exception {
		fill(login, R.id.user_edittext, phone, R.id.pass_edittext, pass);
		login.findViewById(R.id.login_login).performClick();
		// Waits for a dialog and checks its message; the reset after it keeps the next call from
		// seeing this same dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage());
		ShadowAlertDialog.reset();
	}

	/** Presses the button and waits for the toast. */
	private static void assertToast(Activity a, int button, String toast) throws Exception {
		// Reset first so an earlier toast with the same text cannot satisfy the wait.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private String text(int id) {
		return text(main.get(), id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private SharedPreferences prefs() {
		// Mode 0 is the private mode; these preferences hold the saved login.
		return main.get().getSharedPreferences(Const.USERINFODATA, 0);
	}

	/** The user saved as logged in, the password not kept. */
	private void assertSaved(int id) {
		// The default -1 makes a missing id fail the check for any real id.
		assertEquals(id, prefs().getInt("id", -1));
		assertFalse(prefs().contains("password"));
		assertTrue(Const.LOGIN_SUCCESS_FLAG);
	}
}
