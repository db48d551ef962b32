/*
 * Thin Kotlin front for the et native token, encryption and decryption calls.
 */
package com.fennovel.ble.utils

import kotlin.jvm.JvmStatic

internal object EtEncDecUtil {

    @JvmStatic
    fun getToken(): ByteArray = EncAndDecUtil.etGetToken()

    /**
     * Wraps one instruction as a one-byte array; toByte keeps only the low 8 bits, so 0x1A5 sends
     * 0xA5.
     */
    @JvmStatic
    fun encryptCommands(instruction: Int): ByteArray =
        encryptCommands(byteArrayOf(instruction.toByte()))

    @JvmStatic
    fun encryptCommands(instruction: ByteArray): ByteArray = EncAndDecUtil.etEncryptCommands(instruction)

    @JvmStatic
    fun decryptCommands(bytes: ByteArray): ByteArray {
        return EncAndDecUtil.etDecryptCommands(bytes)
    }

}
