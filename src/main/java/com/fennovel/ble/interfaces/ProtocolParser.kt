/*
 * Turns a frame, possibly null, into a ProtocolParseData that is never null.
 */
package com.fennovel.ble.interfaces

interface ProtocolParser {
    fun parse(bytes:ByteArray?):ProtocolParseData
}
