/*
 * A popup menu of titled rows, each showing an icon from one of two parallel icon lists depending
 * on whether it is the last row tapped. The adapter is created in initView over the initial
 * titleList. setTitleList hands a new list to that adapter, so it can only run after initView.
 * build refreshes the adapter only when all three lists are non-empty. Tapping a row stores its
 * index in positionCheck, rebinds the rows so only that row shows its selected icon, and reports
 * the index to the change callback.
 */
package com.fennovel.jmuxkit.widget.single.menu;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.jmsmartutils.adapter.JMBaseAdapter;
import com.fennovel.jmsmartutils.popup.JMBasePopupWindow;
import com.fennovel.jmuxkit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加menu
 */
public class JMAddMenu<T> extends JMBasePopupWindow {
    private RecyclerView mRecyclerView;
    private List<String> titleList = new ArrayList<>();
    private List<Integer> imgList = new ArrayList<>();
    private List<Integer> imgSelectList = new ArrayList<>();
    private JMBaseAdapter<String, BaseViewHolder> adapter;
    private String TAG = "JMAddMenu";
    /**
     * Index of the last tapped row; -1 matches no row, so every row starts with its normal icon.
     */
    private int positionCheck = -1;
    private JMPAddMenuChangeListener changeCallback;

    public void setChangeCallback(JMPAddMenuChangeListener changeCallback) {
        this.changeCallback = changeCallback;
    }

    public JMAddMenu(Activity mActivity) {
        super(mActivity, R.layout.view_jm_add_menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
        adapter.setList(this.titleList);
    }

    public void setImgList(List<Integer> imgList) {
        this.imgList = imgList;
    }

    public void setImgSelectList(List<Integer> imgSelectList) {
        this.imgSelectList = imgSelectList;
    }

    public JMAddMenu build() {
        // A null or empty list in any of the three stops here with only a log entry, and the
        // adapter is not refreshed.
        if (titleList == null || titleList.size() == 0 || imgList == null || imgList.size() == 0 || imgSelectList == null || imgSelectList.size() == 0) {
            Log.e(TAG, "请先设置 setTitleList 和 imgList,imgSelectList");
            return this;
        }
        adapter.notifyDataSetChanged();
        return this;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter starts on the titleList held at this point; row text is set from the
        // titleList field at bind time, since convert does nothing.
        adapter = new JMBaseAdapter<String, BaseViewHolder>(R.layout.item_jm_add_menu, titleList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String s) {

            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The view with id view is hidden only on the last row; with 3 titles, rows 0 and
                // 1 show it and row 2 does not.
                holder.getView(R.id.view).setVisibility(position == getData().size() - 1 ? View.GONE : View.VISIBLE);
                TextView tvName = holder.itemView.findViewById(R.id.value);
                ImageView imgV = holder.itemView.findViewById(R.id.img);
                // Titles and both icon lists are read at the same position, so imgList and
                // imgSelectList need at least as many entries as titleList or get throws
                // IndexOutOfBoundsException.
                tvName.setText(titleList.get(position));

                if (positionCheck == position) {
                    imgV.setImageResource(imgSelectList.get(position));
                } else {
                    imgV.setImageResource(imgList.get(position));
                }

                holder.itemView.findViewById(R.id.lay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler captures this bind's position; the full refresh then redraws
                        // both the previously selected row and the new one.
                        positionCheck = position;
                        notifyDataSetChanged();
                        if (changeCallback != null) {
                            changeCallback.changeCallback(position);
                        }
                    }
                });
            }
        };
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * Receives the index of the tapped row, after the selection has been stored and a redraw
     * requested.
     */
    public interface JMPAddMenuChangeListener {
        void changeCallback(int position);
    }


    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
    }
}
