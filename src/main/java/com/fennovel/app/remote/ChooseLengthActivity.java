/*
 * Lists video lengths through LengthAdapter and returns the tapped one to the caller in the "time"
 * extra with RESULT_OK. onCreate must run initView before initData, because initData uses the
 * adapter that initView creates to mark the caller's current length. The screen does not finish on
 * a tap, so the last tapped value is returned when the screen closes.
 */
package com.fennovel.app.remote;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_length_choose)
public class ChooseLengthActivity extends BaseActivity {
    @ViewInject(R.id.video_length_list)
    private RecyclerView mLengthList;
    private LengthAdapter mLengthAdapter ;
    /**
     * Empty until the first tap; before any tap no result has been set.
     */
    private String currentTime = "";

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle("Video Length");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLengthList.setLayoutManager(mLinearLayoutManager);
        mLengthAdapter = new LengthAdapter();
        mLengthList.setAdapter(mLengthAdapter);
        mLengthAdapter.setOnItemClickListener(new LengthAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String time) {
                currentTime = time;
                Intent mIntent = new Intent();
                mIntent.putExtra("time", currentTime);
                setResult(RESULT_OK, mIntent);
            }
        });
    }
    private void initData() {
        String time = getIntent().getStringExtra("time");
        // Marks the caller's "time" extra in the adapter, and the notify call makes the list
        // redraw with that mark.
        mLengthAdapter.chooseTime(time);
        mLengthAdapter.notifyDataSetChanged();
    }
}
