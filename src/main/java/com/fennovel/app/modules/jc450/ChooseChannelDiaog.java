/*
 * Shows a bottom-anchored dialog that lists camera channels in a vertical RecyclerView and
 * forwards row taps to a listener supplied by the caller. The caller must set the channel list,
 * the listener and the landscape flag before the view is built, because initView reads them once
 * into a new ChannelAdapter. The landscape flag picks both the layout and the adapter's style.
 * Tapping the outer layout view dismisses the dialog.
 */
package com.fennovel.app.modules.jc450;

import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.CameraBean;
import com.fennovel.app.modules.message.adapter.ChannelAdapter;
import com.fennovel.app.modules.message.adapter.ChannelBean;
import com.fennovel.app.views.dialog.JMBaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道选择对话框
 */
public class ChooseChannelDiaog extends JMBaseDialogFragment {

    private List<CameraBean> channelBeanList;
    private ChannelAdapter channelAdapter;
    private ChannelAdapter.OnChanelItemClickListener onChanelItemClickListener;
    private RecyclerView mChannelRecyclerView;
    private String mcType;
    /**
     * Defaults to true, so the black layout and landscape adapter style are used unless
     * setLand(false) is called before the layout is bound.
     */
    private boolean isLand = true;

    public ChooseChannelDiaog() {

    }


    public ChooseChannelDiaog(FragmentActivity cxt) {
        super(cxt);
    }


    public void setOnChanelItemClickListener(ChannelAdapter.OnChanelItemClickListener onChanelItemClickListener) {
        this.onChanelItemClickListener = onChanelItemClickListener;
    }

    public void setChannelBeanList(List<CameraBean> channelBeanList) {
        this.channelBeanList = channelBeanList;
    }

    public void setMcType(String mcType) {
        this.mcType = mcType;
    }

    @Override
    public int bindLayout() {
        return isLand ? R.layout.dialog_choose_channel_black : R.layout.dialog_choose_channel;
    }

    public void setLand(boolean land) {
        isLand = land;
    }

    @Override
    public void initView(JMBaseDialogFragment jmBaseDialogFragment, View rootView) {
        mChannelRecyclerView = rootView.findViewById(R.id.channelRecyclerView);
        // The list and listener are copied into this adapter only here, so calling their setters
        // after the view exists does not change what is shown or who receives clicks.
        channelAdapter = new ChannelAdapter(isLand);
        channelAdapter.setList(channelBeanList);
        channelAdapter.setOnChanelItemClickListener(onChanelItemClickListener);
        mChannelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mChannelRecyclerView.setAdapter(channelAdapter);


        // Clicks on the outer container close the dialog, while clicks on a row go to the
        // adapter's listener.
        rootView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Builds entries numbered from 1 with only the zero-based position selected; for example,
     * channels=3 and position=1 gives (false,1), (true,2), (false,3). A position outside
     * 0..channels-1 selects none, and channels of zero or less gives an empty list.
     */
    public List<ChannelBean> getChannelBeanArrs(int channels, int position) {
        List<ChannelBean> list = new ArrayList<>();
        for (int i = 0; i < channels; i++) {
            list.add(new ChannelBean(i == position, i + 1));
        }
        return list;
    }

    @Override
    public int bindTheme() {
        return R.style.ChooseDataDialogStyle;
    }

    @Override
    public void onDismiss(JMBaseDialogFragment jmBaseDialogFragment) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment jmBaseDialogFragment) {

    }

    @Override
    public void setWindowStyle(Window window) {
        // Anchors the dialog window to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
    }
}
