/*
 * A bottom dialog that edits a fence's overspeed threshold and duration, prefilled from the two
 * public fields. On confirm, two empty fields mean "no rule" and report two empty strings.
 * Otherwise both fields must be valid: the speed must be positive, and the duration must be a
 * positive multiple of 10 that is at most 600. A failed check shows a toast, clears that field and
 * keeps the dialog open. A valid speed is reported rounded to two decimals, and the duration is
 * reported as the trimmed text that was typed.
 */
package com.fennovel.app.views.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.common.UnitUtils;
import com.fennovel.jmuxkit.widget.single.JMButton;

import java.math.BigDecimal;

public class FenceSpeedDialog extends JMBaseDialogFragment {
    private OnFenceSpeedListener onFenceSpeedListener;
    /**
     * Public, and used only to prefill in initView; an empty value leaves the field blank so its
     * hint shows.
     */
    public String speedThreshold;
    public String speedDuration;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    public FenceSpeedDialog() {
    }

    public void setOnFenceSpeedListener(OnFenceSpeedListener onFenceSpeedListener) {
        this.onFenceSpeedListener = onFenceSpeedListener;
    }

    public void setSpeedThreshold(String speedThreshold) {
        this.speedThreshold = speedThreshold;
    }

    public void setSpeedDuration(String speedDuration) {
        this.speedDuration = speedDuration;
    }

    public FenceSpeedDialog(FragmentActivity mActivity) {
        super(mActivity);
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_fence_speed;
    }

    @Override
    public int bindTheme() {
        return R.style.ChooseDataDialogStyle;
    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View v) {

        TextView speedNameTv = v.findViewById(R.id.speedName);
        EditText speedEt = v.findViewById(R.id.speedEt);
        TextView speedUnitTv = v.findViewById(R.id.speedUnit);
        TextView durationNameTv = v.findViewById(R.id.durationName);
        EditText durationEt = v.findViewById(R.id.durationEt);
        JMButton confirmBtn = v.findViewById(R.id.confirm);
        JMButton closeBtn = v.findViewById(R.id.close);

        speedNameTv.setText(mLanguageUtil.getString("over_speed"));
        speedEt.setHint(mLanguageUtil.getString("over_speed_hint"));
        durationNameTv.setText(mLanguageUtil.getString("over_time"));
        durationEt.setHint(mLanguageUtil.getString("over_time_hint"));

        confirmBtn.setText(mLanguageUtil.getString("common_ok"));
        closeBtn.setText(mLanguageUtil.getString("common_cancel_text"));

        if (!TextUtils.isEmpty(speedThreshold))
            speedEt.setText(speedThreshold);
        if (!TextUtils.isEmpty(speedDuration))
            durationEt.setText(speedDuration);

        speedUnitTv.setText(UnitUtils.getUnitHour(""));

        setOnClick(R.id.close, o -> dismiss());

        setOnClick(confirmBtn, o -> {
            String speed = speedEt.getText().toString().trim();
            String duration = durationEt.getText().toString().trim();

            // Only the case where both fields are empty counts as clearing. Speed "80" with an
            // empty duration passes the speed check, then the duration check fails with
            // over_time_error_02.
            if (TextUtils.isEmpty(speed) && TextUtils.isEmpty(duration)) {
                dismiss();
                if (onFenceSpeedListener != null) {
                    onFenceSpeedListener.onFenceSpeed("", "");
                }
                return;
            }

            // Speed is checked first, so while it fails the duration field is neither checked nor
            // cleared.
            if (!isSpeedSuccess(speed, speedEt)) return;
            if (!isDurationSuccess(duration, durationEt)) return;

            dismiss();
            if (onFenceSpeedListener != null) {
                // A passed check means the speed text parsed, so this parse cannot throw. Duration
                // "30.0" passes (30.0 % 10 == 0) and is forwarded as "30.0".
                onFenceSpeedListener.onFenceSpeed(getChangeNum(Double.parseDouble(speed)), duration);
            }
        });
    }


    /**
     * Duration must be a positive multiple of 10 and no more than 600. For example, 30 passes,
     * while 25 and 610 fail. An empty value also fails. Input that is not a number fails as
     * well.
     */
    private boolean isDurationSuccess(String duration, EditText editText) {
        if (!TextUtils.isEmpty(duration)) {//有时长值
            double durationValue = parseOrZero(duration);
            // "0", "-10" and "abc" (parsed as 0) fail here, and so does "25" because 25 % 10 = 5.
            if (durationValue <= 0 || durationValue % 10 != 0) {
                ToastUtil.showToast(mActivity, mLanguageUtil.getString("over_time_hint"));
                editText.setText("");
                return false;
            } else if (durationValue > 600) {
                editText.setText("");
                ToastUtil.showToast(mActivity, mLanguageUtil.getString("over_time_error_01"));
                return false;
            }
            return true;
        }
        // The duration field is empty here, which is reachable only when the speed field is not.
        ToastUtil.showToast(mActivity, mLanguageUtil.getString("over_time_error_02"));
        editText.setText("");
        return false;
    }

    /** The typed number, or 0, which both checks refuse, for text that is not a number. */
    private static double parseOrZero(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Accepts any positive number; "-5" or "abc" give over_speed_error_01, and an empty value
     * gives the over_speed_hint toast.
     */
    private boolean isSpeedSuccess(String speed, EditText editText) {
        if (!TextUtils.isEmpty(speed)) {//有速度值
            double speedValue = parseOrZero(speed);
            if (speedValue <= 0) {
                ToastUtil.showToast(mActivity, mLanguageUtil.getString("over_speed_error_01"));
                editText.setText("");
                return false;
            }
            return true;
        }

        ToastUtil.showToast(mActivity, mLanguageUtil.getString("over_speed_hint"));
        editText.setText("");
        return false;
    }

    private String getChangeNum(double num) {
        // BigDecimal takes the double's exact binary value, then rounds half up to two places: 80
        // becomes "80.00", and 0.125, which is exact in binary, becomes "0.13". 0.004 passes the
        // check but is sent as "0.00".
        BigDecimal b = new BigDecimal(num);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public interface OnFenceSpeedListener {
        void onFenceSpeed(String speedThreshold, String speedDuration);
    }


    @Override
    public void setWindowStyle(Window window) {
        // Places the dialog at the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
    }
}
