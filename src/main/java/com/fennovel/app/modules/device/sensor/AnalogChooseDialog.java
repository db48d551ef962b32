/*
 * A bottom-anchored dialog listing three fixed analog channel types (voltage, percentage voltage,
 * fuel) with checkboxes. The bean list is built in the constructor, so setChannelBeanList can
 * pre-select entries from a comma-separated tag string before the dialog is shown; initView then
 * hands that list to an AnalogChooseAdapter. Confirm passes the adapter's selected beans to the
 * listener without closing the dialog, leaving the listener to dismiss it, while cancel only
 * dismisses.
 */
package com.fennovel.app.modules.device.sensor;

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
import com.fennovel.app.views.dialog.JMBaseDialogFragment;
import com.fennovel.jmsmartutils.system.JMScreen;

import java.util.ArrayList;
import java.util.List;

public class AnalogChooseDialog extends JMBaseDialogFragment {

    /**
     * Tag constants matched against AnalogBean.tag here and in AnalogInputActivity, where a fuel
     * or oil volume tag makes the tank section appear.
     */
    public static final String OIL_VOLUME = "oilVolume";
    public static final String PERCENTAGE_VOLTAGE = "percentageVoltage";
    public static final String FUEL = "Fuel";
    private AnalogChooseAdapter channelAdapter;
    private List<AnalogBean> channelBeanList;
    private OnAnalogChooseListener listener;
    /**
     * Passed to the adapter only in initView, so it must be set before the dialog's view is built
     * to take effect.
     */
    private boolean isSeriaFeul = false;

    public AnalogChooseDialog() {
        initBean();
    }

    public AnalogChooseDialog(FragmentActivity mActivity) {
        super(mActivity);
        initBean();
    }

    public void setSeriaFeul(boolean seriaFeul) {
        isSeriaFeul = seriaFeul;
    }

    /**
     * Builds the three beans in a fixed order, with names localized through LanguageUtil and all
     * unselected; the voltage tag is a literal rather than a constant.
     */
    private void initBean(){
        channelBeanList = new ArrayList<>();
        AnalogBean voltage = new AnalogBean(LanguageUtil.getInstance().getString("analog_input_01"), "Voltage",false);
        AnalogBean percentage = new AnalogBean(LanguageUtil.getInstance().getString("analog_input_02"), PERCENTAGE_VOLTAGE,false);
        AnalogBean mCubeSideBean = new AnalogBean(LanguageUtil.getInstance().getString("analog_input_03"), FUEL, false);
        channelBeanList.add(voltage);
        channelBeanList.add(percentage);
        channelBeanList.add(mCubeSideBean);
    }

    /**
     * Marks each bean whose tag appears in tags and returns those beans in the order the tags list
     * them, e.g. "Fuel,Voltage" gives [Fuel, Voltage]. Unknown tags are skipped, beans not named
     * keep their current isSel, and a null or empty string returns an empty list with nothing
     * changed.
     */
    public List<AnalogBean> setChannelBeanList(String tags) {
        final List<AnalogBean> selBeans = new ArrayList<>();
        if(TextUtils.isEmpty(tags)){
            return selBeans;
        }
        for (String tag : tags.split(",")) {
            for (int i = 0; i < channelBeanList.size(); i++) {
                if (tag.equals(channelBeanList.get(i).tag)) {
                    channelBeanList.get(i).isSel = true;
                    selBeans.add(channelBeanList.get(i));
                    // Each tag marks at most one bean, the first with that tag.
                    break;
                }
            }
        }
        return selBeans;
    }

    public void setListener(OnAnalogChooseListener pListener) {
        listener = pListener;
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
    public void initView(JMBaseDialogFragment baseDialogFragment, View view) {
        RecyclerView rv = view.findViewById(R.id.channelRecyclerView);
        channelAdapter = new AnalogChooseAdapter();
        channelAdapter.setSeriaFeul(isSeriaFeul);
        channelAdapter.setList(channelBeanList);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(channelAdapter);
        LinearLayout channelLayout = (LinearLayout) view.findViewById(R.id.channelLayout);
        // More than six entries caps the list container at 240dp, four 60dp rows, so the list
        // scrolls rather than growing.
        if (channelBeanList != null && channelBeanList.size() > 6) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) channelLayout.getLayoutParams();
            linearParams.height = JMScreen.dp2px(getContext(), 60 * 4);
            channelLayout.setLayoutParams(linearParams);
        }

        Button mAffirm = view.findViewById(R.id.affirm);
        Button mCancel = view.findViewById(R.id.cancel);
        mAffirm.setText(LanguageUtil.getInstance().getString("common_ok"));
        mCancel.setText(LanguageUtil.getInstance().getString("common_cancel_text"));
        setOnClick(mCancel, callback -> dismiss());
        // The dialog stays open here; AnalogInputActivity.onAnalogChoose dismisses it when it
        // receives the list. With no listener set, confirm has no visible effect.
        setOnClick(mAffirm, callback -> {
            List<AnalogBean> list = channelAdapter.getSelBeans();
            if (listener != null) {
                listener.onAnalogChoose(list);
            }
        });
    }

    @Override
    public void setWindowStyle(Window window) {
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onCancel(JMBaseDialogFragment baseDialogFragment) {

    }

    @Override
    public void onDismiss(JMBaseDialogFragment baseDialogFragment) {

    }

    public interface OnAnalogChooseListener {
        void onAnalogChoose(List<AnalogBean> list);
    }

    /**
     * isSel is a boxed Boolean that the adapter flips with !, so it must not be null; every bean
     * built in initBean starts at false.
     */
    public class AnalogBean {
        public String name;//显示通道名
        public String tag;//固定通道类型
        public Boolean isSel;

        public AnalogBean(String name, String tag, Boolean isSel) {
            this.name = name;
            this.tag = tag;
            this.isSel = isSel;
        }
    }
}
