/*
 * Supplies the text of a wheel picker from a list of strings, one item per element, shown in the
 * views_tempValue text view of the views_item_year layout.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.app.R;
import com.fennovel.app.views.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

public class SelectRecordTimeAdapter  extends AbstractWheelTextAdapter {
    ArrayList<String> list;

    public SelectRecordTimeAdapter(Context pContext, ArrayList<String> pList, int pCurrent, int pMax, int pMin) {
        super(pContext, R.layout.views_item_year, 0, pCurrent, pMax, pMin);
        this.list = pList;
        setItemTextResource(R.id.views_tempValue);
    }

    @Override
    public View getItem(int pIndex, View pView, ViewGroup pParent) {
        return super.getItem(pIndex, pView, pParent);
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public CharSequence getItemText(int pIndex) {
        // Appending "" turns a null element into the text "null".
        return  list.get(pIndex) + "";
    }
}
