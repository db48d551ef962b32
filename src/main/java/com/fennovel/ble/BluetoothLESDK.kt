/*
 * Exposes the library as static calls, so Java can write BluetoothLESDK.x(), and each one forwards
 * to the shared BluetoothController instance. init gives the controller the context and an
 * optional config, then sets up logging. The setters change the controller's protocol, MTU and
 * filter settings, and the listeners added here receive GATT events. The scan, connect, write,
 * disconnect, close and release calls pass their arguments and results through unchanged. The car
 * commands ask the current protocol for a command frame and send it through write only when that
 * protocol is an ETWStandard.
 */
package com.fennovel.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import com.fennovel.ble.interfaces.BluetoothProtocol
import com.fennovel.ble.interfaces.OnBluetoothGattCallback
import com.fennovel.ble.interfaces.OnBluetoothScanCallback
import com.fennovel.ble.protocol.ETWStandard
import com.fennovel.ble.utils.BleLog

object BluetoothLESDK {

    /**
     * 初始化蓝牙库
     */
    @JvmStatic
    @JvmOverloads
    fun init(context: Context, config: BluetoothConfig? = null, writeToFile: Boolean = false) {
        // The controller is set up before BleLog. BleLog is given the application context, not the
        // context passed in. Java gets overloads that leave out writeToFile, or both config and
        // writeToFile, which then default to null and false.
        BluetoothController.getInstance().init(context, config)
        BleLog.init(context.applicationContext, writeToFile)
    }

    /**
     * 日志显示控制
     * debug=true,显示日志打印
     * debug=false,不显示日志打印
     */
    @JvmStatic
    fun setDebug(debug: Boolean = false) {
        // The default of false applies only to Kotlin callers. Without @JvmOverloads, Java must
        // always pass the argument.
        BleLog.setDebug(debug)
    }

    /**
     * 设置通信密码
     */
    @JvmStatic
    fun setSecret(secret: String): Boolean {
        // The Boolean is the controller's own result for the secret; nothing is checked here.
        return BluetoothController.getInstance().setSecret(secret)
    }

    /**
     * 设置产品的通信协议
     */
    @JvmStatic
    fun setProtocol(protocol: BluetoothProtocol) {
        BluetoothController.getInstance().setProtocol(protocol)
    }

    /**
     * Need to negotiate the MTU. The default is false.
     */
    @JvmStatic
    fun setNeedNegotiationMTU(mtu: Int) {
        // This and setNeedFilterDevice match the Builder options in BluetoothConfig, but they can
        // be called after init.
        BluetoothController.getInstance().setNeedNegotiationMTU(mtu)
    }

    /**
     * 是否需要过滤设备
     */
    @JvmStatic
    fun setNeedFilterDevice(needFilter: Boolean) {
        BluetoothController.getInstance().setNeedFilterDevice(needFilter)
    }

    @JvmStatic
    fun getProtocol(): BluetoothProtocol {
        return BluetoothController.getInstance().getProtocol()
    }

    /**
     * 检查设备是否支持BLE
     */
    @JvmStatic
    fun isSupportBLE(): Boolean {
        return BluetoothController.getInstance().isSupportBLE()
    }

    /**
     * 检查蓝牙是否打开
     */
    @JvmStatic
    fun isBLEOpen(): Boolean {
        return BluetoothController.getInstance().isBLEOpen()
    }

    /**
     * 设置扫描的监听器
     */
    @JvmStatic
    fun setOnScanCallbackListener(onScanCallbackListener: OnBluetoothScanCallback?) {
        BluetoothController.getInstance().setOnScanCallbackListener(onScanCallbackListener)
    }

    /**
     * 增加[BluetoothGatt]的回调监听器
     */
    @JvmStatic
    fun addOnBleGattCallbackListener(onBleGattCallbackListener: OnBluetoothGattCallback) {
        BluetoothController.getInstance().addOnBleGattCallbackListener(onBleGattCallbackListener)
    }

    /**
     * 移除[BluetoothGatt]的回调监听器
     */
    @JvmStatic
    fun removeOnBleGattCallbackListener(onBleGattCallbackListener: OnBluetoothGattCallback) {
        BluetoothController.getInstance().removeOnBleGattCallbackListener(onBleGattCallbackListener)
    }

    /**
     * 清空回调监听器
     */
    @JvmStatic
    fun clear() {
        BluetoothController.getInstance().clear()
    }

    /**
     * 开始扫描
     *
     * filters         扫描时的过滤条件
     * scanSettings    扫描搜索参数
     * delayTime       扫描等待的时间
     */
    @JvmStatic
    @JvmOverloads
    fun startScan(
        delayTime: Long = 10000L,
        filters: List<ScanFilter>? = null,
        scanSettings: ScanSettings = ScanSettings.Builder().build()
    ) {
        // With no arguments this uses a delayTime of 10000 ms (10 s), no filters and a
        // ScanSettings built fresh on each call with the platform defaults. Java overloads can
        // drop only trailing arguments, so Java cannot give filters without also giving delayTime.
        BluetoothController.getInstance().startScan(delayTime, filters, scanSettings)
    }

    /**
     * 停止扫描
     */
    @JvmStatic
    fun stopScan() {
        BluetoothController.getInstance().stopScan()
    }

    /**
     * 连接蓝牙设备
     */
    @JvmStatic
    @JvmOverloads
    fun connect(address: String?, imei: String = "", needPair: Boolean = false): Boolean {
        // needPair defaults to false. Java gets overloads taking only the address, or the address
        // and imei. A null address is passed to the controller as is.
        return BluetoothController.getInstance().connect(address, imei, needPair)
    }

    /**
     * 获取当前连接蓝牙|使用 Gatt
     */
    @JvmStatic
    fun getGatt(): BluetoothGatt {
        return BluetoothController.getInstance().getGatt()
    }

    /**
     * 修改MTU的值
     */
    @JvmStatic
    fun requestMtu(mtu: Int): Boolean {
        // Returns the controller's Boolean unchanged. getMtu reads the controller's getDefaultMTU,
        // not this argument.
        return BluetoothController.getInstance().requestMtu(mtu)
    }

    /**
     * 获取MTU的值
     */
    @JvmStatic
    fun getMtu(): Int {
        return BluetoothController.getInstance().getDefaultMTU()
    }

    /**
     * 获取当前连接的设备
     */
    @JvmStatic
    fun getConnectDevice(): BluetoothDevice {
        return BluetoothController.getInstance().getConnectDevice()
    }

    /**
     * 获取当前连接的设备地址
     */
    @JvmStatic
    fun getConnectMac(): String {
        return BluetoothController.getInstance().getConnectAddress()
    }

    /**
     * 获取链接设备的信号强度
     */
    @JvmStatic
    fun getConnectDeviceRssi(): Boolean? {
        // This returns the controller's readRemoteRssi result, a nullable Boolean, not a signal
        // strength. In the platform GATT API the RSSI value arrives later through the GATT
        // callback.
        return BluetoothController.getInstance().readRemoteRssi()
    }

    /**
     * 蓝牙是否已经配对过
     */
    @JvmStatic
    fun isPair(): Boolean {
        return BluetoothController.getInstance().isPair()
    }

    /**
     * 配对
     * 无配对密码时调用配对
     */
    @JvmStatic
    fun createBond(): Boolean {
        // createBond is for devices that need no pairing password; pair below passes a password.
        return BluetoothController.getInstance().createBond()
    }

    /**
     * 输入配对密码配对设备
     */
    @JvmStatic
    fun pair(psw: String): Boolean {
        return BluetoothController.getInstance().pair(psw)
    }

    /**
     * 写入信息
     * @param byteArray 写入指令
     */
    @JvmStatic
    fun write(byteArray: ByteArray): Boolean {
        return BluetoothController.getInstance().write(byteArray)
    }

    /**
     * 写入信息
     * @param byteArray 写入指令
     * @param timeMillis 毫秒级别
     */
    @JvmStatic
    fun write(byteArray: ByteArray, timeMillis: Long): Boolean {
        // timeMillis is given in milliseconds and is passed to the controller's write overload
        // together with the bytes.
        return BluetoothController.getInstance().write(byteArray, timeMillis)
    }

    /**
     *写入信息无应答
     * @param byteArray 写入指令
     */
    @JvmStatic
    fun writeWithoutResponse(byteArray: ByteArray): Boolean {
        // Uses the controller's write without a response; the Boolean is what the controller
        // returns.
        return BluetoothController.getInstance().writeWithoutResponse(byteArray)
    }

    /**
     * 断开连接
     */
    @JvmStatic
    fun disconnect() {
        // disconnect, close and release each forward one call and check no connection state here.
        BluetoothController.getInstance().disconnect()
    }

    /**
     * 关闭连接
     */
    @JvmStatic
    fun close() {
        BluetoothController.getInstance().close()
    }

    /**
     * 释放 [BluetoothController]
     */
    @JvmStatic
    fun release() {
        BluetoothController.getInstance().release()
    }

    /**
     * Start car.
     */
    @JvmStatic
    fun startCar(): Boolean {
        // The protocol is read at call time, so one set through setProtocol after init applies. If
        // it is an ETWStandard, its frame is sent through write(byteArray) and write's Boolean is
        // returned. Otherwise an IllegalArgumentException is created and only its stack trace is
        // printed, not thrown, so the caller sees false.
        val protocol = BluetoothController.getInstance().getProtocol()
        return if (protocol is ETWStandard) write(protocol.turnOnTheCar())
        else {
            IllegalArgumentException("The protocol does not extend from the Electric Two-Wheeler Standard(ETWStandard).").printStackTrace()
            false
        }
    }

    /**
     * Shut down.
     */
    @JvmStatic
    fun shutDown(): Boolean {
        val protocol = BluetoothController.getInstance().getProtocol()
        // Same check as startCar, sending the frame from turnOffTheCar.
        return if (protocol is ETWStandard) write(protocol.turnOffTheCar())
        else {
            IllegalArgumentException("The protocol does not extend from the Electric Two-Wheeler Standard(ETWStandard).").printStackTrace()
            false
        }
    }

    /**
     * Lock the car.
     */
    @JvmStatic
    fun lock(): Boolean {
        val protocol = BluetoothController.getInstance().getProtocol()
        // Same check, sending the frame from lockTheCar.
        return if (protocol is ETWStandard) write(protocol.lockTheCar())
        else {
            IllegalArgumentException("The protocol does not extend from the Electric Two-Wheeler Standard(ETWStandard).").printStackTrace()
            false
        }
    }

    /**
     * Unlock the car.
     */
    @JvmStatic
    fun unlock(): Boolean {
        val protocol = BluetoothController.getInstance().getProtocol()
        // Same check, sending the frame from unlockTheCar.
        return if (protocol is ETWStandard) write(protocol.unlockTheCar())
        else {
            IllegalArgumentException("The protocol does not extend from the Electric Two-Wheeler Standard(ETWStandard).").printStackTrace()
            false
        }
    }

    /**
     * find the car.
     */
    @JvmStatic
    fun carSearch(): Boolean {
        val protocol = BluetoothController.getInstance().getProtocol()
        // Same check, sending the frame from findTheCar.
        return if (protocol is ETWStandard) write(protocol.findTheCar())
        else {
            IllegalArgumentException("The protocol does not extend from the Electric Two-Wheeler Standard(ETWStandard).").printStackTrace()
            false
        }
    }

    /**
     * open seat bucket.
     */
    @JvmStatic
    fun seatBucket(): Boolean {
        val protocol = BluetoothController.getInstance().getProtocol()
        // Same check, sending the frame from openTheSeatBucket; a protocol that is not an
        // ETWStandard yields false.
        return if (protocol is ETWStandard) write(protocol.openTheSeatBucket())
        else {
            IllegalArgumentException("The protocol does not extend from the Electric Two-Wheeler Standard(ETWStandard).").printStackTrace()
            false
        }
    }

}
