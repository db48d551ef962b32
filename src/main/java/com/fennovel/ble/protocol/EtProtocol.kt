/*
 * Drives the ET variant, which shares BtProtocol's three UUIDs but handshakes differently. It
 * writes a token request when the write channel opens, and treats any decrypted notification of
 * exactly four bytes as authentication passed. Every other frame, empty ones included, goes to
 * listeners unchanged. Vehicle actions are encrypted by EtEncDecUtil from the same code bytes
 * BtProtocol uses.
 */
package com.fennovel.ble.protocol

import com.fennovel.ble.interfaces.BluetoothArgument
import com.fennovel.ble.interfaces.BluetoothExternal
import com.fennovel.ble.interfaces.ProtocolParser
import com.fennovel.ble.protocol.parse.EtProtocolParser
import com.fennovel.ble.utils.EncAndDecUtil
import com.fennovel.ble.utils.EtEncDecUtil

/**
 *  Bluetooth standard protocol implementation
 */
class EtProtocol : ETWStandard() {
    override val service: String get() {
        return "0000FEE5-0000-1000-8000-00805F9B34FB"
    }

    override val notify: String get() {
        return "0000FEB6-0000-1000-8000-00805F9B34FB"
    }

    override val write: String get() {
        return "0000FEB5-0000-1000-8000-00805F9B34FB"
    }

    /**
     * Single parser instance handed out by every initParser call.
     */
    private val parser = EtProtocolParser()

    override fun initParser(): ProtocolParser {
        return parser
    }

    override fun onWriteChannelReady(control: BluetoothExternal, argument: BluetoothArgument) {
        control.write(EncAndDecUtil.etGetToken())
    }

    override fun onNotifyChannelReceive(control: BluetoothExternal, argument: BluetoothArgument, receivedData: ByteArray): Boolean {
        val command = EncAndDecUtil.etDecryptCommands(receivedData)
        // Size alone decides here: a four-byte frame is never forwarded, whatever its content.
        if (command.isNotEmpty() && command.size == 4) { // 验证是否是鉴权协议
            argument.getBleGattCallbackListenerList()
                ?.forEach { it.onAuthenticationPassed() }
        } else {
            argument.getBleGattCallbackListenerList()
                ?.forEach { it.onNotifyChannelReceive(command) }
        }
        // Always true, whichever branch ran.
        return true
    }

    /**
     * Same code byte as BtProtocol's version, passed to EtEncDecUtil.encryptCommands.
     */
    override fun turnOnTheCar(): ByteArray {
        //acc on
        return EtEncDecUtil.encryptCommands(0x06)
    }

    override fun turnOffTheCar(): ByteArray {
        // ACC off
        return EtEncDecUtil.encryptCommands(0x07)
    }

    override fun lockTheCar(): ByteArray {
        //All Lock
        return EtEncDecUtil.encryptCommands(0x01)
    }

    override fun unlockTheCar(): ByteArray {
        //unlock
        return EtEncDecUtil.encryptCommands(0x02)
    }

    override fun findTheCar(): ByteArray {
        return EtEncDecUtil.encryptCommands(0x08)
    }


    override fun openTheSeatBucket(): ByteArray {
        // Open the seat bucket
        return EtEncDecUtil.encryptCommands(0x05)
    }
}
