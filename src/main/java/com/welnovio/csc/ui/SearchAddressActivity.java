/*
 * Lists addresses for the user to pick: places near Const.lat/Const.lng in AddAddressActivity.city
 * when the search box is empty, or matches for the typed keyword in that city otherwise. getData
 * builds the request and runs once at start and again on every text change. The MTask reply
 * reaches the handler as 1002, parseJson refills searchList, and message 2003 puts a new
 * SearchAddressAdapter on the list. Tapping a row hands the address back according to the flag
 * extra and closes the screen.
 */
package com.welnovio.csc.ui;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.welnovio.csc.R;
import com.welnovio.csc.adapter.SearchAddressAdapter;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.enty.AddressInfo;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.view.MDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索收货地址
 */
public class SearchAddressActivity extends BaseActivity implements TextWatcher {

	private TextView searchaddressbut;

	private EditText searchaddText;
	private ListView listView;
	private MDialog mdialog;

	private ArrayList<AddressInfo> searchList;
	private MTask mtask;
	private String keyword = "";
	private int currPage = 1;
	private int currPageSize = 0;
	private BMapManager bmm = null;
	private LocationManager locationManager;
	private String provider;
	private Location location;
	/**
	 * Read from the launching intent, -1 when absent; it selects what a tapped row does.
	 */
	private int flag;

	/**
	 * 1002 carries the reply string for parseJson, 2003 rebuilds the adapter from searchList, and
	 * -1 shows the error toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:
				parseJson(msg.obj.toString());
				break;
			case 2003:
				listView.setAdapter(new SearchAddressAdapter(
						SearchAddressActivity.this, searchList));
				break;
			case -1:
				showDataErrorToast(7000);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchaddress);
		if (getIntent() != null) {
			flag = getIntent().getIntExtra("flag", -1);
		}
		innitCont();

	}

	/**
	 * 打开GPS网络
	 */
	private void openGPS() {

		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Toast.makeText(SearchAddressActivity.this, "位置源未设置！",
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
			startActivityForResult(intent, 0);
		}
	}

	private void innitCont() {
		mdialog = new MDialog.Builder(c).create();
		searchaddressbut = (TextView) findViewById(R.id.searchadd_next);
		searchaddText = (EditText) findViewById(R.id.searchaddText);
		listView = (ListView) findViewById(R.id.searchadd_listview);

		searchList = new ArrayList<AddressInfo>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchAddressAdapter adapter=(SearchAddressAdapter) parent.getAdapter();
				if (flag == 1) {
					// Flag 1 stores the address text both in AddAddressActivity's static addre1
					// and in the OrderContro singleton's chosen address.
					AddAddressActivity.addre1 =adapter.getAddr(position);
					OrderContro.getInstance().getChioceAddr().setAddr(adapter.getAddr(position));
				} else if (flag == 3) {
					// Flag 3 returns result code 13 with addr, lat, lng and placeId taken from the
					// AddressInfo at the tapped position; any other flag just closes.
					Intent intent = new Intent();
					intent.putExtra("addr", adapter.getAddr(position));
					intent.putExtra("lat", ((AddressInfo)adapter.getItem(position)).getLat());
					intent.putExtra("lng", ((AddressInfo)adapter.getItem(position)).getLng());
					intent.putExtra("placeId", ((AddressInfo)adapter.getItem(position)).getPlaceId());
					setResult(13, intent);//返回可以修改数据
				}
				finish();

			}
		});
		searchaddressbut.setOnClickListener(new LoginClick());
		searchaddText.addTextChangedListener(this);
		getData();
	}

	private void getData() {
		// The trimmed keyword decides the request: empty means a nearby search, anything else a
		// keyword search.
		keyword = searchaddText.getEditableText().toString().trim();
		// Each keystroke calls this method, so a still-running request gets mtask.cancle() before
		// the new one starts.
		if (mtask != null && mtask.getStatus() == AsyncTask.Status.RUNNING) {
			mtask.cancle();
		}
			if (StringUtil.isNull(keyword)) {
				// Nearby request: city, Const.lng and Const.lat as strings, scope 500, page
				// currPage and 30 per page.
				mtask = new MTask(handler, true);
				mtask.execute(Const.GET_ALL_RELEVANCE_ADDR, "cityID",
						AddAddressActivity.city, "lng", Const.lng + "",
						"lat", Const.lat + "", "scope",
						500, "currPage", currPage,
						"pageSize", 30);
			} else {
				mtask = new MTask(handler, true);
				mtask.execute(Const.GET_SEARCH_ADDR_BY_CITY_KEY, "cityID",
						AddAddressActivity.city, "keyword", keyword, "pageSize",
						30, "currPage",
						currPage);
			}
		}

	/**
	 * 解析地址搜索结果
	 *
	 * @param result
	 */
	private void parseJson(String result) {
		if(!result.equals("error")){
			if (!StringUtil.isNull(result)) {
				// The list is emptied before parsing, so each reply replaces the earlier results
				// instead of adding to them.
				if (searchList.size() > 0) {// 清空收货地址列表
					searchList.clear();
				}
				JSONObject jsonObj = null;
				// A JSONException ends the loop but keeps the entries already added, and those are
				// still shown.
				try {
					jsonObj = new JSONObject(result);
					JSONArray com = jsonObj.getJSONArray("list");
					if (com.length() > 0) {
						for (int i = 0; i < com.length(); i++) {
							AddressInfo addressinfo = new AddressInfo();
							JSONObject lt = com.getJSONObject(i);

							addressinfo.setPlaceId(lt.getInt("id"));
							addressinfo.setName(lt.getString("name"));
							addressinfo.setAddr(lt.getString("addr"));
							addressinfo.setLat(lt.getString("lat"));
							addressinfo.setLng(lt.getString("lng"));
							searchList.add(addressinfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				searchList.clear();
				handler.sendEmptyMessage(2003);
			}
		}else{
			// On an "error" reply searchList is left untouched, so the previous results stay
			// visible after the toast.
			showDataErrorToast(7000);
		}
		
		// Sent on every path, so each reply produces a fresh adapter over searchList.
		handler.sendEmptyMessage(2003);
	}

	/**
	 * Only the searchadd_next view uses this listener, and tapping it closes the screen without
	 * setting a result.
	 */
	class LoginClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.searchadd_next:
				finish();
				break;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	/**
	 * Every change to the text, deletions included, starts a new request through getData.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		getData();
	}

}
