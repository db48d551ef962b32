/*
 * Common vehicle command checks that protocol-specific parsers implement, each telling whether its
 * reply reported success.
 */
package com.fennovel.ble.entity.parse

import com.fennovel.ble.interfaces.ProtocolParseData

abstract class ETWStandardData:ProtocolParseData {
    abstract fun isLockCar(): Boolean
    abstract fun isUnlockCar(): Boolean
    abstract fun isOpenSeatBucket(): Boolean
    abstract fun isTurnOnTheCar(): Boolean
    abstract fun isTurnOffTheCar(): Boolean
    abstract fun isFindCar(): Boolean
}
