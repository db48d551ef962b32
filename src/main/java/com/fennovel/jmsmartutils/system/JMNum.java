/*
 * Compares floats after scaling them to six decimal places, and converts dp to px, returning 0 for
 * a null context or a value that rounds to zero before delegating to JMScreen.
 */
package com.fennovel.jmsmartutils.system;

import android.content.Context;

public class JMNum {

    /**
     * 保留六位小数比较 value1 value2 大小
     * @return 相等返回0 value1大于value2 返回1 反之 -1
     */
    public static int compareFloat(float value1,float value2){

        // E.g. 0.0000004 scales to 0.4 and rounds to 0, so it equals 0f.
        int v1 = Math.round(value1 * 1000000);
        int v2 = Math.round(value2 * 1000000);

        if(v1 > v2){
            return 1;
        }else if(v1 < v2){
            return -1;
        }

        return 0;
    }


    /**
     * dp装换px
     */
    public static int dp2px(Context context, float pxValue){

        if(context ==null || compareFloat(0f,pxValue) == 0){
            return 0;
        }

       return JMScreen.dp2px(context,pxValue);
    }
}
