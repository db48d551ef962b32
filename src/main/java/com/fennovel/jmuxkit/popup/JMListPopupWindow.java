/*
 * Shows a drop-down popup holding a vertical RecyclerView list whose rows the subclass binds
 * through convert and lays out with getRootLayoutResID, or with a default item layout when that
 * returns 0. initView finds the RecyclerView and processLogic then builds the adapter on it, so
 * setData and setOnItemClickListener only work once processLogic has run. A row click dismisses
 * the popup before the caller's listener sees it, and the last row hides its view with id view.
 */
package com.fennovel.jmuxkit.popup;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.jmsmartutils.adapter.JMBaseAdapter;
import com.fennovel.jmsmartutils.popup.JMBasePopupWindow;
import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmuxkit.R;

import java.util.ArrayList;
import java.util.List;

public abstract class JMListPopupWindow<T> extends JMBasePopupWindow {

    private JMBaseAdapter<T, BaseViewHolder> adapter;
    private RecyclerView mRecyclerView;
    private List<T> list;

    public JMListPopupWindow(Activity activity) {
        super(activity, R.layout.view_jm_popup_list);
    }

    public JMListPopupWindow(Activity activity, int width, int height) {
        super(activity, R.layout.view_jm_popup_list, width, height);
    }

    public JMListPopupWindow(Activity activity, int width) {
        // Height defaults to half of JMScreen.getHeight(), so a value of 1920 gives 960.
        super(activity, R.layout.view_jm_popup_list, width, JMScreen.getHeight() / 2);
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void setListener() {

    }

    public void show(View view, int offsetY) {
        showAsDropDown(view, 0, offsetY);
    }

    public void show(View view) {
        // The default gap below the anchor is 4dp, with no horizontal offset.
        show(view, JMScreen.dp2px(4));
    }

    /**
     * angle is used as the corner radius in dp, not as a rotation, and the new drawable replaces
     * the list's background.
     */
    public void setGradientDrawable(int color, int angle) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(JMScreen.dp2px(angle));
        mRecyclerView.setBackground(gradientDrawable);
    }

    public void setData(List<T> datas) {
        if (datas != null) {
            // A null list is ignored and the rows already shown stay.
            adapter.setList(datas);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Wraps the caller's listener so that the popup closes first; adapter1 is the adapter that
        // was clicked.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            dismiss();
            listener.onItemClick(adapter1, view, position);
        });
    }

    @Override
    protected void processLogic() {
        list = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Gives the list the popup's width so that rows fill it.
        mRecyclerView.getLayoutParams().width = getWidth();
        adapter = new JMBaseAdapter<T, BaseViewHolder>(getRootLayoutResID() == 0 ? R.layout.item_jm_popup_list : getRootLayoutResID(), list) {
            @Override
            protected void convert(BaseViewHolder holder, T item) {
                JMListPopupWindow.this.convert(holder, item);
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Only the last position hides the view with id view: with 3 items, positions 0
                // and 1 show it and position 2 hides it, so every item layout, including a custom
                // one, needs a view with that id.
                holder.getView(R.id.view).setVisibility(position == getData().size() - 1 ? View.GONE : View.VISIBLE);
            }
        };
        mRecyclerView.setAdapter(adapter);
    }

    public abstract void convert(BaseViewHolder holder, T item);

    public abstract int getRootLayoutResID();
}
