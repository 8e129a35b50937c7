/*
 * Binds one row per AddressInfo and wires two actions: delete, passed to the caller by position,
 * and set-as-default, sent as a server request. The click that starts a request and morenHandler,
 * which handles its reply, share the morenInfo field. If requests overlap, the reply is always
 * matched to the most recently clicked address.
 */
package com.welnovio.csc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovio.csc.R;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.enty.AddressInfo;
import com.welnovio.csc.util.MTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送餐地址列表。行里的删除按钮交给 DeleteItemClick；可设默认时（setIsCanSetMoren(true)），
 * 点非默认地址的状态就在后台设为默认，成功后 Mynotify.setContent("1") 让页面重新取列表。
 */
public class SendAddressAdapter extends BaseAdapter {

	public interface Mynotify {
		void setContent(String content);
	}

	public interface DeleteItemClick {
		void itemClick(int position);
	}

	private Context context;
	private ArrayList<AddressInfo> data;
	private boolean isCanSetMoren;
	private Mynotify mynotify;
	private DeleteItemClick deleteListener;
	/**
	 * Address of the last set-default request; morenHandler reads it when a reply arrives.
	 */
	private AddressInfo morenInfo;

	public SendAddressAdapter(Context context, ArrayList<AddressInfo> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Redraws at once so that every row's state label and click handler follow the new flag.
	 */
	public void setIsCanSetMoren(boolean isCanSetMoren) {
		this.isCanSetMoren = isCanSetMoren;
		notifyDataSetChanged();
	}

	public void setMynotify(Mynotify mynotify) {
		this.mynotify = mynotify;
	}

	public void setDeleteListener(DeleteItemClick deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sendaddress_listitem, null);
		}
		final AddressInfo info = data.get(position);
		((TextView) convertView.findViewById(R.id.addressitem_name)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.addressitem_phone)).setText(info.getPhone());
		((TextView) convertView.findViewById(R.id.addressitem_address)).setText(info.getAddr());
		TextView state = (TextView) convertView.findViewById(R.id.addressitem_state);
		state.setText(info.getIsDefault() ? "默认地址" : isCanSetMoren ? "设为默认" : "");
		// A null listener clears any handler left on a recycled row, so default rows, and all rows
		// while setting is off, never send a request.
		state.setOnClickListener(info.getIsDefault() || !isCanSetMoren ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morenInfo = info;
				// MTask gets the handler, a false flag, the method name, the parameter name and
				// the address id. Only a reply with what 1002 is acted on.
				new MTask(morenHandler, false).execute("setAddrForTheDefaultByID", "userAddrID", info.getId());
			}
		});
		convertView.findViewById(R.id.addressitem_detele).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null) {
					// position was captured when the row was bound, so it is the index shown at
					// that time.
					deleteListener.itemClick(position);
				}
			}
		});
		return convertView;
	}

	private Handler morenHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Any other message code is dropped without a toast.
			if (msg.what != 1002) {
				return;
			}
			try {
				// A reply that is not JSON or lacks "status" throws JSONException and falls
				// through to the failure toast. A status other than "1" ends there as well.
				if ("1".equals(new JSONObject(msg.obj.toString()).getString("status"))) {
					// 已取到的地址里有这一条时，一起改默认
					for (AddressInfo a : OrderContro.getInstance().getAllSendAddr()) {
						// Matched by id, not by reference. changeDefault receives the clicked
						// object and runs once for each matching cached entry.
						if (a.getId() == morenInfo.getId()) {
							OrderContro.getInstance().changeDefault(morenInfo);
						}
					}
					if (mynotify != null) {
						mynotify.setContent("1");
					}
					return;
				}
			} catch (JSONException e) {
			}
			Toast.makeText(context, "默认地址设置失败", Toast.LENGTH_SHORT).show();
		}
	};
}
