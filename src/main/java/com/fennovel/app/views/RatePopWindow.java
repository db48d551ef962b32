package com.fennovel.app.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;

public class RatePopWindow {

    protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    private Context mContext;
    private View mView;
    private PopupWindow mPopupWindow;
    private boolean isShowing = false;
    private RateWindowClickListener mRateWindowClickListener;

    public RatePopWindow(Context context){
        this.mContext = context;
        initPopWindow();
    }


    public void initPopWindow(){
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_rate_window, null);
        // -1 is MATCH_PARENT, so the popup fills the window in both directions.
        mPopupWindow = new PopupWindow(mView, -1, -1);
        TextView tvHint = (TextView) mView.findViewById(R.id.tv_hint);
        TextView tvGood = (TextView) mView.findViewById(R.id.tv_good);
        TextView tvSkip = (TextView) mView.findViewById(R.id.tv_skip);
        TextView tvGossiping = (TextView) mView.findViewById(R.id.tv_gossiping);
        tvHint.setText(mLanguageUtil.getString("rate_window_hint"));
        tvGood.setText(mLanguageUtil.getString("rate_window_good"));
        tvSkip.setText(mLanguageUtil.getString("rate_window_skip"));
        tvGossiping.setText(mLanguageUtil.getString("rate_window_gossiping"));
        tvGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSystemMarket();
                dismiss();
            }
        });
        tvGossiping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSystemMarket();
                dismiss();
            }
        });
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so setRateWindowClickListener must be called before
                // skip can be tapped.
                mRateWindowClickListener.onSelectedRate(2);
                dismiss();
            }
        });
    }

    public void showWindow() {
        // isShowing is set here but never cleared, so after the first show every later call
        // dismisses before showing again.
        if (isShowing){
            mPopupWindow.dismiss();
        }
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        isShowing = true;
    }

    public interface RateWindowClickListener{
        void onSelectedRate(int selection);
    }

    public void setRateWindowClickListener(RateWindowClickListener rateWindowClickListener) {
        this.mRateWindowClickListener = rateWindowClickListener;
    }

    /**
     * Any failure, such as no app handling the market URI or a context that is not an Activity, is
     * caught and shown as a toast.
     */
    private void selectSystemMarket(){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id="+mContext.getPackageName()));
            Activity activity = (Activity)mContext;
            activity.startActivity(intent);
        }catch (Exception e){
            ToastUtil.showToast(mContext,mLanguageUtil.getString("rate_hint_no_android_market"));
            e.printStackTrace();
        }
    }


    /**
     * 退出界面
     */
    private void dismiss() {
        // The time is saved in milliseconds since the epoch whether or not the store page opened,
        // and before the popup closes.
        long rateTime = System.currentTimeMillis();
        SharedPre.getInstance(mContext).saveAppRateTime(rateTime);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

}
