/*
 * Byte and number helpers for the BLE code, sharing no state: a CRC-16 over a byte array, a parser
 * for advertising entries, and conversions of Int and Long to bytes and hex text. Java sees them
 * as static methods of the Expend class.
 */
@file:JvmName("Expend")
@file:JvmMultifileClass

package com.fennovel.ble.utils

import android.util.SparseArray

import java.nio.ByteOrder

// CRC-16/MODBUS: initial value 0xFFFF, reflected polynomial 0xA001
fun ByteArray.crc16(): Int{
    var crc = 0xFFFF
    var polynomial = 0xA001
    this.forEach { b ->
        crc = crc xor (0x00FF and b.toInt())
        (0 until 8).forEach {
            val flag = crc and 0x0001
            crc = crc shr 1
            if (flag == 0x0001) {
                crc = crc xor polynomial
            }
        }
    }
    return crc
}

// Splits advertising data into length-prefixed entries; the length byte covers the type byte and the payload
fun ByteArray?.parseScanCode(): SparseArray<ByteArray> {

    val map = SparseArray<ByteArray>()
    if (this == null || this.isEmpty())
        return map
    var index = 0
    loop@ while (index < this.size) {
        val l = (this[index++].toInt()) and 0x00FF
        // A zero length, or an entry running past the end, stops parsing and keeps the entries
        // already read. For example, bytes 02 01 06 give l=2 and k=1, then copyOfRange(2, 3)
        // yields key 1 -> [06].
        if(l == 0 || index + l > this.size)
            break@loop
        val k = (this[index++].toInt()) and 0x00FF
        // A later entry with the same type replaces the earlier one in the SparseArray.
        map.put(k, this.copyOfRange(index, index + l - 1))
        index += l - 1
    }
    return map
 }

/**
 * Returns four bytes. For example, 0x12345678 gives 78 56 34 12, or 12 34 56 78 for any order
 * other than LITTLE_ENDIAN.
 */
fun Int.toByteArray(order: ByteOrder = ByteOrder.LITTLE_ENDIAN): ByteArray {
    var bytes = byteArrayOf(
        (this and 0x00FF).toByte(),
        (this ushr 8 and 0x00FF).toByte(),
        (this ushr 16 and 0x00FF).toByte(),
        (this ushr 24).toByte(),
    )
    if (order != ByteOrder.LITTLE_ENDIAN)
        bytes = bytes.reversedArray()
    return bytes
}

fun Int.toHexStr(): String{

    // Pads an odd-length result with one leading zero, so 0xA gives "0a" and 0x123 gives "0123".
    val str = this.toString(16)
    return if(str.length %2 !=0)
        "0$str"
    else
        str
}

fun Long.toHexStr(): String{

    val str = this.toString(16)
    return if(str.length %2 !=0)
            "0$str"
        else
            str
}
