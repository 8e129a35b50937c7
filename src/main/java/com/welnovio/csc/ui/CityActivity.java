/*
 * Shows a list of cities and applies the one the user picks. When Const.isGetCity is set, which
 * flags 2 and 3 always force, it fetches the list through MTask. cityHandler then steps through
 * message codes: 1001 shows a loading dialog, 1002 parses the reply into cityList and posts 1003,
 * 1003 binds the list and its click rule, and -1 shows an error toast. Otherwise it shows
 * LoadingActivity.cityList. Depending on the flag, a chosen city is either saved to Const and
 * preferences before MainActivity opens, or returned to the caller as a result.
 */
package com.welnovio.csc.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.ConstMothed;
import com.welnovio.csc.enty.CityCont;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.view.MDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择页面
 */
public class CityActivity extends BaseActivity {

	private ListView listView;
	private MTask task;
	private ArrayList<CityCont> cityList;
	/**
	 * Entry mode passed in the "flag" extra
	 */
	int flag=0;
	private MDialog dialog;
	/**
	 * 获取城市列表Handler
	 */
	Handler cityHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				showDataErrorToast(7000);
				break;
			case 1001:
				// Kept in a field so the 1002 and 1003 cases can close it.
				dialog=new MDialog.Builder(c).create();
				dialog.show();
				break;
			case 1002:
				String json=msg.obj.toString();
				if(json.equals("error")){
					//网络异常
					showDataErrorToast(7000);
				}else {
					if(!StringUtil.isNull(json)){
						//能获取到数据
						try {
							JSONObject object = new JSONObject(json);
							JSONArray array = object.getJSONArray("list");
							// An empty array keeps the old list and posts no 1003; the dialog is
							// closed below.
							if(array.length()>0){
								// Old entries are dropped so a second fetch does not duplicate
								// cities.
								if(cityList.size()>0){
									cityList.clear();
								}
								for(int i=0;i<array.length();i++){
									CityCont city=new CityCont();
									JSONObject cityObj = array.getJSONObject(i);
									// Each element needs an int "id" and a string "name"; a
									// missing one throws, leaving cityList partly filled and no
									// 1003 posted.
									city.setCity_id(cityObj.getInt("id"));
									city.setCity_name(cityObj.getString("name"));
									cityList.add(city);
								}
								// Binding happens in a later 1003 message, after this case has
								// already closed the dialog.
								cityHandler.sendEmptyMessage(1003);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(dataJSONIsError, 7000);
						}
					}
				}
				// Runs for every 1002 outcome, including error and empty replies.
				closeDialog(dialog);
				break;
			case 1003:
				listView.setAdapter((new MyAdapter(cityList)));
				if(dialog.isShowing()){
					dialog.cancel();
				}
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// Only city id 11 is accepted; tapping a city with id 5, for example,
						// shows a notice naming that city and the screen stays open.
						if(cityList.get(position).getCity_id()==11){
							// Flags 0 and 2 save the city and open MainActivity, flag 3 returns it
							// with result code 20, and any other flag finishes without saving.
							if(flag==0||flag==2){
								Const.CITY_ID=cityList.get(position).getCity_id();
								Const.cityName=cityList.get(position).getCity_name();
								SharedPreferences mSharedPreferences = getSharedPreferences(Const.USERINFODATA, Context.MODE_PRIVATE);
								SharedPreferences.Editor mEditor = mSharedPreferences.edit();
								// Stored as text, so id 11 is saved as "11".
								mEditor.putString("cityID", cityList.get(position).getCity_id()+"");
								mEditor.putString("cityName", cityList.get(position).getCity_name());
								mEditor.commit();
								Const.isGetCity=false;
								Intent in=new Intent(CityActivity.this,MainActivity.class);
								startActivity(in);
							}else if(flag==3){
								Intent intent=new Intent();
								intent.putExtra("cityId", cityList.get(position).getCity_id());
								intent.putExtra("cityName", cityList.get(position).getCity_name());
								setResult(20, intent);
							}
							CityActivity.this.finish();
						}else {
							//若是其他城市，提示开通信息
							alertDialog("温馨提示", cityList.get(position).getCity_name()+"即将开放app订餐服务敬请期待！", CityActivity.this);
						}
					}
				});
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		listView=(ListView) findViewById(R.id.city_listView);
		Intent intent = this.getIntent();
		if(intent!=null){
			flag=intent.getIntExtra("flag", 0);
			// Flags 2 and 3 always refetch, whatever Const.isGetCity held before.
			if(flag==3||flag==2){
				Const.isGetCity=true;
			}
		}
		if(Const.isGetCity){
			cityList = new ArrayList<CityCont>();
			getCity();
			// Reset right after the request, so a later plain entry uses the cached list.
			Const.isGetCity=false;
		}else {
			// In this cached mode any city is accepted, with no id check as in the fetched list.
			listView.setAdapter(new MyAdapter(LoadingActivity.cityList));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Const.CITY_ID=LoadingActivity.cityList.get(position).getCity_id();
					Const.cityName=LoadingActivity.cityList.get(position).getCity_name();
					SharedPreferences mSharedPreferences = getSharedPreferences(Const.USERINFODATA, Context.MODE_PRIVATE);
					SharedPreferences.Editor mEditor = mSharedPreferences.edit();
					mEditor.putString("cityID", LoadingActivity.cityList.get(position).getCity_id()+"");
					mEditor.putString("cityName", LoadingActivity.cityList.get(position).getCity_name());
					mEditor.commit();
					Const.isGetCity=false;
					Intent in=new Intent(CityActivity.this,MainActivity.class);
					startActivity(in);
					CityActivity.this.finish();
				}
			});
		}
	}
	/**
	 * Requests the city list from the server
	 */
	private void getCity(){
		task=new MTask(cityHandler, true);
		task.execute("getCityList");
	}
	/**
	 * Back opens MainActivity for flag 2 without finishing, finishes for flag 3 and asks to exit
	 * otherwise; every key returns false and super is never called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(flag==2){
				Intent in=new Intent(this,MainActivity.class);
				startActivity(in);
			}else {
				if(flag==3){
					finish();
				}else {
					alertDialog("确定要退出？", this);
				}
			}
			break;
		}
		return false;
	}
	/**
	 * Confirmation dialog; confirming exits the app
	 */
	public void alertDialog(String msg,Context context){
		AlertDialog.Builder dialog =new AlertDialog.Builder(context);
		// Not cancelable, so the dialog stays until a button is pressed.
		dialog.setCancelable(false);
		dialog.setTitle("提示").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	/**
	 * Informational dialog with a single dismiss button
	 */
	public void alertDialog(String title,String msg,Context context){
		AlertDialog.Builder dialog =new AlertDialog.Builder(context);
		dialog.setCancelable(false);
		dialog.setTitle(title).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * getItem returns the position rather than the city, and getView builds a fresh TextView on
	 * every call, ignoring convertView.
	 */
	class MyAdapter extends BaseAdapter{
		ArrayList<CityCont> data;

		public MyAdapter(ArrayList<CityCont> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view=new TextView(c);
			view.setTextColor(getResources().getColor(R.color.DarkGray));
			view.setPadding(0, ConstMothed.dip2px(CityActivity.this, 10), 0, ConstMothed.dip2px(CityActivity.this, 10));
			// 23 is in scaled pixels, the default unit of setTextSize(float).
			view.setTextSize(23);
			view.setGravity(Gravity.CENTER);
			view.setText(data.get(position).getCity_name());
			return view;
		}
	}
}
