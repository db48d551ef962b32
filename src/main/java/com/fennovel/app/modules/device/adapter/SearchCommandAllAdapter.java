/*
 * Binds rows of command log search results: command name, receiving IMEI, send time, offline or
 * online send mode, and an execution state shown on the cancle button. Tapping a row opens
 * CommandDetailActivity with the record. Tapping the button on a row that is waiting to be sent
 * asks for confirmation. It then sends "CancelInstruction" with the record id through
 * ServiceProcessProxy and records the row position in CommandSearchResultActivity.itemPosition.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennovel.app.R;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.device.CommandDetailActivity;
import com.fennovel.app.modules.device.CommandSearchResultActivity;
import com.fennovel.app.service.ServiceProcessProxy;

public class SearchCommandAllAdapter extends CommandAllAdapter {

	private AlertDialog mDialog;
	private ServiceProcessProxy mSProxy;
	
	public SearchCommandAllAdapter(Context pCtx) {
		super(pCtx, null);
		// If getInstance throws, the error is printed and mSProxy stays null.
		try {
			mSProxy = ServiceProcessProxy.getInstance();
		}catch (Exception exception) {
			exception.printStackTrace();
		}

	}
	@Override
	public void bindDataToView(final ViewHolder pHolder, final QueryInstructionLogResult pQueryInstructionLogResult, final int position) {
		pHolder.name.setText(pQueryInstructionLogResult.codeName);
		pHolder.imei.setText("IMEI:" + pQueryInstructionLogResult.receiveDevice);
		pHolder.time.setText(pQueryInstructionLogResult.sendTime);
		// Only isOffLine "1" counts as offline; any other value shows the online label.
		pHolder.status.setText(pQueryInstructionLogResult.isOffLine.equals("1")? mLanguageUtil.getString("common_offline_send") : mLanguageUtil.getString("common_online_send"));

		// Text is reset to white on every bind because only state "3" sets blue, and a recycled
		// row could otherwise keep it.
		pHolder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
		// "1" shows success, "3" waiting to send (also replacing the status text), "0" failure,
		// "4" the command_wait_cancled label. For any other code no branch runs, so the button
		// keeps its previous text and background and result keeps its previous value.
		switch (pQueryInstructionLogResult.isExecute)
		{
			case "1":{
				result = mLanguageUtil.getString("common_success");
				pHolder.cancle.setText(mLanguageUtil.getString("common_success"));
				pHolder.cancle.setBackgroundResource(R.drawable.common_item_state_running_shape);
			}break;
			case "3":{
				result = mLanguageUtil.getString("command_wait_send");
				pHolder.status.setText(mLanguageUtil.getString("command_wait_send"));
				pHolder.cancle.setText(mLanguageUtil.getString("cancle_command"));
				pHolder.cancle.setBackgroundResource(R.drawable.common_layout_border_blue_white_shape);
				pHolder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_blue));
			}break;
			case "0":{
				result = mLanguageUtil.getString("common_fail");
				pHolder.cancle.setText(mLanguageUtil.getString("common_fail"));
				pHolder.cancle.setBackgroundResource(R.drawable.common_item_state_static_shape);
			}break;
			case "4":{
				result = mLanguageUtil.getString("command_wait_cancled");
				pHolder.cancle.setText(mLanguageUtil.getString("command_wait_cancled"));
				pHolder.cancle.setBackgroundResource(R.drawable.common_item_state_offline_shape);
			}break;
		}
		// The record carries this label into CommandDetailActivity, since the same object is put
		// in that intent.
		pQueryInstructionLogResult.status = result;
		pHolder.cancle.setVisibility(View.VISIBLE);
		pHolder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View pView) {
				Intent intent = new Intent(mCtx, CommandDetailActivity.class);
				intent.putExtra("QueryInstructionLogResult", pQueryInstructionLogResult);
				mCtx.startActivity(intent);
			}
		});

		pHolder.cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only waiting rows react; taps on the button in other states do nothing.
				if ("3".equals(pQueryInstructionLogResult.isExecute)) {
						// The dialog is kept in mDialog so both button handlers can dismiss it;
						// each tap replaces it.
						mDialog = new AlertDialog.Builder(mCtx).
						setMessage(mLanguageUtil.getString("sure_to_cancle_command"))
						.setPositiveButton(mLanguageUtil.getString("common_text_OK"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface pDialog, int pWhich) {
								mDialog.dismiss();
								mSProxy.Method("CancelInstruction", pQueryInstructionLogResult.id);
								// position is the adapter position from this bind, saved in a
								// static field of the activity class.
								CommandSearchResultActivity.itemPosition = position;
							}
						}).setNegativeButton(mLanguageUtil.getString("common_cancel_text"),
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface pDialog, int pWhich) {
                                     mDialog.dismiss();
                                 }
                             }).show();

				}
				
			}
		});
	}

}
