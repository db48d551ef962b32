/*
 * Forwards nf MAC and instruction encryption to native code, returning strings.
 */
package com.fennovel.ble.utils

import kotlin.jvm.JvmStatic

internal object NfEncDecUtil {

    @JvmStatic
    fun encryptMac(bytes: ByteArray?): String = EncAndDecUtil.nfEncryptMac(bytes)

    @JvmStatic
    fun encryptCommands(instruction: Int): String = EncAndDecUtil.nfEncryptCommands(instruction)

}
