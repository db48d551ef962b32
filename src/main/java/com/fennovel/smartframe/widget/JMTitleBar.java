/*
 * A vertical LinearLayout that inflates jm_title_bar into itself, finds its six child views,
 * styles them from the TitleBar attributes and sends clicks on its four texts to one Delegate.
 * Each constructor ends in the three-argument one, which must look up the children before
 * initAttrs runs, because initAttrs writes to every one of them. The click listener is registered
 * only after styling is done. setTitleText, setStatusBarBackgroundHeight and
 * setDividerViewVisibility change the bar later. onClick picks the Delegate method by view id and
 * does nothing while no delegate is set.
 */
package com.fennovel.smartframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smartframe.R;

/**
 * Title bar of the base screens (layout jm_title_bar): a status bar spacer, a left, a title, a
 * secondary right and a right text, and a divider below. Clicks on the texts go to the
 * {@link Delegate}. Attributes are the TitleBar styleable (title_bar_*).
 */
public class JMTitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * Spacer at the top of the bar; setStatusBarBackgroundHeight sets its height.
     */
    private final View mStatusBarView;
    private final TextView mLeftCtv;
    private final TextView mTitleCtv;
    private final TextView mRightCtv;
    private final TextView mRightSecondaryCtv;
    private final View mDividerView;
    /**
     * Null until setDelegate is called; onClick drops every click while it is null.
     */
    private Delegate mDelegate;

    public JMTitleBar(Context context) {
        // Construction from code with no attributes, so every value falls back to the default read
        // in initAttrs.
        this(context, null);
    }

    public JMTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Attaches the layout's views as children of this bar, so the findViewById calls below
        // search them.
        inflate(context, R.layout.jm_title_bar, this);
        mStatusBarView = findViewById(R.id.status_bar);
        mLeftCtv = findViewById(R.id.ctv_title_bar_left);
        mTitleCtv = findViewById(R.id.ctv_title_bar_title);
        mRightCtv = findViewById(R.id.ctv_title_bar_right);
        mRightSecondaryCtv = findViewById(R.id.ctv_title_bar_right_secondary);
        mDividerView = findViewById(R.id.divider_view);
        // Must come after the lookups above, since it writes to each of these views.
        initAttrs(context, attrs);
        // One listener serves all four texts; onClick tells them apart by the id of the clicked
        // view.
        mLeftCtv.setOnClickListener(this);
        mTitleCtv.setOnClickListener(this);
        mRightCtv.setOnClickListener(this);
        mRightSecondaryCtv.setOnClickListener(this);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // smartframe.R holds no attr ids that aapt could pin, so the styleable is read through the app's R.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.fennovel.app.R.styleable.TitleBar);
        // The background goes onto the title_background_resources view inside the layout, not onto
        // the bar itself, and is left alone when the attribute is absent.
        Drawable background = ta.getDrawable(com.fennovel.app.R.styleable.TitleBar_title_bar_backgroundResources);
        if (background != null) {
            findViewById(R.id.title_background_resources).setBackground(background);
        }
        // Colour, size and padding shared by the left, right and secondary right texts; the
        // padding goes on the left and right sides only, with zero top and bottom.
        int sideColor = ta.getColor(com.fennovel.app.R.styleable.TitleBar_title_bar_leftAndRightTextColor, 0xFF333333);
        float sideSize = ta.getDimension(com.fennovel.app.R.styleable.TitleBar_title_bar_leftAndRightTextSize, 0);
        int padding = ta.getDimensionPixelSize(com.fennovel.app.R.styleable.TitleBar_title_bar_leftAndRightPadding, 0);
        for (TextView tv : new TextView[]{mLeftCtv, mRightCtv, mRightSecondaryCtv}) {
            tv.setTextColor(sideColor);
            // A size of 0 means the attribute is absent and the TextView keeps its own size.
            // getDimension already returns pixels, hence COMPLEX_UNIT_PX: a 16sp attribute at a
            // font scale of 2 arrives as 32 and is set as 32px.
            if (sideSize > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sideSize);
            tv.setPadding(padding, 0, padding, 0);
        }
        mTitleCtv.setTextColor(ta.getColor(com.fennovel.app.R.styleable.TitleBar_title_bar_titleTextColor, 0xFF222222));
        float titleSize = ta.getDimension(com.fennovel.app.R.styleable.TitleBar_title_bar_titleTextSize, 0);
        if (titleSize > 0) mTitleCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        // getString returns null for an absent text, which leaves that view empty.
        mLeftCtv.setText(ta.getString(com.fennovel.app.R.styleable.TitleBar_title_bar_leftText));
        mTitleCtv.setText(ta.getString(com.fennovel.app.R.styleable.TitleBar_title_bar_titleText));
        mRightCtv.setText(ta.getString(com.fennovel.app.R.styleable.TitleBar_title_bar_rightText));
        mRightSecondaryCtv.setText(ta.getString(com.fennovel.app.R.styleable.TitleBar_title_bar_rightSecondaryText));
        // The left text gets its drawable on the left side and the others get theirs on the right;
        // the secondary right text reuses the right text's drawable padding attribute.
        setLeftDrawable(ta.getDrawable(com.fennovel.app.R.styleable.TitleBar_title_bar_leftDrawable),
                ta.getDimensionPixelSize(com.fennovel.app.R.styleable.TitleBar_title_bar_leftDrawablePadding, 0));
        setCompoundDrawable(mRightCtv, ta.getDrawable(com.fennovel.app.R.styleable.TitleBar_title_bar_rightDrawable),
                ta.getDimensionPixelSize(com.fennovel.app.R.styleable.TitleBar_title_bar_rightDrawablePadding, 0));
        setCompoundDrawable(mRightSecondaryCtv, ta.getDrawable(com.fennovel.app.R.styleable.TitleBar_title_bar_rightSecondaryDrawable),
                ta.getDimensionPixelSize(com.fennovel.app.R.styleable.TitleBar_title_bar_rightDrawablePadding, 0));
        setCompoundDrawable(mTitleCtv, ta.getDrawable(com.fennovel.app.R.styleable.TitleBar_title_bar_titleDrawable),
                ta.getDimensionPixelSize(com.fennovel.app.R.styleable.TitleBar_title_bar_titleDrawablePadding, 0));

        // setBold always sets a typeface, so a false or absent attribute turns any bold style from
        // the layout back to normal.
        setBold(mLeftCtv, ta.getBoolean(com.fennovel.app.R.styleable.TitleBar_title_bar_isLeftTextBold, false));
        setBold(mRightCtv, ta.getBoolean(com.fennovel.app.R.styleable.TitleBar_title_bar_isRightTextBold, false));
        setBold(mTitleCtv, ta.getBoolean(com.fennovel.app.R.styleable.TitleBar_title_bar_isTitleTextBold, false));
        // A max width of 0 (absent) leaves the view without a limit.
        setMaxWidth(mLeftCtv, ta.getDimensionPixelSize(com.fennovel.app.R.styleable.TitleBar_title_bar_leftMaxWidth, 0));
        setMaxWidth(mRightCtv, ta.getDimensionPixelSize(com.fennovel.app.R.styleable.TitleBar_title_bar_rightMaxWidth, 0));
        setMaxWidth(mTitleCtv, ta.getDimensionPixelSize(com.fennovel.app.R.styleable.TitleBar_title_bar_titleMaxWidth, 0));

        // Each text shows unless its show attribute is false, which makes it GONE so it takes no
        // space in the row.
        mLeftCtv.setVisibility(ta.getBoolean(com.fennovel.app.R.styleable.TitleBar_title_bar_show_left_text, true) ? VISIBLE : GONE);
        mTitleCtv.setVisibility(ta.getBoolean(com.fennovel.app.R.styleable.TitleBar_title_bar_show_title_text, true) ? VISIBLE : GONE);
        mRightCtv.setVisibility(ta.getBoolean(com.fennovel.app.R.styleable.TitleBar_title_bar_show_right_text, true) ? VISIBLE : GONE);
        mRightSecondaryCtv.setVisibility(ta.getBoolean(com.fennovel.app.R.styleable.TitleBar_title_bar_show_right_SecondaryText, true) ? VISIBLE : GONE);
        mDividerView.setBackgroundColor(ta.getColor(com.fennovel.app.R.styleable.TitleBar_title_bar_titleDividerColor, 0xFFDDDDDD));
        setDividerViewVisibility(ta.getBoolean(com.fennovel.app.R.styleable.TitleBar_title_bar_isShowDividerView, true) ? VISIBLE : GONE);
        // Hands the TypedArray back to the system; ta must not be read after this.
        ta.recycle();
    }

    private void setLeftDrawable(Drawable drawable, int drawablePadding) {
        if (drawable == null) return;
        // Drawables set with setCompoundDrawables need explicit bounds, and the intrinsic size is
        // used here. The early return for null keeps whatever drawable the layout already set.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mLeftCtv.setCompoundDrawables(drawable, null, null, null);
        mLeftCtv.setCompoundDrawablePadding(drawablePadding);
    }

    private static void setCompoundDrawable(TextView tv, Drawable drawable, int drawablePadding) {
        if (drawable == null) return;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Puts the drawable on the right side and clears the other three sides.
        tv.setCompoundDrawables(null, null, drawable, null);
        tv.setCompoundDrawablePadding(drawablePadding);
    }

    private static void setBold(TextView tv, boolean bold) {
        // defaultFromStyle gives the default font family, so a custom font set in the layout is
        // replaced as well.
        tv.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    private static void setMaxWidth(TextView tv, int maxWidth) {
        if (maxWidth > 0) tv.setMaxWidth(maxWidth);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public Delegate getDelegate() {
        return mDelegate;
    }

    public void setTitleText(CharSequence text) {
        // Also makes the title visible, undoing a show_title_text of false.
        mTitleCtv.setText(text);
        mTitleCtv.setVisibility(VISIBLE);
    }

    /**
     * The spacer under which the status bar shows, for immersive screens.
     */
    public View getStatusBarView() {
        return mStatusBarView;
    }

    public void setStatusBarBackgroundHeight(int height) {
        // Edits the spacer's current layout params and sets them back, which asks for a new layout
        // with the new height; this needs the params that inflating into the bar gave it.
        ViewGroup.LayoutParams lp = mStatusBarView.getLayoutParams();
        lp.height = height;
        mStatusBarView.setLayoutParams(lp);
    }

    public void setDividerViewVisibility(int visibility) {
        mDividerView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (mDelegate == null) return;
        int id = v.getId();
        // A click from a view with any other id is ignored.
        if (id == R.id.ctv_title_bar_left) {
            mDelegate.onClickLeftCtv();
        } else if (id == R.id.ctv_title_bar_title) {
            mDelegate.onClickTitleCtv();
        } else if (id == R.id.ctv_title_bar_right) {
            mDelegate.onClickRightCtv();
        } else if (id == R.id.ctv_title_bar_right_secondary) {
            mDelegate.onClickRightSecondaryCtv();
        }
    }

    /**
     * Receives the clicks on the title bar's texts.
     */
    public interface Delegate {
        /**
         * Each method is called from onClick on the main thread, one method per text.
         */
        void onClickLeftCtv();

        void onClickTitleCtv();

        void onClickRightCtv();

        void onClickRightSecondaryCtv();
    }
}
