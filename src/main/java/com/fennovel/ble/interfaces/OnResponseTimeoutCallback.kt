/*
 * Notified with an ack and its bytes when a response times out.
 */
package com.fennovel.ble.interfaces

interface OnResponseTimeoutCallback {
    fun onTimeout(ack: Int, byteArray: ByteArray)
}
