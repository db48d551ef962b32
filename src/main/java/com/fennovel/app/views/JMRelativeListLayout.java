/*
 * Settings-style row that inflates its layout into itself, with an icon, title, hint text and a
 * trailing arrow, and fills them from XML attributes. The constructor has to find the children
 * before reading the attributes, because each setter writes into those fields. An icon value of -1
 * hides the icon and moves the title to the left edge. setOtherHint hides or shows the whole hint
 * container depending on whether any text is given.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennovel.app.R;

public class JMRelativeListLayout extends RelativeLayout {
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mHint;
    private ImageView mNext;
    private LinearLayout layout;

    public JMRelativeListLayout(Context context) {
        this(context, null);
    }

    public JMRelativeListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMRelativeListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_jm_list_layout, this);
        initView(view);

        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JMRelativeListLayout);
        // Indexes are positions in the R.styleable.JMRelativeListLayout array: 1 is the icon, 3
        // the title, 0 the hint and 2 the arrow switch, which defaults to shown; a missing icon
        // gives -1.
        int icon = typedArray.getResourceId(1, -1);
        String title = typedArray.getString(3);
        String value = typedArray.getString(0);
        boolean next = typedArray.getBoolean(2, true);

        setIcon(icon);
        setTitle(title);
        setHint(value);
        showNext(next);
    }

    private void initView(View view) {
        mIcon = view.findViewById(R.id.icon);
        mTitle = view.findViewById(R.id.title);
        mHint = view.findViewById(R.id.hint);
        mNext = view.findViewById(R.id.next);
        layout = view.findViewById(R.id.layout);
    }

    public void setIcon(int res) {
        if (res != -1) {
            mIcon.setImageResource(res);
        } else {
            mIcon.setVisibility(GONE);

            // Needs the title to sit in a ConstraintLayout, since the cast fails otherwise.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTitle.getLayoutParams();
            layoutParams.leftMargin = 0;
            mTitle.setLayoutParams(layoutParams);
        }
    }

    public void setTitle(String title) {
        // A null title leaves the inflated text in place.
        if (title != null) {
            mTitle.setText(title);
        }
    }

    public void setHint(String hint) {
        if (hint != null) {
            mHint.setText(hint);
        }
    }

    public void setOtherHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            mHint.setText(hint);
        }
        // Null or empty text hides the whole hint container, not just the text; any text shows it
        // again.
        if (TextUtils.isEmpty(hint)) {
            layout.setVisibility(GONE);
        } else {
            layout.setVisibility(VISIBLE);
            mHint.setText(hint);
        }
    }


    public void showNext(boolean showNext) {
        if (showNext) {
            mNext.setVisibility(VISIBLE);
        } else {
            mNext.setVisibility(GONE);
        }
    }
}
