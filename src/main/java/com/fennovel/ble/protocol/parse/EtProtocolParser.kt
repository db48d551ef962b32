/*
 * Sorts packets by their first byte, read unsigned. Thirteen listed values map to codes from
 * 131073 to 131091, and any other value gives 131072 with the source. Null or empty input returns
 * source-only.
 */
package com.fennovel.ble.protocol.parse

import com.fennovel.ble.entity.parse.EtParseData
import com.fennovel.ble.interfaces.ProtocolParser

class EtProtocolParser : ProtocolParser {
    override fun parse(bytes: ByteArray?): EtParseData {
        if (bytes == null || bytes.isEmpty()) {
            return EtParseData(source = bytes)
        }
        // For example, a first byte of 16 gives 131088. The values 0, 3, 9, 10, 13–15 and above 19
        // fall to 131072.
        return when (bytes[0].toUByte().toInt()) {
            1 -> EtParseData(131073, bytes)
            2 -> EtParseData(131074, bytes)
            4 -> EtParseData(131076, bytes)
            5 -> EtParseData(131077, bytes)
            6 -> EtParseData(131078, bytes)
            7 -> EtParseData(131079, bytes)
            8 -> EtParseData(131080, bytes)
            11 -> EtParseData(131083, bytes)
            12 -> EtParseData(131084, bytes)
            16 -> EtParseData(131088, bytes)
            17 -> EtParseData(131089, bytes)
            18 -> EtParseData(131090, bytes)
            19 -> EtParseData(131091, bytes)
            else -> EtParseData(131072, bytes)
        }
    }
}
