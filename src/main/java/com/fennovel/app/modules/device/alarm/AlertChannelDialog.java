/*
 * Bottom-sheet dialog for picking which camera channels upload alarm video. The caller hands it
 * the camera beans and the current comma-joined channel string. initView turns that string into
 * isSel flags and shows the beans in an AlertChannelAdapter. On OK it passes the ticked beans to
 * the listener with isSave true. The setters only take effect when initView next builds the view.
 */
package com.fennovel.app.modules.device.alarm;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.AlertSettingBean;
import com.fennovel.app.views.dialog.JMBaseDialogFragment;
import com.fennovel.jmsmartutils.system.JMScreen;

import java.util.ArrayList;
import java.util.List;

public class AlertChannelDialog extends JMBaseDialogFragment {
    private List<AlertSettingBean.CameraConfigs> channelBeanList = new ArrayList<>();
    private AlertChannelAdapter channelAdapter;
    private OnAlertChannelListener listener;
    private String sendInsChanner;

    public AlertChannelDialog(FragmentActivity context) {
        super(context);
    }

    public AlertChannelDialog() {
    }

    public void setChannelBeanList(List<AlertSettingBean.CameraConfigs> channelBeanList) {
        if (channelBeanList != null) {
            // Copies the list but not the beans, so ticking a row here changes the same
            // CameraConfigs objects the caller holds. A null list leaves the previous list in
            // place.
            this.channelBeanList = new ArrayList<>(channelBeanList);
        }
    }

    public void setSendInsChanner(String sendInsChanner) {
        this.sendInsChanner = sendInsChanner;
    }

    public void setListener(OnAlertChannelListener listener) {
        this.listener = listener;
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_alert_channel;
    }

    @Override
    public int bindTheme() {
        return R.style.ChooseDataDialogStyle;
    }

    @Override
    public void setWindowStyle(Window window) {
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {
        RecyclerView recyclerView = view.findViewById(R.id.channelRecyclerView);
        // sendInsChanner is a comma-joined list of channel ids, e.g. "1,3" ticks the beans whose
        // channel is "1" or "3". Every bean is unticked first, so only the listed channels end up
        // ticked.
        if (!TextUtils.isEmpty(sendInsChanner)) {
            for (int j = 0; j < channelBeanList.size(); j++) {
                channelBeanList.get(j).isSel = false;
            }
            String[] selectChannels = sendInsChanner.split(",");
            for (String channel : selectChannels) {
                for (int j = 0; j < channelBeanList.size(); j++) {
                    // Only the first bean with a matching channel is ticked; ids with no matching
                    // bean are ignored.
                    if (channelBeanList.get(j).channel.equals(channel)) {
                        channelBeanList.get(j).isSel = true;
                        break;
                    }
                }
            }
        } else {
            for (int j = 0; j < channelBeanList.size(); j++) {
                channelBeanList.get(j).isSel = false;
            }
        }
        channelAdapter = new AlertChannelAdapter();
        channelAdapter.setList(channelBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(channelAdapter);

        LinearLayout channelLayout = view.findViewById(R.id.channelLayout);
        // More than six channels fix the list area at 240dp, so the rows scroll inside it instead
        // of growing the sheet; six or fewer keep the layout's own height.
        if (channelBeanList != null && channelBeanList.size() > 6) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) channelLayout.getLayoutParams();
            layoutParams.height = JMScreen.dp2px(getContext(), 240.0F);
            channelLayout.setLayoutParams(layoutParams);
        }

        Button affirm = view.findViewById(R.id.affirm);
        Button cancel = view.findViewById(R.id.cancel);
        affirm.setText(LanguageUtil.getInstance().getString("common_ok"));
        cancel.setText(LanguageUtil.getInstance().getString("common_cancel_text"));

        setOnClick(cancel, frame -> dismiss());
        setOnClick(affirm, frame -> {
            // With no channels at all there is nothing to choose, so OK just closes.
            if (channelBeanList.size() == 0) {
                dismiss();
            } else {
                List<AlertSettingBean.CameraConfigs> selBeanList = channelAdapter.getSelBeans();
                // At least one channel must stay ticked: an empty choice shows a toast and keeps
                // the dialog open.
                if (selBeanList.size() == 0) {
                    ToastUtil.showToast(requireActivity(), LanguageUtil.getInstance().getString("opinion_not_less_one"));
                } else {
                    // The dialog closes before the listener runs; isSave true tells the receiver
                    // to send the new choice to the server.
                    dismiss();
                    if (listener != null) {
                        listener.onAlertChannel(selBeanList,true);
                    }
                }
            }

        });


    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }

    /**
     * Receives the ticked channels; isSave says whether the receiver should also save them.
     */
    public interface OnAlertChannelListener {
        void onAlertChannel(List<AlertSettingBean.CameraConfigs> cameraConfigs, boolean isSave);
    }
}
