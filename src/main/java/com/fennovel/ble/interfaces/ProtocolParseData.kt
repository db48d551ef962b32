/*
 * Minimal parse result: an integer ack plus optional source bytes.
 */
package com.fennovel.ble.interfaces

interface ProtocolParseData {
    var ack: Int
    var source: ByteArray?
}
