/*
 * Compares two floats by their values scaled by a million and rounded, treating tiny differences
 * as equal.
 */
package com.fennovel.smartframe.utils;

/**
 * 数值工具类
 */

public class JMNum {

    /**
     * 比较floats，精确到小数点后6位
     */
    public static int compareFloat(float num1, float num2){
        // The product is formed in float before widening, so 0.1234564f and 0.1234561f both give
        // 123456 here and the method returns 0.
        long aBits = Math.round((double) (num1 * 1E06F));
        long bBits = Math.round((double) (num2 * 1E06F));
        if (aBits > bBits) {
            return 1;
        } else if (aBits < bBits) {
            return -1;
        } else {
            return 0;
        }
    }
}
