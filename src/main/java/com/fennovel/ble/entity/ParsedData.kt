/*
 * Parcelable holder for a command code, a parameter and a raw byte frame, marked deprecated in
 * favour of the per-protocol parse classes. The Parcel constructor and writeToParcel must handle
 * the three fields in the same order. equals and hashCode compare the array by content, so two
 * instances holding equal frames match. parsedDashBoard decodes a 20-byte frame for codes 21 and
 * 22 into a DashBoard, with getBatteryModel mapping three bits of one byte to a value.
 */
package com.fennovel.ble.entity

import android.os.Parcel
import android.os.Parcelable
import com.fennovel.ble.utils.BleUtil

@Deprecated(
    message = "This class will be deprecated in future versions.",
    replaceWith = ReplaceWith("Please use the (Bt/Et/Nf/Iot)ParseData instead.")
)
data class ParsedData(
    var ccode: Int = -1,
    var param: Int = -1,
    var byteArray: ByteArray? = null
) : Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing only one side
     * misaligns every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readInt(), parcel.createByteArray()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ccode)
        parcel.writeInt(param)
        parcel.writeByteArray(byteArray)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ParsedData

        if (ccode != other.ccode) return false
        if (param != other.param) return false
        // Arrays are compared by content; two null arrays count as equal, but one null and one
        // non-null array do not.
        if (byteArray != null) {
            if (other.byteArray == null) return false
            if (!byteArray.contentEquals(other.byteArray)) return false
        } else if (other.byteArray != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ccode
        result = 31 * result + param
        result = 31 * result + (byteArray?.contentHashCode() ?: 0)
        return result
    }

    fun parsedDashBoard(): DashBoard? {
        if (ccode == 21 || ccode == 22) {
            // Any other length, including a null array, yields null. The payload is bytes 4
            // through 17, which drops a four-byte header and the last two bytes.
            if (byteArray != null && byteArray!!.size == 20) {
                val source = byteArray!!.copyOfRange(4, byteArray!!.size - 2)
                val ecode = BleUtil.byteToBit(source[0]).reversedArray()
                val soc = source[1].toInt() and 255
                // Multi-byte values are little-endian and scaled by ten: source[2]=0x2C and
                // source[3]=0x02 give 0x022C = 556, so 55.6.
                val voltage = ((source[3].toInt() and 255 shl 8) or (source[2].toInt() and 255)) / 10.0
                val batteryModel = BleUtil.byteToBit(source[4]).reversedArray()
                // The top bit of source[5] is the charging flag and its low seven bits are the
                // temperature, so 0x9E gives charging true and a temperature of 30.
                val isChrarging = (source[5].toInt() and 255) shr 7 == 1
                val chargingTemp = source[5].toInt() and 127
                val battTemp = source[6].toInt() and 255
                val engPower = ((source[8].toInt() and 255 shl 8) or (source[7].toInt() and 255)) / 10.0
                val totalMileage =
                    ((source[11].toInt() and 255 shl 16) or ((source[10].toInt() and 255 shl 8) or (source[9].toInt() and 255))) / 10.0
                return DashBoard(ecode[0] == 1,
                    ecode[1] == 1,
                    ecode[2] == 1,
                    ecode[3] == 1,
                    ecode[4] == 1,
                    soc,
                    voltage,
                    getBatteryModel(batteryModel),
                    isChrarging,
                    chargingTemp,
                    battTemp,
                    engPower,
                    totalMileage)
            }
            return null
        }
        return null
    }

    // The three bits are combined as decimal digits (bit2 bit1 bit0)
    private fun getBatteryModel(array: IntArray): Int {
        // Example: bits [1,0,1] give 1 + 0 + 100 = 101, which maps to 0b1010000 (80); any sum not
        // listed gives 0.
        val i = array[0] + array[1] * 10 + array[2] * 100
        return when (i) {
            0 -> 0b100100
            1 -> 0b110000
            10 -> 0b111100
            11 -> 0b1000000
            100 -> 0b1001000
            101 -> 0b1010000
            110 -> 0b1010100
            111 -> 0b1100000
            else -> 0
        }
    }


    override fun describeContents(): Int {
        return 0x0
    }

    /**
     * Android looks up a static CREATOR field to rebuild the object, and this one delegates to the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ParsedData> {
        override fun createFromParcel(parcel: Parcel): ParsedData {
            return ParsedData(parcel)
        }

        override fun newArray(size: Int): Array<ParsedData?> {
            return arrayOfNulls(size)
        }
    }
}
