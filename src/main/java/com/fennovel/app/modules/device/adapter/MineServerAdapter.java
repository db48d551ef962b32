/*
 * Lists service-provider contacts, each row showing account, contact name, phone and email under
 * labels taken from mLanguageUtil. createItemView inflates a row and sets the fixed labels,
 * createAndBindViewHolder collects the four value views, and bindDataToView fills them and wires
 * the taps. Tapping the phone places a call when CALL_PHONE is granted and otherwise hands the
 * cleaned number to the CallbackClick set through setOnCilck. Tapping the email opens an email-app
 * chooser.
 */
package com.fennovel.app.modules.device.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.ServiceProvider;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class MineServerAdapter  extends BaseViewHolderAdapter<ServiceProvider,MineServerAdapter.ViewHolder> {
    CallbackClick callbackClick;
    public MineServerAdapter(Context pCtx, ImageHelper pImageHelper) {
        super(pCtx, pImageHelper);
        // mCtx is what the click handlers use to check the call permission and to start
        // activities.
        mCtx = pCtx;

    }

    @Override
    public View createItemView(LayoutInflater pInflater, int position)
    {
        View rView = null;
        rView = pInflater.inflate(R.layout.mine_server_item, null);
        TextView account = rView.findViewById(R.id.mine_account_text);
        account.setText(mLanguageUtil.getString("common_server_account"));
        TextView name = rView.findViewById(R.id.mine_command_text);
        name.setText(mLanguageUtil.getString("common_connect_nick"));
        TextView phone = rView.findViewById(R.id.mine_tel_text);
        phone.setText(mLanguageUtil.getString("common_connet_tel"));
        TextView email = rView.findViewById(R.id.mine_email_text);
        email.setText(mLanguageUtil.getString("common_email"));
        return rView;
    }

    @Override
    public ViewHolder createAndBindViewHolder(final View pView, final int position) {
        ViewHolder rViewHolder = new ViewHolder();
        rViewHolder.account = (TextView) pView.findViewById(R.id.mine_account_tv);
        rViewHolder.name = (TextView) pView.findViewById(R.id.mine_name_tv);
        rViewHolder.phone = (TextView) pView.findViewById(R.id.mine_tel_tv);
        rViewHolder.email = (TextView) pView.findViewById(R.id.mine_email_tv);
        return rViewHolder;
    }

    @Override
    public void bindDataToView(final ViewHolder pHolder, final ServiceProvider pServiceProvider, final int position) {
        pHolder.account.setText(pServiceProvider.parentName);
        pHolder.name.setText(pServiceProvider.parentContact);
        // Phone and email are trimmed and stripped of every space, so " +1 555 0100 " shows as
        // "+15550100"; a null value shows as empty text. The same cleaning is applied to the
        // number dialed or handed to the callback.
        pHolder.phone.setText(pServiceProvider.parentPhone == null ? "" : pServiceProvider.parentPhone.trim().toString().replace(" ", ""));
        pHolder.email.setText(pServiceProvider.email == null ? "" : pServiceProvider.email.trim().toString().replace(" ",""));
        // Only a non-empty phone gets a click listener; an empty one has any earlier listener
        // cleared.
        if (pServiceProvider.parentPhone!=null&&!pServiceProvider.parentPhone.equals("")) {
            pHolder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns without acting when Functions.isFastDoubleClick reports a quick
                    // repeat, so a double tap doesn't run the action twice.
                    if (Functions.isFastDoubleClick()) {
                        return;
                    }

                    // Without CALL_PHONE granted, no ACTION_CALL intent is started; instead
                    // callbackClick gets the cleaned number. setOnCilck must have been called
                    // before such a tap, as callbackClick is used without a null check.
                    if (ActivityCompat.checkSelfPermission(mCtx, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent call = new Intent(Intent.ACTION_CALL);
                        call.setData(Uri.parse("tel:" + pServiceProvider.parentPhone.trim().toString().replace(" ", "")));
                        mCtx.startActivity(call);
                    } else {
                        callbackClick.click(pServiceProvider.parentPhone.trim().toString().replace(" ", ""));
                    }
                }
            });
        } else {
            pHolder.phone.setOnClickListener(null);
        }

        if (pServiceProvider.email!=null&&!pServiceProvider.email.equals("")) {
            pHolder.email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Functions.isFastDoubleClick()) {
                        return;
                    }
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setType("message/rfc822");
                    // The address gets the same cleaning as the shown text and is passed as a
                    // mailto: URI; the chooser lets the user pick the app.
                    emailIntent.setData(Uri.parse("mailto:" + pServiceProvider.email.trim().toString().replace(" ", "")));
                    mCtx.startActivity(Intent.createChooser(emailIntent, "Select email application."));
                }
            });
        } else {
            // Clearing the listener keeps a recycled row from keeping the email action of an
            // earlier provider.
            pHolder.email.setOnClickListener(null);
        }
    }

    /**
     * Registers the receiver for numbers that can't be dialed directly for lack of the permission;
     * only the last one set is kept.
     */
    public void setOnCilck(CallbackClick callback){
        this.callbackClick = callback;
    }

    public interface CallbackClick{
        public void click(String phone);
    }

    /**
     * Holds the four value views, found once per row by createAndBindViewHolder.
     */
    class ViewHolder{
        TextView account;
        TextView name;
        TextView phone;
        TextView email;
    }
}
