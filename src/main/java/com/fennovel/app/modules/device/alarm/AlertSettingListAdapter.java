/*
 * Shows each DvrDisplays entry as a single title row with its alarmTypeName. The holder keeps the
 * title view found when the row is created, so binding only sets the text.
 */
package com.fennovel.app.modules.device.alarm;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.entitys.AlertSettingBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class AlertSettingListAdapter extends BaseViewHolderAdapter<AlertSettingBean.DvrDisplays, AlertSettingListAdapter.ViewHoder> {


    public AlertSettingListAdapter(FragmentActivity context) {
        // Starts with no data; AlertSettingListActivity fills it with setData after each
        // successful load.
        super(context, null);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_alert_setting_list, null);
    }

    @Override
    public ViewHoder createAndBindViewHolder(View view, int position) {
        ViewHoder holder = new ViewHoder();
        holder.title = view.findViewById(R.id.title);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHoder hoder, AlertSettingBean.DvrDisplays data, int position) {
        hoder.title.setText(data.alarmTypeName);
    }

    class ViewHoder {
        TextView title;
    }
}
