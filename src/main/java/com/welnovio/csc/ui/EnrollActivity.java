/*
 * Registers a new account from a phone number and password, optionally with an activation code,
 * then logs in and loads the user's points. LoginClick validates the input and builds a User, and
 * enrollIng sends it through MTask to register1_1 or register1_2 depending on hasCode. handler
 * reads the reply's status and, on status 5, logs in with the same phone number and password.
 * loginHandler passes that reply to siteLoginInfo, which copies the user into Const, saves it to
 * SharedPreferences and requests the score. integralHandler then adds the score to OrderContro and
 * opens MainActivity. All three handlers show and dismiss the single dialog field that handler
 * case 1001 creates.
 */
package com.welnovio.csc.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.enty.User;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.view.MDialog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EnrollActivity extends BaseActivity {
	 private EditText enroll_phone; //手机号码
	 private EditText enroll_pass;  //密码
	 private EditText enroll_code;  //激活码
	 private ToggleButton togbtn_enroll_code;  //切换 输入手机号码和密码 或者 输入激活码
	 /**
	  * Slid up and hidden when the toggle is checked, and slid back down and shown when it is
	  * unchecked.
	  */
	 private View enroll_rela05;
	 private Button enrollOk;     //注册按钮
	 private ImageButton enroll_back;  //返回键
	 
	 private User user;
	 private MDialog dialog;
	 private JSONObject jsonObject;
	 private String deviceNum;  //设备号
	 /**
	  * Set in LoginClick from whether an activation code was typed; enrollIng uses it to pick the
	  * registration endpoint.
	  */
	 private boolean hasCode = false;
	 private MTask mTask;
	 /**
	  * Status text from the last registration reply. Case 1002 stores it before posting 2003, and
	  * case 2003 reads it.
	  */
	 private String statue = null;
	 private String errorMessage;
	 /**
	  * phone and pass are kept from the click so that the automatic login after registration sends
	  * the same values.
	  */
	 private String phone;
	 private String pass;
	
	 /****************************通用Handler*********************************/
	    private Handler handler = new Handler() {
	        public void handleMessage(android.os.Message msg) {
	        	 switch (msg.what) {
	             case -1:
	                 showDataErrorToast(7000);
	                 closeDialog(dialog);
	                 break;
	             case 1001:
	                 // This dialog is the one that loginHandler and integralHandler later show and
	                 // dismiss, so those handlers expect this case to have run first.
	                 dialog = new MDialog.Builder(c).create();
	                 dialog.show();
	                 break;
	             case 1002:
	                 closeDialog(dialog);
	                 String result = msg.obj.toString();
                	 try {
						JSONObject object = new JSONObject(result);
						// getString throws if "status" is absent, and "error" (a failed request) is
						// no JSON; either is reported.
						statue = object.getString("status");
						// Only a non-empty status posts 2003, so the toast choice runs in a later
						// pass, once statue is already set.
						if (!StringUtil.isNull(statue)) {
							handler.sendEmptyMessage(2003);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (StringUtil.checkError(result)) {
							showDataErrorToast(7000);
						} else {
							showToast(dataJSONIsError, 2000);
						}
					}
                	 break;
             case 2003:
            	 // Statuses 0 to 4 each show their own toast, 5 goes on to log in, and any other
            	 // value does nothing.
            	 if (statue.equals("0")) {
					showToast("参数异常", 2000);
				}else if (statue.equals("1")) {
					showToast("手机账号不正确", 2000); 
				}else if (statue.equals("2")) {
					showToast("密码不能为空", 2000);
				}else if (statue.equals("3")) {
					showToast("用户已存在", 2000);
				}else if (statue.equals("4")) {
					showToast("发生异常", 2000);
				}else if (statue.equals("5")) {
					showToast("注册成功", 2000);
					// The password is kept in Const for this session only; saveUserInfo stores no
					// password.
					Const.userPassword = pass;
					mTask = new MTask(loginHandler,true);
	            	// On success, the same phone number, password and device number log in at once
	            	// with platform 2. The reply goes to loginHandler.
	            	mTask.execute(Const.LOGIN,"account",phone,"password",pass,"deviceNum",deviceNum,"platform",2);
				}   
                break;
	            }
	        }
	    };
	    /*** 注册成功后自动登录Handler */
	    Handler loginHandler = new Handler() { 
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	            case 1001:
	            	// Reuses the dialog built by handler case 1001. An exception while showing it
	            	// is printed and ignored.
	            	try {
					    dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

	                break;
	            case 1002:
	            	try {
	            		// Parses and stores the login first, then cancels the dialog if it is
	            		// still up. An exception from either step is printed and swallowed.
	            		siteLoginInfo(msg.obj.toString());
		            	if (dialog.isShowing()) {
		            		dialog.cancel();
		            	}
	            	} catch (Exception e) {
					e.printStackTrace();
	            	}

	                break;
	            case -1:
	                showDataErrorToast(7000);
	                closeDialog(dialog);
	                break;
	            default:
	                break;
	            }
	        }

	    };
	    /*** 获取用户积分Handler */
	    Handler integralHandler = new Handler() { 
	         @Override
	         public void handleMessage(Message msg) {
	           super.handleMessage(msg);
	          switch (msg.what) {
	           case 1002: 
	        	   // info is the raw reply text, and "error" marks a failed request.
	        	   String info = (String) msg.obj;
	        	   if (!info.equals("error")) {
	        		   try {
	        			 JSONObject jo=new JSONObject(info);
	        			   // score is read as a double and added to OrderContro as a float. The
	        			   // user then moves to MainActivity and this screen closes; a JSON
	        			   // failure instead keeps the user here with a toast.
	        			   OrderContro.getInstance().addIntegral((float) jo.getDouble("score"));
	        			   Intent i=new Intent(EnrollActivity.this, MainActivity.class);
	        			   startActivity(i);
	        			   EnrollActivity.this.finish();
	        		   } catch (JSONException e) {
	        			   e.printStackTrace();
	        			   showToast(dataJSONIsError, 3000);
	        		   }
	        	   }else {
	        		   showToast(getDataIsError, 2000);
	        	   }
	        	   // The dialog is dismissed after success and after failure alike.
	        	   if (dialog.isShowing()) {
	        		   dialog.dismiss();
	        	   }
	        	   break;
	           case -1:
	        	   showDataErrorToast(2000);
	        	   if (dialog.isShowing()) {
	        		   dialog.dismiss();
	        	   }
	        	   break;
	           case 1001: 
	        	   dialog.show();
	        	   break;
	          default:
	           break;
	          }
	         }
	  	}; 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enroll);
		
		innitCont();
		
	}
	
	private void innitCont() {
		enroll_rela05 = findViewById(R.id.enroll_rela05);
		 togbtn_enroll_code = (ToggleButton) findViewById(R.id.togbtn_enroll_code);
		 enroll_back = (ImageButton) findViewById(R.id.enroll_back);
		 enrollOk = (Button) findViewById(R.id.enroll_ok);
		 enroll_phone = (EditText) findViewById(R.id.enroll_phone);
		 enroll_pass = (EditText) findViewById(R.id.enroll_pass);
		 enroll_code = (EditText) findViewById(R.id.enroll_code);
		 enroll_rela05 = findViewById(R.id.enroll_rela05);
		 
		 enroll_back.setOnClickListener(new LoginClick());
		 enrollOk.setOnClickListener(new LoginClick());
		 // When checked, enroll_rela05 slides up by its own height over 500 ms and is hidden. When
		 // unchecked, it slides down from one height above back into place and is shown.
		 togbtn_enroll_code.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if (isChecked) {
					 TranslateAnimation mHiddenAction = new TranslateAnimation(
				                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
				        mHiddenAction.setDuration(500);
				        enroll_rela05.setAnimation(mHiddenAction);
					 enroll_rela05.setVisibility(View.GONE);
				 }else {
					 TranslateAnimation mShowAction = new TranslateAnimation(
				                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				        mShowAction.setDuration(500);
				        enroll_rela05.setAnimation(mShowAction);
					 enroll_rela05.setVisibility(View.VISIBLE);
				 }
			}
		});
	}
	
    /**
     * 调用服务器接口完成注册
     * */
    public void enrollIng(){
    	// A new MTask is made on each call. hasCode cannot change between the two checks, so
    	// exactly one execute call runs.
    	mTask = new MTask(handler, true);
    	if (!hasCode) {
    		mTask.execute("register1_1","user",user);
    	}
    	if (hasCode) {
    		mTask.execute("register1_2","user",user);
    	}
    }
    
    
    /**
     * 登录验证接口返回JSON解析
     * 将用户信息保存到本地
     * @param jsonData 请求servlet返回的jsonData
     */
    protected void siteLoginInfo(String jsonData) {
        // Preset so that both the no-account branch and the empty-reply branch show the same
        // message.
        errorMessage = "您输入的账号和密码有误！";
        if (!jsonData.equals("error")) {
            if (!StringUtil.isNull(jsonData)) {
                try {
                    JSONObject obj = new JSONObject(jsonData);
                    jsonObject = obj.getJSONObject("user");
                    // An id of 0 means no such account: the error dialog is shown and nothing is
                    // stored.
                    if (jsonObject.getInt("id") != 0) { // 有登录的用户
                        if (!jsonObject.isNull("id")) {
                            Const.accountUserID = jsonObject.getInt("id");
                            Const.userID = jsonObject.getInt("id");
                            // The score request starts before the remaining fields are copied and
                            // saved, and its reply arrives later through integralHandler.
                            getIntegral(jsonObject.getInt("id"));
                        } else {
                            Const.accountUserID = 0;
                        }
                        
                        if (!jsonObject.isNull("account")) {
                            Const.userAccount = jsonObject.getString("account");
                        } else {
                            Const.userAccount = null;
                        }
                        
                        if (!jsonObject.isNull("name")) {
                            Const.userName = jsonObject.getString("name");
                        } else {
                            Const.userName = null;
                        }
                        
                        // getBoolean throws if "sex" is absent. The catch then skips saveUserInfo
                        // and the clearing of the order cache.
                        Const.userSex = jsonObject.getBoolean("sex");
                        
                       
                        // Stores the values just copied into Const; the password is not kept.
                        saveUserInfo();
                        // 账户变化，清空订单缓存
                        OrderContro.getInstance().clearAll();
                    } else { // 账户不存在
                        alertDialog(errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else { // 返回数据为空
                alertDialog(errorMessage);
            }
        } else {
            showDataErrorToast(7000);
        }
    }
    
    private void saveUserInfo(){
        try {
            // Writes to a private preferences file named by Const.USERINFODATA. commit writes
            // synchronously, and only after it does the global login flag become true.
            SharedPreferences mSharedPreferences = getSharedPreferences(Const.USERINFODATA, Context.MODE_PRIVATE);
            // 存入数据
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putInt("id", Const.getUserID());
            mEditor.putString("account", Const.userAccount);
            mEditor.putString("name", Const.userName);
            mEditor.putBoolean("sex", Const.userSex);
            mEditor.remove("password");
            mEditor.commit();
            Const.LOGIN_SUCCESS_FLAG = true;
            Log.e("0000000000", Const.userID+"  "+Const.userAccount+"   "+Const.userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void getIntegral(int userID) {
 	   // The reply goes to integralHandler, which adds the score and opens MainActivity.
 	   mTask=new MTask(integralHandler, false);
 	   mTask.execute("getTotalScoreByUserId1_1","userID",userID);
 	}
    
    private void alertDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage(error)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        builder.create().show();
        // Cleared once shown; siteLoginInfo sets it again on its next call.
        errorMessage = null;
    }
    
    /**
     * 获取WiFi MAC地址
     */
    public String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Returns the MAC address of the current Wi-Fi connection as WifiManager reports it.
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }
    
    //计算字符串的MD5，取中间16位并转为大写
	private String getMD5Str(String inputStr){ 
		MessageDigest messageDigest = null; 

		try { 
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset(); 
			messageDigest.update(inputStr.getBytes("UTF-8")); 
		} catch (NoSuchAlgorithmException e) { 
			System.out.println("NoSuchAlgorithmException caught!"); 
			// A missing MD5 algorithm stops the whole process.
			System.exit(-1); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace(); 
		} 

		byte[] byteArray = messageDigest.digest(); 

		StringBuffer md5StrBuff = new StringBuffer(); 

		// Each byte becomes two lowercase hex digits, with a leading zero when needed. For
		// example, 0x0A gives "a", which is padded to "0a". Sixteen digest bytes therefore give 32
		// characters, and substring(8, 24) keeps the 16 in the middle.
		for (int i = 0; i < byteArray.length; i++) {             
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) 
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else 
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i])); 
		}
		return md5StrBuff.substring(8, 24).toString().toUpperCase(); 
	} 
	
	/**
	 * Returns the line number and device id exactly as TelephonyManager gives them; onClick uses
	 * only deviceId.
	 */
	public static HashMap<String, String> getSystemInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		HashMap<String, String> systemInfo = new HashMap<String, String>();
		systemInfo.put("phoneNum", tm.getLine1Number());
		systemInfo.put("deviceId", tm.getDeviceId());
		return systemInfo;
	}
    
	
	class LoginClick implements View.OnClickListener {
		/**
		 * Assigned only when enroll_code is visible at the time of the click.
		 */
		private String activteCode;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.enroll_back:
				finish();
				break;
			case R.id.enroll_ok:
				phone = enroll_phone.getEditableText().toString().trim();
				pass = enroll_pass.getEditableText().toString().trim();
				// The device id goes into the User and into the later login request.
				deviceNum = getSystemInfo(EnrollActivity.this).get("deviceId");
				if (enroll_code.getVisibility() == View.VISIBLE) {
					activteCode = enroll_code.getEditableText().toString().trim();
				}
				
				//验证输入  
				if(!StringUtil.checkTelephone(phone)
						||pass.length()<6){
					// The phone number is checked before the password length. For example, a valid
					// number with the five-character password "abc12" shows the six-character
					// toast.
					if (!StringUtil.checkTelephone(phone)) {
						showToast("请输入正确的手机号码", 2000);
					}else if (pass.length()<6) {
						showToast("请输入6位以上的密码", 2000);
					}else if (StringUtil.isNull(deviceNum)) {
						showToast("获取设备号失败", 2000);
					} 
				}else{
					// With no code, a three-argument User goes to register1_1. Otherwise, the code
					// is added and register1_2 is used.
					if (activteCode == null || activteCode.equals("") ) {
						hasCode = false;
						user = new User(phone,pass,deviceNum);
					}else {
						hasCode = true;
						user = new User(phone,pass,deviceNum,activteCode);
					}
					enrollIng();
				}	
				
				break;

			default:
				break;
			}
			
		}
		
	}
}
