/*
 * Lets the user pick which camera records, outer, inner or both, and hands the choice back to the
 * caller as "checkedCamera" set to "out", "in" or "inout" with RESULT_OK. initData reads the
 * extras. When isJC450 is set, it shows a ChooseCameraAdapter list in place of the three rows.
 * Otherwise it shows the rows and ticks the one that matches the "camera" extra. onClick checks
 * hasFJc400sFlag before accepting a row. The screen never finishes itself, so the last result set
 * is the one the caller gets when the screen closes.
 */
package com.fennovel.app.remote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.ChooseCameraAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 选择摄像头
 */
@ContentView(R.layout.activity_camera_setting)
public class ChooseCameraActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from the "camera" extra and used only to pick the starting tick; null or any other
     * value leaves the ticks as the layout draws them.
     */
    private String mDefaultCamera;//in  out  inout
    /**
     * Going by the checks in onClick, "1" rejects the front row and the combined row, "2" rejects
     * the inward row and the combined row, and null or any other value accepts all three.
     */
    private String mHasFJc400sFlag;// 1不是前置 2不是后置

    @ViewInject(R.id.front_camera_layout)
    RelativeLayout mFrontCameraLayout;
    @ViewInject(R.id.front_camera_text)
    TextView mFrontCameraText;
    @ViewInject(R.id.front_camera_iv)
    ImageView mFrontCameraIv;

    @ViewInject(R.id.inward_camera_layout)
    RelativeLayout mInwardCameraLayout;
    @ViewInject(R.id.inward_camera_text)
    TextView mInwardCameraText;
    @ViewInject(R.id.inward_camera_iv)
    ImageView mInwardCameraIv;

    @ViewInject(R.id.front_inward_camera_layout)
    RelativeLayout mFrontAndInwardCameraLayout;
    @ViewInject(R.id.front_inward_camera_text)
    TextView mFrontAndInwardCameraText;
    @ViewInject(R.id.front_inward_camera_iv)
    ImageView mFrontAndInwardCameraIv;

    @ViewInject(R.id.channelOther)
    LinearLayout channelOther;
    @ViewInject(R.id.channelRecyclerView)
    RecyclerView mChannelRecyclerView;

    /**
     * Created only on the JC450 path; on the other path it stays null.
     */
    private ChooseCameraAdapter channelAdapter;
    private boolean isJC450;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        mFrontCameraText.setText(mLanguageUtil.getString("remote_video_external_camera"));
        mInwardCameraText.setText(mLanguageUtil.getString("remote_video_internal_camera"));
        mFrontAndInwardCameraText.setText(mLanguageUtil.getString("remote_video_external_camera")
                + "+" + mLanguageUtil.getString("remote_video_internal_camera"));
        mDefaultCamera = getIntent().getStringExtra("camera");
        mHasFJc400sFlag = getIntent().getStringExtra("hasFJc400sFlag");
        // Missing keys in the bundle give false and 0, so without them the three-row layout is
        // used.
        isJC450 = getIntent().getExtras().getBoolean("isJC450");
        position= getIntent().getExtras().getInt("position");
        if (isJC450) {
            // The adapter list replaces the three fixed rows, which are hidden just below.
            channelAdapter = new ChooseCameraAdapter(5,position);
            mChannelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mChannelRecyclerView.setAdapter(channelAdapter);
            channelOther.setVisibility(View.GONE);
            mChannelRecyclerView.setVisibility(View.VISIBLE);
        } else {
            channelOther.setVisibility(View.VISIBLE);
            mChannelRecyclerView.setVisibility(View.GONE);
            // Only the three known values change the ticks, and exactly one tick is made visible
            // for each.
            if ("inout".equals(mDefaultCamera)) {
                mFrontCameraIv.setVisibility(View.GONE);
                mInwardCameraIv.setVisibility(View.GONE);
                mFrontAndInwardCameraIv.setVisibility(View.VISIBLE);
            } else if ("out".equals(mDefaultCamera)) {
                mFrontCameraIv.setVisibility(View.VISIBLE);
                mInwardCameraIv.setVisibility(View.GONE);
                mFrontAndInwardCameraIv.setVisibility(View.GONE);
            } else if ("in".equals(mDefaultCamera)) {
                mFrontCameraIv.setVisibility(View.GONE);
                mInwardCameraIv.setVisibility(View.VISIBLE);
                mFrontAndInwardCameraIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("setting_video_camera_text"));
        // The back button is hidden, so the screen closes through other means, which return
        // whatever result was last set.
        getNavigation().setShowBackButton(false);
    }

    /**
     * The annotation binds these three rows to this method; the class also implements the click
     * listener interface.
     */
    @OnClick({R.id.front_camera_layout, R.id.inward_camera_layout, R.id.front_inward_camera_layout})
    @Override
    public void onClick(View v) {
        // A fresh intent on each click means a later setResult replaces the earlier result rather
        // than adding to it.
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.front_camera_layout:
                // With flag "1", tapping the front row only shows a toast: the ticks stay, no
                // result is set, and any choice accepted earlier still stands.
                if ("1".equals(mHasFJc400sFlag)) {
                    ToastUtil.showToast(this, mLanguageUtil.getString("setting_camera_support_not_Inward"));
                } else {
                    mFrontCameraIv.setVisibility(View.VISIBLE);
                    mInwardCameraIv.setVisibility(View.GONE);
                    mFrontAndInwardCameraIv.setVisibility(View.GONE);
                    mIntent.putExtra("checkedCamera", "out");
                    setResult(RESULT_OK, mIntent);
                }
                break;
            case R.id.inward_camera_layout:
                if ("2".equals(mHasFJc400sFlag)) {
                    ToastUtil.showToast(this, mLanguageUtil.getString("setting_camera_support_not_front"));
                } else {
                    mFrontCameraIv.setVisibility(View.GONE);
                    mInwardCameraIv.setVisibility(View.VISIBLE);
                    mFrontAndInwardCameraIv.setVisibility(View.GONE);
                    mIntent.putExtra("checkedCamera", "in");
                    setResult(RESULT_OK, mIntent);
                }
                break;
            // The combined row needs both cameras, so either flag value rejects it, each with its
            // own message.
            case R.id.front_inward_camera_layout:
                if ("1".equals(mHasFJc400sFlag)) {
                    ToastUtil.showToast(this, mLanguageUtil.getString("setting_camera_support_not_Inward"));
                } else if ("2".equals(mHasFJc400sFlag)) {
                    ToastUtil.showToast(this, mLanguageUtil.getString("setting_camera_support_not_front"));
                } else {
                    mFrontCameraIv.setVisibility(View.GONE);
                    mInwardCameraIv.setVisibility(View.GONE);
                    mFrontAndInwardCameraIv.setVisibility(View.VISIBLE);
                    mIntent.putExtra("checkedCamera", "inout");
                    setResult(RESULT_OK, mIntent);
                }
                break;
        }
    }
}
