package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.common.LanguageUtil;

/**
 * A scrolling view that refreshes when pulled down past its start, or loads more when pulled up
 * past its end, as its mode allows. The listener is told; the screen calls onRefreshComplete when
 * the data is in.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * DISABLED ignores all pulls; the other values say at which end a pull may start a refresh.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * A move must exceed this to count as a pull; a release must exceed three times it to refresh.
     */
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mHeaderShown;
    private boolean mFooterShown;
    private float mDownY;
    private boolean mPulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = indicator(context);
        mFooter = indicator(context);
        // Called from this constructor, so a subclass's own field initializers have not run yet
        // when it executes.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the content whatever height the header and footer leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView indicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Padding in raw pixels, not dp.
        view.setPadding(0, 24, 0, 24);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its very start, so a pull down means refresh. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is scrolled to its very end, so a pull up means load more. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Whether the running refresh came from a pull at the start. */
    public boolean isHeaderShown() {
        return mHeaderShown;
    }

    /** Whether the running refresh came from a pull at the end. */
    public boolean isFooterShown() {
        return mFooterShown;
    }

    /**
     * Starts a refresh from the start, as a pull down would. The listener is told on the next pass
     * of the main loop, once the caller's own loading has started, as after a scroll to the header.
     */
    public void setRefreshing() {
        // A call while a refresh runs does nothing.
        if (!mRefreshing) {
            showRefreshing(true);
            new Handler(Looper.getMainLooper()).post(() -> tellRefresh(true));
        }
    }

    public void onRefreshComplete() {
        // Until this is called, every pull and every startRefresh call is ignored.
        mRefreshing = false;
        mHeaderShown = false;
        mFooterShown = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    protected void startRefresh(boolean fromStart) {
        if (mRefreshing) {
            return;
        }
        showRefreshing(fromStart);
        tellRefresh(fromStart);
    }

    private void showRefreshing(boolean fromStart) {
        mRefreshing = true;
        mHeaderShown = fromStart;
        mFooterShown = !fromStart;
        TextView indicator = fromStart ? mHeader : mFooter;
        indicator.setText(LanguageUtil.getInstance().getString("pull_to_refresh_refreshing_label"));
        indicator.setVisibility(VISIBLE);
    }

    private void tellRefresh(boolean fromStart) {
        // When both listeners are set, only OnRefreshListener is told.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or refreshing, every touch goes to the content.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mPulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - mDownY;
            // dy above 0 means the finger moved down. Once this returns true, the content gets a
            // cancel and later events come to onTouchEvent.
            mPulling = (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart())
                    || (-dy > mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd());
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // mPulling is set only by onInterceptTouchEvent.
        if (!mPulling) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mPulling = false;
            float dy = event.getY() - mDownY;
            // With a slop of 8 px, the finger must end more than 24 px from where it went down.
            if (Math.abs(dy) > mTouchSlop * 3) {
                // The sign of dy at release picks the end: positive refreshes from the start,
                // negative loads from the end.
                startRefresh(dy > 0);
            }
        }
        return true;
    }
}
