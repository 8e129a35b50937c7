/*
 * Runs the login screen: it checks the typed phone number and password, sends them with the device
 * ID to the login service through MTask, and reacts to the messages posted back on handler. A
 * reply whose user object has a nonzero id fills the shared Const account fields, saves them to
 * SharedPreferences, clears OrderContro and then asks for the user's score. integralHandler adds
 * that score to OrderContro and closes the screen. The loading dialog mMDialog opens on message
 * 1001 and is closed on each ending path, whether it succeeds or fails.
 */
package com.welnovio.csc.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.util.LocationUtil;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.view.MDialog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements
		TextView.OnEditorActionListener

{

	private TextView forgrtBut;
	private Button enrollBut, loginBut;
	private ImageButton login_back;
	private EditText phone_number, pass_number;
	private MTask mtask;

	private String phoneNum;
	private String userPassword;
	private Handler handler;
	/**
	 * Set just before each alertDialog call, which resets it to null once the dialog is shown.
	 */
	private String errorMessage;
	private MDialog mMDialog;
	/**
	 * Holds the "user" object from the most recent login reply.
	 */
	private JSONObject jsonObject;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		innitCont();

		// Receives login task messages: 1001 opens the loading dialog, 1002 carries the reply
		// text, and -1 marks a failed request.
		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case -1:
					showDataErrorToast(2000);
					mMDialog.dismiss();

					break;


				// -----获取用户登录信息------
				case 1002:

					try
					{
						// The dialog stays open here; siteLoginInfo closes it on failure, and
						// integralHandler closes it after the score request.
						siteLoginInfo(msg.obj.toString());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					break;

				case 1001:

					try
					{
						mMDialog.show();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				}

			}
		};

	}

	private void innitCont()
	{

		login_back = (ImageButton) findViewById(R.id.login_back);
		forgrtBut = (TextView) findViewById(R.id.login_forgetbut);
		enrollBut = (Button) findViewById(R.id.login_enroll);
		loginBut = (Button) findViewById(R.id.login_login);
		phone_number = (EditText) findViewById(R.id.user_edittext);
		pass_number = (EditText) findViewById(R.id.pass_edittext);


		mMDialog = new MDialog.Builder(this).create();
		mMDialog.setCancelable(true);

		login_back.setOnClickListener(new LoginClick());
		forgrtBut.setOnClickListener(new LoginClick());
		enrollBut.setOnClickListener(new LoginClick());
		loginBut.setOnClickListener(new LoginClick());

		/**
		 * -------用户帐号焦点  点击提示---------
		 */
		phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					if (phone_number.getText().toString().equals(""))
					{
						errorMessage = "电话号码不能为空！";
						alertDialog(errorMessage);
					}
					else if (phone_number.getText().toString().length() < 11)
					{
						errorMessage = "电话号码不能少于11位！";
						alertDialog(errorMessage);
					}
				}
			}
		});
		
		pass_number.setOnEditorActionListener(this);

	}

	protected void siteLoginInfo(String jsonData)
	{
		// Preset so each rejected-reply branch below can pass it straight to alertDialog.
		errorMessage = "您输入的账号和密码有误！";
		// The literal reply "error" gets a 7000 ms toast instead of the account alert.
		if (jsonData.equals("error"))
		{
			closeDialog(mMDialog);
			showDataErrorToast(7000);
		}
		else
		{
			if (!StringUtil.isNull(jsonData))
			{
				try
				{
					// Only the nested "user" object is read, e.g.
					// {"user":{"id":5,"account":"...","name":"...","sex":true}}; a missing "user"
					// or "id" throws JSONException and ends in the catch below.
					jsonObject = new JSONObject(jsonData)
							.getJSONObject("user");

					// An id of 0 counts as a rejected login and shows the wrong account or
					// password alert.
					if (jsonObject.getInt("id") != 0)
					{

						if (!jsonObject.isNull("id"))
						{
							Const.accountUserID = jsonObject.getInt("id");
							// Starts the score request; the screen only finishes when that reply
							// is parsed in integralHandler.
							getIntegral(jsonObject.getInt("id"));
						}
						else
						{
							Const.accountUserID = -1;
						}

						if (!jsonObject.isNull("account"))
							Const.userAccount = jsonObject.getString("account");
						else
							Const.userAccount = null;
						if (!jsonObject.isNull("name"))
							Const.userName = jsonObject.getString("name");
						else
							Const.userName = null;

						// "sex" must be present; if it is absent, getBoolean throws after id,
						// account and name are already set in Const, and the catch shows the JSON
						// error toast.
						Const.userSex = jsonObject.getBoolean("sex");
						saveUserInfo();
						// Runs now, while addIntegral runs later from integralHandler, so the
						// score is added after this clear.
						OrderContro.getInstance().clearAll();
					}
					else
					{
						closeDialog(mMDialog);
						alertDialog(errorMessage);
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					closeDialog(mMDialog);
					showToast(dataJSONIsError, 3000);
				}

			}
			else
			{
				closeDialog(mMDialog);
				alertDialog(errorMessage);
			}

		}
	}

	public void getIntegral(int id)
	{
		// Score replies arrive on integralHandler, which handles 1002 and -1 and ignores all other
		// codes.
		mtask = new MTask(integralHandler, false);
		mtask.execute("getTotalScoreByUserId1_1", "userID", id);
	}

	Handler integralHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1002:
				String info = (String) msg.obj;
				// A reply such as {"score":12.5} is narrowed to 12.5f and added to OrderContro
				// before the screen closes; a parse failure shows a toast and keeps the screen
				// open.
				if (!info.equals("error"))
				{
					JSONObject js;
					try
					{
						js = new JSONObject(info);
						OrderContro.getInstance().addIntegral((float)js.getDouble("score"));
						finish();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						showToast(dataJSONIsError, 3000);
					}
				}
				else
				{
					showToast(getDataIsError, 2000);
				}
				// The dialog is closed on every 1002 outcome; isShowing avoids dismissing one that
				// is already closed.
				if (mMDialog.isShowing())
				{
					mMDialog.dismiss();
				}
				break;
			case -1:
				showDataErrorToast(2000);
				if (mMDialog.isShowing())
				{
					mMDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};

	private void saveUserInfo()
	{
		try
		{
			// Writes the Const account fields to private preferences named by Const.USERINFODATA;
			// the id comes from Const.getUserID().
			SharedPreferences mSharedPreferences = getSharedPreferences(
					Const.USERINFODATA, MODE_PRIVATE);
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			mEditor.putInt("id", Const.getUserID());
			mEditor.putString("account", Const.userAccount);
			mEditor.putString("name", Const.userName);
			mEditor.putBoolean("sex", Const.userSex);
			// The password is not kept on the device, and one saved by an older version goes.
			mEditor.remove("password");
			// commit writes synchronously, so the data is stored before LOGIN_SUCCESS_FLAG is
			// raised.
			mEditor.commit();

			// Reached only if every step above succeeds; any exception skips the flag and is only
			// printed.
			Const.LOGIN_SUCCESS_FLAG = true;
			
			Log.e("0000000000", Const.userID  +"  "+Const.userAccount+"   "+Const.userName);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	

	/**
	 * --------错误提示信息-------
	 * 
	 * @param str
	 */
	private void alertDialog(String str)
	{
		// Shows a single-button notice whose button just dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						dialog.dismiss();

					}
				});

		builder.create().show();
		// show does not wait for the user, so errorMessage is cleared while the dialog is still on
		// screen.
		errorMessage = null;

	}

	/**
	 * A separate instance is attached to each view; the clicked view's id picks the action.
	 */
	class LoginClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{

			switch (v.getId())
			{
			case R.id.login_back:

				finish();

				break;
			case R.id.login_forgetbut:

				Intent find = new Intent(LoginActivity.this,
						FindMmActivity.class);
				startActivity(find);

				break;
			case R.id.login_enroll:

				Intent enroll = new Intent(LoginActivity.this,
						EnrollActivity.class);
				startActivity(enroll);

				break;
			case R.id.login_login:

				phoneNum = phone_number.getText().toString();
				userPassword = pass_number.getText().toString();
				// With both fields filled, the request goes on to the length check; an empty phone
				// field always gets the phone alert, and an empty password with a phone number
				// gets the password alert.
				if (!phoneNum.equals("") && !userPassword.equals(""))
				{

					// Six characters is the minimum, e.g. "12345" (5) is refused before any
					// request is made.
					if (userPassword.length() < 6)
					{
						errorMessage = "密码的长度不能小于6位！";
						alertDialog(errorMessage);
						break;
					}
					
					mtask = new MTask(handler, true);

					// 获取移动设备号
					String deviceNum =LocationUtil.getSystemInfo(LoginActivity.this).get("deviceId");  
					
					// Parameters go as name, value pairs after the service name; platform is
					// always sent as 2.
					mtask.execute(Const.LOGIN, "account", phoneNum, "password",
							userPassword, "deviceNum", deviceNum,"platform",2);

					// Stored in Const as soon as the request is sent, before any reply arrives.
					Const.userPassword = userPassword;

				}
				else if (phoneNum.equals("") && !pass_number.equals(""))
				{

					errorMessage = "电话号码不能为空！";
					alertDialog(errorMessage);
					break;

				}
				else if (userPassword.equals("") && !phoneNum.equals(""))
				{
					errorMessage = "密码不能为空！";
					alertDialog(errorMessage);
					break;

				}

				break;

			default:
				break;
			}

		}

	}
	/**
	 * 软键盘“发送”键直接登录
	 */

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only the keyboard's send action logs in, using the same checks and request as the login
		// button.
		switch (actionId)
		{
		case EditorInfo.IME_ACTION_SEND:
			phoneNum = phone_number.getText().toString();
			userPassword = pass_number.getText().toString();
			if (!phoneNum.equals("") && !userPassword.equals(""))
			{

				if (userPassword.length() < 6)
				{
					errorMessage = "密码的长度不能小于6位！";
					alertDialog(errorMessage);
					break;
				}
				
				mtask = new MTask(handler, true);

				// 获取移动设备号
				String deviceNum =LocationUtil.getSystemInfo(LoginActivity.this).get("deviceId");  
				
				mtask.execute(Const.LOGIN, "account", phoneNum, "password",
						userPassword, "deviceNum", deviceNum,"platform",2);

				Const.userPassword = userPassword;
			}
			else if (phoneNum.equals("") && !pass_number.equals(""))
			{

				errorMessage = "电话号码不能为空！";
				alertDialog(errorMessage);
				break;

			}
			else if (userPassword.equals("") && !phoneNum.equals(""))
			{
				errorMessage = "密码不能为空！";
				alertDialog(errorMessage);
				break;

			}
			break;

		default:
			break;

		}
		// Returns true for every action, so the editor action is always reported as handled.
		return true;
	}
}
