/*
 * Feeds a list of question-and-answer pairs into a ListView, one row per map. Each row shows the
 * map's "question" value in bold above its "answer" value, and rows are reused through a small
 * view holder.
 */
package com.welnovio.csc.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovio.csc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonListAdapter extends BaseAdapter {
    /**
     * Used only to get a LayoutInflater when a new row has to be inflated.
     */
    private Context context;
    /**
     * The list is kept by reference, so changes made by the caller show up after the caller calls
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> infos;

    public CommonListAdapter(Context context,
            ArrayList<HashMap<String, String>> data) {
        super();
        this.context = context;
        this.infos = data;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder ho;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.common_list_item, null);
            ho = new Holder();
            ho.content = (TextView) convertView.findViewById(R.id.com_item_txt);
            ho.tit = (TextView) convertView.findViewById(R.id.com_item_time);
            convertView.setTag(ho);
        } else {
            ho = (Holder) convertView.getTag();
        }
        // The field named tit gets the "question" entry; a map without that key gets a null, which
        // leaves the view with empty text.
        ho.tit.setText(infos.get(position).get("question"));
        //设置字体加粗
        ho.tit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Fake-bold paint is applied on top of the bold typeface, so the text still looks bold if
        // the font has no real bold style.
        ho.tit.getPaint().setFakeBoldText(true);
        ho.content.setText(infos.get(position).get("answer"));
        return convertView;
    }

    /**
     * Caches the two text views of one inflated row so they can be reached again from the row's
     * tag.
     */
    private class Holder {
        private TextView tit;
        private TextView content;
    }

}
