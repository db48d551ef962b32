/*
 * A BtProtocol variant that differs only in using the 0000FEE9 service UUID.
 */
package com.fennovel.ble.protocol

/**
 * 标签协议
 */
class TagProtocol : BtProtocol() {
    override val service: String
        get() = "0000FEE9-0000-1000-8000-00805F9B34FB"
}
