/*
 * Control surface a protocol handler uses to act on the link: scanning, connecting, writes with or
 * without a response, MTU and bonding requests, and listener registration. BtProtocol drives it
 * from incoming frames by writing replies, calling createBond and calling removeTimedBomb with
 * each frame's ack.
 */
package com.fennovel.ble.interfaces

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings

/**
 * BLE Master
 *
 */
interface BluetoothExternal {
    fun isSupportBLE(): Boolean
    fun isBLEOpen(): Boolean
    fun startScan(delayTime: Long, filters: List<ScanFilter>?, scanSettings: ScanSettings)
    fun stopScan()
    fun connect(address: String?, imei: String?, needPair: Boolean): Boolean
    fun clear()
    fun close()
    fun release()
    fun disconnect()
    fun writeWithoutResponse(byteArray: ByteArray): Boolean
    fun write(byteArray: ByteArray): Boolean
    fun write(byteArray: ByteArray, timeMillis: Long): Boolean
    fun requestMtu(mtu: Int): Boolean
    fun addOnBleGattCallbackListener(onBleGattCallbackListener: OnBluetoothGattCallback)
    fun removeOnBleGattCallbackListener(onBleGattCallbackListener: OnBluetoothGattCallback)
    fun setOnScanCallbackListener(onScanCallbackListener: OnBluetoothScanCallback?)
    /**
     * Takes the ack a parser extracts from a received frame; BtProtocol calls it for every
     * decrypted notification before handling the frame.
     */
    fun removeTimedBomb(ack: Int)
    fun setOnResponseTimeoutListener(onResponseTimeoutCallback: OnResponseTimeoutCallback)
    fun createBond(): Boolean
}
