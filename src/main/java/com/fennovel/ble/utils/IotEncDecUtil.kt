/*
 * Routes iot operations to the native layer. Encryption, decryption, key and confirmation calls
 * pass straight through. Each command builder checks at call time whether
 * BluetoothLESDK.getProtocol() is a NoAuthProtocol; if so it calls the NoAuth native variant,
 * otherwise the standard one. Because the check runs on every call, a protocol change between two
 * commands makes later frames come from the other variant.
 */
package com.fennovel.ble.utils

import com.fennovel.ble.BluetoothLESDK
import com.fennovel.ble.protocol.NoAuthProtocol

import kotlin.jvm.JvmStatic

internal object IotEncDecUtil {

    /**
     * This call and the three below have no NoAuth variant and ignore the active protocol.
     */
    @JvmStatic
    fun encryptCommands(bytes: ByteArray): ByteArray = EncAndDecUtil.iotEncryptCommands(bytes)

    @JvmStatic
    fun decryptCommands(bytes: ByteArray): ByteArray = EncAndDecUtil.iotDecryptCommands(bytes)

    @JvmStatic
    fun generatePublicKey(): ByteArray = EncAndDecUtil.iotGeneratePublicKey()

    @JvmStatic
    fun savePrivateKey(keyByteArray: ByteArray) = EncAndDecUtil.iotSavePrivateKey(keyByteArray)

    @JvmStatic
    fun generateConfirmationCommand(mtu: Short): ByteArray = EncAndDecUtil.iotGenerateConfirmationCommand(mtu)

    @JvmStatic
    fun generateDynamicLenCommand(type: Byte, data: ByteArray): ByteArray {
        // The is check also matches any subclass of NoAuthProtocol; every other protocol gets the
        // standard builder.
        if (BluetoothLESDK.getProtocol() is NoAuthProtocol)
              return EncAndDecUtil.iotGenerateDynamicLenCommandNoAuth(type, data)
          else
            return EncAndDecUtil.iotGenerateDynamicLenCommand(type, data)
    }

    @JvmStatic
    fun generateCommand(data: ByteArray): ByteArray {
        if (BluetoothLESDK.getProtocol() is NoAuthProtocol)
            return EncAndDecUtil.iotGenerateCommandNoAuth(data)
        else
            return EncAndDecUtil.iotGenerateCommand(data)
    }

    @JvmStatic
    fun generateLogCommand(data: ByteArray): ByteArray {
        if (BluetoothLESDK.getProtocol() is NoAuthProtocol)
            return EncAndDecUtil.iotGenerateLogCommandNoAuth(data)
        else
            return EncAndDecUtil.iotGenerateLogCommand(data)
    }

    /**
     * fileType defaults to 1, as in the native declaration, so Kotlin callers may omit it. The
     * value passes unchanged to whichever variant is chosen.
     */
    @JvmStatic
    fun generateRequestSendFileCommand(fileMd5: ByteArray, fileType: Int = 1): ByteArray {
        if (BluetoothLESDK.getProtocol() is NoAuthProtocol)
            return EncAndDecUtil.iotGenerateRequestSendFileCommandNoAuth(fileMd5, fileType)
        else
            return EncAndDecUtil.iotGenerateRequestSendFileCommand(fileMd5, fileType)
    }

    @JvmStatic
    fun generateSendFileSizeCommand(size: Int): ByteArray {
        if (BluetoothLESDK.getProtocol() is NoAuthProtocol)
            return EncAndDecUtil.iotGenerateSendFileSizeCommandNoAuth(size)
        else
            return EncAndDecUtil.iotGenerateSendFileSizeCommand(size)

    }

    @JvmStatic
    fun generateSendFileContentCommand(startPosition: Int, content: ByteArray): ByteArray {
        if (BluetoothLESDK.getProtocol() is NoAuthProtocol)
            return EncAndDecUtil.iotGenerateSendFileContentCommandNoAuth(startPosition, content)
        else
            return EncAndDecUtil.iotGenerateSendFileContentCommand(startPosition, content)


    }

    @JvmStatic
    fun generateSendFileCompleteCommand():ByteArray {
        if (BluetoothLESDK.getProtocol() is NoAuthProtocol)
            return EncAndDecUtil.iotGenerateSendFileCompleteCommandNoAuth()
        else
            return EncAndDecUtil.iotGenerateSendFileCompleteCommand()
    }

}
