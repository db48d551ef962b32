/*
 * Interprets an ET protocol reply, held as an ack code and its raw bytes, as answers to vehicle
 * commands. Each check first compares ack with the code its command's reply carries and logs any
 * mismatch, then reads the status at index 1 of source through getInt. Only isLockCar,
 * isUnlockCar, isHIDOn and isHIDOff return false on a mismatch; the others still read and return
 * the value. The default ack 0x20000 matches none of the codes.
 */
package com.fennovel.ble.entity.parse

import com.fennovel.ble.utils.BleLog
import com.fennovel.ble.utils.getInt

class EtParseData(
    override var ack: Int = 0x20000,
    override var source: ByteArray? = null
) : ETWStandardData() {

    companion object {
        private const val TAG = "EtParseData"
    }

    /**
     * 1 LOCK
     */
    override fun isLockCar(): Boolean {
        when (ack) {
            // 0x2000B is shared with isUnlockCar and getImmobilizerStatus; under that ack, a
            // status of 1 means locked.
            0x20001, 0x2000B -> Unit
            else -> {
                BleLog.e(TAG, "isLockCar: Incorrect ACK")
                return false
            }
        }
        val response = source.getInt(1)
        return response == 0x01
    }

    /**
     * 1 UNLOCK
     * */
    override fun isUnlockCar(): Boolean {
        when (ack) {
            0x20002 -> {
                if (source.getInt(1) == 0x01) return true
            }
            // Under 0x2000B a status of 2 means unlocked, so the same reply makes at most one of
            // isLockCar and isUnlockCar true.
            0x2000B -> {
                if (source.getInt(1) == 0x02) return true
            }
            else -> BleLog.e(TAG, "isUnlockCar: Incorrect ACK")
        }
        return false
    }

    /**
     * 1 OPEN
     * */
    override fun isOpenSeatBucket(): Boolean {
        when (ack) {
            0x20005 -> Unit
            else -> BleLog.e(TAG, "isOpenSeatBucket: Incorrect ACK")
        }
        val response = source.getInt(1)
        return response == 0x01
    }

    /**
     * 1 CLOSE
     * */
    fun isCloseSeatBucket(): Boolean {
        when (ack) {
            0x20004 -> Unit
            else -> BleLog.e(TAG, "isCloseSeatBucket: Incorrect ACK")
        }
        val response = source.getInt(1)
        return response == 0x01
    }

    /**
     * 1 TurnOn
     * */
    override fun isTurnOnTheCar(): Boolean {
        when (ack) {
            0x20006 -> Unit
            else -> BleLog.e(TAG, "isTurnOnTheCar: Incorrect ACK")
        }
        val response = source.getInt(1)
        return response == 0x01
    }

    /**
     * 1 TurnOff
     * */
    override fun isTurnOffTheCar(): Boolean {
        when (ack) {
            0x20007 -> Unit
            else -> BleLog.e(TAG, "isTurnOffTheCar: Incorrect ACK")
        }
        val response = source.getInt(1)
        return response == 0x01
    }

    /**
     * 1 Find
     * */
    override fun isFindCar(): Boolean {
        when (ack) {
            0x20008 -> Unit
            else -> BleLog.e(TAG, "isFindCar: Incorrect ACK")
        }
        val response = source.getInt(1)
        return response == 0x01
    }

    //IMMOBILIZER

    fun getImmobilizerStatus(): Int {
        // Returns the raw status of the 0x2000B reply, the same value that isLockCar and
        // isUnlockCar test.
        when (ack) {
            0x2000B -> Unit
            else -> BleLog.e(TAG, "getImmobilizerStatus: Incorrect ACK")
        }

        return source.getInt(1)
    }

    /** HID */

    /**
     * 1 HID ON
     * */
    fun isHIDOn(): Boolean {
        when (ack) {
            // Under 0x20012 a status of 1 means on, and isHIDOff treats every other status there
            // as off, so exactly one of the two is true for that ack.
            0x20011, 0x20012 -> if (source.getInt(1) == 0x01) return true
            else -> BleLog.e(TAG, "isHIDOn: Incorrect ACK")
        }
        return false
    }

    /**
     * 0x20010: 1 HID OFF
     * 0x20012: any status other than 1 means HID OFF
     * */
    fun isHIDOff(): Boolean {
        when (ack) {
            0x20010 -> if (source.getInt(1) == 0x01) return true
            0x20012 -> if (source.getInt(1) != 0x01) return true
            else -> BleLog.e(TAG, "isHIDOff: Incorrect ACK")
        }
        return false
    }

    /**
     * 0:off
     * 1:on
     * */
    fun getHIDStatus(): Int {
        // Unlike the boolean checks, this returns the status unchanged, so callers also see values
        // other than 0 and 1.
        if (ack != 0x20012) BleLog.e(TAG, "getHIDStatus: Incorrect ACK")
        return source.getInt(1)
    }

    fun getVehiclePowerStatus(): Int {
        if (ack != 0x20013) BleLog.e(TAG, "getVehiclePowerStatus: Incorrect ACK")
        return source.getInt(1)
    }
}
