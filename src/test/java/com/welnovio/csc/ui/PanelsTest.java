/*
 * Exercises the main screen's left menu panels (messages, lucky draw, questionnaire, FAQ, feedback
 * and about), the stand-alone lucky-draw screen, the city change and the back key, all against the
 * back end. menu opens a panel by its position in the left menu, count reports a list's size, pull
 * drags a pull-to-refresh view, and popupText reads the draw result. Seed data is changed through
 * store() or admin() before the screen starts, and loseServer() is used to check the error toast
 * and that the spinner closes.
 */
package com.welnovio.csc.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.welnovio.csc.AppTest;
import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.enty.MessageCont;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The left menu's panels, the lucky draw, changing city and leaving, from the main screen. */
public class PanelsTest extends AppTest {

	/** Opens the left menu with the title bar's button and presses its entry at position p. */
	private static void menu(MainActivity main, int button, int p) {
		// Each panel has its own title bar button that opens the menu, so the caller passes the
		// button of the panel now shown. In these tests, position 1 is messages, 2 the lucky draw,
		// 3 the questionnaire, 4 the FAQ, 5 feedback and 6 about.
		main.findViewById(button).performClick();
		shadowOf((ListView) main.findViewById(R.id.left_menu_list)).performItemClick(p);
	}

	/** A finger dragged down (dy > 0) or up over a pull-to-refresh view, then lifted. */
	private static void pull(View view, int dy) {
		// The finger goes down at y 300, moves half of dy and lifts at y 300 + dy; a negative dy
		// loads the next page, and a positive one reloads the first.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	private static int count(MainActivity main, int list) {
		ListView l = (ListView) main.findViewById(list);
		// -1 stands for a list that is not in the layout or has no adapter yet, so waits can tell
		// a list still loading from one loaded empty (0).
		return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount();
	}

	private static String popupText() {
		// Gives null unless the latest popup is on screen, so a popup left over from earlier or
		// already closed does not count as a result.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? ((TextView) p.getContentView().findViewById(R.id.lottery_dialog_name_textview)).getText().toString() : null;
	}

	@Test
	public void messageCentreShowsTheNewestThenAllAndPages() throws Exception {
		// Eleven messages are added to the seeded welcome message, 12 in all: the newest alone,
		// then pages of 10 and 2.
		for (int i = 1; i <= 11; i++) {
			admin("message", "userId=1&text=" + URLEncoder.encode("消息" + i, "UTF-8"));
		}
		MainActivity main = startMainLoggedIn();
		menu(main, R.id.center_left_btn, 1);
		waitFor(() -> count(main, R.id.msg_center_listV) == 1);
		assertTrue(screen(main), screen(main).contains("more_text: 更多\n") && screen(main).contains("msg_item_txt: 消息11\n"));
		// 更多 switches from the newest message to all of them, shows its first page, and relabels
		// the button 最新.
		main.findViewById(R.id.more_text).performClick();
		assertEquals("最新", ((TextView) main.findViewById(R.id.more_text)).getText().toString());
		assertEquals(10, count(main, R.id.msg_center_listV));

		// back from another panel, the pages still come
		menu(main, R.id.msg_center_left_btn, 4);
		waitFor(() -> count(main, R.id.common_listV) == 3);
		ListView list = main.msgCenterListV;
		Object before = list.getAdapter();
		// Back on the messages panel the adapter is replaced, so the wait compares it with the one
		// held before.
		menu(main, R.id.common_center_left_btn, 1);
		waitFor(() -> list.getAdapter() != before);
		list.setSelection(9);
		waitFor(() -> list.getLastVisiblePosition() == 9);
		pull(main.findViewById(R.id.msg_pull_refresh), -600);
		waitFor(() -> count(main, R.id.msg_center_listV) == 12);
		// The second page ends with the oldest entry, the seeded welcome message, at index 11.
		assertEquals("欢迎使用手机外送，首次下单即可获得抽奖机会！", ((MessageCont) list.getAdapter().getItem(11)).getmContent());
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		pull(main.findViewById(R.id.msg_pull_refresh), 600);
		waitFor(() -> count(main, R.id.msg_center_listV) == 10);
		// Pressed again, the button goes back to the newest message alone.
		main.findViewById(R.id.more_text).performClick();
		assertEquals(1, count(main, R.id.msg_center_listV));
	}

	@Test
	public void messageCentreWithoutMessages() throws Exception {
		// User 2 is stored as logged in; the server holds no messages for it, so the list stays at
		// 0 whichever way the button is toggled.
		RuntimeEnvironment.getApplication().getSharedPreferences(Const.USERINFODATA, 0).edit().putInt("id", 2)
				.putString("account", "13800000002").putString("password", "654321").commit();
		MainActivity main = startMain();
		menu(main, R.id.center_left_btn, 1);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		main.findViewById(R.id.more_text).performClick();
		main.findViewById(R.id.more_text).performClick();
		assertEquals(0, count(main, R.id.msg_center_listV));
	}

	@Test
	public void questionnaireLoadsTheSurveyAddress() throws Exception {
		MainActivity main = startMain();
		waitFor(() -> Const.survey_url != null);
		menu(main, R.id.center_left_btn, 3);
		WebView web = (WebView) main.findViewById(R.id.survey_webView);
		assertEquals("http://127.0.0.1:" + Backend.start(0) + "/survey.html", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView loads nothing, so the test calls the client's onPageFinished itself;
		// the loading dialog must then be closed.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void faqShowsQuestionsWithAnswers() throws Exception {
		MainActivity main = startMain();
		menu(main, R.id.center_left_btn, 4);
		waitFor(() -> count(main, R.id.common_listV) == 3);
		assertTrue(screen(main), screen(main).contains("com_item_time: 外送的范围有多大？\ncom_item_txt: 门店周边3公里以内均可外送。\n"));
		Object first = ((ListView) main.findViewById(R.id.common_listV)).getAdapter();
		// A drag up on the FAQ reloads it into a new adapter that still holds the same 3 entries.
		pull(main.findViewById(R.id.common_pull_refresh), -600);
		waitFor(() -> ((ListView) main.findViewById(R.id.common_listV)).getAdapter() != first);
		assertEquals(3, count(main, R.id.common_listV));
	}

	@Test
	public void feedbackShowsTheChatAndSends() throws Exception {
		MainActivity main = startMainLoggedIn();
		menu(main, R.id.center_left_btn, 5);
		waitFor(() -> count(main, R.id.feedback_listV) == 2);
		assertTrue(screen(main), screen(main).contains("user_msg: 希望增加早餐品种。\ntime_txt: 2014-01-01 15:00\nuser_msg: 感谢您的建议，早餐已新增豆浆。\n"));
		ListView list = (ListView) main.findViewById(R.id.feedback_listV);
		// The user's own entry is laid out with Gravity.RIGHT; the reply's gravity is -1,
		// LinearLayout's unset value.
		assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) list.getChildAt(0).findViewById(R.id.user_msg).getLayoutParams()).gravity);
		assertEquals(-1, ((LinearLayout.LayoutParams) list.getChildAt(1).findViewById(R.id.user_msg).getLayoutParams()).gravity);
		main.findViewById(R.id.feedback_Submit).performClick();
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.feedback_edit)).setText("送餐很快，谢谢！");
		main.findViewById(R.id.feedback_Submit).performClick();
		waitFor(() -> count(main, R.id.feedback_listV) == 3);
		// A sent text becomes a third entry and the edit box is cleared.
		assertTrue(screen(main).contains("user_msg: 送餐很快，谢谢！\n") && screen(main).contains("feedback_edit: \n"));
		loseServer();
		((EditText) main.findViewById(R.id.feedback_edit)).setText("再来一份");
		main.findViewById(R.id.feedback_Submit).performClick();
		waitFor(() -> ShadowToast.showedToast("获取数据失败，请检查网络"));
		assertFalse(spinning(main));
	}

	@Test
	public void luckyDrawOnTheMainScreen() throws Exception {
		MainActivity main = startMainLoggedIn();
		menu(main, R.id.center_left_btn, 2);
		// Seed user 1 starts with one draw, and the wheel lists its prizes.
		waitFor(() -> screen(main).contains("corona_number: 您还有1次抽奖机会\n") && screen(main).contains("luncky_itemname: 5元优惠券\n"
				+ "luncky_itemname: 10元优惠券\nluncky_itemname: 精美雨伞\n"));
		// coronaimg6 starts a draw; with the seed data it wins 5元优惠券 and uses up the only draw, so
		// a second press gives a toast.
		main.findViewById(R.id.coronaimg6).performClick();
		waitFor(() -> "5元优惠券".equals(popupText()));
		assertTrue(screen(main).contains("corona_number: 您还有0次抽奖机会\n"));
		main.findViewById(R.id.coronaimg6).performClick();
		assertEquals("当前没有抽奖次数", ShadowToast.getTextOfLatestToast());

		// the prize is among the user's coupons
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lottery_get_btn).performClick();
		CouponActivity coupons = follow(main);
		// Splitting around 5元优惠券 gives 3 parts only when the text appears twice on the coupons
		// screen.
		waitFor(() -> screen(coupons).split("5元优惠券").length == 3);

		// an order earns a draw; this one wins nothing
		order("");
		// order("") earns a draw; the panel is left through its corona_back button and opened
		// again so it reads the new count.
		menu(main, R.id.corona_back, 2);
		waitFor(() -> screen(main).contains("corona_number: 您还有1次抽奖机会\n"));
		main.findViewById(R.id.coronaimg6).performClick();
		waitFor(() -> "谢谢惠顾".equals(popupText()));
	}

	/** No prizes listed: the wheel still turns (ticks come before the reply) and the draw ends, on the main screen and on its own screen. */
	@Test
	public void luckyDrawWithNoPrizesListed() throws Exception {
		// Setting every chance to 0 leaves no prize to win.
		JSONArray discounts = store().getJSONArray("discounts");
		for (int i = 0; i < discounts.length(); i++) {
			discounts.getJSONObject(i).put("chance", 0);
		}
		MainActivity main = startMainLoggedIn();
		menu(main, R.id.center_left_btn, 2);
		waitFor(() -> screen(main).contains("corona_number: 您还有1次抽奖机会\n"));
		main.findViewById(R.id.coronaimg6).performClick();
		// The sleep lets the wheel's ticks run before the reply is awaited.
		Thread.sleep(400);
		waitFor(() -> "谢谢惠顾".equals(popupText()));
		order("");
		CoronaActivity corona = Robolectric.buildActivity(CoronaActivity.class).setup().get();
		waitFor(() -> screen(corona).contains("corona_number: 您还有1次抽奖机会\n"));
		corona.findViewById(R.id.coronaimg6).performClick();
		Thread.sleep(400);
		waitFor(() -> "谢谢惠顾".equals(popupText()));
	}

	/** The lucky-draw screen left while its draw is pending shows no result; with the server lost it says so and closes its spinner. */
	@Test
	public void luckyDrawScreenLeftEarlyAndServerLost() throws Exception {
		startMainLoggedIn();
		// The extra order gives 2 draws. The draw is started and the screen is left and destroyed
		// before the reply, and after the pause no popup may be showing.
		order("");
		ActivityController<CoronaActivity> left = Robolectric.buildActivity(CoronaActivity.class).setup();
		waitFor(() -> screen(left.get()).contains("corona_number: 您还有2次抽奖机会\n"));
		left.get().findViewById(R.id.coronaimg6).performClick();
		left.get().findViewById(R.id.corona_back).performClick();
		left.pause().stop().destroy();
		Thread.sleep(500);
		waitFor(() -> true);
		assertNull(popupText());
		loseServer();
		CoronaActivity lost = Robolectric.buildActivity(CoronaActivity.class).setup().get();
		waitFor(() -> ShadowToast.showedToast("获取数据失败，请检查网络"));
		assertFalse(spinning(lost));
	}

	@Test
	public void luckyDrawScreenStartedDirectly() throws Exception {
		startMainLoggedIn();
		order("");
		CoronaActivity corona = Robolectric.buildActivity(CoronaActivity.class).setup().get();
		// Started on its own, the screen loads the draw count and the prizes as the menu panel
		// does.
		waitFor(() -> screen(corona).contains("corona_number: 您还有2次抽奖机会\n") && screen(corona).contains("luncky_itemname: 精美雨伞\n"));
		corona.findViewById(R.id.coronaimg6).performClick();
		waitFor(() -> "5元优惠券".equals(popupText()));
		// Taking the prize closes the draw screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lottery_get_btn).performClick();
		assertTrue(corona.isFinishing());

		// The next screen shows the one draw left, which wins nothing and leaves 0, so a further
		// press gives only the toast.
		CoronaActivity again = Robolectric.buildActivity(CoronaActivity.class).setup().get();
		waitFor(() -> screen(again).contains("corona_number: 您还有1次抽奖机会\n"));
		again.findViewById(R.id.coronaimg6).performClick();
		waitFor(() -> "谢谢惠顾".equals(popupText()));
		assertTrue(screen(again).contains("corona_number: 您还有0次抽奖机会\n"));
		again.findViewById(R.id.coronaimg6).performClick();
		assertEquals("当前没有抽奖次数", ShadowToast.getTextOfLatestToast());

		// the main screen still opens after the win
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> dishes(main) != null);
	}

	@Test
	public void aboutShowsTheVersionAndCallsTheHotline() throws Exception {
		MainActivity main = startMain();
		menu(main, R.id.center_left_btn, 6);
		assertEquals("版本：1.0", ((TextView) main.findViewById(R.id.about_xcj_version)).getText().toString());
		main.findViewById(R.id.about_xcj_HotLine).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void changeCity() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.city_text).performClick();
		// Tapping the city name closes the main screen and opens the city list.
		assertTrue(main.isFinishing());
		CityActivity city = follow(main);
		ListView list = (ListView) city.findViewById(R.id.city_listView);
		waitFor(() -> screen(city).contains(": 重庆\n: 成都\n: 西安\n"));
		// Position 1, 成都, is not open yet and only shows a dialog; position 0, 重庆, is saved as
		// cityID 11 and restarts the main screen.
		shadowOf(list).performItemClick(1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("成都即将开放app订餐服务敬请期待！", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(list).performItemClick(0);
		assertTrue(city.isFinishing());
		MainActivity again = follow(city);
		waitFor(() -> dishes(again) != null);
		assertEquals("11", again.getSharedPreferences(Const.USERINFODATA, 0).getString("cityID", ""));
	}

	/** The server lost on the way to the city list: it says so and closes its spinner. */
	@Test
	public void changeCityServerDown() throws Exception {
		MainActivity main = startMain();
		loseServer();
		main.findViewById(R.id.city_text).performClick();
		CityActivity city = follow(main);
		waitFor(() -> ShadowToast.showedToast("获取数据失败，请检查网络"));
		assertFalse(spinning(city));
	}

	@Test
	public void backClosesTheMenuThenAsks() throws Exception {
		MainActivity main = startMain();
		// The back key first closes whichever side menu is open, and only with none open asks to
		// quit; the negative button closes that question.
		main.findViewById(R.id.center_right_btn).performClick();
		assertTrue(screen(main).contains("right_menu_list"));
		main.onBackPressed();
		assertFalse(screen(main).contains("right_menu_list"));
		main.findViewById(R.id.center_left_btn).performClick();
		assertTrue(screen(main).contains("left_menu_list"));
		main.onBackPressed();
		assertFalse(screen(main).contains("left_menu_list"));
		main.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !d.isShowing());
	}
}
