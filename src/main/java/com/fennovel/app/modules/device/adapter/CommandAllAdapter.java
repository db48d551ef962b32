/*
 * Binds instruction log entries into rows that show the command code, target IMEI, send time, send
 * mode and an execution-state badge. bindDataToView maps isExecute to the badge's text, colour and
 * background, then copies the chosen label into the entry's status field. A row tap hands that
 * entry to CommandDetailActivity. Tapping the badge of an entry in state "3" opens a confirm
 * dialog. Confirming asks the service proxy to run CancelInstruction with the entry id and stores
 * the row position in CommandAllFragment.itemPosition.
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
import com.fennovel.app.modules.device.CommandAllFragment;
import com.fennovel.app.modules.device.CommandDetailActivity;
import com.fennovel.app.service.ServiceProcessProxy;

public class CommandAllAdapter extends BaseViewHolderAdapter<QueryInstructionLogResult, CommandAllAdapter.ViewHolder> {
    /**
     * Taken from ServiceProcessProxy.getInstance() in the constructor and used in this class only
     * for the cancel request.
     */
    private ServiceProcessProxy mSProxy;

    public CommandAllAdapter(Context mCtx, ImageHelper helper) {
        super(mCtx, helper);
        this.mCtx = mCtx;
        // If getInstance throws, the stack trace is printed and mSProxy stays null.
        try {
            this.mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        viewhoder.name.setText(pQueryInstructionLogResult.code);
        viewhoder.imei.setText("IMEI:" + pQueryInstructionLogResult.receiveDevice);
        viewhoder.time
                .setText(pQueryInstructionLogResult.sendTime);
        // An isOffLine of "1" gives the offline-send text and any other value gives online-send.
        // The field must be non-null because equals is called on it. Case "3" below overwrites
        // this text.
        viewhoder.status.setText(pQueryInstructionLogResult.isOffLine.equals("1") ? mLanguageUtil.getString("common_offline_send") : mLanguageUtil.getString("common_online_send"));
        //0=失败，1=成功，3=未发送，4=等待撤销
        viewhoder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
        // isExecute must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (pQueryInstructionLogResult.isExecute) {
            case "1":
                result = mLanguageUtil.getString("common_success");
                viewhoder.cancle
                        .setText(mLanguageUtil.getString("common_success"));
                viewhoder.cancle
                        .setBackgroundResource(R.drawable.common_item_state_running_shape);
                break;
            case "0":
                result = mLanguageUtil.getString("common_fail");
                viewhoder.cancle.setText(mLanguageUtil.getString("common_fail"));
                viewhoder.cancle
                        .setBackgroundResource(R.drawable.common_layout_faile_shape);
                break;
            // This is the only state whose badge reads as a cancel button, on a bordered
            // background. It matches the check in the badge click handler below.
            case "3":
                result = mLanguageUtil.getString("command_wait_send");
                viewhoder.status.setText(mLanguageUtil.getString("command_wait_send"));//wait_send等待发送
                viewhoder.cancle
                        .setBackgroundResource(R.drawable.common_layout_border_blue_white_shape);
                viewhoder.cancle
                        .setText(mLanguageUtil.getString("cancle_command"));//取消指令
                viewhoder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_color_686868));
                break;
            case "4":
                result = mLanguageUtil.getString("command_wait_cancled");
                viewhoder.cancle
                        .setText(mLanguageUtil.getString("command_wait_cancled"));//command_wait_cancled等待撤销
                viewhoder.cancle
                        .setBackgroundResource(R.drawable.common_item_state_offline_shape);
                break;
        }
        // Set here because this same object is later put into the detail screen's intent extra, so
        // the label travels with it.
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
                // Badge taps on entries in any other state do nothing.
                if ("3".equals(pQueryInstructionLogResult.isExecute)) {

                    mDialog = new AlertDialog.Builder(mCtx)
                            .setMessage(mLanguageUtil.getString("sure_to_cancle_command")).setPositiveButton(mLanguageUtil.getString("common_text_OK"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    mDialog.dismiss();
                                    // Sends the cancel request with the entry id through the
                                    // proxy. Then it records the tapped row's position in a static
                                    // field of CommandAllFragment, where that class can read it.
                                    mSProxy.Method("CancelInstruction", pQueryInstructionLogResult.id);
                                    CommandAllFragment.itemPosition = position;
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
     * One adapter-wide field is written on every bind and copied into that entry's status. After a
     * bind, it holds the last bound row's label.
     */
    protected String result;

    /**
     * Keeps the most recent confirm dialog so both of its button handlers can dismiss it.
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
