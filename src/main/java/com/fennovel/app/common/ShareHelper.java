/*
 * Keeps the state of one share flow across the screen's callbacks. showShareWindow resets the
 * valid hours and builds the popup. setSelectTiem turns the picked index into mValidhour and the
 * spinner text. contorlShareStyle turns the device token into mShareUrl and the share text.
 * dismiss closes both the popup and the share dialog, and isShow reports either one as open. The
 * hour names and HOURS share one order, so one index picks the same entry in both.
 */
package com.fennovel.app.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennovel.app.R;
import com.fennovel.app.remote.ActivityDialogInBottom2;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.ShareDialog;

/**
 * The share of a device's position, used by the map screens' "share" item. showShareWindow
 * opens the confirm popup: share time (1, 3, 6, 12 or 24 hours, picked in ActivityDialogInBottom2
 * with request code 2; the screen hands the pick back through setSelectTiem), whether the link
 * shows the device name and the IMEI. Confirm calls the screen's ShareConfirmListener, which asks
 * the platform for the device token (GetDeviceinfoDes) and passes it to contorlShareStyle; that
 * builds the link {API_HOST}/api/share?ver=2&method=...&deviceinfo=...&validhour=... and opens the
 * share sheet, whose every item hands the text to the system chooser.
 */
public class ShareHelper {

    public static final int REQUEST_SHARE_TIME = 2;
    /**
     * Same order as hourNames, so a picker index maps straight to hours, for example index 2 to 6.
     */
    private static final int[] HOURS = {1, 3, 6, 12, 24};

    private final Activity mActivity;
    private final LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    private PopupWindow mPopupWindow;
    private ShareDialog mShareDialog;
    private ShareConfirmListener mShareConfirmListener;
    private TextView mSpener;
    /** Hours the shared link stays valid. */
    public int mValidhour = 1;
    /** The last link built by contorlShareStyle. */
    public String mShareUrl;

    public ShareHelper(Activity activity) {
        mActivity = activity;
    }

    public void setShareConfirmListener(ShareConfirmListener listener) {
        mShareConfirmListener = listener;
    }

    private String[] hourNames() {
        // Built afresh on each call, so the labels follow the current language of LanguageUtil.
        return new String[]{mLanguageUtil.getString("one_hour"), mLanguageUtil.getString("three_hour"),
                mLanguageUtil.getString("six_hour"), mLanguageUtil.getString("twelve_hour"),
                mLanguageUtil.getString("twenty_four_hour")};
    }

    /** Shows the confirm popup over parent; the share time is picked for fragment when given, else for the activity. */
    public void showShareWindow(final Fragment fragment, View parent) {
        // Each new popup starts at one hour, matching the first label set on the spinner below.
        mValidhour = 1;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.popupwindow_confirm, null);
        ((TextView) view.findViewById(R.id.tv_share_time)).setText(mLanguageUtil.getString("common_share_time_text"));
        final CheckBox nameCheck = (CheckBox) view.findViewById(R.id.share_name_check);
        nameCheck.setText(mLanguageUtil.getString("devicename"));
        final CheckBox imeiCheck = (CheckBox) view.findViewById(R.id.share_imei_check);
        imeiCheck.setText("IMEI");
        // The agreement box and its text are the web track screen's (DeviceTrackWebActivity), not this share's.
        view.findViewById(R.id.checkbox).setVisibility(View.GONE);
        view.findViewById(R.id.id_xieyi).setVisibility(View.GONE);
        // Kept in a field so that setSelectTiem, called later from the screen's result handling,
        // can relabel it.
        mSpener = (TextView) view.findViewById(R.id.sp_time);
        mSpener.setText(hourNames()[0]);
        mSpener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityDialogInBottom2.class);
                intent.putExtra("menulist", hourNames());
                // The result must reach whichever object handles it, so the fragment starts the
                // picker when one is given, and the screen must then pass the chosen index to
                // setSelectTiem.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, REQUEST_SHARE_TIME);
                } else {
                    mActivity.startActivityForResult(intent, REQUEST_SHARE_TIME);
                }
            }
        });
        TextView confirm = (TextView) view.findViewById(R.id.share_confirm);
        confirm.setText(mLanguageUtil.getString("comfirm_share"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs, and the listener gets the two check
                // states, not the names; it must supply the name and IMEI strings to
                // contorlShareStyle.
                dismiss();
                if (mShareConfirmListener != null) {
                    mShareConfirmListener.onConfirmShare(nameCheck.isChecked(), imeiCheck.isChecked());
                }
            }
        });
        // A tap on this container also closes the popup without sharing.
        view.findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Full-screen in both directions, so ll_share covers the screen and a tap off the dialog's
        // controls reaches its dismiss handler.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x888888));
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** The pick of ActivityDialogInBottom2: index into 1, 3, 6, 12 and 24 hours. */
    public void setSelectTiem(int position) {
        // An index outside 0..4, such as a cancelled pick, leaves both the hours and the label as
        // they were.
        if (position < 0 || position >= HOURS.length) {
            return;
        }
        mValidhour = HOURS[position];
        if (mSpener != null) {
            mSpener.setText(hourNames()[position]);
        }
    }

    public boolean isShow() {
        // Counts the share dialog as open from the moment contorlShareStyle builds it until
        // dismiss clears the field.
        return (mPopupWindow != null && mPopupWindow.isShowing()) || mShareDialog != null;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
    }

    /**
     * Builds the link from the platform's device token and opens the share sheet; the text names
     * the device and its IMEI when the user chose so (empty strings leave them out).
     */
    public void contorlShareStyle(String des, String name, String imei) {
        // mValidhour is read at this moment, so a pick made after confirm does not change this
        // link; with 12 hours the link ends in "&validhour=12".
        mShareUrl = Constant.API_HOST + "/api/share?ver=2&method=" + Constant.MEATHD_NAME + "&deviceinfo=" + des + "&validhour=" + mValidhour;
        // The text is the greeting, then the optional name and IMEI, each followed by a space,
        // then the link; name "Car" and IMEI "123" give greeting + "Car IMEI:123 " + link.
        StringBuilder text = new StringBuilder(mLanguageUtil.getString("point_me_my_position"));
        if (name != null && !name.isEmpty()) {
            text.append(name).append(" ");
        }
        if (imei != null && !imei.isEmpty()) {
            text.append("IMEI:").append(imei).append(" ");
        }
        // Captured as final so that every item of the sheet sends the same text, whatever is built
        // later.
        final String shareText = text.append(mShareUrl).toString();
        mShareDialog = new ShareDialog(mActivity);
        mShareDialog.setQRcodeGone(true);
        mShareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // position is not read, so every item opens the same system chooser.
        mShareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_position"));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // The flag lets the chooser start from the stored context, whatever task it
                // belongs to.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(Intent.createChooser(shareIntent, mLanguageUtil.getString("my_share")));
                // dismiss also nulls mShareDialog, so isShow turns false after a share.
                dismiss();
            }
        });
    }

    public interface ShareConfirmListener {
        void onConfirmShare(boolean isDefineName, boolean isImei);
    }
}
