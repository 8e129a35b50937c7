/*
 * Lists the user's delivery addresses in pages of 3, lets the user delete one with a long press or
 * the adapter's delete callback, and, when opened with flag 1 or 5, lets a tap on a same-city
 * address make it the default. Each request goes through an MTask bound to one of three Handlers:
 * handler for list pages, delAddrHandler for deletion, changeDefaultHandler for setting the
 * default. A fetched page is parsed by parseJson and posted back to handler as a 2003 message. The
 * 2003 message either rebuilds the adapter or appends to alladdrs, depending on currPage. Deleting
 * or reloading resets currPage to 1 before fetching.
 */
package com.welnovio.csc.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovio.csc.R;
import com.welnovio.csc.adapter.SendAddressAdapter;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.Log;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.enty.AddressInfo;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.view.MDialog;
import com.welnovio.csc.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendAddressActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, SendAddressAdapter.DeleteItemClick, SendAddressAdapter.Mynotify{
	
	
	private ImageButton sendaddress_back;
	private TextView sendaddressbut;
	
	private ListView listView;
	private SendAddressAdapter addressAdapter;
	private PullToRefreshView refreshView;
	
	/**
	 * Page number sent with each list request; 1 replaces the shown list, any higher value appends
	 * the fetched page to it.
	 */
	private int currPage =1;
	private int currPageSize = 0;
	private String activi = "";
	
	private MDialog mdialog;
	private MTask mtask;
	private int cityId = 0;
	
	
	/**
	 * Read from the launching intent; 1 returns the chosen address as a result and hides the add
	 * button, 5 opens SetOrderActivity after choosing, and any other value only allows viewing and
	 * deleting.
	 */
	private int flag = 0;
	/**
	 * Address whose default-setting request is in flight; changeDefaultAddr sets it before
	 * starting the task, and changeDefaultHandler reads it when the reply arrives.
	 */
	private AddressInfo info = null;
	
	public ArrayList<AddressInfo> arrayList;
	/**
	 * List backing the current adapter; page 1 replaces it and later pages are added to it, so
	 * itemClick positions index into it.
	 */
	protected ArrayList<AddressInfo> alladdrs;
	protected ArrayList<AddressInfo> addrs;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendaddress);
		
		Intent i = getIntent();
		if(i!=null){
			flag = i.getIntExtra("flag", 0);
			cityId = i.getIntExtra("cityId", 0);
		}
		innitCont();
	}

	private void innitCont() {
		
		mdialog = new MDialog.Builder(c).create();
		sendaddress_back = (ImageButton) findViewById(R.id.sendaddress_back);
		sendaddressbut = (TextView)findViewById(R.id.sendaddress_addbut);
		refreshView = (PullToRefreshView)findViewById(R.id.sendaddress_refresh);
		listView = (ListView) findViewById(R.id.sendaddress_listview);
		
		sendaddress_back.setOnClickListener(new LoginClick());
		sendaddressbut.setOnClickListener(new LoginClick());
		
		if(flag == 1){
			sendaddressbut.setVisibility(View.GONE);
		}
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setLastUpdated(new Date().toLocaleString());
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// The long press is consumed, so releasing it does not choose the address.
				showDialog((AddressInfo)parent.getAdapter().getItem(position));
				return true;
			}
			
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A same-city tap changes the default only for flag 1 or 5; with any other flag it
				// does nothing.
				if(flag == 1 || flag == 5 ){
					if(((AddressInfo)parent.getAdapter().getItem(position)).getCityId() == cityId ){
						changeDefaultAddr((AddressInfo)parent.getAdapter().getItem(position));
					}
				}
				
				// This check runs for every flag, so a tap on an address in another city always
				// shows the toast and never changes the default.
				if(((AddressInfo)parent.getAdapter().getItem(position)).getCityId() != cityId ){
					showToast("不能选择其他城市", 2000);
				}
			}
		});
		
		arrayList = new ArrayList<AddressInfo>();
		getData();
	}

	
	/**
	 * Handles the list request: 1001 shows the progress dialog, 1002 carries the raw reply for
	 * parseJson, 2003 carries the parsed page, and -1 shows an error toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				mdialog.show();
				break;
			case 1002:
				mdialog.dismiss();
				
				parseJson(msg.obj.toString());
				
				break;
				
			case 2003:
				// On page 1 or the first load, a new adapter is built from this page's list. Later
				// pages are added to the shown list.
				if (addressAdapter == null|| currPage == 1) {
					alladdrs = (ArrayList<AddressInfo>) msg.obj;
					addressAdapter = new SendAddressAdapter(SendAddressActivity.this, alladdrs);
					listView.setAdapter(addressAdapter);
					refreshView.onHeaderRefreshComplete("更新于:"+new Date().toLocaleString());
					refreshView.onHeaderRefreshComplete();
				}else{
					alladdrs.addAll((ArrayList<AddressInfo>) msg.obj);
					addressAdapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
				// These adapter settings are applied after every page, because a page-1 load
				// replaces the adapter and the new one starts without them.
				if(flag == 1){
					addressAdapter.setIsCanSetMoren(false);
				}else{
					addressAdapter.setIsCanSetMoren(true);
				}
				addressAdapter.setMynotify(SendAddressActivity.this);
				addressAdapter.setDeleteListener(SendAddressActivity.this);
				
				break;
			case -1:
				showDataErrorToast(7000);
				break;
			}
		};
	};
	
	/**
	 * Handles the delete request; a reply with status "1" reloads the list, any other status shows
	 * a failure toast, and an unparsable reply shows a read error.
	 */
	@SuppressLint("HandlerLeak")
	Handler delAddrHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				mdialog.show();
				break;
			case 1002:
				mdialog.dismiss();
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					if(object.getString("status").equals("1")){
						// The list is reloaded from page 1.
						currPage = 1;
						getData();
					}else{
						showToast("删除失败",2*1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SendAddressActivity.this, "读取信息错误", Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:
				showDataErrorToast(7000);
				break;
			}
		};
	};
	
	
	/**
	 * Handles the set-default request; on status "1" the saved info is made the default in
	 * OrderContro and the screen closes.
	 */
	@SuppressLint("HandlerLeak")
	Handler changeDefaultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				mdialog.show();
				break;
			case 1002:
				try {
					mdialog.dismiss();
					JSONObject object = new JSONObject(msg.obj.toString());
					String status = object.getString("status");
					 if(status.equals("1")){
						 Log.i("GET_DATA_DONE------>"+info);
						OrderContro.getInstance().changeDefault(info);
						// With flag 1 the caller gets result code 40 with the address under
						// "addr". With flag 5, SetOrderActivity is started. Any other flag only
						// finishes.
						if(flag == 1){
							Intent i = new Intent();
							i.putExtra("addr", info);
							setResult(40, i);
						}else if(flag == 5){
							Intent i = new Intent();
							i.setClass(SendAddressActivity.this, SetOrderActivity.class);
							startActivity(i);
						}
						finish();
					}else if(status.equals("0")){
						Toast.makeText(SendAddressActivity.this, "默认地址设置失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SendAddressActivity.this, "默认地址设置失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:
				showDataErrorToast(7000);
				break;
			}
		};
	};
	
	/**
	 * Asks for confirmation before deleting; the negative button is the one labelled confirm and
	 * triggers the delete, while the positive button only closes the dialog.
	 */
	private void showDialog(final AddressInfo info) {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("您即将删除:\n"+info.addr);
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Default addresses are refused here, so a delete request is only sent for
				// non-default ones.
				if(info.isDefault){
					showToast("默认地址不能删除",2*1000);
				}else{
					delAddr(info.getId());
				}
				dialog.dismiss();
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Stores the address before starting the task because the reply handler has no other way to
	 * know which address was chosen.
	 */
	private void changeDefaultAddr(AddressInfo info){
		Log.i("changeDefaultAddr--->"+info);
		this.info = info;
		mtask = new MTask(changeDefaultHandler, true);
		mtask.execute("setAddrForTheDefaultByID","userAddrID",info.getId());
	}
	
	private void delAddr(int id){
		mtask = new MTask(delAddrHandler, true);
		mtask.execute(Const.DEL_ADDR,"userAddrID",id);
	}

	@SuppressLint("HandlerLeak")
	private void getData() {
		mtask = new MTask(handler, true);
		mtask.execute("getSendMealInfoListByUserID","userID",Const.getUserID(),"pageSize",3,"currPage",currPage);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}


	/**
	 * Builds AddressInfo objects from the reply's "list" array and always hands the result to
	 * handler as a 2003 message, even when it is empty.
	 */
	private void parseJson(String result) {
		ArrayList<AddressInfo> addrs = new ArrayList<AddressInfo>();
		// An "error" reply shows a toast, and the empty list is still posted. On page 1 that
		// clears the shown list.
		if(!result.equals("error")){
			if (!StringUtil.isNull(result)) {
				android.util.Log.e("cccccc", result);
				try {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.getJSONArray("list");
						if(array.length()>0){
							if (addrs != null) {
								addrs.clear();
							}
							for (int s = 0; s < array.length(); s++) {
								JSONObject temp = (JSONObject) array.get(s);
								
								AddressInfo info = new AddressInfo();
								info.setId(temp.getInt("id"));
								info.setPlaceId(temp.getInt("placeId"));
								info.setCityId(temp.getInt("cityId"));
								info.setName(temp.getString("name"));
								info.setSex(temp.getBoolean("sex"));
								info.setPhone(temp.getString("phone"));
								info.setAddr(temp.getString("addr"));
								info.setLng(temp.getString("lng"));
								info.setLat(temp.getString("lat"));
								info.setIsDefault(temp.getBoolean("isDefault"));
								info.setCityName(temp.getString("cityName"));
								addrs.add(info);
							}
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			showDataErrorToast(7000);
		}
		
		Message msg = handler.obtainMessage();
		msg.what = 2003;
		msg.obj = addrs;
		handler.sendMessage(msg);
	
	}

	@Override
	public void setContent(String content) {
		// Only "1" triggers a reload, from page 1.
		if(content.equals("1")){
			arrayList = new ArrayList<AddressInfo>();
			currPage = 1;
			getData();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		currPage =1;
		getData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		currPage++;
		getData();
	}

	@Override
	public void itemClick(int position) {
		// Indexes the shown list.
		showDialog(alladdrs.get(position));
	}

	/**
	 * Back closes the screen; the add button opens AddAddressActivity with flag 3.
	 */
	class LoginClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sendaddress_back:
				finish();
				break;
			case R.id.sendaddress_addbut:
				Intent i  = new Intent(SendAddressActivity.this, AddAddressActivity.class);
				i.putExtra("flag", 3);
				startActivity(i);
				break;
			}
		}
		
	}

}
