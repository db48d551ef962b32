/*
 * Scan listener; the simple adapter discards the raw scan record, forwards each device to a
 * one-argument onScan, and leaves stop and finish as no-ops.
 */
package com.fennovel.ble.interfaces

import com.fennovel.ble.entity.BleDevice

interface OnBluetoothScanCallback {
    fun onScan(device: BleDevice, scanRecord: ByteArray)
    fun onScanStop()
    fun onScanFinish()

    abstract class OnSimpleBluetoothScanCallback : OnBluetoothScanCallback {

        override fun onScan(device: BleDevice, scanRecord: ByteArray) {
            onScan(device)
        }

        abstract fun onScan(device: BleDevice)
        override fun onScanStop() {}
        override fun onScanFinish() {}
    }
}
