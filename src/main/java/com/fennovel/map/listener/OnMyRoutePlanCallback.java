/*
 * Reports a route planning outcome as success or failure, and neither callback carries result
 * data.
 */
package com.fennovel.map.listener;

/*
 * 路线搜索回调接口
 */
public interface OnMyRoutePlanCallback {
    void onSuccess();

    void onFailure();
}
