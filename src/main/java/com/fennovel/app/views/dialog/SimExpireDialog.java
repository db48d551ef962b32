/*
 * Shows a SIM renewal reminder for one device and lets the user either close it or go renew.
 * Callers set the device name and ICCID through the chained setters before initView runs, because
 * initView reads both. initView sizes the picture and computes width, which onStart then applies
 * to the dialog window. Both buttons first run update, which saves the current time for the user
 * when the "no more reminders" box is ticked, and then dismiss.
 */
package com.fennovel.app.views.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.modules.device.SimPlayActivity;
import com.fennovel.jmsmartutils.system.JMScreen;

/**
 * sim 过期
 */
public class SimExpireDialog extends JMBaseDialogFragment {
    /**
     * Dialog and image width in pixels. initView sets it and onStart reads it, and it stays 0
     * until initView runs.
     */
    private int width;
    /**
     * Inserted into the localized hint through String.format, and it defaults to empty so an unset
     * name adds no text.
     */
    private String devName = "";
    private String iccid = "";
    private CheckBox sim_no_more_reminders;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    public SimExpireDialog() {
        super();
    }

    public SimExpireDialog(FragmentActivity activity) {
        super(activity);
    }

    public SimExpireDialog setDevName(String devName) {
        this.devName = devName;
        return SimExpireDialog.this;
    }

    public SimExpireDialog setIccid(String iccid) {
        this.iccid = iccid;
        return SimExpireDialog.this;
    }

    @Override
    public void initView(JMBaseDialogFragment fragment, View contentView) {
        width = (int) (JMScreen.getWidth() * 0.8);
        ImageView imageView = contentView.findViewById(R.id.img);
        Drawable sim_expire_img = ContextCompat.getDrawable(getContext(), R.drawable.sim_expire_img);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = width;
        // Keeps the drawable's aspect ratio: on a 1080 px screen width is 864, and a 600x400
        // drawable gives 864 / 600 * 400 = 576 px high.
        layoutParams.height = (int) ((width * 1.0 / (sim_expire_img.getIntrinsicWidth())) * sim_expire_img.getIntrinsicHeight());
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(sim_expire_img);

        TextView title = contentView.findViewById(R.id.title);
        TextView content = contentView.findViewById(R.id.content);
        TextView btn = contentView.findViewById(R.id.btn);
        sim_no_more_reminders = contentView.findViewById(R.id.sim_no_more_reminders);

        title.setText(mLanguageUtil.getString("renewal_reminder"));
        content.setText(String.format(mLanguageUtil.getString("sim_expire_hint"), devName));
        btn.setText(mLanguageUtil.getString("sim_to_renew"));
        sim_no_more_reminders.setText(mLanguageUtil.getString("sim_no_more_reminders"));

        // Closing and renewing both call update before dismiss, so the checkbox choice is kept
        // either way.
        setOnClick(R.id.close, callback -> {
            update();
            dismiss();
        });
        setOnClick(btn, callback -> {
            update();
            Intent simPlayIntent = new Intent( getContext(), SimPlayActivity.class);
            // The renewal screen receives the SIM's ICCID under the extra key "iccid".
            simPlayIntent.putExtra("iccid", iccid);
            startActivity(simPlayIntent);
            dismiss();
        });


    }


    /**
     * Stores the current epoch milliseconds under "sim_expire_time" plus the user id, e.g.
     * "sim_expire_time42" for id 42. Nothing is written when no user is logged in or the box is
     * unchecked, so any time stored earlier stays.
     */
    private void update() {
        if (GlobalData.getUser() == null) {
            return;
        }
        if (sim_no_more_reminders.isChecked()) {
            new SPUtil(getContext()).putLong("sim_expire_time" + GlobalData.getUser().id, System.currentTimeMillis());
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the computed width with wrap-content height, and is skipped when there is no
        // dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setWindowStyle(Window window) {

    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_sim_expire;
    }

    @Override
    public int bindTheme() {
        return R.style.UpdateEmailDialogStyle;
    }

    @Override
    public void onDismiss(JMBaseDialogFragment fragment) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment fragment) {

    }
}
