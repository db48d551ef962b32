/*
 * Turns a raw BLE payload into a ParsedData that holds a normalized control code, an optional
 * parameter and the original bytes. dataAnalysis reads the protocol currently held by
 * BluetoothLESDK and hands the bytes to the matching parser. Each of the ET, NF, BT and Iot
 * parsers reads its control code from a different fixed offset and translates protocol-specific
 * raw values into the shared CONTROL_CODE_* and CONTROL_IOT_* constants. BT frames take a second
 * step, in which a 16-bit type header picks either a direct mapping or the CMD or ALM sub-parser.
 * The object keeps no mutable state, so calls need no ordering.
 */
package com.fennovel.ble

import com.fennovel.ble.entity.ParsedData
import com.fennovel.ble.protocol.BtProtocol
import com.fennovel.ble.protocol.EtProtocol
import com.fennovel.ble.protocol.IotProtocol
import com.fennovel.ble.protocol.NfProtocol
import com.fennovel.ble.protocol.NoAuthProtocol
import com.fennovel.ble.utils.BleLog
import com.fennovel.ble.utils.BleUtil

import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

@Deprecated(
    "This class will be deprecated in future versions.",
    replaceWith = ReplaceWith("Please use the InstructionAnalysis and (Bt/Et/Nf/Iot/..)ProtocolParser class instead.")
)
/**
 * Every member is either a compile-time constant or a function whose result depends only on the
 * input bytes and on BluetoothLESDK.getProtocol().
 */
object BluetoothAnalysis {

    // Define protocol type
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.PACKET_HEADER_KEY_DATA instead."))
    const val TYPE_KEY_DATA = 0x1101
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.PACKET_HEADER_CMD_DATA instead."))
    const val TYPE_CMD_DATA = 0x5505
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.PACKET_HEADER_ALM_DATA instead."))
    const val TYPE_ALM_DATA = 0x3303
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.PACKET_HEADER_STA_DATA instead."))
    const val TYPE_STA_DATA = 0x3304
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Please use the InstructionAnalysis.BT.PACKET_HEADER_RPT_DATA instead."))
    const val TYPE_RPT_DATA = 0x3305
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.PACKET_HEADER_ADV_DATA instead."))
    const val TYPE_ADV_DATA = 0x5606
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.PACKET_HEADER_IMEI_DATA instead."))
    const val TYPE_IMEI_DATA = 0x5707
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.PACKET_HEADER_AT_DATA instead."))
    const val TYPE_AT_DATA = 0x5808

    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.IOT.PACKET_HEADER_CMD instead."))
    const val TYPE_IOT_CMD = 0x43 /* ASCII C */
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.IOT.PACKET_HEADER_LOG instead."))
    const val TYPE_IOT_LOG = 0x4c /* ASCII L */
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.IOT.PACKET_HEADER_FILE instead."))
    const val TYPE_IOT_FILE = 0x46 /* ASCII F */

    // Define control code
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.ACK_UNDEFINED instead."))
    const val CONTROL_CODE_UNDEFINED = -0x1
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_CONNECTED instead."))
    const val CONTROL_CODE_CMD_CONNECTED = 0x1
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_IMEI_VALIDATION instead."))
    const val CONTROL_CODE_CMD_IMEI = 0x2
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_PAIR_ACCESS instead."))
    const val CONTROL_CODE_CMD_PAIR_ACCESS = 0x3
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_PAIR_RESULT instead."))
    const val CONTROL_CODE_CMD_PAIR = 0x4
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_HID_SWITCH_STATUS instead."))
    const val CONTROL_CODE_CMD_HID = 0x5
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_HID_RANGE_ADJUSTMENT instead."))
    const val CONTROL_CODE_CMD_HID_DISTANCE = 0x6
    @Deprecated("This has not use, will be deprecated in future versions.")
    const val CONTROL_CODE_CMD_MAC = 0x7
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.ACK_UNDEFINED instead."))
    const val CONTROL_CODE_ALM_LOCK = 0xB
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.ACK_UNLOCK_CAR instead."))
    const val CONTROL_CODE_ALM_UNLOCK = 0xC
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.ACK_OPEN_SEAT_BUCKET instead."))
    const val CONTROL_CODE_ALM_SEAT_BUCKET = 0xD
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.ACK_TURN_ON_CAR instead."))
    const val CONTROL_CODE_ALM_START_CART = 0xE
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.ACK_TURN_OFF_CAR instead."))
    const val CONTROL_CODE_ALM_SHUT_DOWN = 0xF
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.ACK_FIND_CAR instead."))
    const val CONTROL_CODE_ALM_CAR_SEARCH = 0x10
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_IN_HID_RANGE instead."))
    const val CONTROL_CODE_ALM_HID_IN = 0x11
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_OUT_HID_RANGE instead."))
    const val CONTROL_CODE_ALM_HID_OUT = 0x12
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_IMMOBILIZER_STATUS instead."))
    const val CONTROL_CODE_ALM_IMMOBILIZER = 0x13
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_TROUBLE_CODE instead."))
    const val CONTROL_CODE_ALM_ERROR_CODE = 0x14
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_DASHBOARD_DATA_REPORTING instead."))
    const val CONTROL_CODE_RPT_DATA = 0x16
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_DASHBOARD_DATA_READING instead."))
    const val CONTROL_CODE_STA_DATA = 0x15
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_BLE_NAME_MODIFICATION instead."))
    const val CONTROL_CODE_ADV_DATA = 0x17
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_IMEI_WRITING instead."))
    const val CONTROL_CODE_IMEI_DATA = 0x18
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.BT.ACK_ASCII_COMMANDS instead."))
    const val CONTROL_CODE_AT_DATA = 0x19

    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.IOT.ACK_COMMAND_RESPONSE instead."))
    const val CONTROL_IOT_CMD = 0x1A
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.IOT.ACK_LOG_RESPONSE instead."))
    const val CONTROL_IOT_LOG = 0x1B
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.IOT.(ACK_OTA_FILE_ALLOW_RECEPTION/ACK_OTA_FILE_FRAGMENTATION/ACK_OTA_FILE_RECEPTION_RESULT) instead."))
    const val CONTROL_IOT_FILE = 0x1C
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.IOT.ACK_TROUBLE_CODE instead."))
    const val CONTROL_IOT_FAIL = 0x1D
    @Deprecated("This will be deprecated in future versions.", replaceWith = ReplaceWith("Use the InstructionAnalysis.IOT.ACK_COMMAND_PACKET_LOSS instead."))
    const val CONTROL_IOT_LOST = 0x1E

    private const val TAG = "BluetoothAnalysisTool"

    /**
     * Analyze data interface
     */
    @JvmStatic
    @Deprecated(
        "This method will be deprecated in future versions.",
        replaceWith = ReplaceWith("Use val data = ProtocolParserFactory.createParse().parse(bytes) or val data = (Bt/Et/Nf/Iot/..)ProtocolParser().parse(bytes) instead.")
    )
    /**
     * Always returns a non-null ParsedData, because the return type is non-nullable and every
     * branch builds one.
     */
    fun dataAnalysis(bytes: ByteArray?): ParsedData {
        // A null array short-circuits to a default ParsedData before the protocol is consulted.
        if (bytes == null) return ParsedData()
        // The protocol object is checked by type in the order listed, and the first matching
        // branch wins. NoAuthProtocol reuses the Iot parser, and an unrecognized protocol returns
        // a ParsedData with only byteArray given.
        return when (BluetoothLESDK.getProtocol()) {
            is EtProtocol -> parseETData(bytes)
            is NfProtocol -> parseNFData(bytes)
            is BtProtocol -> parseBTData(bytes)
            is IotProtocol -> parseIotData(bytes)
            is NoAuthProtocol -> parseIotData(bytes)
            else -> ParsedData(byteArray = bytes)
        }
    }

    /**
     * Analyze ET-defined protocol data
     */
    private fun parseETData(bytes: ByteArray): ParsedData {
        if (bytes.isEmpty()) return ParsedData()
        BleLog.d(TAG, "parse ETProtocol data")
        // Masking with 0xFF turns the signed Kotlin Byte into the range 0..255, so a byte 0xF0
        // becomes 240 rather than -16 and can match hex literals in the when branches.
        val controlCode = bytes[0].toInt() and 0xFF
        val param1 = bytes[1].toInt() and 0xFF
        // ET frames carry the control code in byte 0 and its parameter in byte 1. Raw codes 0x03,
        // 0x04, 0x09 and 0x0a have no mapping here, and an unknown code still keeps param1, unlike
        // the BT sub-parsers.
        return when (controlCode) {
            0x01 -> ParsedData(CONTROL_CODE_ALM_LOCK, param1, bytes)
            0x02 -> ParsedData(CONTROL_CODE_ALM_UNLOCK, param1, bytes)
            0x05 -> ParsedData(CONTROL_CODE_ALM_SEAT_BUCKET, param1, bytes)
            0x06 -> ParsedData(CONTROL_CODE_ALM_START_CART, param1, bytes)
            0x07 -> ParsedData(CONTROL_CODE_ALM_SHUT_DOWN, param1, bytes)
            0x08 -> ParsedData(CONTROL_CODE_ALM_CAR_SEARCH, param1, bytes)
            0x0b -> ParsedData(CONTROL_CODE_ALM_IMMOBILIZER, param1, bytes)
            0x0c -> ParsedData(CONTROL_CODE_ALM_ERROR_CODE, param1, bytes)
            else -> ParsedData(CONTROL_CODE_UNDEFINED, param1, bytes)
        }
    }

    /**
     * Analyze NF-defined protocol data
     */
    private fun parseNFData(bytes: ByteArray): ParsedData {
        if (bytes.isEmpty()) return ParsedData()
        BleLog.d(TAG, "parse NFProtocol data")
        // Only frames whose hex rendering from BleUtil starts with "2324" are decoded; any other
        // frame is returned as undefined, without a parameter being read.
        return if (BleUtil.byteArrayToHexStr(bytes).startsWith("2324")) {
            // In a matching NF frame the control code sits at byte 3 and the parameter at byte 4.
            // NF numbering differs from ET: here 0x03 means start and 0x06 means seat bucket.
            val controlCode = bytes[3].toInt() and 0xFF
            val param1 = bytes[4].toInt() and 0xFF
            when (controlCode) {
                0x01 -> ParsedData(CONTROL_CODE_ALM_LOCK, param1, bytes)
                0x02 -> ParsedData(CONTROL_CODE_ALM_UNLOCK, param1, bytes)
                0x03 -> ParsedData(CONTROL_CODE_ALM_START_CART, param1, bytes)
                0x04 -> ParsedData(CONTROL_CODE_ALM_SHUT_DOWN, param1, bytes)
                0x05 -> ParsedData(CONTROL_CODE_ALM_CAR_SEARCH, param1, bytes)
                0x06 -> ParsedData(CONTROL_CODE_ALM_SEAT_BUCKET, param1, bytes)
                else -> ParsedData(CONTROL_CODE_UNDEFINED, param1, bytes)
            }
        } else ParsedData(CONTROL_CODE_UNDEFINED, byteArray = bytes)
    }

    /**
     * Analyze BT-defined protocol data
     */
    private fun parseBTData(bytes: ByteArray): ParsedData {
        if (bytes.isEmpty()) return ParsedData()
        BleLog.d(TAG, "parse BTProtocol data")
        // The infix functions and, shl and or share one precedence and group from left to right,
        // so this is ((bytes[2] and 0xFF) shl 8) or (bytes[3] and 0xFF). For example, bytes 0x55
        // and 0x05 give 0x5505, which matches TYPE_CMD_DATA.
        val type = bytes[2].toInt() and 0xFF shl 8 or
                (bytes[3].toInt() and 0xFF)
        // CMD and ALM frames need a second lookup on the control byte. The other known types map
        // one-to-one to a code and carry no parameter.
        return when (type) {
            TYPE_CMD_DATA -> parseCMDData(bytes)
            TYPE_ALM_DATA -> parseALMData(bytes)
            TYPE_STA_DATA -> ParsedData(CONTROL_CODE_STA_DATA, byteArray = bytes)
            TYPE_RPT_DATA -> ParsedData(CONTROL_CODE_RPT_DATA, byteArray = bytes)
            TYPE_ADV_DATA -> ParsedData(CONTROL_CODE_ADV_DATA, byteArray = bytes)
            TYPE_IMEI_DATA -> ParsedData(CONTROL_CODE_IMEI_DATA, byteArray = bytes)
            TYPE_AT_DATA -> ParsedData(CONTROL_CODE_AT_DATA, byteArray = bytes)
            else -> ParsedData(CONTROL_CODE_UNDEFINED, byteArray = bytes)
        }
    }

    /**
     * Analyze BT-defined protocol type-command type data
     */
    private fun parseCMDData(bytes: ByteArray): ParsedData {
        // BT command frames put the control code at byte 7 and its parameter at byte 8, the same
        // offsets that parseALMData reads.
        val controlCode = bytes[7].toInt() and 0xFF
        val param1 = bytes[8].toInt() and 0xFF
        // Raw codes 0x02 and 0x05 are not mapped. An unknown code drops param1 instead of passing
        // it through, unlike parseETData and parseNFData.
        return when (controlCode) {
            0x00 -> ParsedData(CONTROL_CODE_CMD_CONNECTED, param1, bytes)
            0x01 -> ParsedData(CONTROL_CODE_CMD_IMEI, param1, bytes)
            0x03 -> ParsedData(CONTROL_CODE_CMD_PAIR_ACCESS, param1, bytes)
            0x04 -> ParsedData(CONTROL_CODE_CMD_PAIR, param1, bytes)
            0x06 -> ParsedData(CONTROL_CODE_CMD_HID, param1, bytes)
            0x07 -> ParsedData(CONTROL_CODE_CMD_MAC, param1, bytes)
            0x08 -> ParsedData(CONTROL_CODE_CMD_HID_DISTANCE, param1, bytes)
            else -> ParsedData(CONTROL_CODE_UNDEFINED, byteArray = bytes)
        }
    }

    /**
     * Analyze BT-defined protocol type-alarm type data
     */
    private fun parseALMData(bytes: ByteArray): ParsedData {
        val controlCode = bytes[7].toInt() and 0xFF
        val param1 = bytes[8].toInt() and 0xFF
        // Compared with parseETData, the BT alarm table adds 0x09 and 0x0a for entering and
        // leaving HID range; the other raw codes map to the same constants as in ET.
        return when (controlCode) {
            0x01 -> ParsedData(CONTROL_CODE_ALM_LOCK, param1, bytes)
            0x02 -> ParsedData(CONTROL_CODE_ALM_UNLOCK, param1, bytes)
            0x05 -> ParsedData(CONTROL_CODE_ALM_SEAT_BUCKET, param1, bytes)
            0x06 -> ParsedData(CONTROL_CODE_ALM_START_CART, param1, bytes)
            0x07 -> ParsedData(CONTROL_CODE_ALM_SHUT_DOWN, param1, bytes)
            0x08 -> ParsedData(CONTROL_CODE_ALM_CAR_SEARCH, param1, bytes)
            0x09 -> ParsedData(CONTROL_CODE_ALM_HID_IN, param1, bytes)
            0x0a -> ParsedData(CONTROL_CODE_ALM_HID_OUT, param1, bytes)
            0x0b -> ParsedData(CONTROL_CODE_ALM_IMMOBILIZER, param1, bytes)
            0x0c -> ParsedData(CONTROL_CODE_ALM_ERROR_CODE, param1, bytes)
            else -> ParsedData(CONTROL_CODE_UNDEFINED, byteArray = bytes)
        }
    }

    /**
     * Analyze Iot-defined protocol
     */
    private fun parseIotData(bytes: ByteArray): ParsedData {
        if (bytes.isEmpty()) return ParsedData()
        // The whole frame is logged as hex before decoding, so the log also shows frames that end
        // up undefined or lost.
        BleLog.d(TAG, BleUtil.byteArrayToHexStr(bytes))
        // The first byte selects the frame kind: 0x79 is a framed packet with a big-endian length,
        // 0xFF is a failure report, and anything else maps to CONTROL_CODE_UNDEFINED. An empty
        // array yields a default ParsedData, as with the other parsers.
        return when (bytes[0].toInt() and 0xFF) {
            0x79 -> {
                // Bytes 1 and 2 form a big-endian length that counts the bytes after the 4-byte
                // header of marker, two length bytes and type byte. For example, a 7-byte frame 79
                // 00 03 46 .. has len 3, and 7 - 4 = 3, so it passes.
                val len = bytes[1].toInt() and 0xFF shl 8 or (bytes[2].toInt() and 0xFF)
                if (len != bytes.size - 4) {
                    // A mismatch means the frame is shorter or longer than it announced, and it is
                    // reported as CONTROL_IOT_LOST. This return leaves parseIotData directly
                    // instead of yielding a value to the outer when.
                    return ParsedData(CONTROL_IOT_LOST, byteArray = bytes)
                }
                when (bytes[3].toInt() and 0xFF) {
                    TYPE_IOT_CMD -> ParsedData(CONTROL_IOT_CMD, byteArray = bytes)
                    TYPE_IOT_LOG -> ParsedData(CONTROL_IOT_LOG, byteArray = bytes)
                    // Only file frames expose a parameter, taken from byte 4, the first byte after
                    // the header.
                    TYPE_IOT_FILE -> ParsedData(
                        CONTROL_IOT_FILE,
                        bytes[4].toInt() and 0xFF,
                        bytes
                    )
                    else -> ParsedData(CONTROL_CODE_UNDEFINED, byteArray = bytes)
                }
            }
            0xFF -> {
                // A failure report carries a big-endian 16-bit value in bytes 1 and 2 as its
                // parameter; FF 01 02 yields 0x0102, which is 258. No length check applies to this
                // frame kind.
                ParsedData(CONTROL_IOT_FAIL,
                    (bytes[1].toInt() and 0xFF shl 8 or (bytes[2].toInt() and 0xFF)),
                    bytes)
            }
            else -> {
                // Any other leading byte keeps its bytes in the result, with no parameter given.
                ParsedData(CONTROL_CODE_UNDEFINED, byteArray = bytes)
            }
        }
    }
}
