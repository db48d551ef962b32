/*
 * Keeps BtProtocol behaviour but connects to the 0000FEE6 GATT service.
 */
package com.fennovel.ble.protocol

/**
 * obd
 */
class ObdProtocol : BtProtocol() {
    override val service: String
        get() = "0000FEE6-0000-1000-8000-00805F9B34FB"
}
