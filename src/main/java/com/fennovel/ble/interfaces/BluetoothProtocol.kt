/*
 * Contract for one device protocol: three characteristic UUID strings plus hooks that run when the
 * write channel opens, a write completes and a notification arrives.
 */
package com.fennovel.ble.interfaces

import com.fennovel.ble.protocol.parse.SimpleProtocolParser

interface BluetoothProtocol {

    val service: String

    val notify: String

    val write: String

    /**
     * The default builds a new SimpleProtocolParser on every call; BtProtocol and EtProtocol
     * override it to return one shared instance.
     */
    fun initParser(): ProtocolParser {
        return SimpleProtocolParser()
    }

    /**
     * 写入通道准备好
     *
     * @param control
     */
    fun onWriteChannelReady(control: BluetoothExternal, argument: BluetoothArgument)

    /**
     * 写入完成
     *
     * @param state
     * @param byteArray
     */
    fun onCharacteristicWrite(state: Int, byteArray: ByteArray) {}

    /**
     * 接收到通知通道数据
     *
     * @param control
     * @param receivedData
     */
    fun onNotifyChannelReceive(
        control: BluetoothExternal,
        argument: BluetoothArgument,
        receivedData: ByteArray
    ): Boolean

}
