/*
 * Sorts raw Bluetooth packets into BtParseData results. parse takes a packet type from the header
 * through the type() extension. Most types map straight to a code. Four types go to a sub-parser
 * that branches on one more payload byte. Null input, input under four bytes, and unmatched types
 * come back with only the source set. getAck repeats the type table as a bare Int, with 65536 as
 * the fallback, but leaves out the OTA and OBD types.
 */
package com.fennovel.ble.protocol.parse

import com.fennovel.ble.entity.parse.BtParseData
import com.fennovel.ble.interfaces.ProtocolParser
import com.fennovel.ble.utils.type

/**
 * Description：Bluetooth protocol parser.
 */
class BtProtocolParser : ProtocolParser {
    override fun parse(bytes: ByteArray?): BtParseData {
        // Four bytes is the shortest input passed on to type(). The isEmpty test is already
        // covered by the size test.
        if (bytes == null || bytes.isEmpty() || bytes.size < 4) {
            return BtParseData(source = bytes)
        }
        // dispatch on the packet type header
        return when (bytes.type()) {
            8963 -> BtParseData(65537, bytes)
            13060 -> BtParseData(66305, bytes)
            // The types 17925, 13059, 23041 and 21765 need a second byte to choose the code; every
            // other matched type maps one to one.
            17925 -> parseOTAData(bytes)
            13061 -> BtParseData(66561, bytes)
            22018 -> BtParseData(66817, bytes)
            22019 -> BtParseData(67073, bytes)
            13059 -> parseALMData(bytes)
            23041 -> parseOBDData(bytes)
            22022 -> BtParseData(67329, bytes)
            22279 -> BtParseData(67585, bytes)
            21765 -> parseCMDData(bytes)
            22536 -> BtParseData(67841, bytes)
            else -> BtParseData(source = bytes)
        }
    }

    /**
     * Byte 7 is read unsigned and picks the code, so bytes[7] = 12 gives 66060. The values 2, 5,
     * 7, 17 and anything above 18 give a source-only result.
     */
    private fun parseCMDData(bytes: ByteArray): BtParseData {
        // Nine bytes are required here, even though only index 7 is read.
        if (bytes.size < 9) return BtParseData(source = bytes)
        return when (bytes[7].toUByte().toInt()) {
            0 -> BtParseData(66048, bytes)
            1 -> BtParseData(66049, bytes)
            3 -> BtParseData(66051, bytes)
            4 -> BtParseData(66052, bytes)
            6 -> BtParseData(66054, bytes)
            8 -> BtParseData(66056, bytes)
            9 -> BtParseData(66057, bytes)
            10 -> BtParseData(66058, bytes)
            11 -> BtParseData(66059, bytes)
            12 -> BtParseData(66060, bytes)
            13 -> BtParseData(66061, bytes)
            14 -> BtParseData(66062, bytes)
            15 -> BtParseData(66063, bytes)
            16 -> BtParseData(66064, bytes)
            18 -> BtParseData(66066, bytes)
            else -> BtParseData(source = bytes)
        }
    }

    /**
     * Byte 7 picks the code: 1 gives 65793 and 12 gives 65804. The values 0, 3, 4 and above 12
     * return source-only.
     */
    private fun parseALMData(bytes: ByteArray): BtParseData {
        if (bytes.size < 8) return BtParseData(source = bytes)
        return when (bytes[7].toUByte().toInt()) {
            1 -> BtParseData(65793, bytes)
            2 -> BtParseData(65794, bytes)
            5 -> BtParseData(65797, bytes)
            6 -> BtParseData(65798, bytes)
            7 -> BtParseData(65799, bytes)
            8 -> BtParseData(65800, bytes)
            9 -> BtParseData(65801, bytes)
            10 -> BtParseData(65802, bytes)
            11 -> BtParseData(65803, bytes)
            12 -> BtParseData(65804, bytes)
            else -> BtParseData(source = bytes)
        }
    }

    /**
     * Only the sub-codes 1, 3 and 4 in byte 7 are recognised.
     */
    private fun parseOTAData(bytes: ByteArray): BtParseData {
        if (bytes.size < 8) return BtParseData(source = bytes)
        return when (bytes[7].toUByte().toInt()) {
            1 -> BtParseData(68097, bytes)
            3 -> BtParseData(68099, bytes)
            4 -> BtParseData(68100, bytes)
            else -> BtParseData(source = bytes)
        }
    }

    /**
     * Failures here return code 65536 with the source, not a source-only result. Byte 5 picks the
     * code, and the value 0 defers to byte 8, which needs nine bytes.
     */
    private fun parseOBDData(bytes: ByteArray): BtParseData {
        if (bytes.size < 6) return BtParseData(65536, bytes)
        return when (bytes[5].toUByte().toInt()) {
            0 -> {
                if (bytes.size < 9) return BtParseData(65536, bytes)
                when (bytes[8].toUByte().toInt()) {
                    2 -> BtParseData(68353, bytes)
                    14 -> BtParseData(68363, bytes)
                    5 -> BtParseData(68356, bytes)
                    6 -> BtParseData(68357, bytes)
                    13 -> BtParseData(68361, bytes)
                    8 -> BtParseData(68359, bytes)
                    else -> BtParseData(65536, bytes)
                }
            }

            // Codes do not rise with the byte value: 15 gives 68365, while 16 gives 68364.
            2 -> BtParseData(68354, bytes)
            3 -> BtParseData(68355, bytes)
            7 -> BtParseData(68358, bytes)
            11 -> BtParseData(68360, bytes)
            12 -> BtParseData(68362, bytes)
            15 -> BtParseData(68365, bytes)
            16 -> BtParseData(68364, bytes)
            17 -> BtParseData(68366, bytes)
            else -> BtParseData(65536, bytes)
        }
    }

    /**
     * Unlike parse, this has no null or length guard before type().
     */
    fun getAck(bytes: ByteArray): Int {
        return when (bytes.type()) {
            8963 -> 65537
            13060 -> 66305
            13061 -> 66561
            22018 -> 66817
            22019 -> 67073
            13059 -> getAlmAck(bytes)
            21765 -> getCmdAck(bytes)
            22022 -> 67329
            22279 -> 67585
            22536 -> 67841
            else -> 65536
        }
    }

    private fun getAlmAck(bytes: ByteArray): Int {
        if (bytes.size < 8) return 65536

        return when (bytes[7].toUByte().toInt()) {
            1 -> 65793
            2 -> 65794
            5 -> 65797
            6 -> 65798
            7 -> 65799
            8 -> 65800
            9 -> 65801
            10 -> 65802
            11 -> 65803
            12 -> 65804
            else -> 65536
        }
    }

    /**
     * Eight bytes are needed here, one fewer than parseCMDData. The table also differs: 2 gives
     * 66051, and 5 and 6 both give 66054, while 1, 3 and 4 fall to 65536.
     */
    private fun getCmdAck(bytes: ByteArray): Int {
        if (bytes.size < 8) return 65536

        return when (bytes[7].toUByte().toInt()) {
            0 -> 66048
            2 -> 66051
            5, 6 -> 66054
            8 -> 66056
            9 -> 66057
            10 -> 66058
            11 -> 66059
            12 -> 66060
            13 -> 66061
            14 -> 66062
            15 -> 66063
            16 -> 66064
            18 -> 66066
            else -> 65536
        }
    }
}
