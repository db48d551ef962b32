/*
 * Declares the JNI bridge to ble-native-lib for four command families, marked by the nf, et, iot
 * and bt prefixes. These cover encryption and decryption, token and key handling, and building of
 * command frames. Every member except setBtSecret is external, so its result comes wholly from
 * native code. EtEncDecUtil, IotEncDecUtil and NfEncDecUtil call through this object. The library
 * is loaded in the initializer, so the first access to any member loads it.
 */
package com.fennovel.ble.utils

import kotlin.jvm.JvmStatic

internal object EncAndDecUtil {

    /**
     * Runs once, on first access to the object and before any external call. If the library cannot
     * be found, System.loadLibrary throws UnsatisfiedLinkError and the object fails to initialize.
     */
    init {
        System.loadLibrary("ble-native-lib")
    }

    /**
     * Accepts null, which NfEncDecUtil.encryptMac forwards as is. Unlike the other families, both
     * nf calls return a String rather than a ByteArray.
     */
    @JvmStatic
    external fun nfEncryptMac(bytes: ByteArray?): String

    @JvmStatic
    external fun nfEncryptCommands(instruction: Int): String

    @JvmStatic
    external fun etGetToken(): ByteArray

    @JvmStatic
    external fun etEncryptCommands(bytes: ByteArray): ByteArray

    @JvmStatic
    external fun etDecryptCommands(bytes: ByteArray): ByteArray

    @JvmStatic
    external fun iotEncryptCommands(bytes: ByteArray): ByteArray

    @JvmStatic
    external fun iotDecryptCommands(bytes: ByteArray): ByteArray

    @JvmStatic
    external fun iotGeneratePublicKey(): ByteArray

    @JvmStatic
    external fun iotSavePrivateKey(keyByteArray: ByteArray)

    @JvmStatic
    external fun iotGenerateConfirmationCommand(mtu: Short): ByteArray

    @JvmStatic
    external fun iotGenerateDynamicLenCommand(type: Byte, data: ByteArray): ByteArray

    @JvmStatic
    external fun iotGenerateCommand(data: ByteArray): ByteArray

    @JvmStatic
    external fun iotGenerateLogCommand(data: ByteArray): ByteArray

    @JvmStatic
    external fun iotGenerateRequestSendFileCommand(fileMd5: ByteArray, fileType: Int = 1): ByteArray

    @JvmStatic
    external fun iotGenerateSendFileSizeCommand(size: Int): ByteArray

    @JvmStatic
    external fun iotGenerateSendFileContentCommand(startPosition: Int, content: ByteArray): ByteArray

    @JvmStatic
    external fun iotGenerateSendFileCompleteCommand(): ByteArray

    /**
     * These are NoAuth counterparts of the iot command builders above, with matching parameters.
     * IotEncDecUtil picks between the two sets by the active protocol.
     */
    @JvmStatic
    external fun iotGenerateCommandNoAuth(data: ByteArray): ByteArray

    @JvmStatic
    external fun iotGenerateDynamicLenCommandNoAuth(type: Byte, data: ByteArray): ByteArray

    @JvmStatic
    external fun iotGenerateLogCommandNoAuth(data: ByteArray): ByteArray

    @JvmStatic
    external fun iotGenerateRequestSendFileCommandNoAuth(fileMd5: ByteArray, fileType: Int = 1): ByteArray

    @JvmStatic
    external fun iotGenerateSendFileSizeCommandNoAuth(size: Int): ByteArray

    @JvmStatic
    external fun iotGenerateSendFileContentCommandNoAuth(startPosition: Int, content: ByteArray): ByteArray

    @JvmStatic
    external fun iotGenerateSendFileCompleteCommandNoAuth(): ByteArray


    @JvmStatic
    external fun btEncryptCommands(bytes: ByteArray): ByteArray

    @JvmStatic
    external fun btDecryptCommands(bytes: ByteArray): ByteArray

    /**
     * Private, so code outside this object sets the secret only through setBtSecret, which returns
     * the native Boolean unchanged.
     */
    @JvmStatic
    private external fun btSetSecret(secret: String): Boolean

    @JvmStatic
    internal fun setBtSecret(secret: String): Boolean = btSetSecret(secret)
    @JvmStatic
    external fun btGenerateCommand(bytes: ByteArray): ByteArray

    @JvmStatic
    external fun btGeneratePublicKey(): ByteArray

    @JvmStatic
    external fun btGeneratePairCommand(param: ByteArray): ByteArray

    @JvmStatic
    external fun btGenerateTerminalCommand(type: Int, cmd: Int, param: ByteArray): ByteArray

    @JvmStatic
    external fun btGenerateSerialNumCommand(serialNumber: ByteArray): ByteArray

    @JvmStatic
    external fun btGenerateImeiNumCommand(imei: ByteArray): ByteArray

    @JvmStatic
    external fun btGenerateDashboardCommand(): ByteArray

    @JvmStatic
    external fun btGenerateFinishOtaCommand(): ByteArray

    @JvmStatic
    external fun btGenerateStartOtaCommand(): ByteArray

    @JvmStatic
    external fun btGenerateImmobilizerCommand(param: Int): ByteArray

    @JvmStatic
    external fun btGenerateInductionModeSwitchCommand(open: Int): ByteArray

    @JvmStatic
    external fun btGenerateInductionModeGearCommand(open: Int): ByteArray

    @JvmStatic
    external fun btGenerateGetInductionModeStatus(): ByteArray

    /**
     * Unlike the iot flow, which sends the MD5 in the request command and the size separately,
     * this bt size command takes both.
     */
    @JvmStatic
    external fun btGenerateOtaFileSizeCommand(size: Int, md5: ByteArray): ByteArray

    @JvmStatic
    external fun btGenerateOtaFileContentCommand(startPosition: Int, content: ByteArray): ByteArray


}
