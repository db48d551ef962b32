/*
 * Shows a bottom sheet where the user picks a recording length on a 3 to 10 second slider and a
 * camera channel from a list, then confirms. The owner passes the device type, a video flag and a
 * listener at construction, and the camera list through setCameraBeanList before the view is
 * built. initView locks or hides the slider depending on the device type and the flag, and fills
 * the channel list. The confirm callback carries no values, so the owner reads the choice back
 * through getProgress, getCameraNum and getStreamingChannelNum, which return fixed defaults while
 * the view or the adapter does not exist yet.
 */
package com.fennovel.app.views.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.CameraBean;
import com.fennovel.app.modules.message.adapter.ChannelAdapter;
import com.fennovel.app.views.seekbar.SignSeekBar;
import com.fennovel.jmsmartutils.system.JMScreen;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程视频
 */
public class RemoteVideoDialog extends JMBaseDialogFragment {
    private SignSeekBar              mTimeSb;
    private OnRemoteVideoClickListener listener;
    /**
     * The slider range in seconds covers eight values, 3 to 10, which is why sectionCount is 7 and
     * arry holds eight labels.
     */
    private final int                        MIN   = 3;
    private final int                        MAX   = 10;
    private       String[]                   arry  = new String[]{"3s", "4s", "5s", "6s", "7s", "8s", "9s", "10s"};
    private       LanguageUtil               mLanguageUtil = LanguageUtil.getInstance();
    private       String                     mMcType;
    /**
     * initView also assigns this field with findViewById.
     */
    @ViewInject(R.id.channelRecyclerView)
    private       RecyclerView               mChannelRecyclerView;    // 通道
    // 视频通道数据
    private       List<CameraBean>           cameraBeanList;        // 摄像头数据源
    private ChannelAdapter    channelAdapter;
    /**
     * False hides the duration slider whatever the device type.
     */
    private boolean           isVideo;

    public RemoteVideoDialog() {
        super();
        // Only this constructor creates an empty list; the other one leaves the list null until
        // setCameraBeanList is called.
        cameraBeanList = new ArrayList<>();
    }

    public RemoteVideoDialog(FragmentActivity activity, String mcType, boolean isVideo, OnRemoteVideoClickListener listener) {
        super(activity);
        this.mMcType = mcType;
        this.isVideo = isVideo;
        this.listener = listener;
    }

    public int getProgress() {
        if (mTimeSb == null) {
            // 3 equals MIN, the slider's starting value, so callers get that default before the
            // view exists.
            return 3;
        }
        return mTimeSb.getProgress();
    }

    @Override
    public void initView(JMBaseDialogFragment mDialog, View view) {
        mTimeSb = view.findViewById(R.id.time_sb);
        Button affirm = view.findViewById(R.id.affirm);
        Button cancel = view.findViewById(R.id.cancel);
        mChannelRecyclerView = view.findViewById(R.id.channelRecyclerView);

        // Seven sections between 3 and 10 give one step per second, and the eight labels in arry
        // sit under the eight stops.
        mTimeSb.getConfigBuilder()
                .min(MIN)
                .max(MAX)
                .progress(MIN)
                .sectionCount(7)
                .thumbColor(ContextCompat.getColor(getActivity(), R.color.common_white))
                .sectionTextColor(ContextCompat.getColor(getActivity(), R.color.common_text_color))
                .sectionTextSize(16)
                .setUnit("")
                .bottomSidesLabels(arry)
                .sectionTextPosition(2)
                .build();
        // 如果是JC181，默认为10且不能修改
        if (DeviceUtils.isJC181Device(mMcType)) {
            mTimeSb.setProgress(10);
            mTimeSb.setEnabled(false);
        }
        // 如果是JC450，隐藏时长选择
        if (DeviceUtils.isJC450(mMcType)) {
            mTimeSb.setVisibility(View.GONE);
        } else {
            mTimeSb.setVisibility(View.VISIBLE);
        }
        // Runs after the device check, so a non-video request hides the slider even on a device
        // where it would otherwise show.
        if (!isVideo) {
            mTimeSb.setVisibility(View.GONE);
        }
        affirm.setText(mLanguageUtil.getString("common_ok"));
        cancel.setText(mLanguageUtil.getString("common_cancel_text"));
        //channel
        //多通道设备
        LinearLayout channelLayout = view.findViewById(R.id.channelLayout);
        // With more than six cameras the channel box gets a fixed height of 240 dp, so a long list
        // stays inside that box instead of making the sheet taller.
        if (cameraBeanList != null && cameraBeanList.size() > 6) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) channelLayout.getLayoutParams();
            layoutParams.height = JMScreen.dp2px(getContext(), 240);
            channelLayout.setLayoutParams(layoutParams);
        }
        channelAdapter = new ChannelAdapter();
        mChannelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mChannelRecyclerView.setAdapter(channelAdapter);
        // Passes the dialog's list, whose first entry setCameraBeanList has already marked as
        // selected.
        channelAdapter.setList(cameraBeanList);
        mChannelRecyclerView.setVisibility(View.VISIBLE);
        //cancel
        setOnClick(cancel, v -> dismiss());
        setOnClick(affirm, v -> {
            // The listener gets no values; it reads them back from this dialog, whose fields still
            // hold the slider and the adapter after dismiss.
            dismiss();
            if (listener != null) {
                listener.onRemoteVideoClick();
            }
        });
    }

    /**
     * Keeps the caller's list itself and sets isSel on its first item, so the caller's objects
     * change too; call this before the view is built, or the adapter gets the previous list.
     */
    public void setCameraBeanList(List<CameraBean> cameraBeans) {
        this.cameraBeanList = cameraBeans;
        if (cameraBeans != null && cameraBeans.size() > 0) {
            cameraBeans.get(0).isSel = true;
        }
    }

    public ArrayList<CameraBean> getCameraBeanList() {
        // Returns a new list, but the CameraBean objects in it are the same instances.
        return new ArrayList<>(cameraBeanList);
    }

    public String getCameraNum() {
        // Stays "2" when the adapter does not exist yet, and also when the adapter has no selected
        // entry.
        String cameraNum = "2";
        if (channelAdapter != null) {
            CameraBean selBean = channelAdapter.getSelBean();
            if (selBean != null) {
                cameraNum = selBean.camera;
            }
        }
        return cameraNum;
    }

    /**
     * Unlike getCameraNum, a missing selection gives "1" here, while a missing adapter gives "2".
     */
    public String getStreamingChannelNum() {
        String streamingChannelNum = "2";
        if (channelAdapter != null) {
            CameraBean bean = channelAdapter.getSelBean();
            if (bean == null) {
                streamingChannelNum = "1";
            } else {
                streamingChannelNum = bean.channel;
            }
        }
        return streamingChannelNum;
    }

    @Override
    public void setWindowStyle(Window window) {
        // Anchors the sheet to the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public int bindLayout() {
        return R.layout.record_video_operation_dailog;
    }

    @Override
    public int bindTheme() {
        return R.style.ChooseDataDialogStyle;
    }

    @Override
    public void onCancel(JMBaseDialogFragment baseDialogFragment) {

    }

    @Override
    public void onDismiss(JMBaseDialogFragment baseDialogFragment) {

    }

    public interface OnRemoteVideoClickListener {
        void onRemoteVideoClick();
    }
}
