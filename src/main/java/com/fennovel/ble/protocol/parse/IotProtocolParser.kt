/*
 * Sorts packets by their first byte. For 121, a big-endian length in bytes 1–2 must equal the size
 * minus four. If it does, byte 3 picks the code, and 70 sends the packet to parseFile, which reads
 * byte 4. A failed length check gives 262656, 255 gives 262913, and any other first byte gives
 * 262144.
 */
package com.fennovel.ble.protocol.parse

import com.fennovel.ble.entity.parse.IotParseData
import com.fennovel.ble.interfaces.ProtocolParser

class IotProtocolParser : ProtocolParser {
    override fun parse(bytes: ByteArray?): IotParseData {
        if (bytes == null || bytes.isEmpty())
            return IotParseData(source = bytes)

        // Two Length bytes[1] [2]
        return when (bytes[0].toUByte().toInt()) {
            // 0x79 packets
            121 -> {
                // check the length.
                if (bytes.size >= 4 && ((bytes[1].toUByte().toInt() shl 8) or bytes[2].toUByte().toInt()) == bytes.size - 4) {
                    // Example: 79 00 02 43 AA BB has a length of 2 = 6 − 4 and a byte 3 of 67, so
                    // the result is 262145.
                    when (bytes[3].toUByte().toInt()) {
                        67 -> IotParseData(262145, bytes)

                        70 -> parseFile(bytes)

                        76 -> IotParseData(262401, bytes)

                        else -> IotParseData(262144, bytes)
                    }
                } else {
                    IotParseData(262656, bytes)
                }
            }

            // 0xFF packets
            255 -> IotParseData(262913, bytes)

            else -> IotParseData(262144, bytes)
        }
    }

    /**
     * With a length field of 0, the packet can be exactly four bytes long, so byte 4 is guarded
     * here.
     */
    private fun parseFile(bytes: ByteArray): IotParseData {
        if (bytes.size < 5) return IotParseData(source = bytes)
        return when (bytes[4].toUByte().toInt()) {
            1 -> IotParseData(262657, bytes)
            2 -> IotParseData(262658, bytes)
            4 -> IotParseData(262660, bytes)
            else -> IotParseData(source = bytes)
        }
    }
}
