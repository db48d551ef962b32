/*
 * Placeholder panel that shows one of three states: a spinning loading image, a tappable
 * network-error message or a no-result message. initViews inflates the layout into this view, lets
 * xUtils bind the annotated fields and the click handler, fills in the localized texts and starts
 * the image animation; in the layout editor all of this is skipped and the fields stay null. Each
 * show method makes one state visible and hides the other two. Tapping the error text switches
 * back to loading and calls the retry listener.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoadingView extends RelativeLayout {
    @ViewInject(R.id.views_loading_layout_img)
    private ImageView mLoadingImg;
    @ViewInject(R.id.views_loading_view_layout)
    private LinearLayout mLoadingLayout;
    @ViewInject(R.id.views_loading_network_error)
    private TextView mNetworkError;
    @ViewInject(R.id.views_loading_no_result)
    private TextView mNoResult;


    public LoadingView(Context context)
    {
        super(context);
        if (!isInEditMode())
        {
            initViews(context);
        }
    }

    public LoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (!isInEditMode())
        {
            initViews(context);
        }
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (!isInEditMode())
        {
            initViews(context);
        }
    }

    private void initViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.views_loading_view, this);
        // Injection has to run before initWidgets and the animation, since both use the bound
        // fields.
        ViewUtils.inject(this);
        initWidgets();
        // Started once here with a linear interpolator, so it runs at an even speed.
        Animation alphaAnim = AnimationUtils.loadAnimation(context, R.anim.view_wait_progress_dialog);
        alphaAnim.setInterpolator(new LinearInterpolator());
        mLoadingImg.startAnimation(alphaAnim);
    }

    private void initWidgets() {
        mNetworkError.setText(LanguageUtil.getInstance().getString("common_network_error1"));
        mNoResult.setText(LanguageUtil.getInstance().getString("common_not_result"));
    }

    public void showNetworkError()
    {
        mNetworkError.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mNoResult.setVisibility(GONE);
    }

    /**
     * Splits at the first comma: the part up to and including it is black and the rest blue, so
     * "Network failed, retry" is black for indices 0–14 and blue from 15. Visibility is not
     * changed here.
     */
    public void setNetworkErrorText(String content){
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        if(content.contains(",")){
            int index = content.indexOf(",")+1;
            ForegroundColorSpan span1 = new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.common_black));
            builder.setSpan(span1,0,index,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span2 = new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.blue_new));
            builder.setSpan(span2,index,content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNetworkError.setText(builder);
        }else {
            mNetworkError.setText(content);
        }
    }

    public void showNetworkError(int resId){
        mNetworkError.setText(getResources().getString(resId));
        showNetworkError();
    }

    public void showNetworkError(String errorText){
        mNetworkError.setText(errorText);
        showNetworkError();
    }

    public void showLoadingView()
    {
        mNetworkError.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mNoResult.setVisibility(GONE);
    }

    public void showNoResultData(){
        mNetworkError.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mNoResult.setVisibility(VISIBLE);
    }

    /**
     * Replaces the no-result text before showing it, so later calls to the no-argument version
     * keep this text.
     */
    public void  showNoResultData(String data){
        mNoResult.setText(data);
        mNetworkError.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mNoResult.setVisibility(VISIBLE);
    }

    @OnClick(R.id.views_loading_network_error)
    public void onNetworkRetry(View view)
    {
        // Switches to loading first, so the error is hidden while the listener retries; with no
        // listener set, the view only shows loading.
        showLoadingView();
        if (mNetworkRetryListener != null)
        {
            mNetworkRetryListener.onNetworkRetryEvent();
        }
    }

    /**
     * A single retry callback; setting another one replaces it.
     */
    private onNetworkRetryListener mNetworkRetryListener;

    public void setNetworkRetryListener(onNetworkRetryListener networkRetryListener)
    {
        this.mNetworkRetryListener = networkRetryListener;
    }

    public interface onNetworkRetryListener
    {
        void onNetworkRetryEvent();
    }
}
