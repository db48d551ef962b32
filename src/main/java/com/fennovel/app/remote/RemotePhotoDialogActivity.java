/*
 * Shows a camera chooser as a transparent, dialog-style screen and returns the choice to the
 * caller under the result extra "dialogPosition". initData reads the launch extras and builds one
 * of two layouts: an internal/external checkbox pair, or a channel list when videoType is 4.
 * onCreate then preselects a camera from hasFJc400sFlag. Clicks enforce that flag's limits, and
 * confirm, cancel or a tap outside the panel set the result and call finish, which plays the same
 * transition as opening.
 */
package com.fennovel.app.remote;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.CameraBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.ChannelAdapter;
import com.fennovel.app.views.seekbar.SignSeekBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;

@ContentView(R.layout.activity_remotephoto_dialog)
public class RemotePhotoDialogActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    @ViewInject(R.id.all_layout)
    private RelativeLayout mAllLayout;
    @ViewInject(R.id.use_layout)
    private RelativeLayout mUseLayout;

    private int position;
    private int videoType;
    @ViewInject(R.id.channelRecyclerView)
    RecyclerView mChannelRecyclerView;

    @ViewInject(R.id.internal_camera)
    private CheckBox mInternalCamera;
    @ViewInject(R.id.external_camera)
    private CheckBox mExternalCamera;
    @ViewInject(R.id.external_camera_text)
    private TextView mExternalCameraText;
    @ViewInject(R.id.internal_camera_text)
    private TextView mInternalCameraText;
    @ViewInject(R.id.internal_camera_press)
    private ImageView mInternalCameraPress;
    @ViewInject(R.id.external_camera_press)
    private ImageView mExternalCameraPress;
    @ViewInject(R.id.channelOther)
    LinearLayout channelOther;
    @ViewInject(R.id.channelOther1)
    LinearLayout channelOther1;
    @ViewInject(R.id.affirm)
    private Button mAffirm;
    @ViewInject(R.id.cancel)
    private Button mCancel;

    @ViewInject(R.id.time_sb)
    private SignSeekBar time_sb;

    private String mHasFJc400sFlag,mcType;
    private boolean isJC450Video;
    private ChannelAdapter channelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A ColorDrawable with colour 0 is fully transparent, so the launching screen stays
        // visible behind the panel.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initData();
        // Lets a touch on the outer layout dismiss the screen; onTouch decides whether it landed
        // outside the panel.
        mAllLayout.setOnTouchListener(this);
        // Only "1" preselects the internal camera; any other value, including null, preselects the
        // external one.
        if("1".equals(mHasFJc400sFlag)) {
            setCameraBackground(true);
        }else{
            setCameraBackground(false);
        }

        overridePendingTransition(R.anim.in, R.anim.out);
    }

    private void initData() {

        mInternalCameraText.setText(mLanguageUtil.getString("remote_video_internal_camera"));
        mExternalCameraText.setText(mLanguageUtil.getString("remote_video_external_camera"));

        mAffirm.setText(mLanguageUtil.getString("common_ok"));
        mCancel.setText(mLanguageUtil.getString("common_cancel_text"));

        // The launching Intent must carry extras, since getExtras() is dereferenced directly on
        // each of these reads.
        mHasFJc400sFlag = getIntent().getExtras().getString("hasFJc400sFlag");
        isJC450Video = getIntent().getExtras().getBoolean("isJC450Video", false);
        mcType = getIntent().getExtras().getString("mctype");
        // getInt returns 0 when the key is absent, so a missing videoType selects the checkbox
        // layout.
        position=getIntent().getExtras().getInt("position");
        videoType=getIntent().getExtras().getInt("videoType");
        // Type 4 swaps the two fixed camera rows for the adapter-driven list; affirm reads the
        // result from whichever layout is shown here.
        if(isVideoType4()){
            channelAdapter =new ChannelAdapter();
            mChannelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mChannelRecyclerView.setAdapter(channelAdapter);
            channelOther.setVisibility(View.GONE);
            channelOther1.setVisibility(View.GONE);
            mChannelRecyclerView.setVisibility(View.VISIBLE);
        }else{
            channelOther.setVisibility(View.VISIBLE);
            channelOther1.setVisibility(View.VISIBLE);
            mChannelRecyclerView.setVisibility(View.GONE);
        }
    }

    private boolean isVideoType4(){
        return videoType==4;
    }

    @Override
    public void initNavigationBar() {

    }

    /**
     * Keeps the pair mutually exclusive: the chosen checkbox is checked and gets its pressed icon
     * and overlay, and the other is cleared to its normal look.
     */
    private void setCameraBackground(boolean isInternal) {
        if(isInternal) {// 是否为前摄显示
            mInternalCamera.setChecked(true);
            mExternalCamera.setChecked(false);
            mInternalCamera.setBackgroundResource(R.drawable.icon_customize_62_pop_inward_camera_press);
            mInternalCameraPress.setVisibility(View.VISIBLE);
            mExternalCamera.setBackgroundResource(R.drawable.icon_customize_62_pop_font_camera_normal);
            mExternalCameraPress.setVisibility(View.GONE);
        }else{
            mInternalCamera.setChecked(false);
            mExternalCamera.setChecked(true);
            mExternalCamera.setBackgroundResource(R.drawable.icon_customize_62_pop_font_camera_press);
            mExternalCameraPress.setVisibility(View.VISIBLE);
            mInternalCamera.setBackgroundResource(R.drawable.icon_customize_62_pop_inward_camera);
            mInternalCameraPress.setVisibility(View.GONE);
        }

    }

    /**
     * xUtils binds these four view ids to this method, so no setOnClickListener calls are needed.
     */
    @OnClick ({R.id.internal_camera,R.id.external_camera, R.id.affirm, R.id.cancel})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.internal_camera://前摄
                // Flag "2" blocks the internal camera; unchecking undoes the toggle the CheckBox
                // already applied on tap.
                if("2".equals(mHasFJc400sFlag)) {
                    showToast(mLanguageUtil.getString("setting_camera_support_not_front"));
                    mInternalCamera.setChecked(false);
                    return;
                }
                setCameraBackground(true);
                break;
            case R.id.external_camera://后摄
                // Flag "1" blocks the external camera, and returning early leaves the current
                // selection unchanged.
                if("1".equals(mHasFJc400sFlag)) {
                    showToast(mLanguageUtil.getString("setting_camera_support_not_Inward"));
                    return;
                }
                setCameraBackground(false);
                break;
            case R.id.affirm:
                Intent intent=new Intent();
                if(isVideoType4()){
                    CameraBean bean=channelAdapter.getSelBean();
                    // With no list selection the result falls back to 1; otherwise the bean's
                    // camera value is stored as a Serializable extra.
                    intent.putExtra("dialogPosition", bean==null?1:(Serializable)bean.camera);
                }else {
                    // Encodes the checkbox choice as 1 for internal and 2 for external.
                    intent.putExtra("dialogPosition", mInternalCamera.isChecked()?1:2);
                }
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial press counts, so a single tap dismisses even if the finger then moves.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Y is relative to the outer layout, so only the strip above a bottom panel's height
            // dismisses: with heights 1920 and 600, a touch at y 1000 closes the screen, while one
            // at y 1500 does not.
            if (mAllLayout.getHeight() - mUseLayout.getHeight() > event.getY()) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        // Returning false leaves the event unconsumed, so child views still get their touches.
        return false;
    }

    @Override
    public void finish() {
        // Every exit path calls finish, so confirm, cancel and outside taps all leave with the
        // same animation used on entry.
        super.finish();
        overridePendingTransition(R.anim.in, R.anim.out);
    }

}
