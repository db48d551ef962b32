/*
 * Drives the BT variant of the protocol. Once the write channel is ready it sends a public-key
 * command, then decrypts each notification, passes the frame's ack to removeTimedBomb and runs a
 * handshake on the frame. The handshake answers serial-number requests with the IMEI, sends a
 * pairing code or reports authentication passed after a bind response, and requests OS bonding on
 * demand. Frames the handshake does not consume are forwarded unchanged to every registered
 * listener. Each of the six vehicle actions wraps a single code byte with
 * generateImmobilizerCommand.
 */
package com.fennovel.ble.protocol

import com.fennovel.ble.interfaces.BluetoothArgument
import com.fennovel.ble.interfaces.BluetoothExternal
import com.fennovel.ble.interfaces.ProtocolParser
import com.fennovel.ble.protocol.parse.BtProtocolParser
import com.fennovel.ble.utils.BleLog
import com.fennovel.ble.utils.BleUtil
import com.fennovel.ble.utils.BtEncDecUtil

/**
 * Bluetooth standard protocol implementation
 *
 * @see ETWStandard
 */
open class BtProtocol : ETWStandard() {
    override val service: String get() {
        return "0000FEE5-0000-1000-8000-00805F9B34FB"
    }

    override val notify: String get() {
        return "0000FEB6-0000-1000-8000-00805F9B34FB"
    }

    override val write: String get() {
        return "0000FEB5-0000-1000-8000-00805F9B34FB"
    }

    private val defaultPairCode = "123456"

    /**
     * One parser is kept and returned by every initParser call, so all callers share it.
     */
    private val parser =  BtProtocolParser()

    override fun initParser(): ProtocolParser {
        return parser
    }

    override fun onWriteChannelReady(control: BluetoothExternal, argument: BluetoothArgument) {
        control.write(BtEncDecUtil.generatePublicKey())
    }

    override fun onNotifyChannelReceive(control: BluetoothExternal, argument: BluetoothArgument, receivedData: ByteArray): Boolean {
        // Decrypted frame bytes; an empty result skips the handshake and is forwarded as is.
        val command = BtEncDecUtil.decryptCommands(receivedData)
        // Parsed only to read the ack passed to removeTimedBomb; this result is not delivered
        // anywhere.
        val et = BtProtocolParser()
        control.removeTimedBomb(et.parse(command).ack)
        BleLog.d(javaClass.simpleName, "onNotifyChannelReceive: command = ${BleUtil.byteArrayToHexStr(command)}")
        if (command.isNotEmpty()) { // every non-empty frame goes through the authentication handling
            onAuthentication(control, argument, command)
        } else {
            argument.getBleGattCallbackListenerList()
                ?.forEach { it.onNotifyChannelReceive(command) }
        }

        // Always true, whether the handshake consumed the frame or forwarded it.
        return true
    }

    /**
     * Reads a big-endian protocol number from bytes 2 and 3, a function code from byte 7 and a
     * value from byte 8. It then either answers the frame itself or hands it to listeners.
     */
    private fun onAuthentication(control: BluetoothExternal, argument: BluetoothArgument, command: ByteArray) {
        // Frames shorter than 9 bytes cannot hold byte 8, so they are forwarded untouched.
        if (command.size < 9) {
            argument.getBleGattCallbackListenerList()
                ?.forEach { it.onNotifyChannelReceive(command) }
            return
        }
        // Example: 0x55 at index 2 and 0x05 at index 3 give (0x55 shl 8) or 0x05 = 0x5505. Masking
        // with 0xff stops negative bytes from sign-extending.
        val protocolNumber = ((command[2].toInt() and 0xff) shl 8) or (command[3].toInt() and 0xff)
        val func = command[7].toInt() and 0xff
        val value = command[8].toInt() and 0xff

        BleLog.d(javaClass.simpleName, "onAuthentication(BT Protocol): type == ${protocolNumber.toString(16)}  code == $func  param == $value")
        when (protocolNumber) {
            0x1101 -> {// 获取序列号
                // With no IMEI the request is left to listeners. Otherwise the IMEI bytes go back
                // in a serial-number command and listeners are not told.
                if (argument.getImei().isEmpty()) {
                    argument.getBleGattCallbackListenerList()
                        ?.forEach { it.onNotifyChannelReceive(command) }
                }else {
                    control.write(BtEncDecUtil.generateSerialNumCommand(argument.getImei().toByteArray()))
                }
            }
            0x5505 -> {// 去绑定\\重新绑定\绑定
                when (func) {
                    0x01 -> // response 去绑定\\重新绑定\绑定
                        when (value) {
                            0x00 -> {
                                BleLog.e(javaClass.simpleName, "onAuthentication: needBound = ${argument.needPair()} isBound = ${argument.isPair()}")
                                // On a zero value, the fixed pair code is sent if pairing is
                                // wanted but not yet done. In the other cases the handshake counts
                                // as complete.
                                if (argument.needPair() && !argument.isPair()) {
                                    control.write(BtEncDecUtil.generatePairCommand(defaultPairCode.toByteArray()))
                                }else {
                                    argument.getBleGattCallbackListenerList()
                                        ?.forEach { it.onAuthenticationPassed() }
                                }
                            }
                            else -> {
                                argument.getBleGattCallbackListenerList()
                                    ?.forEach { it.onNotifyChannelReceive(command) }
                            }
                        }
                    0x03 -> // request bound
                        when (value) {
                            0x00 -> {
                                BleLog.d(javaClass.simpleName, "onAuthentication: createBound")
                                // The result of createBond is ignored, and listeners hear nothing
                                // of this frame.
                                control.createBond()
                            }
                            else -> {
                                argument.getBleGattCallbackListenerList()
                                    ?.forEach { it.onNotifyChannelReceive(command) }
                            }
                        }
                    0x04 -> // Pairing set response
                        when (value) {
                            0x00 -> {
                                // A zero value on this function also completes authentication, the
                                // same outcome as a bind response on an already-paired link.
                                argument.getBleGattCallbackListenerList()
                                    ?.forEach { it.onAuthenticationPassed() }
                            }
                            else -> {
                                argument.getBleGattCallbackListenerList()
                                    ?.forEach { it.onNotifyChannelReceive(command) }
                            }
                        }
                    else -> {
                        argument.getBleGattCallbackListenerList()
                            ?.forEach { it.onNotifyChannelReceive(command) }
                    }
                }
            }
            else -> {argument.getBleGattCallbackListenerList()
                ?.forEach { it.onNotifyChannelReceive(command) }}
        }

    }

    /**
     * Each action maps to one code byte; EtProtocol uses the same codes with its own encryption
     * helper.
     */
    override fun turnOnTheCar(): ByteArray {
        //ACC ON
        return BtEncDecUtil.generateImmobilizerCommand(0x06)
    }

    override fun turnOffTheCar(): ByteArray {
        //ACC OFF
        return BtEncDecUtil.generateImmobilizerCommand(0x07)
    }

    override fun lockTheCar(): ByteArray {
        //ALL LOCK
        return BtEncDecUtil.generateImmobilizerCommand(0x01)
    }

    override fun unlockTheCar(): ByteArray {
        //Unlock
        return BtEncDecUtil.generateImmobilizerCommand(0x02)
    }

    override fun findTheCar(): ByteArray {
        return BtEncDecUtil.generateImmobilizerCommand(0x08)
    }

    override fun openTheSeatBucket(): ByteArray {
        return BtEncDecUtil.generateImmobilizerCommand(0x05)
    }
}
