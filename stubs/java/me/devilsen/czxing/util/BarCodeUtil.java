// Stands in for CZXing's BarCodeUtil (me.devilsen.czxing, not served: native ZXing/OpenCV): dp to pixels.
package me.devilsen.czxing.util;

import android.content.Context;

public class BarCodeUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
