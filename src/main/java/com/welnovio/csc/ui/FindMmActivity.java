/*
 * Forgot-password screen: the user types a phone number, and doSubmit checks that it is not empty
 * and is well formed before submit sends it as "account" in a "getMyPassword" MTask request. The
 * task receives this activity's handler. On what 1001 the handler shows a loading MDialog; on 1002
 * it closes the dialog and passes the reply text to parseJson. parseJson turns status "0", "1" or
 * "2" into a toast, and only "0" closes the screen. The find button and the keyboard action both
 * go through the same doSubmit path.
 */
package com.welnovio.csc.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.view.MDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 * 
 *
 */
public class FindMmActivity extends BaseActivity {
	private ImageButton login_back;
	private TextView findtBut;
	private EditText phoneNumEdit;
	private Handler handler;
	private MTask mtask;
	private MDialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		// 初始化控件
		innitCont();

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1001:// 加载中
					// A new dialog is built for each 1001 message, and the mdialog field keeps
					// only the latest one, which the next 1002 message closes.
					mdialog = new MDialog.Builder(c).create();
					mdialog.show();
					break;
				case 1002:// 响应
					closeDialog(mdialog);
					parseJson(msg.obj.toString());
					break;
				}
			}

		};
	}

	/**
	 * 初始化控件
	 */
	private void innitCont() {
		login_back = (ImageButton) findViewById(R.id.forget_back);
		findtBut = (TextView) findViewById(R.id.forget_find);
		phoneNumEdit = (EditText) findViewById(R.id.find_pwd_edittext);
		login_back.setOnClickListener(new LoginClick());
		findtBut.setOnClickListener(new LoginClick());
		phoneNumEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						doSubmit();
						// Returning false leaves the event unconsumed, so the keyboard's default
						// handling still runs after the submit.
						return false;
					}
				});
	}

	/**
	 * 点击事件
	 * 
	 *
	 */
	class LoginClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.forget_back:
				finish();
				break;
			case R.id.forget_find:// 找回密码
				doSubmit();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 提交
	 */
	private void doSubmit() {
		String phoneNum = phoneNumEdit.getText().toString();
		// An empty or malformed number only sets an error on the field; no request is sent in
		// either case.
		if (StringUtil.isNull(phoneNum)) {// 判断电话号码是否为空
			phoneNumEdit.setError("你还没有输入电话号码哦");
		} else {
			if (StringUtil.checkTelephone(phoneNum)) {// 判断电话号码是否合法
				submit(phoneNum);
			} else {
				phoneNumEdit.setError("请输入正确的手机号码");
			}
		}
	}

	/**
	 * 执行线程
	 * 
	 * @param phoneNum
	 *            电话号码
	 */
	private void submit(String phoneNum) {
		mtask = new MTask(handler, true);
		mtask.execute("getMyPassword", "account", phoneNum);
	}

	/**
	 * 解析json
	 * 
	 * @param j
	 *            json字符串
	 */
	private void parseJson(String j) {
		if (!StringUtil.checkError(j)) {// 判断错误
			if (!StringUtil.isNull(j)) {// 判断是否为空
				try {
					JSONObject obj = new JSONObject(j);// 初始化JSONObject
					String status = obj.get("status").toString();// status值
					// A status other than "0", "1" or "2" shows nothing, an empty reply does
					// nothing, and a JSON parse failure is only printed.
					if ("0".equals(status)) {
						showToast("已将账号信息发送到您注册手机号", 7000);
						finish();
					} else if ("1".equals(status)) {
						showToast("账号不存在", 7000);
					} else if ("2".equals(status)) {
						showToast("找回失败， 请稍后再试.", 7000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {// 返回数据错误提示
			showDataErrorToast(7000);
		}
	}
}
