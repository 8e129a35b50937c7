/*
 * Renders a chat-style feedback thread, putting messages whose isSource() is true in left bubbles
 * and the rest in right bubbles. After every change to the list, isSetTime rescans all messages
 * and marks which ones show their timestamp. A time is shown only when at least an hour has passed
 * since the last shown time. addAll puts older history in front of the list and addItem appends a
 * new message, and both methods rerun the scan before they redraw.
 */
package com.welnovio.csc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.modle.ChatMsgEntity;

import java.util.ArrayList;

public class FeedbackListAdapter extends BaseAdapter {

    /**
     * Public and shared with the caller, so outside changes skip the timestamp scan until the next
     * addAll or addItem.
     */
    public ArrayList<ChatMsgEntity> data;

    private LayoutInflater mInflater;
    /**
     * Never changes from 0, so the first branch of isSetTime compares each message time against
     * the epoch.
     */
    private long firstTime = 0;
    /**
     * Time in milliseconds of the last message whose timestamp was marked visible; 0 means none
     * yet. It is reset before each full scan.
     */
    private long beforTime = 0;

    /**
     * Row type codes returned by getItemViewType. The values 0 and 1 must stay below
     * getViewTypeCount.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    public FeedbackListAdapter(Context context, ArrayList<ChatMsgEntity> data) {
        super();
        this.data = data;
        beforTime = 0;
        isSetTime();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    public void addAll(ArrayList<ChatMsgEntity> data) {
        // Inserts at index 0, so the whole batch lands before the existing messages and keeps its
        // own order.
        this.data.addAll(0, data);
        beforTime = 0;
        isSetTime();
        notifyDataSetChanged();
    }

    public void addItem(ChatMsgEntity data) {
        this.data.add(data);
        beforTime = 0;
        isSetTime();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMsgEntity entity = data.get(position);
        return entity.isSource() ? IMsgViewType.IMVT_COM_MSG
                : IMsgViewType.IMVT_TO_MSG;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgEntity entity = (ChatMsgEntity) getItem(position);
        boolean isComMsg = entity.isSource();
        Holder ho;
        if (convertView == null) {
            // The bubble layout is chosen only at inflation time; a recycled view already matches
            // the type because of getItemViewType.
            if (isComMsg) {
                convertView = mInflater.inflate(R.layout.left_bubble, null);
            } else {
                convertView = mInflater.inflate(R.layout.right_bubble, null);
            }
            ho = new Holder();
            ho.msgView = (TextView) convertView.findViewById(R.id.user_msg);
            ho.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
            convertView.setTag(ho);
        } else {
            ho = (Holder) convertView.getTag();
        }
        ho.msgView.setText(entity.getContent());
        ho.timeTxt.setText(entity.getTime());
        // The time text is always filled in, but it is shown or hidden according to the flag
        // isSetTime left on the entity.
        if (entity.isShowTime()) {
            ho.timeTxt.setVisibility(View.VISIBLE);
        } else {
            ho.timeTxt.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class Holder {
        private TextView msgView;
        private TextView timeTxt;
    }

    /**
     * Walks the list in order and parses each message time through OrderContro. Example with
     * messages at 10:00, 10:30 and 11:05: 10:00 is shown and becomes beforTime. 10:30 is only 30
     * minutes later, so it is hidden. 11:05 is 65 minutes after 10:00, so it is shown.
     */
    private void isSetTime() {
        for (int i = 0; i < data.size(); i++) {
            ChatMsgEntity entity = data.get(i);
            long time = OrderContro.getInstance()
                    .getDateCal(entity.getTime()).getTimeInMillis();
            if (time - firstTime > 3600 * 1000 && beforTime == 0) {
                beforTime = time;
                entity.setShowTime(true);
            } else if (time - beforTime > 3600 * 1000 && beforTime > 0) {
                beforTime = time;
                entity.setShowTime(true);
            } else {
                entity.setShowTime(false);
            }
        }
    }
}
