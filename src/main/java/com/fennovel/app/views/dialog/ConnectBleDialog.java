/*
 * A Bluetooth connection dialog that cannot be cancelled and switches between two states. In the
 * connecting state it plays a frame animation and hides the retry button. In the failed state it
 * shows a failure image and reveals the retry button. initView builds the labels and enters the
 * connecting state; after that the caller drives the state through connecting() and
 * connectingFailed(). Both state methods do nothing while isShow is false and null-check every
 * view, so late callbacks after a dismiss have no effect.
 */
package com.fennovel.app.views.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class ConnectBleDialog extends JMBaseDialogFragment {
    private OnConnectRetryListener onVehicleHintListener;
    /**
     * -1 means "keep the layout's colour", so opaque white, whose int value is -1, is treated as
     * unset.
     */
    private int confirmColor = -1;
    private String contentStr;

    private TextView mContentTv, mConfirmTv;
    private ImageView loading_img;
    private View retryLine;
    /**
     * Kept so that the running animation can be stopped before it is replaced or when the
     * connection fails.
     */
    private AnimationDrawable animationDrawable;

    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    public ConnectBleDialog() {
    }

    public interface OnConnectRetryListener {
        void onRetryClick(boolean isConfirm);
    }


    public ConnectBleDialog(FragmentActivity mActivity) {
        super(mActivity);
    }

    /**
     * The listener receives true for a retry tap and false for a cancel tap.
     */
    public ConnectBleDialog setOnTwoConfirmListener(OnConnectRetryListener onVehicleHintListener) {
        this.onVehicleHintListener = onVehicleHintListener;
        return this;
    }

    public ConnectBleDialog setConfirmColor(int confirmColor) {
        this.confirmColor = confirmColor;
        return this;
    }

    public ConnectBleDialog setContentStr(String contentStr) {
        this.contentStr = contentStr;
        return this;
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_connect_ble;
    }

    @Override
    public int bindTheme() {
        return R.style.UpdateEmailDialogStyle;
    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View v) {
        // Back presses and outside touches do not close it, so the dialog closes only through
        // cancel or a dismiss() call from the caller.
        setCancelable(false);

        mContentTv = v.findViewById(R.id.content);
        mConfirmTv = v.findViewById(R.id.confirmTv);
        loading_img = v.findViewById(R.id.loading_img);
        retryLine = v.findViewById(R.id.retryLine);
        TextView mCancelTv = v.findViewById(R.id.cancelTv);

        mContentTv.setText(contentStr);
        mConfirmTv.setText(mLanguageUtil.getString("ble_retry"));
        mCancelTv.setText(mLanguageUtil.getString("common_cancel_text"));

        if (confirmColor != -1) {
            mConfirmTv.setTextColor(confirmColor);
        }

        // Retry reports true but leaves the dialog open, so the caller can call connecting() on
        // the same instance again.
        setOnClick(mConfirmTv, o -> {
            if (onVehicleHintListener != null) {
                onVehicleHintListener.onRetryClick(true);
            }
        });

        // Cancel closes the dialog before reporting false, so the listener sees it as already
        // dismissing.
        setOnClick(mCancelTv, o -> {
            dismiss();
            if (onVehicleHintListener != null) {
                onVehicleHintListener.onRetryClick(false);
            }
        });

        // show() has already set isShow to true, so this first call is not skipped.
        connecting();
    }

    @Override
    public void setWindowStyle(Window window) {
    }

    public void connectingFailed() {
        // isShow is false before show() or after dismiss(), so a failure reported then is ignored.
        if (!isShow) {
            return;
        }
        if (mContentTv != null) {
            mContentTv.setText(mLanguageUtil.getString("connect_ble_error"));
        }

        if (animationDrawable != null) {
            animationDrawable.stop();
        }

        if (loading_img != null) {
            loading_img.clearAnimation();
            loading_img.setImageResource(R.drawable.img_playfail);
        }

        if (retryLine != null) {
            retryLine.setVisibility(View.VISIBLE);
        }

        if (mConfirmTv != null) {
            mConfirmTv.setVisibility(View.VISIBLE);
        }
    }

    public void connecting() {
        if (!isShow) {
            return;
        }

        // Stops the previous animation before a new drawable replaces it.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }

        if (mContentTv != null) {
            mContentTv.setText(mLanguageUtil.getString("connecting"));
        }

        // A new AnimationDrawable is loaded on each call, and the cast assumes the resource is an
        // animation list.
        animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(mActivity, R.drawable.connect_ble_anim);
        if (loading_img != null) {
            loading_img.clearAnimation();
            loading_img.setImageDrawable(animationDrawable);
        }
        if (animationDrawable != null) {
            animationDrawable.start();
        }

        if (retryLine != null) {
            retryLine.setVisibility(View.GONE);
        }

        if (mConfirmTv != null) {
            mConfirmTv.setVisibility(View.GONE);
        }
    }

    /**
     * Lets callers check whether calls to connecting() or connectingFailed() will take effect.
     */
    public boolean getIsShow() {
        return isShow;
    }
}
