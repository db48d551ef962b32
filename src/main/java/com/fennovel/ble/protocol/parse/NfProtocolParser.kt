/*
 * Takes only packets of at least four bytes whose BleUtil hex string starts with 2324. Byte 3
 * values 1–6 then map to 196609–196614, and any other value maps to 196608. Short packets and
 * packets without that prefix return source-only.
 */
package com.fennovel.ble.protocol.parse

import com.fennovel.ble.entity.parse.NfParseData
import com.fennovel.ble.interfaces.ProtocolParser
import com.fennovel.ble.utils.BleUtil

class NfProtocolParser : ProtocolParser {

    override fun parse(bytes: ByteArray?): NfParseData {
        if (bytes == null || bytes.isEmpty())
            return NfParseData(source = bytes)

        val hexStr = BleUtil.byteArrayToHexStr(bytes)
        if (bytes.size < 4 || !hexStr.startsWith("2324")) {
            return NfParseData(source = bytes)
        }

        return when (bytes[3].toUByte().toInt()) {
            1 -> NfParseData(196609, bytes)

            2 -> NfParseData(196610, bytes)

            3 -> NfParseData(196611, bytes)

            4 -> NfParseData(196612, bytes)

            5 -> NfParseData(196613, bytes)

            6 -> NfParseData(196614, bytes)

            else -> NfParseData(196608, bytes)
        }
    }

}
