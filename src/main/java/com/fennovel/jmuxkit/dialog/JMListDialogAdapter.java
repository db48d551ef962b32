/*
 * Renders JMListDialogBean rows for the list dialog, using a single-line or a two-line item layout
 * chosen at construction. For each row, convert applies the bean's color and bold flag and shows
 * data as text when it is a String. In two-line mode it switches between a title-only look and
 * text plus hint, depending on whether the hint is empty. It then calls the convertData hook for
 * other data and hides the divider on the last row.
 */
package com.fennovel.jmuxkit.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.jmsmartutils.adapter.JMBaseAdapter;
import com.fennovel.jmuxkit.R;

import java.util.ArrayList;
import java.util.List;

public class JMListDialogAdapter<Data> extends JMBaseAdapter<JMListDialogBean<Data>, BaseViewHolder> {

    //单行:true
    //双行:false
    private boolean isSingle;

    public JMListDialogAdapter() {
        this(true, new ArrayList<>());
    }

    public JMListDialogAdapter(boolean isSingle) {
        this(isSingle, new ArrayList<>());
    }

    public JMListDialogAdapter(boolean isSingle, List<JMListDialogBean<Data>> list) {
        // The layout is fixed here, and isSingle must match it because two-line rows look up hint
        // and title views.
        super(isSingle ? R.layout.view_item_jm_single_list_dialog : R.layout.view_item_jm_twin_list_dialog, list);
        this.isSingle = isSingle;
    }

    @Override
    protected void convert(BaseViewHolder holder, JMListDialogBean<Data> item) {
        TextView mTv = holder.getView(R.id.tv);
        // A -1 color keeps the layout's text color.
        if (item.textColor != -1) {
            mTv.setTextColor(item.textColor);
        }
        if (item.isBold) {
            mTv.getPaint().setFakeBoldText(true);
        }
        // Data that is not a String is left for convertData to show.
        if (item.data instanceof String) mTv.setText((String) item.data);
        if (!isSingle) {
            TextView mHint = holder.getView(R.id.hint);
            // A null or empty hint hides the text and hint views and shows the data in the title
            // view, with the same color and bold.
            if (TextUtils.isEmpty(item.hint)) {
                mTv.setVisibility(View.GONE);
                mHint.setVisibility(View.GONE);
                TextView mTitle = holder.getView(R.id.title);
                mTitle.setVisibility(View.VISIBLE);
                if (item.textColor != -1) {
                    mTitle.setTextColor(item.textColor);
                }
                if (item.isBold) {
                    mTitle.getPaint().setFakeBoldText(true);
                }
                if (item.data instanceof String) mTitle.setText((String) item.data);
            } else {
                mTv.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.VISIBLE);
                holder.getView(R.id.title).setVisibility(View.GONE);
                mHint.setText(item.hint);
                if (item.hintColor != -1) {
                    mHint.setTextColor(item.hintColor);
                }
            }
        }

        // Runs after the default binding, so a subclass can override anything set above.
        convertData(holder, item.data);

        View view = holder.getView(R.id.view);
        // Example: with 3 rows, only position 2 hides its divider.
        if (holder.getAdapterPosition() == getData().size() - 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook for subclasses to bind custom data; it does nothing by default.
     */
    public void convertData(BaseViewHolder holder, Data data) {

    }
}
