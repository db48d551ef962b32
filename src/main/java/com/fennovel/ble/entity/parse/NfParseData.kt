/*
 * Interprets an NF protocol reply as answers to vehicle commands, using ack codes 0x30001 to
 * 0x30006 and a status read at index 4 of source through getInt. A mismatched ack is only logged;
 * every check still reads the status and returns true only when it is 1. The default ack 0x30000
 * matches no check.
 */
package com.fennovel.ble.entity.parse

import com.fennovel.ble.utils.BleLog
import com.fennovel.ble.utils.getInt

class NfParseData(
    override var ack: Int = 0x30000,
    override var source: ByteArray? = null
) : ETWStandardData() {

    companion object {
        private const val TAG = "NfParseData"
    }

    /**
     * 1 LOCK
     */
    override fun isLockCar(): Boolean {
        when (ack) {
            0x30001 -> Unit
            else -> BleLog.e(TAG, "isLockCar: Incorrect ACK")
        }
        val response = source.getInt(4)
        return response == 0x01
    }

    /**
     * 1 UNLOCK
     * */
    override fun isUnlockCar(): Boolean {
        when (ack) {
            0x30002 -> Unit
            else -> BleLog.e(TAG, "isUnlockCar: Incorrect ACK")
        }
        val response = source.getInt(4)
        return response == 0x01
    }

    /**
     * 1 OPEN
     * */
    override fun isOpenSeatBucket(): Boolean {
        when (ack) {
            0x30006 -> Unit
            else -> BleLog.e(TAG, "isOpenSeatBucket: Incorrect ACK")
        }
        val response = source.getInt(4)
        return response == 0x01
    }

    /**
     * 1 TurnOn
     * */
    override fun isTurnOnTheCar(): Boolean {
        // The codes do not follow declaration order: the seat bucket uses 0x30006, while turn-on,
        // turn-off and find take 0x30003 to 0x30005.
        when (ack) {
            0x30003 -> Unit
            else -> BleLog.e(TAG, "isTurnOnTheCar: Incorrect ACK")
        }
        val response = source.getInt(4)
        return response == 0x01
    }

    /**
     * 1 TurnOff
     * */
    override fun isTurnOffTheCar(): Boolean {
        when (ack) {
            0x30004 -> Unit
            else -> BleLog.e(TAG, "isTurnOffTheCar: Incorrect ACK")
        }
        val response = source.getInt(4)
        return response == 0x01
    }

    /**
     * 1 Find Car
     * */
    override fun isFindCar(): Boolean {
        when (ack) {
            0x30005 -> Unit
            else -> BleLog.e(TAG, "isFindCar: Incorrect ACK")
        }
        val response = source.getInt(4)
        return response == 0x01
    }

}
