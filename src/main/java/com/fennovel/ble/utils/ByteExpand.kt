/*
 * Provides extension-function versions of the byte, hex, bit, scan-record and MD5 helpers, plus
 * big-endian integer decoding, a two-byte type field and alphanumeric filtering. JvmName with
 * JvmMultifileClass makes Java see every top-level function as a static method of the ByteExpend
 * facade, with the receiver as the first argument. All functions are stateless. For null, most
 * nullable-receiver ones return 0, -1, an empty string or an empty array instead of throwing.
 */
@file:JvmName("ByteExpend")
@file:JvmMultifileClass

package com.fennovel.ble.utils

import android.bluetooth.le.ScanRecord
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.security.MessageDigest
import java.util.Locale
import kotlin.math.ceil

// ================================= ByteArray 带 ? 的扩展函数 =================================
fun ByteArray?.getInt(index: Int): Int {
    // A null array or an index outside it gives -1, which cannot clash with real values because
    // bytes are masked to 0..255; for example, 0xF0 gives 240.
    return this?.getOrNull(index)?.toInt()?.and(0xFF) ?: -1
}

// ================================= ByteArray 扩展函数 =================================

/**
 * 大端字节序转整型
 */
fun ByteArray.bigEndian(): Long {
    // Shifts in one unsigned byte per step, most significant first, so [0x01, 0x02] gives 258;
    // past 8 bytes the earliest bytes shift out of the Long.
    var result: Long = 0
    for (index in this.indices) {
        result = result shl 8
        result += (this[index].toInt() and 0xFF)
    }
    return result
}

/**
 * 获取 type 值, 由下标 2、3 的两个字节按大端组成, 长度不足 4 时返回 0
 */
fun ByteArray.type(): Int {
    if (this.size < 4) return 0
    // Each byte is masked before shifting, so a negative byte adds no sign bits: [0, 0, 0x01,
    // 0x0A] gives 0x010A = 266, and bytes after index 3 are ignored.
    val hhI = (this[2].toInt() and 0xFF) shl 8
    val hlI = this[3].toInt() and 0xFF
    return hhI or hlI
}

/**
 * Int bit array to byte(MSB)
 */
fun IntArray.bitToByte(): Byte {
    // Unlike BleUtil.bitToByte, any size other than 8 is rejected up front; only the lowest bit of
    // each entry is used.
    if (this.size != 8) {
        throw IllegalArgumentException("No a bit array!")
    }
    val result = (this[0] and 1 shl 7 or
            (this[1] and 1 shl 6) or
            (this[2] and 1 shl 5) or
            (this[3] and 1 shl 4) or
            (this[4] and 1 shl 3) or
            (this[5] and 1 shl 2) or
            (this[6] and 1 shl 1) or
            (this[7] and 1 shl 0))
    return result.toByte()
}

/**
 * 无符号字节序
 */
fun ByteArray?.toULong(): Long {
    // Same accumulation as bigEndian; an empty array also gives 0.
    if (this == null) return 0
    var result: Long = 0
    for (index in this.indices) {
        result = result shl 8
        result += (this[index].toInt() and 0xFF)
    }
    return result
}

/**
 * 有符号字节序
 */
fun ByteArray?.toLong(): Long {
    if (this == null) return 0
    var result: Long = 0
    for (index in this.indices) {
        result = result shl 8
        result += (this[index].toInt() and 0xFF)
    }
    // Subtracting 2^32 when the first byte has its top bit set reads the value as 32-bit two's
    // complement: FF FF FF FE gives 4294967294 - 4294967296 = -2.
    return if (isNotEmpty() && this[0] < 0) result - 0x1_0000_0000
    else result
}

/**
 * Byte array to hex string.
 */
fun ByteArray?.toHexStr(): String {
    if (this == null) return ""
    val hexArray = "0123456789ABCDEF".toCharArray()
    val hexChars = CharArray(this.size * 2)
    for (j in this.indices) {
        val v = this[j].toInt() and 0xFF
        hexChars[j * 2] = hexArray[v ushr 4]
        hexChars[j * 2 + 1] = hexArray[v and 0x0F]
    }
    return String(hexChars)
}

/**
 * Byte array to ASCII string, one char per byte.
 */
fun ByteArray?.toASCII(): String {
    if (this == null) return ""
    val sb = StringBuilder()
    for (b in this) {
        // toInt sign-extends, so bytes 0x80..0xFF become chars U+FF80..U+FFFF, while 0x41 gives
        // 'A'.
        sb.append(b.toInt().toChar())
    }
    return sb.toString()
}

/**
 * 获取由字母和数字组成的字符串
 */
fun ByteArray?.toAlphaNumericASCII(): String {
    if (this == null) return ""
    val sb = StringBuilder()
    for (b in this) {
        val int = b.toInt()
        // Keeps only codes for 0-9, A-Z and a-z; bytes 0x80 and up are negative after toInt and
        // are always dropped, as are spaces and punctuation.
        if ((int in 48..57) || (int in 65..90) || (int in 97..122)) sb.append(int.toChar())
    }
    return sb.toString()
}

/**
 * Hex string to byte array.
 */
fun String?.hexToBytes(): ByteArray {
    if (this == null || this.isEmpty()) return ByteArray(0)
    // Locale.ROOT keeps uppercasing independent of the device locale; an odd length drops the last
    // character because the length rounds down.
    val upperCase: String = this.uppercase(Locale.ROOT)
    val length = upperCase.length / 2
    val hexChars: CharArray = upperCase.toCharArray()
    val bytes = ByteArray(length)
    for (i in 0 until length) {
        val pos = i * 2
        bytes[i] = (byteToInt(hexChars[pos]) shl 4 or byteToInt(hexChars[pos + 1])).toByte()
    }
    return bytes
}

/**
 * Return index of hex bit c in hex `0123456789ABCDEF`.
 *
 * Only inner use
 */
private fun byteToInt(c: Char): Int {
    // An unknown character gives -1, masked to 255, so an invalid high digit forces the high
    // nibble to F and an invalid low digit makes the byte 0xFF.
    return "0123456789ABCDEF".indexOf(c).toByte().toInt() and 0xff
}

/**
 * Parses each two-digit pair in base 16 into one char, so "4142" gives "AB"; an odd length or a
 * non-hex pair throws.
 */
fun String.hexToASCII(): String {
    val sb = StringBuilder()
    var i = 0
    while (i < this.length) {
        val substring = this.substring(i, i + 2)
        sb.append(substring.toInt(16).toChar())
        i += 2
    }
    return sb.toString()
}

/**
 * Parse the ScanRecord object through reflection
 */
fun ByteArray?.parseScanRecordWithReflection(): ScanRecord? {
    return try {
        // Same reflective call as BleUtil.parseScanRecordWithReflection, with the receiver passed
        // as the byte argument.
        val parseFromBytes = ScanRecord::class.java.getDeclaredMethod("parseFromBytes", ByteArray::class.java)
        parseFromBytes.isAccessible = true
        val scanRecordObj = parseFromBytes.invoke(null, this) as ScanRecord?
        parseFromBytes.isAccessible = false
        scanRecordObj
    } catch (e: Exception) {
        null
    }
}

// ================================= File 扩展函数 =================================

/**
 * 获取文件的 MD5 值
 */
fun File.getMD5(): ByteArray {
    var md5: ByteArray? = null
    try {
        val fileInputStream = FileInputStream(this)
        val channel = fileInputStream.channel
        val size: Long = channel.size()
        // Chunks are capped at Int.MAX_VALUE bytes, the limit of one MappedByteBuffer: a
        // 3,000,000,000-byte file needs ceil(1.40) = 2 maps of 2147483647 and 852516353 bytes.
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
        val instance: MessageDigest = MessageDigest.getInstance("MD5")
        for (num in 0 until splitNumber.toInt()) {
            mappedByteBuffer[num]?.let { instance.update(it) }
        }
        md5 = instance.digest()
        channel.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Any exception leaves md5 null, so the result is a one-byte {0} array instead of a 16-byte
    // digest.
    return md5 ?: byteArrayOf(0)
}

// ================================= InputStream 扩展函数 =================================

/**
 * 获取流的 MD5 值
 */
fun InputStream.getMD5(): ByteArray {
    val bytes = ByteArray(1024)
    var md5: MessageDigest? = null
    try {
        md5 = MessageDigest.getInstance("MD5")
        while (true) {
            // The stream is left open, and a read error returns the digest of what was read so
            // far.
            val read = this.read(bytes, 0, 1024)
            if (read != -1) {
                md5.update(bytes, 0, read)
            } else {
                break
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return md5?.digest() ?: byteArrayOf(0)
}

// ================================= Byte 扩展函数 =================================

/**
 * 字节转位数组
 */
fun Byte.toBitArray(): IntArray {
    // Most significant bit first, so 0x85 gives [1,0,0,0,0,1,0,1]; IntArray.bitToByte reverses
    // this.
    val temp = this.toInt()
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
