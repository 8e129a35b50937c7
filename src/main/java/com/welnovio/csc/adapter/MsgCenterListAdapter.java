/*
 * Shows message-center entries in a list, each row with a time and a text, using a cached view
 * holder so recycled rows skip the view lookups.
 */
package com.welnovio.csc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.enty.MessageCont;

import java.util.ArrayList;

public class MsgCenterListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so the caller's list is the one the adapter reads.
     */
    ArrayList<MessageCont> data;

    public MsgCenterListAdapter(Context context, ArrayList<MessageCont> infos) {
        super();
        this.context = context;
        this.data = infos;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder ho;
        if (convertView == null) {
            ho = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_main_msgitem_layout, null);
            ho.time = (TextView) convertView.findViewById(R.id.msg_item_time);
            ho.content = (TextView) convertView.findViewById(R.id.msg_item_txt);
            convertView.setTag(ho);
        } else {
            ho = (Holder) convertView.getTag();
        }
        ho.time.setText(data.get(position).getmTime());
        ho.content.setText(data.get(position).getmContent());
        return convertView;
    }

    /**
     * Caches the two text views of an inflated row, and the row's tag holds it.
     */
    private class Holder {
        private TextView content;
        private TextView time;
    }

}
