/*
 * Drives one BLE vehicle unit on top of ETWStandard, supplying its service, notify and write
 * characteristic UUIDs and an NfProtocolParser. When the write channel is ready it sends the
 * encrypted connect address, and the reply to that is reported as authentication passed. All other
 * notifications go to every registered listener unchanged. Each vehicle command is the hex output
 * of NfEncDecUtil.encryptCommands turned into bytes, and the commands differ only in the integer
 * code they pass.
 */
package com.fennovel.ble.protocol

import com.fennovel.ble.interfaces.BluetoothArgument
import com.fennovel.ble.interfaces.BluetoothExternal
import com.fennovel.ble.interfaces.ProtocolParser
import com.fennovel.ble.protocol.parse.NfProtocolParser
import com.fennovel.ble.utils.hexToBytes
import com.fennovel.ble.utils.NfEncDecUtil

/**
 * 车机nf
 */
class NfProtocol : ETWStandard() {
    override val service: String
        get() = "0000FEE6-0000-1000-8000-00805F9B34FB"
    override val notify: String
        get() = "0000FEC6-0000-1000-8000-00805F9B34FB"
    override val write: String
        get() = "0000FEC5-0000-1000-8000-00805F9B34FB"

    private val parser = NfProtocolParser()

    override fun initParser(): ProtocolParser {
        return parser
    }

    override fun onWriteChannelReady(control: BluetoothExternal,argument: BluetoothArgument) {
        // The MAC is reversed byte-wise before encryption, so "AA:BB:CC:DD:EE:FF" becomes
        // "FFEEDDCCBBAA" and then its six bytes. encryptMac returns a hex string, which is turned
        // back into bytes for the write.
        control.write(NfEncDecUtil.encryptMac(argument.getConnectAddress().split(":").reversed().joinToString("").hexToBytes()).hexToBytes())
    }

    override fun onNotifyChannelReceive(
        control: BluetoothExternal,
        argument: BluetoothArgument,
        receivedData: ByteArray
    ): Boolean {
        // The size check keeps index 4 in range. A frame with 0x00 at byte 3 and 0x01 at byte 4
        // counts as authentication passed and is not forwarded. Both branches return true.
        if (receivedData.size > 4 && receivedData[3] == 0x00.toByte() && receivedData[4] == 0x01.toByte()) {
            val listeners =argument.getBleGattCallbackListenerList()
            listeners?.forEach {
                it.onAuthenticationPassed()
            }
        } else {
            val listeners =argument.getBleGattCallbackListenerList()
            listeners?.forEach {
                it.onNotifyChannelReceive(receivedData)
            }
        }
        return true
    }

    override fun turnOnTheCar(): ByteArray {
        return NfEncDecUtil.encryptCommands(3).hexToBytes()
    }

    override fun turnOffTheCar(): ByteArray {
        return NfEncDecUtil.encryptCommands(4).hexToBytes()
    }

    override fun lockTheCar(): ByteArray {
        return NfEncDecUtil.encryptCommands(1).hexToBytes()
    }

    override fun unlockTheCar(): ByteArray {
        return NfEncDecUtil.encryptCommands(2).hexToBytes()
    }

    override fun findTheCar(): ByteArray {
        return NfEncDecUtil.encryptCommands(5).hexToBytes()
    }

    override fun openTheSeatBucket(): ByteArray {
        return NfEncDecUtil.encryptCommands(6).hexToBytes()
    }

}
