/*
 * Shows a fence marker label, inflated from view_show_fence_marker into this layout, whose text is
 * a value followed by a localized meter unit.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShowFenceView extends LinearLayout {

    @ViewInject(R.id.fence_marker_text)
    private TextView fence_marker_text;


    public ShowFenceView(Context context) {
        super(context);
        initView(context);
    }

    public ShowFenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShowFenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_show_fence_marker, this);
        // Injection must follow inflation, because it fills the annotated field from the views
        // just added to this layout.
        ViewUtils.inject(this);
    }

    /**
     * 设置显示文本，末尾追加米的单位
     *
     * @param address 显示的数值文本
     */
    public void setText(String address) {
        // The unit string from LanguageUtil is appended directly without a space; a null address
        // shows as "null" before the unit.
        fence_marker_text.setText(address+ LanguageUtil.getInstance().getString("fence_meter"));
    }
}
