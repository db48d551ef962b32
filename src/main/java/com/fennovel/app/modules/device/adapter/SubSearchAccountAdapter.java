/*
 * Shows searched user accounts with one highlighted row. Each row shows the nickname, or the
 * account when the nickname is empty. The row whose position equals selNum gets blue text on the
 * common background, and the others get dark text on white. setSelNum moves the highlight and
 * redraws the whole list. getSelSearchUserData returns the item at selNum, or null when there is
 * none.
 */
package com.fennovel.app.modules.device.adapter;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.entitys.SearchUserData;
import com.fennovel.app.remote.transform.JMBaseViewHolder;
import com.fennovel.app.remote.transform.JMPositionBaseAdapter;

public class SubSearchAccountAdapter extends JMPositionBaseAdapter<SearchUserData, JMBaseViewHolder> {

    //选中的位置
    private int selNum = 0;

    public SubSearchAccountAdapter() {
        super(R.layout.item_sub_search_account);
    }

    @Override
    protected void convert(JMBaseViewHolder helper, SearchUserData item) {
        TextView nameTv = helper.getView(R.id.name);
        LinearLayout bgLayout = helper.getView(R.id.bgLayout);
        if (TextUtils.isEmpty(item.nickName)) {
            nameTv.setText(item.account);
        } else {
            nameTv.setText(item.nickName);
        }

        // getSelPosition comes from the holder's base class, and comparing it with selNum is how
        // the chosen row is picked out.
        if (selNum == helper.getSelPosition()) {
            nameTv.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_new));
            bgLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_background_color));
        } else {
            nameTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color_303030));
            bgLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_8));
        }
    }

    public SearchUserData getSelSearchUserData() {
        // Guards against selNum being past the end, for example after the data shrinks; selNum 0
        // on an empty list returns null.
        if (selNum < getData().size()) {
            return getData().get(selNum);
        } else {
            return null;
        }
    }

    public void setSelNum(int selNum) {
        this.selNum = selNum;
        notifyDataSetChanged();
    }
}
