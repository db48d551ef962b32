/*
 * Image view that turns itself 180 degrees when the saved language code is ar, fa or iw, the
 * right-to-left languages, so a forward arrow points the other way. All constructors lead to the
 * three-argument one, which calls initView, setListener and processLogic in that order; the first
 * two are empty hooks for subclasses.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fennovel.app.common.SPUtil;

public class JMNextImageView extends AppCompatImageView {

    public JMNextImageView(Context context) {
        this(context, null);
    }

    public JMNextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMNextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

        setListener();

        processLogic();
    }

    protected void processLogic() {
        SPUtil spUtil = new SPUtil(getContext());
        // A missing FLAG entry gives the empty default and leaves the rotation at 0.
        String languageLocal = spUtil.getString("FLAG", "");
        if (languageLocal.equals("ar") || languageLocal.equals("fa") || languageLocal.equals("iw")) {
            setRotation(180);
        }
    }

    protected void setListener() {

    }

    protected void initView() {

    }
}
