/*
 * GridView that measures its height to show every row instead of scrolling.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //不滚动
        //mode有3种,1. EXACTLY  2.AT_MOST 3.UNSPECIFIED
        //AT_MOST : 尽力填满
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec keeps its mode in the top two bits, hence the shift; AT_MOST with that huge
        // size lets the grid report its full content height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
