/*
 * Builds a multi-select list of channels numbered 1 to num. Each row is labelled with a localized
 * prefix followed by the number and shows an icon when selected. The constructor replaces whatever
 * data is passed in with generated beans. A tap toggles that bean's isSel and updates only the
 * tapped row's icon.
 */
package com.fennovel.app.modules.message.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.jmsmartutils.adapter.JMBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseCameraAdapter extends JMBaseAdapter<ChannelBean, BaseViewHolder> implements OnItemClickListener {

    private String showStr ;

    public ChooseCameraAdapter(int num){
        // selNum 0 selects nothing, since channel numbers start at 1.
        this(num,0);
    }

    public ChooseCameraAdapter(int num,int selNum){
        this(num, R.layout.item_choose_camera, new ArrayList<ChannelBean>(),selNum);
    }

    public ChooseCameraAdapter(int num, int layoutResId, @Nullable List<ChannelBean> data) {
        this(num, layoutResId, data,0);
    }

    /**
     * @param num 通道 num
     * @param selNum 选中的通道 num
     */
    public ChooseCameraAdapter(int num, int layoutResId, @Nullable List<ChannelBean> data,int selNum) {
        super(layoutResId, data);
        List<ChannelBean> channelRealBeans = new ArrayList<>();
        // For example, num 4 and selNum 2 give channels 1 to 4 with only channel 2 selected. A
        // selNum outside 1..num selects none, and a num of 0 or less gives an empty list.
        for (int i = 0; i < num; i++)
            channelRealBeans.add(new ChannelBean(i + 1 == selNum, i + 1));
        // Overrides the data list handed to super, so the caller's list does not end up shown.
        setList(channelRealBeans);
        showStr = LanguageUtil.getInstance().getString("choose_channel");
        setOnItemClickListener(this);
    }



    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChannelBean channelRealBean) {
        // The prefix and number are joined with no separator.
        baseViewHolder.setText(R.id.fill_item_text, showStr + channelRealBean.num);
        ImageView imageView = baseViewHolder.getView(R.id.inward_camera_iv);
        notifyImg(imageView, channelRealBean.isSel);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
        getData().get(i).isSel = ! getData().get(i).isSel;
        // Updates the tapped view directly instead of notifying the adapter. convert reads the
        // same isSel, so later rebinds show the same state.
        ImageView imageView = view.findViewById(R.id.inward_camera_iv);
        notifyImg(imageView, getData().get(i).isSel);
    }

    private void notifyImg(ImageView imageView, boolean isshow) {
        imageView.setVisibility(isshow ? View.VISIBLE : View.GONE);
    }
}
