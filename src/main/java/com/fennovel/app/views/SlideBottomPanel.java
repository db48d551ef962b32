package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fennovel.app.R;

/**
 * The drawer at the bottom of the map screens. It has three states: hidden; the title showing
 * (only the part R.id.main_home_foot_show_content, the device's header, is above the bottom edge);
 * and the panel showing (the whole content, mPanelHeight px, with the function grid). Tapping the
 * title part toggles between title and panel. Listeners hear when the panel opens or closes and
 * when the title shows (with the visible height) or hides.
 */
public class SlideBottomPanel extends FrameLayout {

    /** Height in px of the whole content when the panel shows; callers set it when the grid changes. */
    public int mPanelHeight;

    private boolean isPanelShowing = false;
    private boolean isPanelTitleShowing = false;
    private OnSilideBottomPanelListener mOnSilideBottomPanelListener;
    private OnSlideBottomPanelTitleListiner mOnSlideBottomPanelTitleListiner;

    public SlideBottomPanel(Context context) {
        this(context, null);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts hidden; showPanelTitle or displayPanel make it visible.
        setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View title = findViewById(R.id.main_home_foot_show_content);
        if (title != null) {
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title part opens the panel, or closes it back to the title.
                    if (isPanelShowing) {
                        hidePanel();
                    } else {
                        displayPanel();
                    }
                }
            });
        }
    }

    public void setOnSilideBottomPanelListener(OnSilideBottomPanelListener listener) {
        mOnSilideBottomPanelListener = listener;
    }

    public void setOnSlideBottomPanelTitleListiner(OnSlideBottomPanelTitleListiner listener) {
        mOnSlideBottomPanelTitleListiner = listener;
    }

    public int getPanelHeight() {
        // Zero or less means not set: the content height is measured once and kept.
        if (mPanelHeight <= 0) {
            mPanelHeight = contentHeight();
        }
        return mPanelHeight;
    }

    public boolean isPanelShowing() {
        return isPanelShowing;
    }

    public boolean isPanelTitleShowing() {
        return isPanelTitleShowing;
    }

    /** Shows the title part; an open panel stays open. */
    public void showPanelTitle() {
        // An open panel is not pulled back to its title.
        if (isPanelShowing) {
            return;
        }
        setVisibility(View.VISIBLE);
        isPanelTitleShowing = true;
        isPanelShowing = false;
        // Example: panel 600 px, title 120 px shifts the content down 480 px, leaving the title
        // above the bottom edge.
        slideTo(getPanelHeight() - titleHeight());
        if (mOnSlideBottomPanelTitleListiner != null) {
            mOnSlideBottomPanelTitleListiner.onSlidBottomPanelTitleShow(titleHeight());
        }
        if (mOnSilideBottomPanelListener != null) {
            mOnSilideBottomPanelListener.onSilideBottomPanel(false);
        }
    }

    /** Hides the drawer entirely. */
    public void hidePanelTitle() {
        boolean wasShowing = isPanelShowing;
        isPanelShowing = false;
        isPanelTitleShowing = false;
        setVisibility(View.GONE);
        if (mOnSlideBottomPanelTitleListiner != null) {
            mOnSlideBottomPanelTitleListiner.onSlidBottomPanelTitleHide();
        }
        // The open/close listener hears only when an open panel closes; the title listener always
        // hears.
        if (wasShowing && mOnSilideBottomPanelListener != null) {
            mOnSilideBottomPanelListener.onSilideBottomPanel(false);
        }
    }

    /** Opens the whole panel. */
    public void displayPanel() {
        setVisibility(View.VISIBLE);
        isPanelTitleShowing = true;
        isPanelShowing = true;
        // Zero translation puts the whole content in view.
        slideTo(0);
        if (mOnSilideBottomPanelListener != null) {
            mOnSilideBottomPanelListener.onSilideBottomPanel(true);
        }
    }

    /** Closes the panel back to its title. */
    public void hidePanel() {
        isPanelShowing = false;
        // The title stays showing; only the panel closes.
        slideTo(getPanelHeight() - titleHeight());
        if (mOnSilideBottomPanelListener != null) {
            mOnSilideBottomPanelListener.onSilideBottomPanel(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Callers size the content once the device's detail has come in: the title alone still shows.
        if (isPanelTitleShowing && !isPanelShowing) {
            // Keeps the title aligned after the content is resized.
            slideTo(getPanelHeight() - titleHeight());
        }
    }

    private void slideTo(int translation) {
        for (int i = 0; i < getChildCount(); i++) {
            // Clamped at 0 so a title taller than the panel never pushes the content up.
            getChildAt(i).setTranslationY(Math.max(translation, 0));
        }
    }

    private int contentHeight() {
        if (getChildCount() == 0) {
            return 0;
        }
        View content = getChildAt(0);
        // Before the first layout the height is 0, so the content is measured without limits
        // instead.
        if (content.getHeight() > 0) {
            return content.getHeight();
        }
        content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return content.getMeasuredHeight();
    }

    /**
     * Package-visible for SlideBottomPanel2.
     */
    int titleHeight() {
        View title = findViewById(R.id.main_home_foot_show_content);
        if (title == null) {
            // Without a title part the whole panel counts as title, so the closed state shows
            // everything.
            return getPanelHeight();
        }
        if (title.getHeight() > 0) {
            return title.getHeight();
        }
        title.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return title.getMeasuredHeight();
    }

    public interface OnSilideBottomPanelListener {
        void onSilideBottomPanel(boolean isShowing);
    }

    public interface OnSlideBottomPanelTitleListiner {
        void onSlidBottomPanelTitleShow(int top);

        void onSlidBottomPanelTitleHide();
    }
}
