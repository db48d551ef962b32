/*
 * Connection state handed to protocol handlers; BtProtocol reads its IMEI, pairing flags and
 * listener list to decide how to answer each frame.
 */
package com.fennovel.ble.interfaces

import android.bluetooth.BluetoothGatt

/**
 * Bluetooth protocol parameters
 */
interface BluetoothArgument {
    fun getImei(): String
    fun getConnectAddress(): String
    fun getGatt(): BluetoothGatt?
    fun isPair(): Boolean
    fun needPair(): Boolean
    fun getDefaultMTU(): Int
    fun setDefaultMTU(mtu: Int)
    fun readRemoteRssi(): Boolean?
    fun getBleGattCallbackListenerList(): ArrayList<OnBluetoothGattCallback>?
}
