/*
 * Plain holder of an ack code and raw bytes, with no parsing.
 */
package com.fennovel.ble.entity.parse

import com.fennovel.ble.interfaces.ProtocolParseData

class SimpleParserData(
    override var ack: Int,
    override var source: ByteArray?
) : ProtocolParseData
