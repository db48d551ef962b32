/*
 * Binds instruction log entries into rows labelled by codeName, with the send-mode text tied to
 * the execution state. bindDataToView maps isExecute to the badge's text, colour and background,
 * then stores the label in the entry's status field. A row tap opens CommandDetailActivity with
 * that entry. A badge tap on an entry in state "3" asks for confirmation. It then calls
 * CancelInstruction through the proxy given to the constructor and records the row in
 * MineCommandFragmentOffline.itemPosition.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.CommandDetailActivity;
import com.fennovel.app.modules.device.MineCommandFragmentOffline;
import com.fennovel.app.service.ServiceProcessProxy;

public class CommandListAdapter extends BaseViewHolderAdapter<QueryInstructionLogResult, CommandListAdapter.ViewHolder> {
    private ServiceProcessProxy mSProxy;
    /**
     * The caller supplies the service proxy. It is kept as given and used only for the cancel
     * request.
     */
    public CommandListAdapter(Context mCtx, ImageHelper helper,ServiceProcessProxy mSProxy) {
        super(mCtx, helper);
        this.mCtx = mCtx;
        this.mSProxy = mSProxy;
    }

    @Override
    public View createItemView(LayoutInflater arg0, int arg1) {
        return arg0.inflate(R.layout.command_log_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int pos) {

        ViewHolder holder = new ViewHolder();
        holder.view = view;
        holder.name = (TextView) view
                .findViewById(R.id.device_command_title_tv);
        holder.imei = (TextView) view
                .findViewById(R.id.device_command_imei_tv);

        holder.time = (TextView) view
                .findViewById(R.id.device_command_time_tv);

        holder.status = (TextView) view
                .findViewById(R.id.device_command_status_tv);
        holder.cancle = (TextView) view
                .findViewById(R.id.device_command_cancle_tv);

        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder viewhoder,
                               final QueryInstructionLogResult pQueryInstructionLogResult,
                               final int position) {
        viewhoder.name.setText(pQueryInstructionLogResult.codeName);
        viewhoder.imei.setText("IMEI:" + pQueryInstructionLogResult.receiveDevice);
        viewhoder.time
                .setText(pQueryInstructionLogResult.sendTime);
        // Declared locally so each bind computes its own label. Codes other than 0, 1, 3 and 4
        // give an empty string.
        String result;
        // A null isExecute makes this switch throw NullPointerException.
        switch (pQueryInstructionLogResult.isExecute) {
            case "1":
                result = mLanguageUtil.getString("common_success");
                // For states 1, 0 and 4 the status line reads as offline send. Only state 3 shows
                // the wait-send text instead.
                viewhoder.status.setText(mLanguageUtil.getString("common_offline_send"));
                viewhoder.cancle.setText(result);
                // Text colour is set in each listed case because state 3 uses the theme colour,
                // and a reused row view would otherwise keep it.
                viewhoder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
                viewhoder.cancle
                        .setBackgroundResource(R.drawable.common_item_state_running_shape);
                break;
            case "0":
                result = mLanguageUtil.getString("common_fail");
                viewhoder.status.setText(mLanguageUtil.getString("common_offline_send"));
                viewhoder.cancle.setText(result);
                viewhoder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
                // A failed entry uses a different background shape here than the failure badge in
                // CommandAllAdapter.
                viewhoder.cancle
                        .setBackgroundResource(R.drawable.common_item_state_static_shape);
                break;
            // State 3 is the only state whose badge acts as a cancel button, matching the check in
            // the badge click handler.
            case "3":
                result = mLanguageUtil.getString("command_wait_send");
                viewhoder.cancle
                        .setText(mLanguageUtil.getString("cancle_command"));//取消指令
                viewhoder.cancle.setTextColor(mCtx.getResources().getColor(R.color.theme_color));
                viewhoder.status.setText(result);//wait_send等待发送
                viewhoder.cancle
                        .setBackgroundResource(R.drawable.common_layout_border_blue_white_shape);
                break;
            case "4":
                result = mLanguageUtil.getString("command_wait_cancled");
                viewhoder.status.setText(mLanguageUtil.getString("common_offline_send"));
                viewhoder.cancle.setText(result);//command_wait_cancled等待撤销
                viewhoder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
                viewhoder.cancle
                        .setBackgroundResource(R.drawable.common_item_state_offline_shape);
                break;
            // Unknown codes change no text, colour or background in this switch.
            default:
                result = "";
                break;
        }
        // Set during bind so the label is already on the entry when a tap puts it into the detail
        // screen's intent.
        pQueryInstructionLogResult.status = result;
        viewhoder.cancle.setVisibility(View.VISIBLE);

        viewhoder.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, CommandDetailActivity.class);
                // The detail screen reads the entry under the key QueryInstructionLogResult.
                intent.putExtra("QueryInstructionLogResult", pQueryInstructionLogResult);
                mCtx.startActivity(intent);
            }
        });
        viewhoder.cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Badge taps in any other state are ignored.
                if ("3".equals(pQueryInstructionLogResult.isExecute)) {

                    mDialog = new AlertDialog.Builder(mCtx)
                            .setMessage(mLanguageUtil.getString("sure_to_cancle_command")).setPositiveButton(mLanguageUtil.getString("common_text_OK"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    mDialog.dismiss();
                                    // Asks the proxy to run CancelInstruction with the entry id,
                                    // then stores the position in a static field of
                                    // MineCommandFragmentOffline.
                                    mSProxy.Method("CancelInstruction", pQueryInstructionLogResult.id);
                                    MineCommandFragmentOffline.itemPosition = position;
                                }
                            }).setNegativeButton(mLanguageUtil.getString("common_cancel_text"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    mDialog.dismiss();
                                }
                            }).show();

                }

            }
        });
    }

    /**
     * Holds the most recent confirm dialog so both of its button handlers can dismiss it.
     */
    private AlertDialog mDialog;

    class ViewHolder {
        View view;
        TextView name;
        TextView imei;
        TextView time;
        TextView status;
        TextView cancle;
    }
}
