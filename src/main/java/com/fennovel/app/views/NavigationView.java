/*
 * Navigation bar that inflates a fixed layout into itself, binds its child views through xUtils
 * field injection and exposes them through setters and getters. Taps on the menu and back controls
 * reach onClick, which forwards them to the listeners stored by setOnMenuClickListener and
 * setOnBackClickListener. Callers fill the left, center and right containers with their own views
 * and choose which left control shows. In the layout editor nothing is inflated, so every injected
 * field stays null.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SPUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class NavigationView extends FrameLayout implements View.OnClickListener {

    @ViewInject(R.id.views_nav_layout)
    private RelativeLayout mLayout;
    @ViewInject(R.id.views_nav_background)
    private ImageView mBackground;
    @ViewInject(R.id.views_nav_left_bar)
    private LinearLayout mLeftBars;
    @ViewInject(R.id.views_nav_center_bar)
    private LinearLayout mCenterBars;
    @ViewInject(R.id.views_nav_right_bar)
    private LinearLayout mRightBars;
    @ViewInject(R.id.views_nav_menu_btn)
    private ImageButton mMenuBtn;
    @ViewInject(R.id.views_nav_back_btn)
    private TextView mBackTxt;
    @ViewInject(R.id.views_nav_title)
    private Button mNavTitle;
    @ViewInject(R.id.views_nav_right_btn)
    private Button mRightBtn;
    @ViewInject(R.id.views_nav_right_iv)
    private ImageView mRightIv;
    @ViewInject(R.id.status_bar)
    private View mStatusBar;
    @ViewInject(R.id.left_content)
    RelativeLayout mLeftContent;

    /**
     * Holds only the view passed to the latest addRightBar call.
     */
    private View mView;

    /**
     * Listeners that onClick forwards to; while one is null, the matching tap is ignored.
     */
    private View.OnClickListener mMenuClick;
    private View.OnClickListener mBackClick;


    public NavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Skipping setup in the layout editor leaves the injected fields null, so no setter or
        // getter may be used there.
        if (!isInEditMode()) {
            initViews(context);
        }

    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews(context);
        }

    }

    public NavigationView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initViews(context);
        }
    }


    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this view must come before ViewUtils.inject, which looks up the
        // @ViewInject ids among this view's children; in the other order the fields would stay
        // null.
        inflater.inflate(R.layout.views_navigation_bar_2, this);
        ViewUtils.inject(this);


        mBackTxt.setText(LanguageUtil.getInstance().getString("common_back"));
        // Only the menu and back controls are routed to onClick; the right button and image get no
        // listener here and are handed out through their getters.
        mMenuBtn.setOnClickListener(this);
        mBackTxt.setOnClickListener(this);


        // 从右向左的语言下翻转菜单按钮
        if (new SPUtil(context).getString("FLAG", "").equals("ar") || new SPUtil(context).getString("FLAG", "").equals("fa") || new SPUtil(context).getString("FLAG", "").equals("iw"))
            mMenuBtn.setRotation(180);


    }


    @Override
    public void onClick(View v) {
        // Dispatching by id lets one listener serve both controls; a tap on the back text with no
        // back listener set does nothing.
        int id = v.getId();
        if (id == R.id.views_nav_menu_btn) {
            if (mMenuClick != null)
                mMenuClick.onClick(v);
        } else if (id == R.id.views_nav_back_btn) {
            if (mBackClick != null)
                mBackClick.onClick(v);
        }
    }

    public View getmStatusBar() {
        return mStatusBar;
    }

    public void setOnMenuClickListener(OnClickListener onClickListener) {
        mMenuClick = onClickListener;
    }

    public boolean checkMenuClickListenerIsNull() {
        // True while no menu listener is stored, including after setOnMenuClickListener(null).
        return mMenuClick == null ? true : false;
    }

    public void setOnBackClickListener(OnClickListener onClickListener) {
        // Both fields get this listener, so the menu button runs it too until
        // setOnMenuClickListener is called afterwards; call order decides what the menu button
        // does.
        mBackClick = onClickListener;
        mMenuClick = onClickListener;
    }

    public boolean checkBackClickListenerIsNull() {
        return mBackClick == null ? true : false;
    }

    // 获取Button标题
    public Button getNavTitleView() {
        return mNavTitle;
    }

    //获取左边按钮
    public ImageButton getMenuBtn() {
        return mMenuBtn;
    }

    //获取左边文字按钮
    public TextView getLeftView() {
        return mBackTxt;
    }

    public void setNavTitle(String title) {
        mNavTitle.setText(title);
    }

    public TextView getNavTitle() {
        return mNavTitle;
    }

    public void setNavTitle(int resid) {
        mNavTitle.setText(resid);
    }

    public void addLeftBar(View view) {
        mLeftBars.addView(view);
    }

    public void addCenterBar(View view) {
        mCenterBars.addView(view);
    }

    public void addRightBar(View view) {
        // Each call adds another view to the right container, but getRightBar only sees the latest
        // one.
        mView = view;
        mRightBars.addView(view);
    }

    public View getRightBar() {
        return mView;
    }

    public void clearLeftBar() {
        mLeftBars.removeAllViews();
    }

    public void clearCenterBar() {
        mCenterBars.removeAllViews();
    }

    public void clearRightBar() {
        // Removes the views from the container but leaves mView set, so getRightBar still returns
        // the last added view.
        mRightBars.removeAllViews();
    }

    public void setNavBackgroundColorRes(int resid) {
        mLayout.setBackgroundResource(resid);
    }

    public void setNavBackgroundColor(int color) {
        mLayout.setBackgroundColor(color);
    }

    public void setNavBackgroundImageRes(int resid) {
        // This sets the ImageView's background, whereas setNavBackgroundImage sets its image,
        // which is drawn over any background.
        mBackground.setBackgroundResource(resid);
    }

    public void setNavBackgroundImage(Bitmap bitmap) {
        mBackground.setImageBitmap(bitmap);
    }

    public void setShowMenuButton(boolean show) {
        // Menu button and back text are alternatives: true shows the menu button and hides the
        // back text, false does the reverse; setShowBackButton mirrors this.
        if (show) {
            mMenuBtn.setVisibility(VISIBLE);
            mBackTxt.setVisibility(GONE);
        } else {
            mMenuBtn.setVisibility(GONE);
            mBackTxt.setVisibility(VISIBLE);
        }
    }

    public void setShowBackButton(boolean show) {
        if (show) {
            mMenuBtn.setVisibility(GONE);
            mBackTxt.setVisibility(VISIBLE);
        } else {
            mMenuBtn.setVisibility(VISIBLE);
            mBackTxt.setVisibility(GONE);
        }
    }

    public void setHiddenSysLeftButton() {
        // Unlike the two toggles above, this hides both left controls at once.
        mMenuBtn.setVisibility(GONE);
        mBackTxt.setVisibility(GONE);
    }

    public void setShowRightButton(boolean show) {
        if (show) {
            mRightBtn.setVisibility(VISIBLE);
        } else {
            mRightBtn.setVisibility(GONE);
        }
    }

    public void setShowRightImage(boolean show) {
        if (show) {
            mRightIv.setVisibility(VISIBLE);
        } else {
            mRightIv.setVisibility(GONE);
        }
    }

    public Button getRightButton() {

        return mRightBtn;
    }

    public ImageView getRightIv() {
        return mRightIv;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is skipped in the layout editor, in step with the constructors that skip
        // inflation there.
        if (!isInEditMode()) {
            super.onDraw(canvas);
        }
    }

    public void hiddenLeftView(boolean isHidden) {
        // Only hides: passing false leaves the current visibility unchanged, so this call cannot
        // show the left content again.
        if (isHidden) {
            mLeftContent.setVisibility(GONE);
        }
    }

    public void setNavLeftButtonImageRes(int resId) {
        // The 180-degree rotation set in initViews for right-to-left languages still applies to
        // the new icon.
        mMenuBtn.setImageResource(resId);
    }
}
