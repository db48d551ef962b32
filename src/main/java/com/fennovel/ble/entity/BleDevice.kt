package com.fennovel.ble.entity

import android.bluetooth.BluetoothDevice

/**
 * A device found by a scan, with the signal strength it was seen at.
 */
data class BleDevice(
    val device: BluetoothDevice,
    val rssi: Int
)
