/*
 * Converts between bytes, bit arrays, hex strings and text, checks for the main thread, parses BLE
 * scan records through a non-public platform method, and computes MD5 digests of files and
 * streams. Each member is a stateless @JvmStatic function, so Java callers use BleUtil.method()
 * and may call them in any order. Failures in the reflection and MD5 paths are caught and turned
 * into fallback return values instead of exceptions.
 */
package com.fennovel.ble.utils

import android.bluetooth.le.ScanRecord
import android.os.Looper
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.security.MessageDigest
import kotlin.jvm.JvmStatic
import kotlin.math.ceil

object BleUtil {

    private const val TAG = "BleUtil"

    /**
     * Index 0 is the most significant bit, and masking each shift with 1 hides the sign extension
     * from toInt, so 0x85 gives [1,0,0,0,0,1,0,1].
     */
    @JvmStatic
    /**
     * Any byte to bit array .
     */
    fun byteToBit(b: Byte): IntArray {
        val temp = b.toInt()
        val array = IntArray(8)
        array[0] = temp shr 7 and 1
        array[1] = temp shr 6 and 1
        array[2] = temp shr 5 and 1
        array[3] = temp shr 4 and 1
        array[4] = temp shr 3 and 1
        array[5] = temp shr 2 and 1
        array[6] = temp shr 1 and 1
        array[7] = temp shr 0 and 1
        return array
    }

    /**
     * Only the lowest bit of each entry counts, and entries past index 7 are ignored; an array
     * shorter than eight throws ArrayIndexOutOfBoundsException.
     */
    @JvmStatic
    /**
     * Any bit a array to byte.
     */
    fun bitToByte(bits: IntArray): Byte {
        val result = (bits[0] and 1 shl 7 or
                (bits[1] and 1 shl 6) or
                (bits[2] and 1 shl 5) or
                (bits[3] and 1 shl 4) or
                (bits[4] and 1 shl 3) or
                (bits[5] and 1 shl 2) or
                (bits[6] and 1 shl 1) or
                (bits[7] and 1 shl 0))
        return result.toByte()
    }

    @JvmStatic
    /**
     * Byte array to hex string.
     */
    fun byteArrayToHexStr(byteArray: ByteArray?): String {
        if (byteArray == null) {
            return ""
        }
        val hexArray = "0123456789ABCDEF".toCharArray()
        val hexChars = CharArray(byteArray.size * 2)
        for (j in byteArray.indices) {
            // Masking to 0..255 before splitting the nibbles makes -1 give "FF" and 10 give "0A".
            val v = byteArray[j].toInt() and 0xFF
            hexChars[j * 2] = hexArray[v ushr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    @JvmStatic
    /**
     * Byte array to utf-8 string.
     */
    fun byteArrayToString(byteArray: ByteArray?): String {
        return if (byteArray == null)
            ""
        else String(byteArray, Charsets.UTF_8)
    }

    @JvmStatic
    /**
     * Hex string to byte array.
     */
    fun hexStringToBytes(hexString: String?): ByteArray {
        if (hexString == null || hexString.isEmpty())
            return ByteArray(0)
        val upperCase = hexString.uppercase()
        // The length rounds down, so odd input drops its last character: "ABC" gives the single
        // byte 0xAB.
        val length = upperCase.length / 2
        val hexChars = upperCase.toCharArray()
        val bytes = ByteArray(length)
        for (i in 0 until length) {
            val pos = i * 2
            bytes[i] = (charToByte(hexChars[pos]).toInt() shl 4 or charToByte(hexChars[pos + 1]).toInt()).toByte()
        }
        return bytes
    }

    /**
     * Yields 0..15 for a hex digit, else -1; an invalid second digit turns the whole byte into
     * 0xFF, and an invalid first one forces the high nibble to F.
     */
    private fun charToByte(c: Char): Byte {
        return "0123456789ABCDEF".indexOf(c).toByte()
    }

    @JvmStatic
    /**
     * Hex string to ascii string.
     */
    fun hexStringToASCII(string: String): String {
        val sb = StringBuilder()
        var i = 0
        while (i < string.length) {
            // Each pair of hex digits becomes one char, so "4142" gives "AB"; an odd length or a
            // non-hex pair throws.
            val substring = string.substring(i, i + 2)
            sb.append(substring.toInt(16).toChar())
            i += 2
        }
        return sb.toString()
    }

    @JvmStatic
    /**
     * Is the current environment in the main thread
     */
    fun isMainThread(): Boolean {
        val isMainThread = Thread.currentThread() === Looper.getMainLooper().thread
        BleLog.d(TAG, "isMainThread: $isMainThread")
        return isMainThread
    }

    @JvmStatic
    /**
     * Parse the ScanRecord object through reflection
     */
    fun parseScanRecordWithReflection(scanRecord: ByteArray?): ScanRecord? {
        return try {
            // parseFromBytes is not public, so it is looked up and invoked as a static method with
            // a null receiver; any failure, including a parse error, returns null.
            val parseFromBytes = ScanRecord::class.java.getDeclaredMethod("parseFromBytes", ByteArray::class.java)
            parseFromBytes.isAccessible = true
            val scanRecordObj = parseFromBytes.invoke(null, scanRecord) as ScanRecord?
            parseFromBytes.isAccessible = false
            scanRecordObj
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    /**
     * Get the file's MD5 value.
     */
    fun getMD5FromFile(file: File): ByteArray {
        var md5: ByteArray? = null
        try {
            val fileInputStream = FileInputStream(file)
            val channel = fileInputStream.channel
            val size: Long = channel.size()
            // One MappedByteBuffer holds at most Int.MAX_VALUE bytes, so a 5,000,000,000-byte file
            // is mapped as ceil(2.33) = 3 chunks of 2147483647, 2147483647 and 705032706 bytes; an
            // empty file maps none and gets the digest of empty input.
            val splitNumber = ceil(size.toDouble() / Int.MAX_VALUE.toDouble())
            val mappedByteBuffer: Array<MappedByteBuffer?> = arrayOfNulls<MappedByteBuffer>(splitNumber.toInt())
            var start: Long = 0
            var byteCount: Long = 0
            for (index in 0 until splitNumber.toInt()) {
                byteCount = size - start
                if (byteCount >= Int.MAX_VALUE) {
                    byteCount = Int.MAX_VALUE.toLong()
                }
                mappedByteBuffer[index] = channel.map(FileChannel.MapMode.READ_ONLY, start, byteCount)
                start += byteCount
            }
            val instance = MessageDigest.getInstance("MD5")
            for (num in 0 until splitNumber.toInt()) {
                mappedByteBuffer[num]?.let { instance.update(it) }
            }
            md5 = instance.digest()
            channel.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // After any exception the result is a single zero byte instead of a 16-byte digest, so
        // callers can tell a failure by its length.
        return if (md5 != null) {
            md5
        } else {
            byteArrayOf(0)
        }
    }

    @JvmStatic
    /**
     * Get the stream's MD5 value.
     */
    fun getMD5FromFile(inputStream: InputStream): ByteArray {
        val bytes = ByteArray(1024)
        var messageDigest: MessageDigest? = null
        try {
            messageDigest = MessageDigest.getInstance("MD5")
            // Reads 1024-byte blocks until read returns -1 and leaves the stream open; a read
            // error is printed and the digest of the bytes read so far is returned.
            while (true) {
                val read = inputStream.read(bytes, 0, 1024)
                if (read != -1) {
                    messageDigest.update(bytes, 0, read)
                } else {
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return messageDigest?.digest() ?: byteArrayOf(0)
    }
}
