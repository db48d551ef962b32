/*
 * Reads one reply frame from a Bluetooth vehicle device, held as an ACK code (`ack`) and its raw
 * bytes (`source`), through accessors that read fields at fixed byte offsets. Each accessor
 * compares `ack` with the code or codes it expects. On a mismatch some accessors stop and return
 * null, an empty string or false, while most log the error and read the bytes anyway. Text replies
 * start at offset 4 and run to the first zero byte found by `terminatorIndex`. OBD replies carry a
 * length-prefixed block that `getObdDataSource` cuts out: `parseObdData` streams its records to a
 * callback, and `getOBDData` builds typed `BaseObdData` objects, both choosing a path by the
 * command byte at offset 9 of that block.
 */
package com.fennovel.ble.entity.parse

import android.util.Log
import com.fennovel.ble.bean.BaseObdData
import com.fennovel.ble.bean.ObdDataBean
import com.fennovel.ble.bean.ObdEcuBean
import com.fennovel.ble.entity.DashBoard
import com.fennovel.ble.utils.BleLog
import com.fennovel.ble.utils.BleUtil
import com.fennovel.ble.utils.bigEndian
import com.fennovel.ble.utils.getInt
import com.fennovel.ble.utils.toAlphaNumericASCII
import com.fennovel.ble.utils.toHexStr
import com.fennovel.ble.utils.toLong
import com.fennovel.ble.utils.toULong

/**
 * 标准服务数据
 */
class BtParseData : ETWStandardData {
    companion object {
        private const val TAG = "BtParseData"
    }
    /**
     * Sets the overridden `ack` and `source` after the superclass constructor runs; the default
     * ACK matches the field initializer, so a frame built with no arguments matches none of the
     * codes the accessors check for.
     */
    constructor(ack :Int = 0x10000, source: ByteArray? = null) : super() {
        this.ack = ack
        this.source = source
    }

    /**
     * Reply code that tells which layout `source` has; every accessor below chooses or checks its
     * byte offsets by this value.
     */
    override var ack = 0x10000 //原始数据的ACK
    /**
     * Whole reply frame, read by absolute offsets; status replies keep their value at offset 8 and
     * text replies start at offset 4.
     */
    override var source : ByteArray? = null //原始数据，需要解析的数据

    /**
     * Logs on a wrong ACK but still reads byte 8, so a frame of another type gives a value here
     * too; only 1 counts as true, so 0 or any other value is false.
     */
    val isConnected  : Boolean
        get() {
            if (ack != 0x10200) {
                BleLog.e(TAG, "isConnected: Incorrect ACK")
            }
            return  (source.getInt(8) == 1)
        }

    /**
     *  IMEI入网验证
     *  return true:入网成功  false:入网失败
     */
    val isImeiValidation : Boolean
        get() {
            if (ack != 0x10201){
                BleLog.e(TAG, "isImeiValidation: Incorrect ACK")
            }
            return source.getInt(8) == 1
        }

    /**
     * 蓝牙配对ACK
     */
    val isPairAccess : Boolean
        get() {
            if (ack != 0x10203) {
                BleLog.e(TAG, "isPairAccess: Incorrect ACK")
            }
            return source.getInt(8) == 1
        }


    /**
     * 检查配对状态
     */
    val isPair  : Boolean
        get() {
            if (ack != 0x10204) {
                BleLog.e(TAG, "isPair: Incorrect ACK") }
            return (source.getInt(8) == 1)
        }

    // HID 是否开启
    val isHIDOn  : Boolean
        get() {
            // Accepts two codes: 0x10206 and the combined settings reply 0x1020F, which also
            // starts its packed settings at byte 8.
            if (ack != 0x10206 && ack != 0x1020F) {
                BleLog.e(TAG, "isHIDOn: Incorrect ACK") }
            return (source.getInt(8) == 1)
        }

    /**
     * 获取蓝牙距离范围
     */
    val HIDRange  : Int?
        get() {
            // In the combined reply 0x1020F the settings sit one per byte: HID on at 8, range at
            // 9, vibration alarm at 10, detection time at 11, count at 12, sensitivity at 13,
            // alarm sound at 14 and power sound at 15; 0x10208 carries only the range, at byte 8.
            when(ack){
                0x10208 -> { return source.getInt(8) }
                0x1020F -> {  return source.getInt(9) }
                else -> {
                    BleLog.e(TAG, "getHIDRange: Incorrect ACK")
                    return null
                }
            }
        }

    /**
     * 蓝牙震动报警开关
     * true 开启震动报警
     * false 关闭震动报警
     */
    val isVibrationAlarmOn  : Boolean
        get() {
            // Reply 0x10209 packs the four vibration settings from byte 8 (alarm, time, count,
            // sensitivity at 8 to 11), two bytes earlier than in 0x1020F.
            return when(ack){
                0x1020F -> { source.getInt(10) == 1 }
                0x10209 -> { source.getInt(8) == 1 }
                else -> {
                    BleLog.e(TAG, "isVibrationAlarmOn: Incorrect ACK")
                    false
                }
            }
        }

    /**
     * 获取震动检测时间
     */
    val vibrationDetectionTime  : Int?
        get() {
            when(ack){
                0x1020F -> { return source.getInt(11)}
                0x10209 ->{ return source.getInt(9)}
                else -> {
                    BleLog.e(TAG, "getVibrationDetectionTime: Incorrect ACK")
                    return null
                }
            }
        }

    /**
     * 获取震动应变次数
     */
    val  vibrationCount  : Int?
        get() {
            when(ack){
                0x1020F -> { return source.getInt(12)}
                0x10209 ->{ return source.getInt(10)}
                else -> {
                    BleLog.e(TAG, "getVibrationCount: Incorrect ACK")
                    return null
                }
            }
        }
    /**
     * 获取震动应变灵敏度
     */
    val  vibrationSensor  : Int?
        get() {
            when(ack){
                0x1020F -> { return source.getInt(13) }
                0x10209 ->{  return source.getInt(11)}
                else -> {
                    BleLog.e(TAG, "getVibrationSensor: Incorrect ACK")
                    return null
                }
            }
        }

    /**
     * 获取震动配置是否成功
     * true 配置成功
     * false 配置失败
     */
    val isVibrationSettingSuccess  : Boolean
        get() {
            if (ack != 0x1020A) {
                BleLog.e(TAG, "isVibrationSettingSuccess: Incorrect ACK")
            }
            // Success here is a 0 byte, the opposite of the flags above where 1 means true.
            return source.getInt(8) == 0
        }

    /**
     * 获取开机报警声是否开启、
     * true 开启报警声
     * false 关闭报警声
     */
    val isAlarmSoundOn  : Boolean
        get() {
            return when(ack ){
                0x1020F ->{  source.getInt(14) == 1 }
                // Two codes share one layout with the flag at byte 8.
                0x1020B, 0x1020C ->{  source.getInt(8) == 1 }
                else -> {
                    BleLog.e(TAG, "isAlarmSoundOn: Incorrect ACK")
                    false
                }
            }
        }

    /**
     * 开机通电平台提示音是否开启
     * true 开启提示音
     * false 关闭提示音
     */
    val  isPowerSoundOn  : Boolean
        get() {
            return when(ack){
                0x1020F ->{  source.getInt(15) == 1 }
                // Same pattern as the alarm sound: 0x1020F at byte 15, and either of the two
                // separate replies at byte 8.
                0x1020D ,0x1020E ->{  source.getInt(8) == 1 }
                else -> {
                    BleLog.e(TAG, "isPowerSoundOn: Incorrect ACK")
                    false
                }
            }
        }

    /**
     * 重置车主是否成功
     * true 重置
     * false 重置失败
     */
    val isCarOwner : Boolean
        get() {
            if (ack != 0x10212) {
                BleLog.e(TAG, "isCarOwner: Incorrect ACK")
            }
            // As with the vibration setting result, 0 means the reset succeeded.
            return  source.getInt(8) == 0
        }

    /**
     * 车锁是否获取
     * true 已上锁
     * false 未锁定
     */
    override fun isLockCar(): Boolean
        {
            // Reply 0x1010B is the immobilizer status also read by `isUnlockCar` and
            // `immobilizerStatus`; here its value 1 counts as locked.
            return when(ack){
                0x10101,
                0x1010B -> { source.getInt(8) == 1}
                else -> {BleLog.e(TAG, "isLockCar: Incorrect ACK")
                    false}
            }
        }

    /**
     * 解锁车锁是否成功
     * true 已解锁
     * false 未解锁
     */
    override fun isUnlockCar(): Boolean
        {
            return when(ack){
                0x10102 ->{ source.getInt(8) == 1 }
                // For the immobilizer reply 0x1010B the value 2 counts as unlocked, while 0x10102
                // uses 1; any other code returns false without reading bytes.
                0x1010B -> { source.getInt(8) == 2}
                else ->{
                    BleLog.e(TAG, "isUnlockCar: Incorrect ACK")
                false}
            }
        }
    /**
     * 开启坐桶
     * true 点火开始坐桶
     * false 点火失败
     */
    override fun isOpenSeatBucket(): Boolean
        {
            if (ack != 0x10105) {
                BleLog.e(TAG, "isOpenSeatBucket: Incorrect ACK")
            }
            return  source.getInt(8) == 1
        }

    /**
     * 开启电源
     * true 开启成功
     */
    override fun isTurnOnTheCar(): Boolean
        {
            if (ack != 0x10106) {
                BleLog.e(TAG, "isTurnOnTheCar: Incorrect ACK")
            }
            return  source.getInt(8) == 1
        }

    /**
     * 关闭电源
     * true 关闭成功
     */
    override fun isTurnOffTheCar(): Boolean
        {
            if (ack != 0x10107) {
                BleLog.e(TAG, "isTurnOffTheCar: Incorrect ACK")
            }
            return  source.getInt(8) == 1
        }


    /**
     * 查找车(摇尾巴)
     * true  摇尾巴成功
     * false 摇尾巴失败
     */
    override fun isFindCar(): Boolean
        {
            if (ack != 0x10108) {
                BleLog.e(TAG, "isFindCar: Incorrect ACK")
            }
            return  source.getInt(8) == 1
        }

    /**
     * 近距离通知
     * 手机小于用户设置的Hid范围
     * true 进入配置的有效HID范围
     * false 有效HID范围未进入
     */
    val isInHIDRange  : Boolean
        get()
        {
            if (ack != 0x10109) {
                BleLog.e(TAG, "isInHIDRange: Incorrect ACK")
            }
            return  source.getInt(8) == 1
        }

    /**
     * 远程通知
     * 手机大于用户设置的Hid范围
     */
    val  isOutHIDRange : Boolean
        get()
        {
            if (ack != 0x1010A) {
                BleLog.e(TAG, "isOutHIDRange: Incorrect ACK")
            }
            return  source.getInt(8) == 1
        }

    /**
     * 反馈跟踪器命令
     * 0 未锁车
     * 1约束车
     * 2 未锁车，在锁车之前工作需要预热。
     */
    val  immobilizerStatus  : Int?
        get()
        {
            // Returns the raw byte 8, the same byte that `isLockCar` and `isUnlockCar` turn into
            // booleans for this code.
            if (ack != 0x1010B) {
                BleLog.e(TAG, "getImmobilizerStatus: Incorrect ACK")
            }
            return  source.getInt(8)
        }

    /**
     * 获取故障代码
     * @return Int?
     */
    val   troubleCode : Int?
        get() {
            if (ack != 0x1010C) {
                BleLog.e(TAG, "getTroubleCode: Incorrect ACK")
            }
                return  source.getInt(8)
            }
    /**
     * 获取HID有效期
     * @return Int?
     */
    val  validityPeriodHID  : Int?
        get() {
            // Bytes 4 to 7 are joined little-endian, lowest byte first; for example 0x10 0x0E 0x00
            // 0x00 gives 0x0E10 = 3600. The size check makes sure byte 7 exists, and a wrong ACK
            // returns null instead of reading.
            if (ack != 0x10001) {
                Log.e(TAG, "getValidityPeriodHID: Incorrect ACK")
                return null
            } else if ( source == null || source!!.size < 8){
                return null
            }else
                return ((source!![4].toInt() and 0xFF) or
                        ((source!![5].toInt() and 0xFF) shl 8) or
                        ((source!![6].toInt() and 0xFF) shl 16) or
                        ((source!![7].toInt() and 0xFF) shl 24))
            }

    /**
     * 获取蓝牙名称
     * @return String
     */
    val  bleName  : String
        get() {
            if (ack != 0x10701) {
                BleLog.e(TAG, "getBleName: Incorrect ACK")
                return ""
            }else if ( source == null){
                return ""
            }else {
                // Text runs from offset 4 to the first zero byte, excluding it, or to the frame
                // end if there is none; for example header bytes, then 0x41 0x42 0x00, gives a
                // terminator at 6, so bytes 4 to 6 become "AB" after the hex round trip through
                // `BleUtil`. The command result, IMEI result, version type and version number
                // below use the same extraction with their own codes.
                val index = terminatorIndex(source!!)
                val sourceArray = if(index == -1){
                    source!!.copyOfRange(4 , source!!.size)
                }else {
                    source!!.copyOfRange(4, index)
                }
                return BleUtil.hexStringToASCII(BleUtil.byteArrayToHexStr(sourceArray))
            }
        }

    /**
     * 获取远程蓝牙配置的命令结果
     * @return String
     */
    val  asciiCommandResult  : String
        get() {
            if (ack != 0x10901) {
                BleLog.e(TAG, "getAsciiCommandResult: Incorrect ACK")
                return ""
            }else if ( source == null){
                return ""
            }else {
                val index = terminatorIndex(source!!)
                val sourceArray = if(index == -1){
                    source!!.copyOfRange(4 , source!!.size)
                }else {
                    source!!.copyOfRange(4, index)
                }
                return BleUtil.hexStringToASCII(BleUtil.byteArrayToHexStr(sourceArray))
            }
        }

    /**
     * 获取Imei写入结果
     * @return String
     */
    val    imeiWritingResult : String
        get() {
            if (ack != 0x10801) {
                BleLog.e(TAG, "getImeiWritingResult: Incorrect ACK")
                return ""
            }else if ( source == null){
                return ""
            }else {
                val index = terminatorIndex(source!!)
                val sourceArray = if(index == -1){
                    source!!.copyOfRange(4 , source!!.size)
                }else {
                    source!!.copyOfRange(4, index)
                }
                return BleUtil.hexStringToASCII(BleUtil.byteArrayToHexStr(sourceArray))
            }
        }

    /**
     * 获取版本类型
     * @return String
     */
    val  versionType : String
        get() {
            if (ack != 0x10501) {
                BleLog.e(TAG, "getVersionType: Incorrect ACK")
                return ""
            }else if ( source == null){
                return ""
            }else {
                val index = terminatorIndex(source!!)
                val sourceArray = if(index == -1){
                    source!!.copyOfRange(4 , source!!.size)
                }else {
                    source!!.copyOfRange(4, index)
                }
                return BleUtil.hexStringToASCII(BleUtil.byteArrayToHexStr(sourceArray))
            }
        }

    /**
     * 获取版本号
     * @return String
     */
    val  versionNumber  : String
        get() {
            if (ack != 0x10601) {
                BleLog.e(TAG, "getVersionNumber: Incorrect ACK")
                return ""
            }else if ( source == null){
                return ""
            }else {
                val index = terminatorIndex(source!!)
                val sourceArray = if(index == -1){
                    source!!.copyOfRange(4 , source!!.size)
                }else {
                    source!!.copyOfRange(4, index)
                }
                return BleUtil.hexStringToASCII(BleUtil.byteArrayToHexStr(sourceArray))
            }
        }

    /**
     * 获取OTA升级分片位置
     * @return Int?
     */
    val  fragmentationPosition : Int?
        get() {
            if (ack != 0x10A03) {
                BleLog.e(TAG, "getFragmentPosition: Incorrect ACK")
            }
             // Needs at least 20 bytes although only bytes 10 to 13 are read; these form a
             // little-endian position, so 0x00 0x10 0x00 0x00 gives 4096. A wrong ACK only logs.
             if(source == null || source!!.size < 20){
                 return null
             }else return source!![10].toInt() and 0xFF or
                    (source!![11].toInt() and 0xFF shl 8) or
                    (source!![12].toInt() and 0xFF shl 16) or
                    (source!![13].toInt() and 0xFF shl 24)
         }

    /**
     * 获取OTA升级分片长度
     * @return Int?
     */
    val  fragmentationLength : Int?
        get()  {
            if (ack != 0x10A03) {
                BleLog.e(TAG, "getFragmentLength: Incorrect ACK")
            }
            if(source == null || source!!.size < 20){
                return null
            }
            // Same reply as the position; bytes 14 to 17 form the little-endian fragment length.
            return source!![14].toInt() and 0xFF or
                    (source!![15].toInt() and 0xFF shl 8) or
                    (source!![16].toInt() and 0xFF shl 16) or
                    (source!![17].toInt() and 0xFF shl 24)
        }

    /**
     * 获取OTA结果
     * @return Int?
     */
    val  OTAResult : Int?
        get() {
            if (ack != 0x10A04) {
                BleLog.e(TAG, "getOTAResult: Incorrect ACK")
            }
            return source.getInt(10)
        }

    /**
     * 获取仪表数据
     * @return DashBoard?
     */
    val  dashBoard : DashBoard?
        get()
        {
            // Both dashboard codes share one layout, and a frame of any length but exactly 20
            // returns null.
            if (ack != 0x10301 && ack != 0x10401) {
                BleLog.e(TAG, "getDashBoard: Incorrect ACK")
                return  null
            }else if ( source == null || source!!.size != 20){
                return null
            }else {
                // The first five entries of the reversed bit array of byte 0 become the first five
                // flags; byte 4's bits choose the battery model.
                val bitA :IntArray =  BleUtil.byteToBit(source!![0]).reversedArray()
                val bitC :IntArray =  BleUtil.byteToBit(source!![4]).reversedArray()
                // Multi-byte values are little-endian, and some are divided by 10; for example
                // bytes 2 and 3 of 0x2C 0x01 give 300, so 30.0. Byte 5 splits into its top bit as
                // a flag and its low 7 bits as a value, and bytes 9 to 11 form a 24-bit value.
                return DashBoard(
                    bitA[0] == 1,
                    bitA[1] == 1,
                    bitA[2] == 1,
                    bitA[3] == 1,
                    bitA[4] == 1,
                    source!![1].toInt() and 0xFF,
                    ((source!![2].toInt() and 0xFF) or (source!![3].toInt() and 0xFF shl 8)) / 10.0,
                    getBatteryModel(bitC),
                    (source!![5].toInt() and 0xFF shr 7) == 1,
                    source!![5].toInt() and 0x7F,
                    (source!![6].toInt() and 0xFF),
                    ((source!![7].toInt() and 0xFF) or (source!![8].toInt() and 0xFF shl 8)) / 10.0,
                    ((source!![9].toInt() and 0xFF) or (source!![10].toInt() and 0xFF shl 8) or (source!![11].toInt() and 0xFF shl 16)) / 10.0) }
        }

    /**
     * The first three bits are read as decimal digits (bit 0 ones, bit 1 tens, bit 2 hundreds) so
     * the code can be matched below; for example bits [1, 0, 1] give 101, which maps to 80. Any
     * code outside the eight listed returns 0.
     */
    private fun getBatteryModel(bit: IntArray): Int{
        val data :Int = bit[0] + (bit[1] * 10) + (bit[2] * 100)
        when(data){
            0 -> return 36
            1 -> return 48
            10 -> return 60
            11 -> return 64
            100 -> return 72
            101 -> return 80
            110 -> return 84
            111 -> return 96
        }
        return 0
    }

    /**
     * 取出obd字段，长度为第6、7字节（小端）
     */
    fun getObdDataSource(): ByteArray {
        // Block layout: byte 6 is the low and byte 7 the high length byte, and the payload starts
        // at offset 8. Frames under 9 bytes give an empty array.
        if (source == null || source!!.size < 9) {
            return ByteArray(0)
        }
        // For example byte 6 = 0x20 and byte 7 = 0x00 give 32, so the frame needs 40 bytes and
        // bytes 8 to 40 are returned.
        val length = source.getInt(7) shl 8 or source.getInt(6)
        if (source!!.size <  8 + length) {
            // A truncated frame gives a single zero byte, which is shorter than the minimum that
            // both `parseObdData` and `getOBDData` require, so each of them returns early.
            return ByteArray(1){0}
        }
        return source!!.copyOfRange(8, 8 + length)
    }

    /**
     * 获取Obd数据流
     * @return String
     */
    fun getObdData():String{
        return BleUtil.byteArrayToString(getObdDataSource())
    }

    /**
     * The callback receives the record kind (1 data flow, 2 fault code, 0xB VIN), the OBD type
     * from block byte 8, an ID and the value as text. The block must reach byte 10, the first
     * command-specific byte; commands other than 1, 2 and 0xB produce no callback.
     */
    fun parseObdData(callback: (dataType: Int, type: Int, dataId: Long, dataValue: String) -> Unit) {
        val data = getObdDataSource()
        if (data.size < 11) {
            return
        }
        BleLog.e(TAG, "parseObdData: ${data.toHexStr()}")
        val cmd = data.getInt(9) // obd命令代码
        when(cmd) {
            0x1 -> parseDataFlow(data, callback) // 数据流
            0x2 -> parseErrorCode(data, callback) // 故障码
            0xB -> parseVinData(data, callback) // VIN 码
        }
    }

    /**
     * Byte 10 holds the package count; each package is a 2-byte big-endian PID, a 1-byte length
     * and that many value bytes, decoded by `bigEndian`. Packages already sent to the callback
     * stay sent if a later one is truncated.
     */
    private fun parseDataFlow(data: ByteArray, callback: (dataType: Int, type: Int, dataId: Long, dataValue: String) -> Unit) {
        val obdType = data[8].toInt() and 0xFF
        val packages = data[10].toInt() and 0xFF
        // Only a rough bound that allows one byte per package; the checks inside the loop catch
        // each package that is cut short.
        if (data.size < packages + 11) {
            return
        }
        var index = 11
        for (i in 0 until packages) {
            if (data.size < index + 3) {
                return
            }
            // For example 0x00 0x0C 0x02 gives PID 12 and a 2-byte value, so the index moves 5
            // bytes for this package.
            val pid = (data[index++].toInt() and 0xFF shl 8) or (data[index++].toInt() and 0xFF)
            val length = data[index++].toInt() and 0xFF
            if (data.size < index + length) {
                return
            }
            val parseValue = data.copyOfRange(index, index + length).bigEndian()
            index += length
            callback(1, obdType, pid.toLong(), "$parseValue")
        }
    }

    /**
     * Bytes 10 and 11 are a big-endian ECU count; each ECU has a 4-byte ID, a 2-byte code count
     * and 16 bytes per code: 10 reserved bytes, 5 code characters and 1 type byte.
     */
    private fun parseErrorCode(data: ByteArray, callback: (dataType: Int, type: Int, dataId: Long, dataValue: String) -> Unit) {
        val obdType = data[8].toInt() and 0xFF
        if (data.size < 12) {
            return
        }
        val ecuCount = (data[10].toInt() and 0xFF shl 8) or (data[11].toInt() and 0xFF)
        if (data.size < ecuCount + 12) {
            return
        }
        var index = 12
        for (e in 0 until ecuCount) {
            if (data.size < index + 6) {
                return
            }
            val parseId = data.copyOfRange(index, index + 4).bigEndian()
            index += 4
            val errorCodeCount = (data[index++].toInt() and 0xFF shl 8) or (data[index++].toInt() and 0xFF)
            // An ECU with no codes still gets one callback, with the value "0", so the receiver
            // sees each ECU.
            if (errorCodeCount == 0) {
                callback(2, obdType, parseId, "0")
            } else {
                for (i in 0 until errorCodeCount) {
                    if (data.size < index + 16) {
                        return
                    }
                    // 跳过10位保留，5位故障码，1位故障类型
                    when (obdType) {
                        0x1 -> { // J1939
                            val errorCodeAppend = index + 10
                            index += 15
                            // J1939 codes are read as hexadecimal, so "1A2B3" becomes 107187 and
                            // type 5 gives "107187-5"; text that is not hex makes `toInt(16)`
                            // throw NumberFormatException.
                            val parseErrorCode = data.copyOfRange(errorCodeAppend, index).toAlphaNumericASCII().toInt(16)
                            val errorType = data[index++].toInt() and 0xFF
                            callback(2, obdType, parseId, "$parseErrorCode-${String.format("%d", errorType)}")
                        }
                        0x2 -> { // CAN
                            val errorCodeAppend = index + 10
                            index += 15
                            // CAN codes keep their characters, and the type prints as two hex
                            // digits, so type 10 gives "P0301-0A" for the code "P0301".
                            val errorCode = data.copyOfRange(errorCodeAppend, index).toAlphaNumericASCII()
                            val errorType = data[index++].toInt() and 0xFF
                            callback(2, obdType, parseId, "$errorCode-${String.format("%02X", errorType)}")
                        }
                    }
                }
            }
        }
    }

    private fun parseVinData(data: ByteArray, callback: (dataType: Int, type: Int, dataId: Long, dataValue: String) -> Unit) {
        val obdType = data[8].toInt() and 0xFF
        // The 17-byte VIN at 11 to 27 is sent only when byte 10 is 1 and the block has at least 28
        // bytes; otherwise nothing is sent.
        val isSupport = (data[10].toInt() and 0xFF) == 0x1
        if (isSupport && data.size >= 28) {
            callback(0xB, obdType, 0xBL, data.copyOfRange(11, 28).toAlphaNumericASCII())
        }
    }


    /**
     * Block header: byte 0 parse type, bytes 1 to 6 a timestamp, byte 7 event type, byte 8 OBD
     * type, byte 9 command. Blocks under 10 bytes, and commands other than 1, 2, 0xB and 0x17,
     * give null.
     */
    fun getOBDData():BaseObdData? {
        val data = getObdDataSource()
        if (data.size < 10) {
            return null
        }
        val obdParseType = data.getInt(0)
        // Each byte prints as two hex digits, so 0x12 shows as "12"; digits packed one per hex
        // nibble read as written.
        val eventTime = String.format("%02X-%02X-%02X %02X:%02X:%02X",
            data.getInt(1),
            data.getInt(2),
            data.getInt(3),
            data.getInt(4),
            data.getInt(5),
            data.getInt(6)
        )
        val eventType = data.getInt(7)
        val obdType = data.getInt(8)
        val cmd = data.getInt(9) // obd命令代码
        BleLog.e(TAG, "parseObdData: ${data.toHexStr()}")
        return when(cmd) {
            0x1 -> {
                val dataFlow = BaseObdData.DataFlow(obdParseType, eventTime, eventType, obdType,cmd)
                initDataFlow(dataFlow, data)
                return dataFlow
            }
            0x2 -> {
                val errorCode = BaseObdData.ErrorBean(obdParseType, eventTime, eventType,obdType,cmd)
                initErrorCode(errorCode ,obdType, data)
                return errorCode
            }
            0xB -> {
                val vinBean = BaseObdData.VinBean(obdParseType, eventTime,eventType,obdType,cmd)
                initVinData(vinBean, data)
                return vinBean
            }
            0x17 -> {
                val eldData = BaseObdData.EldData(obdParseType, eventTime, eventType, obdType, cmd)
                initEldData(eldData, data)
                return eldData
            }
            else -> null
        }
    }

    /**
     * Same package layout as `parseDataFlow`, but a truncated package returns before
     * `dataFlowList` is assigned, so no partial list is stored.
     */
    private fun initDataFlow(dataFlow: BaseObdData.DataFlow, data: ByteArray) {
        var index = 10
        val packages = data.getInt(index++)
        if (packages <= 0) {
            return
        }

        val list = ArrayList<ObdDataBean>()
        for (i in 0 until packages) {
            if (data.size < index+2) {
                return
            }
            val pid = (data[index++].toInt() and 0xFF shl 8) or (data[index++].toInt() and 0xFF)

            if (data.size < index+1) {
                return
            }
            val length = data[index++].toInt() and 0xFF
            if (data.size < index+length) {
                return
            }
            val bytesPart = data.copyOfRange(index, index + length)
            index += length

            // PID 0xFEEC holds the VIN as text; every other PID is a big-endian number.
            val item = if (pid == 0xFEEC) { //VIN 码
                ObdDataBean(pid, bytesPart.toAlphaNumericASCII())
            } else {
                ObdDataBean(pid, bytesPart.bigEndian().toString())
            }
            list.add(item)
        }
        dataFlow.dataFlowList = list

        // 位置信息，
        if (data.size >= index+8+4) {
            dataFlow.status = data.copyOfRange(index, index + 4).toULong()
            index += 4
            dataFlow.latitude = data.copyOfRange(index, index + 4).toLong().toDouble()/1_000_000
            index += 4
            dataFlow.longitude = data.copyOfRange(index, index + 4).toLong().toDouble()/1_000_000
        }
    }

    /**
     * `vehicleType` is the OBD type from block byte 8; 1 (J1939) and 2 (CAN) format codes as in
     * `parseErrorCode`.
     */
    private fun initErrorCode(errorCodeBean: BaseObdData.ErrorBean, vehicleType: Int, data: ByteArray) {
        var index = 10
        val ecuCount = data.getInt(index++) shl 8 or data.getInt(index++) // 明确为2位
        if (ecuCount <= 0) {
            return
        }

        val ecuList = ArrayList<ObdEcuBean>()
        for (e in 0 until ecuCount) {
            if (data.size < index+4) {
                return
            }
            val ecuId = data.copyOfRange(index, index + 4).bigEndian()
            index += 4
            val errorCodeCount = data.getInt(index++) shl 8 or data.getInt(index++) // 明确为2位
            if (data.size < index+2) {
                return
            }
            // 一个ECU对应多个故障码
            val ecuBean = ObdEcuBean(ecuId)
            for (c in 0 until errorCodeCount) {
                if (data.size < index+16) {
                    return
                }
                when (vehicleType) {
                    0x0 -> { } // 未定义
                    0x1 -> { // J1939
                        val errorCodeAppend = index+10

                        val parseErrorCode = data.copyOfRange(
                            errorCodeAppend,
                            errorCodeAppend + 5
                        ).toAlphaNumericASCII()
                            .toInt(16)

                        index += 15
                        val errorType = data.getInt(index++)

                        ecuBean.errorCodeList.add("${parseErrorCode}-${String.format("%d", errorType)}")
                    }
                    0x2 -> { // CAN
                        val errorCodeAppend = index+10
                        val errorCode = data.copyOfRange(
                            errorCodeAppend,
                            errorCodeAppend + 5
                        ).toAlphaNumericASCII()
                        index += 15

                        val errorType = data.getInt(index++)
                        ecuBean.errorCodeList.add("$errorCode-${String.format("%02X", errorType)}")
                    }
                    else -> { }
                }
            }
            ecuList.add(ecuBean)
        }
        // Set only when every ECU was read; an early return leaves `ecuList` unassigned.
        errorCodeBean.ecuList = ecuList

        if (data.size >= index+8+4) {
            errorCodeBean.status = data.copyOfRange(index, index + 4).toULong()
            index += 4
            errorCodeBean.latitude = data.copyOfRange(index, index + 4).toLong().toDouble()/1_000_000
            index += 4
            errorCodeBean.longitude = data.copyOfRange(index, index + 4).toLong().toDouble()/1_000_000
        }

    }

    private fun initVinData(vinBean: BaseObdData.VinBean, data: ByteArray) {
        // The support flag is stored even when it is not 1; `vinCode` is set only when the flag is
        // 1 and bytes 11 to 27 exist.
        vinBean.supportVinCode = data.getInt(10)
        if (vinBean.supportVinCode == 0x1) {
            if (data.size < 28) {
                return
            }
            vinBean.vinCode = data.copyOfRange(11, 28).toAlphaNumericASCII()
        }
    }

    /**
     * Fields are filled in order, each behind its own size check, so a short block fills only the
     * leading fields and leaves the rest untouched. The layout is: 10 to 15 event time, 16 event
     * type, 17 and 18 event ID, 19 live flag, 20 to 27 latitude and longitude, 28 and 29 speed, 30
     * to 35 GPS time, 36 and 37 rotation, then packages from 38.
     */
    private fun initEldData(eldData: BaseObdData.EldData, data: ByteArray) {
        if (data.size < 16) {
            return
        }
        // This overwrites the event time taken from the block header by `getOBDData` with the ELD
        // event's own time, in the same hex-digit format.
        eldData.eventTime = String.format("%02X-%02X-%02X %02X:%02X:%02X",
            data.getInt(10),
            data.getInt(11),
            data.getInt(12),
            data.getInt(13),
            data.getInt(14),
            data.getInt(15)
        )
        if (data.size < 17) {
            return
        }
        eldData.eventType = data.getInt(16)
        if (data.size < 19) {
            return
        }
        eldData.eventId = (data.getInt(17) shl 8) or (data.getInt(18))
        if (data.size < 20) {
            return
        }
        eldData.isLiveEvent = data.getInt(19)
        if (data.size < 24) {
            return
        }
        eldData.latitude = data.copyOfRange(20, 24).toLong().toDouble()/1_000_000
        if (data.size < 28) {
            return
        }
        eldData.longitude = data.copyOfRange(24, 28).toLong().toDouble()/1_000_000
        if (data.size < 30) {
            return
        }
        // The speed is big-endian in tenths, so 0x01 0xF4 = 500 gives 50.0.
        eldData.gpsSpeed = ((data.getInt(28) shl 8) or (data.getInt(29)))/10f
        if (data.size < 36) {
            return
        }
        eldData.gpsTime = String.format("%02X-%02X-%02X %02X:%02X:%02X",
            data.getInt(30),
            data.getInt(31),
            data.getInt(32),
            data.getInt(33),
            data.getInt(34),
            data.getInt(35)
        )
        if (data.size < 38) {
            return
        }
        eldData.gpsRotation = (data.getInt(36) shl 8) or data.getInt(37)
        // The package count at 38 and the packages from 39 follow the data-flow format, including
        // PID 0xFEEC as text.
        val packages = data.getInt(38)
        if (packages <= 0) {
            return
        }
        val list = ArrayList<ObdDataBean>()
        var index = 39
        for (i in 0 until packages) {
            if (data.size < index+2) {
                return
            }
            val pid = (data[index++].toInt() and 0xFF shl 8) or (data[index++].toInt() and 0xFF)

            if (data.size < index+1) {
                return
            }
            val length = data[index++].toInt() and 0xFF
            if (data.size < index+length) {
                return
            }
            val bytesPart = data.copyOfRange(index, index + length)
            index += length

            val item = if (pid == 0xFEEC) { // VIN 码
                ObdDataBean(pid, bytesPart.toAlphaNumericASCII())
            } else {
                ObdDataBean(pid, bytesPart.bigEndian().toString())
            }
            list.add(item)
        }
        eldData.dataFlowList = list
    }

    /** The index of the 0x00 ending a text field, searched from offset 4 so that zeros in the
     *  four header bytes are not taken as its end; -1 without one. */
    private fun terminatorIndex(bytes: ByteArray) = (4 until bytes.size).firstOrNull { bytes[it] == 0x00.toByte() } ?: -1
}
