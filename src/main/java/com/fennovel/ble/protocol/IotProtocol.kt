/*
 * Runs an authenticated BLE exchange with a vehicle IoT device and turns its notifications into
 * decrypted frames for the registered GATT callback listeners. When the write channel is ready, it
 * clears reassembly state and sends a generated public key. Each notification goes through
 * parseData, which either extends a buffered multi-chunk frame or dispatches on the first byte.
 * 0x76 stores a key and answers with a confirmation command, 0x77 carries the authentication reply
 * or short encrypted frames, and 0x79 starts a length-prefixed frame that may span several
 * notifications. The fields partialPacket, count and index hold that reassembly state, and
 * connection setup and write completion both reset it.
 */
package com.fennovel.ble.protocol

import com.fennovel.ble.interfaces.BluetoothArgument
import com.fennovel.ble.interfaces.BluetoothExternal
import com.fennovel.ble.interfaces.BluetoothProtocol
import com.fennovel.ble.interfaces.ProtocolParser
import com.fennovel.ble.protocol.parse.IotProtocolParser
import com.fennovel.ble.utils.BleLog
import com.fennovel.ble.utils.toHexStr
import com.fennovel.ble.utils.EncAndDecUtil
import com.fennovel.ble.utils.IotEncDecUtil

/**
 * 车机iot（有授权）
 */
class IotProtocol : BluetoothProtocol {
    override val service: String
        get() = "0000FEE8-0000-1000-8000-00805F9B34FB"
    override val notify: String
        get() = "000036F6-0000-1000-8000-00805F9B34FB"
    override val write: String
        get() = "000036F5-0000-1000-8000-00805F9B34FB"

    /**
     * One parser instance is created with the protocol, and initParser returns that same instance
     * on every call.
     */
    private val parser = IotProtocolParser()

    override fun initParser(): ProtocolParser {
        return parser
    }

    override fun onWriteChannelReady(
        control: BluetoothExternal,
        argument: BluetoothArgument
    ) {
        // Clearing the buffer first stops a leftover fragment from an earlier link being joined to
        // the first notification on this one.
        partialPacket = null
        count = 0
        index = 0
        control.writeWithoutResponse(IotEncDecUtil.generatePublicKey())
    }

    override fun onCharacteristicWrite(state: Int, byteArray: ByteArray) {
        // Any write completion, whatever its state, drops a half-assembled 0x79 frame.
        partialPacket = null
        count = 0
        index = 0
    }

    override fun onNotifyChannelReceive(
        control: BluetoothExternal,
        argument: BluetoothArgument,
        receivedData: ByteArray
    ): Boolean {
        this.parseData(control,argument,receivedData)
        // Every notification counts as handled, whatever its content.
        return true
    }

    /**
     * Bytes of a 0x79 frame received so far. count is the number of chunks expected, and index is
     * how many times the buffer has grown short.
     */
    private var partialPacket: ByteArray? = null
    private var count = 0
    private var index = 0
    private val iotConfirmString = "HELLO"

    /**
     * Serialises notifications on this instance so two of them cannot interleave while the
     * reassembly fields are updated.
     */
    @Synchronized
    private fun parseData(
        control: BluetoothExternal,
        argument: BluetoothArgument,
        receivedData: ByteArray,
    ) {
        if (partialPacket != null) {
            // While fewer chunks than expected have been seen, the new notification is appended to
            // the buffer and checked again. Once index reaches count, the buffer is dropped and
            // the notification is parsed as a fresh frame.
            if (index < count) {
                val bytes = ByteArray(partialPacket!!.size + receivedData.size)
                System.arraycopy(partialPacket!!, 0, bytes, 0, partialPacket!!.size)
                System.arraycopy(receivedData, 0, bytes, partialPacket!!.size, receivedData.size)
                concatenateDataPackets(argument,bytes)
            } else {
                partialPacket = null
                parseInstructionData(control,argument,receivedData)
            }
        } else {
            parseInstructionData(control,argument,receivedData)
        }
    }

    private fun parseInstructionData(
        control: BluetoothExternal,
        argument: BluetoothArgument,
        bytes: ByteArray
    ) {
        if (bytes.isEmpty()) return
        // Masking gives 0..255, so signed bytes such as 0x79 match the cases below.
        val instruct = bytes[0].toInt() and 0x00FF
        when (instruct) {
            0x76 -> {
                EncAndDecUtil.iotSavePrivateKey(bytes)
                control.writeWithoutResponse(
                    EncAndDecUtil.iotGenerateConfirmationCommand(
                        (argument.getDefaultMTU() - 3).toShort()
                    )
                )
                return
            }

            0x77 -> {
                // A 0x77 frame of any length other than 18 bytes is passed on undecrypted.
                if (bytes.size != 18) {
                    val listeners = argument.getBleGattCallbackListenerList()
                    listeners?.forEach {
                        it.onNotifyChannelReceive(bytes)
                    }
                } else {
                    // Strips the opcode and the trailing byte and decrypts the 16 bytes between
                    // them.
                    val data =
                        EncAndDecUtil.iotDecryptCommands(bytes.copyOfRange(1, bytes.size - 1))
                    if (data.size >= 7) {
                        // The first two plaintext bytes are a big-endian MTU, and the next five
                        // are compared to "HELLO" ignoring case. On a match only
                        // onAuthenticationPassed fires and nothing is forwarded.
                        val mtu = data.copyOfRange(0, 2)
                        val confirm = data.copyOfRange(2, 7)
                        val receiveMTU = ((mtu[0].toInt() and 0xFF) shl 8) or (mtu[1].toInt() and 0xFF)
                        BleLog.e(javaClass.simpleName, "receiveMTU = ${receiveMTU}")
                        if (String(confirm, Charsets.UTF_8).equals(
                                iotConfirmString,
                                ignoreCase = true
                            )
                        ) {
                            val listeners = argument.getBleGattCallbackListenerList()
                            listeners?.forEach {
                                it.onAuthenticationPassed()
                            }
                            return
                        }
                    }
                    // Otherwise the frame is rebuilt as opcode, decrypted bytes and original last
                    // byte. The loop increments i first, so the data lands at indices 1 through
                    // data.size.
                    val plaintext = ByteArray(data.size + 2)
                    plaintext[0] = bytes[0]
                    plaintext[plaintext.lastIndex] = bytes[bytes.lastIndex]
                    var i = 0
                    data.forEach {
                        i++
                        plaintext[i] = it
                    }
                    val listeners = argument.getBleGattCallbackListenerList()
                    listeners?.forEach {
                        it.onNotifyChannelReceive(plaintext)
                    }
                }
            }

            0x79 -> {
                // Fewer than 3 bytes cannot hold the opcode and the two length bytes.
                if (bytes.size < 3) return
                // Expected chunk count is (length + 4) divided by this first chunk's size, rounded
                // up. A length of 48 with a 20-byte chunk gives ceil(52 / 20) = 3.
                count =
                    Math.ceil(((((bytes[1].toInt() and 0xFF) shl 8) or (bytes[2].toInt() and 0xFF)) + 4) / bytes.size.toDouble())
                        .toInt()
                index = 0
                concatenateDataPackets(argument,bytes)
            }
            else -> {
                val listeners = argument.getBleGattCallbackListenerList()
                listeners?.forEach {
                    it.onNotifyChannelReceive(bytes)
                }
            }
        }
    }

    private fun concatenateDataPackets(argument: BluetoothArgument, bytes: ByteArray) {
        // Full frame size is the big-endian length in bytes 1–2 plus 4 for the opcode, the two
        // length bytes and the trailer. For example, 0x00 0x10 gives 20.
        val result = (((bytes[1].toInt() and 0xFF) shl 8) or (bytes[2].toInt() and 0xFF)) + 4
        if (result <= bytes.size) {
            // Ciphertext runs from index 3 up to, but not including, the last byte of the whole
            // buffer. The copied length bytes therefore still describe the ciphertext, not the
            // plaintext.
            val ciphertext = bytes.copyOfRange(3, bytes.size - 1)
            val plaintext = EncAndDecUtil.iotDecryptCommands(ciphertext)
            val combination = ByteArray(plaintext.size + 4)
            combination[0] = bytes[0]
            combination[1] = bytes[1]
            combination[2] = bytes[2]
            combination[combination.lastIndex] = bytes[bytes.lastIndex]
            System.arraycopy(plaintext, 0, combination, 3, plaintext.size)
            val listeners = argument.getBleGattCallbackListenerList()
            listeners?.forEach {
                it.onNotifyChannelReceive(combination)
            }
            partialPacket = null
        } else {
            // The frame is still too short, so a copy is kept to be extended by the next
            // notification, and index counts this step.
            partialPacket = bytes.copyOfRange(0, bytes.size)
            BleLog.e(javaClass.simpleName, "partialPacket = ${partialPacket!!.toHexStr()}")
            index++
        }
    }

}
