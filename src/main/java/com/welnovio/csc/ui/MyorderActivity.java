/*
 * Shows the signed-in user's orders in a pull-to-refresh list, ten per page. getData starts an
 * MTask for page currPage, and its handler shows a dialog on 1001 and passes the 1002 reply to
 * parseJson, which posts the parsed list back as message 2003. On 2003, page 1 replaces the
 * adapter and later pages are appended to the existing one. Tapping a row opens OrdercontActivity
 * with that row's OrderInfo.
 */
package com.welnovio.csc.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.welnovio.csc.R;
import com.welnovio.csc.adapter.MyOrderAdapter;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.Log;
import com.welnovio.csc.enty.OrderInfo;
import com.welnovio.csc.json.JsonListResolver;
import com.welnovio.csc.json.JsonParse_OrderInfo;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.util.Util_JsonParse;
import com.welnovio.csc.view.MDialog;
import com.welnovio.csc.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class MyorderActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener
{
	private ImageButton myorder_back;
	private ListView listView;
	private PullToRefreshView refreshView;

	private MTask mtask;
	private MDialog mdialog;
	/**
	 * currPage starts at 1; a header pull resets it to 1 and a footer pull increments it before
	 * fetching.
	 */
	private int currPage = 1, currPageSize = 0;

	public static ArrayList<OrderInfo> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		innitCont();
	}

	private void innitCont()
	{

		myorder_back = (ImageButton) findViewById(R.id.myorder_back);
		listView = (ListView) findViewById(R.id.myorder_listview);
		refreshView = (PullToRefreshView) findViewById(R.id.myorder_refresh);

		// getData runs before the refresh listeners are set, so the first page loads as the screen
		// opens.
		getData();
		myorder_back.setOnClickListener(new LoginClick());

		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setLastUpdated(new Date().toLocaleString());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intt = new Intent(MyorderActivity.this,
						OrdercontActivity.class);
				intt.putExtra("info",
						(OrderInfo) parent.getAdapter().getItem(position));
				startActivity(intt);
			}
		});
	}

	private void getData()
	{
		mtask = new MTask(handler, true);
		mtask.execute(Const.GET_MY_ORDER_LIST, "userID", Const.getUserID(),"pageSize",10, "currPage",
				currPage);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Each getData call replaces mtask, so only the most recent request is cancelled here.
		if (!mtask.isCancelled())
		{
			mtask.cancel(false);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		currPage = 1;
		getData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// e.g. after page 1, a footer pull asks for page 2 with pageSize 10, meaning items 11 to
		// 20.
		currPage++;
		getData();
	}

	Handler handler = new Handler()
	{

		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{

			case 1001:
				// A new dialog is created for every request and kept in mdialog so the 1002 and -1
				// cases can close it.
				mdialog = new MDialog.Builder(c).create();
				mdialog.show();
				break;
			case 1002:
				mdialog.dismiss();
				Log.i("--------->" + msg.obj.toString());
				parseJson(msg.obj.toString());

				break;
			case 2003:
				ArrayList<OrderInfo> arrayList = (ArrayList<OrderInfo>) msg.obj;
				// A currPage above 1 means a footer load, so the page is added to the current
				// adapter; otherwise the list is replaced and the header shows the update time.
				if (currPage > 1)
				{
					refreshView.onFooterRefreshComplete();
					MyOrderAdapter adapter = (MyOrderAdapter) listView
							.getAdapter();
					adapter.addList(arrayList);
					adapter.notifyDataSetChanged();
				}
				else
				{
					listView.setAdapter(new MyOrderAdapter(MyorderActivity.this,
							arrayList));
					refreshView.onHeaderRefreshComplete("更新于:"
							+ new Date().toLocaleString());
					refreshView.onHeaderRefreshComplete();
				}

				break;
			case -1:
				showDataErrorToast(7000);
				closeDialog(mdialog);
				// Both refresh indicators are stopped because the failed request may have come
				// from either pull.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
				break;
			}
		};
	};

	private void parseJson(String result)
	{
		// If the reply is "error" or empty, an empty list is still posted, so a failed page 1 load
		// clears the list.
		ArrayList<OrderInfo> arrayList = new ArrayList<OrderInfo>();
		arrayList.clear();
		if (!result.equals("error"))
		{
			if (!StringUtil.isNull(result))
			{
				// Only the "list" member of the reply is turned into OrderInfo items.
				arrayList = (ArrayList<OrderInfo>) new JsonListResolver(

				new JsonParse_OrderInfo(

				Util_JsonParse.getSingleObj(result, "list"))).getLists();

			}
		}
		else
		{
			showDataErrorToast(7000);
		}

		// Posting 2003 queues the list update as a separate message, handled after the current
		// 1002 message returns.
		Message msg = new Message();
		msg.obj = arrayList;
		msg.what = 2003;
		handler.sendMessage(msg);

	}

	/**
	 * Only the back button uses this listener; it closes the screen.
	 */
	class LoginClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{

			switch (v.getId())
			{
			case R.id.myorder_back:

				finish();

				break;
			}
		}
	}
}
