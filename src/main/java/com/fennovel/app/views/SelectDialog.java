/*
 * The constructor builds the whole dialog: a ListView over the names with simple_list_item_1 rows,
 * no title, and a full-width window pinned to the bottom that cancels on an outside touch. The
 * dialog itself is the item click listener; it forwards each tap and then dismisses.
 */
package com.fennovel.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Bottom choice dialog: lists the given names; tapping one closes the dialog and passes the tap
 * on to the listener.
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id);
    }

    private SelectDialogListener mListener;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mListener = listener;
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        // requestWindowFeature must come before setContentView, so it sits after the list is built
        // but before the list is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(listView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        // The listener is called without a null check, so the constructor needs a non-null
        // listener. The position indexes into names.
        mListener.onItemClick(parent, view, position, id);
        dismiss();
    }
}
