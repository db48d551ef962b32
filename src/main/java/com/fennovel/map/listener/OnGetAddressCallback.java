/*
 * Delivers an address to the implementer as a plain String through one callback.
 */
package com.fennovel.map.listener;

/**
 * description：地址回调接口
 */
public interface OnGetAddressCallback {
    void onGetAddress(String address);
}
