package com.fennovel.ble.entity.parse

import android.util.Log
import com.fennovel.ble.interfaces.ProtocolParseData
import com.fennovel.ble.utils.BleLog
import com.fennovel.ble.utils.BleUtil
import com.fennovel.ble.utils.getInt

/**
 * Unlike the Et and Nf parsers, this one reads status at offset 5 and returns ""/null on short
 * input instead of reading blindly.
 */
class IotParseData(
    override var ack: Int = 0x40000,
    override var source: ByteArray? = null
) : ProtocolParseData {
    companion object {
        private const val TAG = "IOTParseData"
    }

    /**
     * Parse the received data of the main command result.
     * @return Return the ASCii conversion value of the received data in the main command result.
     * */
    fun getCommandResponse(): String {
        if (ack != 0x40001) {
            Log.e(TAG, "getCommandResponse: Incorrect ACK")
            return ""
        }
        // Fewer than 5 bytes cannot hold the 4-byte header plus the trailing byte, so an empty
        // string is returned.
        if (source == null || source!!.size < 5) return ""
        val target = ByteArray(source!!.size - 5)
        // Copies bytes 4 up to but not including the last; a 10-byte source yields 5 bytes of
        // text.
        source!!.copyInto(target, 0, 4, source!!.size - 1) // The logo bit is not involved
        return BleUtil.byteArrayToString(target)
    }

    /**
     * Parse the log information returned by the main network command.
     * @return Convert to ASCII code.
     * */
    fun getLogeResponse(): String {
        if (ack != 0x40101) {
            Log.e(TAG, "getLogeResponse: Incorrect ACK")
            return ""
        }
        if (source == null || source!!.size < 5) return ""
        // The second-to-last byte gives how many trailing bytes precede the final one; values over
        // 16 are treated as 0 so the slice stays bounded.
        val logeAscdOffset: Int = source!![source!!.size - 2].toInt() and 0xff // log ack len
        var realLoe = if (logeAscdOffset > 16) 0 else logeAscdOffset
        val target = ByteArray(source!!.size - 5 - realLoe)
        // With size 20 and length 3, copies bytes 4 to 15 into a 12-byte buffer, dropping the 3
        // length-marked bytes and the last byte.
        source!!.copyInto(target, 0, 4, source!!.size - 1 - realLoe) // The logo bit is not involved
        return BleUtil.byteArrayToString(target)
    }

    /**
     * 1 Allow receive files
     * */
    fun isAllowFileReception(): Boolean {
        when (ack) {
            0x40201 -> Unit
            else -> {
                Log.e(TAG, "isAllowFileReception: Incorrect ACK")
                return false
            }
        }
        val response = source.getInt(5)
        if (response == 0x01) return true
        return false
    }

    /**
     * Parse the location where the fragment transfer is completed, and return the offset of the maximum length of the data package received in the current segment + 1.
     * @return Return the position of the last file.
     * */
    fun getFragmentationPosition(): Int? {
        when (ack) {
            0x40202 -> Unit
            else -> BleLog.e(TAG, "getFragmentPosition: Incorrect ACK")
        }
        // Bytes 5 to 8 form a big-endian position; 00 00 01 00 gives 256.
        if (source == null || source!!.size < 12) return null
        return 0xff and source!![8].toInt() or (0xff and source!![7].toInt() shl 8) or (0xff and source!![6].toInt() shl 16) or (0xff and source!![5].toInt() shl 24) // The logo bit is not involved
    }

    /**
     * Parse the location where the sub chapter transmission ends to return to the length of the current segment that can be received.
     *  @return Return to the length that can be received currently.
     * */
    fun getFragmentationLength(): Int? {
        when (ack) {
            0x40202 -> Unit
            else -> BleLog.e(TAG, "getFragmentLength: Incorrect ACK")
        }
        // Bytes 9 to 12 form the receivable length, big-endian, and need at least 13 bytes.
        if (source == null || source!!.size < 13) return null
        return 0xff and source!![12].toInt() or (0xff and source!![11].toInt() shl 8) or (0xff and source!![10].toInt() shl 16) or (0xff and source!![9].toInt() shl 24) // The logo bit is not involved
    }

    /**
     * 1 :File sent successfully
     * */
    fun isFileSentSuccess(): Boolean {
        when (ack) {
            0x40204 -> Unit
            else -> {
                Log.e(TAG, "isFileSentSuccess: Incorrect ACK")
                return false
            }
        }
        val response = source.getInt(5)
        if (response == 0x01) return true
        return false
    }

    /** DTC */
    /**
     * One or more errors
     */
    fun getTroubleCode(): Int? {
        when (ack) {
            0x40301 -> Unit
            else -> BleLog.e(TAG, "getTroubleCode: Incorrect ACK")
        }
        if (source == null || source!!.size < 3) return null
        // Bytes 1 and 2 form a big-endian code; 0x01 0x02 gives 258.
        return 0xff and source!![2].toInt() or (0xff and source!![1].toInt() shl 8)
    }
}
