/*
 * Reports a route planning outcome, where success carries an int distance and failure carries
 * nothing.
 */
package com.fennovel.map.listener;

/*
 * 路线搜索回调接口
 */
public interface OnRoutePlanCallback {
    void onSuccess(int distance);

    void onFailure();
}
