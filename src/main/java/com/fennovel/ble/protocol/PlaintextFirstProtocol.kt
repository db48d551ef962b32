/*
 * A PlaintextProtocol variant that changes only the service UUID to 0000FE43.
 */
package com.fennovel.ble.protocol

/**
 * 上班卡明文类型（第一代）
 */
class PlaintextFirstProtocol : PlaintextProtocol() {
    override val service: String
        get() = "0000FE43-0000-1000-8000-00805F9B34FB"
}
