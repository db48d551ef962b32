/*
 * Forwards each call to the matching bt-prefixed function of EncAndDecUtil, exposed as @JvmStatic
 * so that Java code can call them as static methods of BtEncDecUtil. Every function passes its
 * arguments unchanged and returns the result as is. Nothing here adds checks, state or a call
 * order of its own. Any exception, input rule or required sequence comes from EncAndDecUtil.
 */
package com.fennovel.ble.utils

import kotlin.jvm.JvmStatic

object BtEncDecUtil {

    /**
     * Both this function and decryptCommands hand the same array to their EncAndDecUtil
     * counterparts; whether it is copied or changed in place is decided there.
     */
    @JvmStatic
    fun encryptCommands(bytes: ByteArray): ByteArray {
        return EncAndDecUtil.btEncryptCommands(bytes)
    }

    @JvmStatic
    fun decryptCommands(bytes: ByteArray): ByteArray {
        return EncAndDecUtil.btDecryptCommands(bytes)
    }

    @JvmStatic
    fun generatePublicKey(): ByteArray {
        return EncAndDecUtil.btGeneratePublicKey()
    }

    @JvmStatic
    fun generateCommand(bytes: ByteArray): ByteArray {
        return EncAndDecUtil.btGenerateCommand(bytes)
    }

    @JvmStatic
    fun generateTerminalCommand(type: Int, cmd: Int, param: ByteArray): ByteArray {
        return EncAndDecUtil.btGenerateTerminalCommand(type, cmd, param)
    }

    @JvmStatic
    fun generateImeiNumCommand(imei: ByteArray): ByteArray {
        return EncAndDecUtil.btGenerateImeiNumCommand(imei)
    }

    @JvmStatic
    fun generateSerialNumCommand(serialNumber: ByteArray): ByteArray {
        return EncAndDecUtil.btGenerateSerialNumCommand(serialNumber)
    }

    @JvmStatic
    fun generatePairCommand(param: ByteArray): ByteArray {
        return EncAndDecUtil.btGeneratePairCommand(param)
    }

    @JvmStatic
    fun generateGetInductionModeStatus(): ByteArray {
        return EncAndDecUtil.btGenerateGetInductionModeStatus()
    }

    @JvmStatic
    fun generateInductionModeSwitchCommand(open: Int): ByteArray {
        return EncAndDecUtil.btGenerateInductionModeSwitchCommand(open)
    }

    @JvmStatic
    fun generateInductionModeGearCommand(open: Int): ByteArray {
        return EncAndDecUtil.btGenerateInductionModeGearCommand(open)
    }

    @JvmStatic
    fun generateImmobilizerCommand(param: Int): ByteArray {
        return EncAndDecUtil.btGenerateImmobilizerCommand(param)
    }

    @JvmStatic
    fun generateDashboardCommand(): ByteArray {
        return EncAndDecUtil.btGenerateDashboardCommand()
    }

    @JvmStatic
    fun generateStartOtaCommand(): ByteArray {
        return EncAndDecUtil.btGenerateStartOtaCommand()
    }

    /**
     * size and md5 are passed on as given; nothing here checks that md5 has a particular length or
     * that size matches the content sent later.
     */
    @JvmStatic
    fun generateOtaFileSizeCommand(size: Int, md5: ByteArray): ByteArray {
        return EncAndDecUtil.btGenerateOtaFileSizeCommand(size, md5)
    }

    /**
     * startPosition and content reach EncAndDecUtil untouched, so any splitting of the content
     * into pieces is left to the caller.
     */
    @JvmStatic
    fun generateOtaFileContentCommand(startPosition: Int, content: ByteArray): ByteArray {
        return EncAndDecUtil.btGenerateOtaFileContentCommand(startPosition, content)
    }

    @JvmStatic
    fun generateFinishOtaCommand(): ByteArray {
        return EncAndDecUtil.btGenerateFinishOtaCommand()
    }
}
