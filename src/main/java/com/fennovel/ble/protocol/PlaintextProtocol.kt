/*
 * Serves text-based card devices that need no handshake, so listeners hear that authentication
 * passed once the write channel is ready. Each notification is decoded to text and appended to
 * mPartialPacket. When the accumulated text contains a '#', everything before the last '#' is
 * trimmed and delivered to every listener as bytes. Each finished write clears the buffer.
 */
package com.fennovel.ble.protocol

import com.fennovel.ble.interfaces.BluetoothArgument
import com.fennovel.ble.interfaces.BluetoothExternal
import com.fennovel.ble.interfaces.BluetoothProtocol
import com.fennovel.ble.interfaces.ProtocolParser
import com.fennovel.ble.utils.BleUtil

/**
 * 上班卡通用明文类型
 */
open class PlaintextProtocol : BluetoothProtocol {
    override val service: String
        get() = "0000FEE7-0000-1000-8000-00805F9B34FB"
    override val notify: String
        get() = "000036F6-0000-1000-8000-00805F9B34FB"
    override val write: String
        get() = "000036F5-0000-1000-8000-00805F9B34FB"
    private val mPartialPacket = StringBuilder("")
    override fun initParser(): ProtocolParser {
        return super.initParser()
    }

    override fun onWriteChannelReady(
        control: BluetoothExternal,
        argument: BluetoothArgument
    ) {
        val listeners =argument.getBleGattCallbackListenerList()
        listeners?.forEach {
            it.onAuthenticationPassed()
        }
    }

    override fun onCharacteristicWrite(state: Int, byteArray: ByteArray) {
        super.onCharacteristicWrite(state, byteArray)
        // Clears text left from an earlier reply so it cannot prefix the next one.
        mPartialPacket.clear()
    }

    override fun onNotifyChannelReceive(
        control: BluetoothExternal,
        argument: BluetoothArgument,
        receivedData: ByteArray
    ): Boolean {
        processSeparatedData(argument,receivedData)
        return false
    }

    private fun processSeparatedData(argument: BluetoothArgument, receivedData: ByteArray) {
        val source = BleUtil.byteArrayToString(receivedData)
        mPartialPacket.append(source)
        val result = mPartialPacket.toString().trim()
        val index = result.lastIndexOf("#")
        // For example, the chunks "OK,12" and then "3#\r\n" give the buffer "OK,123#\r\n", which
        // trims to "OK,123#". The last '#' is at index 6, so "OK,123" is delivered. Any text after
        // that '#' is discarded when the buffer is cleared.
        if (index != -1) {
            mPartialPacket.clear()
            val printResult = result.substring(0, index).trim()
            val listeners = argument.getBleGattCallbackListenerList()
            listeners?.forEach {
                it.onNotifyChannelReceive(printResult.toByteArray())
            }
        }
    }

}
