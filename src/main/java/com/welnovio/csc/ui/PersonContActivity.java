/*
 * Lets the user edit their display name and password: the fields are prefilled from the logged-in
 * user in Const, the OK button checks the input, and then two requests run in sequence. The
 * editorUser request goes first, and only when its response has status "1" does changeMm send
 * changePassword with the old and new passwords. One progress dialog, mdialog, is opened by the
 * first handler's 1001 message and stays up across both requests; the first handler's failure
 * paths close it, as does the second handler's result.
 */
package com.welnovio.csc.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.view.MDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 *
 */
@SuppressLint("HandlerLeak")
public class PersonContActivity extends BaseActivity {
	private ImageButton personcont_back;
	private Button personcontOk;
	private EditText personName,personPhone,oldpass,newpass;
	/**
	 * These are captured on the OK click and read later by changePerCont and changeMm, so the
	 * second request sends the passwords as they were at click time.
	 */
	private String name,phone,oldpassStr,newpassStr;
	
	private MTask mtask=null;
	private MDialog mdialog,dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personcont);
		
		innitCont();
	}
	
	private void innitCont()
	{
		personcont_back = (ImageButton) findViewById(R.id.personcont_back);
		personcontOk = (Button) findViewById(R.id.personcont_ok);
		personName = (EditText) findViewById(R.id.person_name);
		personPhone = (EditText) findViewById(R.id.person_phone);
		oldpass = (EditText) findViewById(R.id.person_oldpass);
		newpass = (EditText) findViewById(R.id.person_newpass);
		personName.setText(Const.userName);
		personPhone.setText(Const.userAccount);
		personcont_back.setOnClickListener(new LoginClick());
		personcontOk.setOnClickListener(new LoginClick());
	}
	
	class LoginClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.personcont_ok:
				name = personName.getEditableText().toString().trim();
				phone = personPhone.getEditableText().toString().trim();
				oldpassStr = oldpass.getEditableText().toString().trim();
				newpassStr = newpass.getEditableText().toString().trim();
				// Only the first empty field is reported; for example, with both name and old
				// password empty, just "名字不能为空" is shown and no request is sent.
				if(StringUtil.isNull(name)||StringUtil.isNull(oldpassStr)||StringUtil.isNull(newpassStr)){
					if(StringUtil.isNull(name)){
						showToast("名字不能为空",2000);
					}else if(StringUtil.isNull(oldpassStr)){
						showToast("旧密码不能为空",2000);
					}else if(StringUtil.isNull(newpassStr)){
						showToast("新密码不能为空",2000);
					}
				}else{
					changePerCont();
				}
				break;
			case R.id.personcont_back:
				finish();
				break;
			}
		}
		
	}
	
	private void changePerCont(){
		mtask = new MTask(changHandler, true);
		// After the method name, the arguments alternate between keys and values for the
		// editorUser call.
		mtask.execute("editorUser","userID",Const.getUserID(), "name", name ,"sex", true);
	}
	
	Handler changHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				if(mdialog==null){
					mdialog= new MDialog.Builder(c).create();
				}
				mdialog.show();
				break;
			case 1002:
				String result =msg.obj.toString();
				// The literal "error" result is treated as a request failure and gets the generic
				// data-error toast, separate from an empty result.
				if(!result.equals("error")){
					if(StringUtil.isNull(result)){
						showToast("修改名字失败",7000);
						closeDialog(mdialog);
					}else{
						try {
							JSONObject jo = new JSONObject(result);
							String status = jo.getString("status");
							// On success, the dialog is deliberately left open, so the same
							// mdialog covers the password request that follows.
							if(status.equals("1")){
								changeMm();
							}else{
								showToast("修改名字失败",7000);
								closeDialog(mdialog);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(dataJSONIsError,7000);
							closeDialog(mdialog);
						}
					}
				}else{
					showDataErrorToast(7000);
					closeDialog(mdialog);
				}
				break;
			case -1:
				showDataErrorToast(7000);
				closeDialog(mdialog);
				break;
			}
		}
		
	};
	
	protected void changeMm(){
		mtask = new MTask(changeMmHandler, true);
		mtask.execute("changePassword","userID",Const.getUserID(), "oldPassword", oldpassStr ,"newPassword", newpassStr);
	}
	
	/**
	 * This handler has no 1001 case, so it reuses the dialog that is still showing from the name
	 * request and closes it as soon as 1002 arrives.
	 */
	Handler changeMmHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:
				String result =msg.obj.toString();
				closeDialog(mdialog);
				if(!result.equals("error")){
					if(StringUtil.isNull(result)){
						showToast("修改密码失败",7000);
					}else{
						try {
							JSONObject jo = new JSONObject(result);
							String sts = jo.getString("status");
							// Only status "4" means success; "0" to "3" map to specific failures,
							// and any other code shows nothing.
							if("0".equals(sts))
								showToast("用户不存在",7000);
							else if("1".equals(sts))
								showToast("旧密码错误",7000);
							else if("2".equals(sts))
								showToast("新密码不能为空",7000);
							else if("3".equals(sts))
								showToast("修改失败",7000);
							else if("4".equals(sts))
								showToast("修改成功",7000);
						} catch (JSONException e) {
							// A malformed response here is only logged, and the dialog is already
							// closed at this point.
							e.printStackTrace();
						}
					}
				}else{
					showDataErrorToast(7000);
				}
				break;
			case -1:
				showDataErrorToast(7000);
				closeDialog(mdialog);
				break;
			}
		}
		
	};
}
