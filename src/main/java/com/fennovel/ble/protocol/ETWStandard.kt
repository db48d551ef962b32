/*
 * Adds six vehicle actions to BluetoothProtocol; each returns the command bytes for its action
 * rather than writing them.
 */
package com.fennovel.ble.protocol

import com.fennovel.ble.interfaces.BluetoothProtocol

/**
 * Bluetooth standard protocol implementation
 */
abstract class ETWStandard : BluetoothProtocol {
    abstract fun turnOnTheCar(): ByteArray

    abstract fun turnOffTheCar(): ByteArray

    abstract fun lockTheCar(): ByteArray

    abstract fun unlockTheCar(): ByteArray

    abstract fun findTheCar(): ByteArray

    abstract fun openTheSeatBucket(): ByteArray

}
