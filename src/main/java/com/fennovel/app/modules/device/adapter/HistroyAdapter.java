/*
 * Shows a list of strings in reverse order, so the last string added is the top row, with each row
 * a plain single-line text item. getItem and getView both map position p to index size-1-p; with
 * three strings, row 0 shows index 2.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 历史记录适配器
 */
public class HistroyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> list = new ArrayList<>();

    public HistroyAdapter(Context context){
        this.context=context;
    }

    public void setData(ArrayList list){
        // Stores the caller's list itself (not a copy) and redraws at once.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(list.size()-1-position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the recycled view passed in is ignored.
        view = View.inflate(context, android.R.layout.simple_list_item_1,null);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(list.get( list.size()-1-position ));
        return view;
    }

}
