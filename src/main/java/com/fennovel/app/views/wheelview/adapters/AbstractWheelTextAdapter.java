package com.fennovel.app.views.wheelview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text items of a WheelView: each item is the layout itemResource with its text in the view itemTextResource. The item
 * at currentIndex is first drawn at maxTextSize, the others at minTextSize; every text view made is kept in
 * getTestViews() so the caller can resize them as the selection moves.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private int currentIndex;
    private int maxTextSize;
    private int minTextSize;
    /** The unit shown after each item's text; none for these adapters. */
    private String type = "";
    private ArrayList<View> testViews = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex, int maxsize, int minsize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        // Fixed at construction: only text views inflated later are sized against it, and it never
        // follows the selection here.
        this.currentIndex = currentIndex;
        this.maxTextSize = maxsize;
        this.minTextSize = minsize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public ArrayList<View> getTestViews() {
        return testViews;
    }

    public String getType() {
        return type;
    }

    /**
     * The view of item index, reusing convertView when given; null for an index outside the items.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Any index gives null when the adapter is empty; WheelView shows a null item as a blank
        // slot.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Text size is set only when a view is inflated; a reused convertView keeps its old size,
        // so resizing getTestViews() is what keeps sizes in step.
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
            TextView textView = getTextView(convertView);
            textView.setTextSize(index == currentIndex ? maxTextSize : minTextSize);
            testViews.add(textView);
        }
        // The text is reset on every call, so a reused view shows this index's item.
        getTextView(convertView).setText(getItemText(index) + type);
        return convertView;
    }

    private TextView getTextView(View view) {
        // An itemTextResourceId of 0 means the item layout itself is the TextView; otherwise the
        // text view is looked up by id.
        if (itemTextResourceId == 0 && view instanceof TextView) {
            return (TextView) view;
        }
        return (TextView) view.findViewById(itemTextResourceId);
    }
}
