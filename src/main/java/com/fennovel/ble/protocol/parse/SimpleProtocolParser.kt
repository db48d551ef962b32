/*
 * Wraps every input, null included, in SimpleParserData with code 0, without reading any bytes.
 */
package com.fennovel.ble.protocol.parse

import com.fennovel.ble.entity.parse.SimpleParserData
import com.fennovel.ble.interfaces.ProtocolParseData
import com.fennovel.ble.interfaces.ProtocolParser

/**
 * @Description: A simple protocol(Empty Protocol)
 */
class SimpleProtocolParser : ProtocolParser {
    override fun parse(bytes: ByteArray?): ProtocolParseData {
        return SimpleParserData(0, bytes)
    }
}
