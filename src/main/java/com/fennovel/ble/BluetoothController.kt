/*
 * A process-wide GATT client. init stores the application context and config. connect drops any
 * old link and starts a new one, and the GATT callbacks then walk a fixed chain: connected,
 * services discovered, notifications enabled, optional MTU request, write channel ready, at which
 * point listeners and the protocol are told. Notifications go to the protocol, which also sees
 * every write result. Timed writes keep one main-looper timeout per ack in timedBombs, shared by
 * the writing thread, the timeout runnable and close under one lock.
 */
package com.fennovel.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import com.fennovel.ble.entity.BleDevice
import com.fennovel.ble.interfaces.BluetoothArgument
import com.fennovel.ble.interfaces.BluetoothExternal
import com.fennovel.ble.interfaces.BluetoothProtocol
import com.fennovel.ble.interfaces.OnBluetoothGattCallback
import com.fennovel.ble.interfaces.OnBluetoothScanCallback
import com.fennovel.ble.interfaces.OnResponseTimeoutCallback
import com.fennovel.ble.utils.BleLog
import com.fennovel.ble.utils.EncAndDecUtil
import java.util.UUID

/**
 * The single BLE master behind [BluetoothLESDK]: scans, connects one device over GATT, opens the
 * protocol's notify channel, hands received data to the protocol and writes to its write channel.
 */
class BluetoothController private constructor() : BluetoothExternal, BluetoothArgument {

    companion object {
        private const val TAG = "BluetoothController"
        /**
         * The standard Client Characteristic Configuration descriptor; writing
         * ENABLE_NOTIFICATION_VALUE to it makes the device send notifications.
         */
        private val CLIENT_CHARACTERISTIC_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")

        @Volatile
        private var instance: BluetoothController? = null

        @JvmStatic
        fun getInstance(): BluetoothController {
            // Double-checked locking: the volatile field lets the unlocked first read see a
            // finished instance. release sets it to null, so the next call builds a fresh
            // controller.
            return instance ?: synchronized(this) {
                instance ?: BluetoothController().also { instance = it }
            }
        }
    }

    private var context: Context? = null
    /**
     * Used until init supplies a config. setProtocol and the other setters change this object
     * itself, so they also change a config passed to init.
     */
    private var config: BluetoothConfig = BluetoothConfig.Builder().build()
    /**
     * Scan timeouts and response timeouts are posted here, so onScanFinish and onTimeout always
     * run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var onScanCallbackListener: OnBluetoothScanCallback? = null
    /**
     * Read through getBleGattCallbackListenerList, which copies it, so a listener may add or
     * remove listeners while a callback loop runs.
     */
    private val gattCallbackListenerList = ArrayList<OnBluetoothGattCallback>()
    private var onResponseTimeoutCallback: OnResponseTimeoutCallback? = null
    /**
     * Maps an ack to its pending timeout runnable; a single entry per ack, so a newer timed write
     * with the same ack replaces the older timer.
     */
    private val timedBombs = HashMap<Int, Runnable>()
    private var gatt: BluetoothGatt? = null
    private var connectDevice: BluetoothDevice? = null
    private var connectAddress = ""
    private var imei = ""
    private var needPair = false
    /**
     * 23 is the default ATT MTU of a new link; it changes only through onMtuChanged on success or
     * through setDefaultMTU.
     */
    private var defaultMTU = 23
    private var scanning = false
    /**
     * The API 33 write call leaves characteristic.value unset, so the write callback reports this
     * copy of the last bytes sent.
     */
    private var lastWrite = ByteArray(0)

    fun init(context: Context, config: BluetoothConfig?) {
        // Only the application context is kept, so no Activity stays reachable through this
        // singleton.
        this.context = context.applicationContext
        // A null config keeps the current one, including any protocol set earlier.
        if (config != null) this.config = config
    }

    fun setProtocol(protocol: BluetoothProtocol) {
        config.protocol = protocol
    }

    fun getProtocol(): BluetoothProtocol = config.protocol

    fun setSecret(secret: String): Boolean = EncAndDecUtil.setBtSecret(secret)

    fun setNeedNegotiationMTU(mtu: Int) {
        config.setNeedNegotiationMTU(mtu)
    }

    fun setNeedFilterDevice(needFilter: Boolean) {
        config.needFilter = needFilter
    }

    private fun getAdapter(): BluetoothAdapter? {
        // Falls back to the default adapter when init has not run or the service is missing.
        val manager = context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        return manager?.adapter ?: BluetoothAdapter.getDefaultAdapter()
    }

    override fun isSupportBLE(): Boolean {
        // False before init, because the context is still null.
        return context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) == true
    }

    override fun isBLEOpen(): Boolean = getAdapter()?.isEnabled == true

    // ================================= scan =================================

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // With filtering on, only devices that advertise the protocol's service are reported.
            if (config.needFilter) {
                // A scan record or UUID list that is absent counts as no match and drops the
                // result.
                val uuids = result.scanRecord?.serviceUuids
                if (uuids == null || !uuids.contains(ParcelUuid(config.getService()))) return
            }
            // Devices pass through without any check when filtering is off; an absent scan record
            // is reported as an empty array.
            onScanCallbackListener?.onScan(BleDevice(result.device, result.rssi), result.scanRecord?.bytes ?: ByteArray(0))
        }

        override fun onScanFailed(errorCode: Int) {
            BleLog.e(TAG, "onScanFailed: $errorCode")
            // A failed scan reports onScanStop, not onScanFinish; the posted finish runnable later
            // finds scanning false and does nothing.
            scanning = false
            onScanCallbackListener?.onScanStop()
        }
    }

    /**
     * Fires delayTime after startScan unless stopScan removed it first.
     */
    private val scanFinishRunnable = Runnable {
        if (scanning) {
            getAdapter()?.bluetoothLeScanner?.stopScan(scanCallback)
            scanning = false
            onScanCallbackListener?.onScanFinish()
        }
    }

    override fun startScan(delayTime: Long, filters: List<ScanFilter>?, scanSettings: ScanSettings) {
        val scanner = getAdapter()?.bluetoothLeScanner
        // The scanner is null while Bluetooth is off, so both checks end in onScanStop and no
        // scan.
        if (scanner == null || !isBLEOpen()) {
            BleLog.e(TAG, "startScan: bluetooth is off")
            onScanCallbackListener?.onScanStop()
            return
        }
        // Restarting cancels the old finish timer, and the listener sees onScanStop before the new
        // scan begins.
        if (scanning) stopScan()
        scanning = true
        scanner.startScan(filters, scanSettings, scanCallback)
        // After delayTime milliseconds the scan stops on its own and the listener gets
        // onScanFinish.
        handler.postDelayed(scanFinishRunnable, delayTime)
    }

    override fun stopScan() {
        handler.removeCallbacks(scanFinishRunnable)
        if (scanning) {
            getAdapter()?.bluetoothLeScanner?.stopScan(scanCallback)
            scanning = false
        }
        // Reported even when no scan was running.
        onScanCallbackListener?.onScanStop()
    }

    override fun setOnScanCallbackListener(onScanCallbackListener: OnBluetoothScanCallback?) {
        this.onScanCallbackListener = onScanCallbackListener
    }

    // ================================= connect =================================

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            BleLog.d(TAG, "onConnectionStateChange: status = $status newState = $newState")
            // The order matters: any non-success status goes to onConnectFailure, even one that
            // comes with STATE_DISCONNECTED, and only a clean GATT_SUCCESS disconnect reaches
            // onDisconnect.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                getBleGattCallbackListenerList().forEach { it.onConnected() }
                // Discovery starts after the listeners hear onConnected, and onServicesDiscovered
                // continues the chain.
                gatt.discoverServices()
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                getBleGattCallbackListenerList().forEach { it.onConnectFailure(status) }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                getBleGattCallbackListenerList().forEach { it.onDisconnect() }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // Null when either the protocol's service or its notify characteristic is absent on
            // this device.
            val notify = gatt.getService(config.getService())?.getCharacteristic(config.getNotify())
            if (status != BluetoothGatt.GATT_SUCCESS || notify == null) {
                BleLog.e(TAG, "onServicesDiscovered: no notify channel, status = $status")
                // When only the characteristic is missing, the status passed is GATT_SUCCESS.
                getBleGattCallbackListenerList().forEach { it.onConnectFailure(status) }
                return
            }
            // This enables delivery only on the phone; the descriptor write below asks the device
            // itself to send.
            gatt.setCharacteristicNotification(notify, true)
            // Without the descriptor there is nothing to write, so the chain goes straight on to
            // the MTU step.
            val descriptor = notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)
            if (descriptor == null) {
                onNotifyChannelOpen(gatt)
            } else if (Build.VERSION.SDK_INT >= 33) {
                gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            } else {
                @Suppress("DEPRECATION")
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                @Suppress("DEPRECATION")
                gatt.writeDescriptor(descriptor)
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // Runs whatever the status, so a failed descriptor write still moves on to the MTU
            // step.
            onNotifyChannelOpen(gatt)
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            // On failure the previous MTU stays, but listeners still get the change callback and
            // the channel is declared ready.
            if (status == BluetoothGatt.GATT_SUCCESS) defaultMTU = mtu
            getBleGattCallbackListenerList().forEach { it.onMtuChange(status, mtu) }
            onWriteChannelReady()
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            onReceive(value)
        }

        // Before API 33 the value is read from the characteristic; both paths end in onReceive.
        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            @Suppress("DEPRECATION")
            onReceive(characteristic.value ?: ByteArray(0))
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // Parsed as: lastWrite on API 33 and above, else the characteristic's value or an
            // empty array.
            @Suppress("DEPRECATION")
            val value = if (Build.VERSION.SDK_INT >= 33) lastWrite else characteristic.value ?: ByteArray(0)
            config.protocol.onCharacteristicWrite(status, value)
        }

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
            getBleGattCallbackListenerList().forEach { it.onRemoteRssiReceive(status, rssi) }
        }
    }

    /**
     * When requestMtu returns false, no onMtuChanged follows, so the channel is declared ready at
     * once instead of stalling.
     */
    private fun onNotifyChannelOpen(gatt: BluetoothGatt) {
        // The MTU is negotiated first when asked for; the channel is ready once it is changed.
        if (config.isNeedNegotiationMTU && gatt.requestMtu(config.negotiationMTU)) return
        onWriteChannelReady()
    }

    private fun onWriteChannelReady() {
        getBleGattCallbackListenerList().forEach { it.onWriteChannelReady() }
        // The same object is passed in both roles, as BluetoothExternal and as BluetoothArgument,
        // so the protocol can write back and read link details.
        config.protocol.onWriteChannelReady(this, this)
    }

    private fun onReceive(value: ByteArray) {
        BleLog.d(TAG, "onReceive: ${value.size} bytes")
        // Every notification, whatever the characteristic, is handed to the protocol unchanged.
        config.protocol.onNotifyChannelReceive(this, this, value)
    }

    override fun connect(address: String?, imei: String?, needPair: Boolean): Boolean {
        val adapter = getAdapter()
        // checkBluetoothAddress accepts only colon-separated upper-case hex, so
        // "aa:bb:cc:dd:ee:ff" returns false here.
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            BleLog.e(TAG, "connect: invalid address $address")
            return false
        }
        if (adapter == null || !adapter.isEnabled) {
            BleLog.e(TAG, "connect: bluetooth is off")
            return false
        }
        // Drops the previous link and its pending timeouts first, so only one GATT connection is
        // held.
        close()
        this.imei = imei ?: ""
        this.needPair = needPair
        this.connectAddress = address
        val device = adapter.getRemoteDevice(address)
        connectDevice = device
        // autoConnect false asks for a direct attempt, and TRANSPORT_LE keeps dual-mode devices on
        // LE.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        // True only means the attempt started; success or failure arrives later through
        // gattCallback.
        return gatt != null
    }

    /**
     * Throws before connect and after close, since close sets gatt to null.
     */
    override fun getGatt(): BluetoothGatt = gatt ?: throw IllegalStateException("No device connected")

    fun getConnectDevice(): BluetoothDevice = connectDevice ?: throw IllegalStateException("No device connected")

    override fun getConnectAddress(): String = connectAddress

    override fun getImei(): String = imei

    override fun needPair(): Boolean = needPair

    /**
     * False when no device has been chosen.
     */
    override fun isPair(): Boolean = connectDevice?.bondState == BluetoothDevice.BOND_BONDED

    override fun createBond(): Boolean = connectDevice?.createBond() ?: false

    /**
     * The PIN is the UTF-8 bytes of psw, Kotlin's default for toByteArray.
     */
    fun pair(psw: String): Boolean = connectDevice?.setPin(psw.toByteArray()) ?: false

    override fun getDefaultMTU(): Int = defaultMTU

    override fun setDefaultMTU(mtu: Int) {
        defaultMTU = mtu
    }

    /**
     * Null when there is no link; the RSSI itself arrives in onRemoteRssiReceive.
     */
    override fun readRemoteRssi(): Boolean? = gatt?.readRemoteRssi()

    override fun requestMtu(mtu: Int): Boolean = gatt?.requestMtu(mtu) ?: false

    /**
     * A fresh copy on each call, so callers cannot change the registered list through it.
     */
    override fun getBleGattCallbackListenerList(): ArrayList<OnBluetoothGattCallback> = ArrayList(gattCallbackListenerList)

    override fun addOnBleGattCallbackListener(onBleGattCallbackListener: OnBluetoothGattCallback) {
        // Adding the same listener twice keeps one entry, so it is called once per event.
        if (!gattCallbackListenerList.contains(onBleGattCallbackListener)) gattCallbackListenerList.add(onBleGattCallbackListener)
    }

    override fun removeOnBleGattCallbackListener(onBleGattCallbackListener: OnBluetoothGattCallback) {
        gattCallbackListenerList.remove(onBleGattCallbackListener)
    }

    // ================================= write =================================

    private fun write(byteArray: ByteArray, writeType: Int): Boolean {
        // Returns false with no link, or when the protocol's service or write characteristic is
        // absent.
        val gatt = this.gatt ?: return false
        val characteristic = gatt.getService(config.getService())?.getCharacteristic(config.getWrite()) ?: return false
        // API 33 returns a status code, which must equal SUCCESS; older versions return the
        // boolean of the deprecated call.
        return if (Build.VERSION.SDK_INT >= 33) {
            lastWrite = byteArray
            gatt.writeCharacteristic(characteristic, byteArray, writeType) == BluetoothStatusCodes.SUCCESS
        } else {
            @Suppress("DEPRECATION")
            characteristic.value = byteArray
            characteristic.writeType = writeType
            @Suppress("DEPRECATION")
            gatt.writeCharacteristic(characteristic)
        }
    }

    override fun write(byteArray: ByteArray): Boolean = write(byteArray, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)

    /**
     * Writes and reports through [OnResponseTimeoutCallback] when no reply with the command's ack
     * arrives (see [removeTimedBomb]) within timeMillis.
     */
    override fun write(byteArray: ByteArray, timeMillis: Long): Boolean {
        // The ack is parsed from the outgoing bytes before sending, so it is the key that
        // removeTimedBomb must later be given to cancel this timer.
        val ack = config.protocol.initParser().parse(byteArray).ack
        val result = write(byteArray)
        if (result) {
            // Replaces a pending timer for the same ack: two timed writes with ack 5 leave only
            // the second one's timeout.
            removeTimedBomb(ack)
            val bomb = Runnable {
                // The entry leaves the map before onTimeout runs, so a late removeTimedBomb with
                // this ack finds nothing.
                synchronized(timedBombs) { timedBombs.remove(ack) }
                onResponseTimeoutCallback?.onTimeout(ack, byteArray)
            }
            synchronized(timedBombs) { timedBombs[ack] = bomb }
            // Set only after a write that was accepted; a refused write gets no timer and returns
            // false.
            handler.postDelayed(bomb, timeMillis)
        }
        return result
    }

    override fun writeWithoutResponse(byteArray: ByteArray): Boolean = write(byteArray, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)

    override fun removeTimedBomb(ack: Int) {
        // The lock covers only the removal; the runnable it returns is then taken off the handler.
        synchronized(timedBombs) { timedBombs.remove(ack) }?.let { handler.removeCallbacks(it) }
    }

    override fun setOnResponseTimeoutListener(onResponseTimeoutCallback: OnResponseTimeoutCallback) {
        this.onResponseTimeoutCallback = onResponseTimeoutCallback
    }

    // ================================= release =================================

    override fun disconnect() {
        // The GATT object stays held; only close releases it.
        gatt?.disconnect()
    }

    override fun close() {
        synchronized(timedBombs) {
            // Pending timeouts are cancelled without any onTimeout call.
            timedBombs.values.forEach { handler.removeCallbacks(it) }
            timedBombs.clear()
        }
        // After this, getGatt throws and writes return false until the next connect.
        gatt?.close()
        gatt = null
    }

    override fun clear() {
        onScanCallbackListener = null
        gattCallbackListenerList.clear()
    }

    override fun release() {
        // Order: stop the scan, drop the link, forget listeners. context and instance are cleared
        // last, so getInstance builds a new controller that needs init again.
        stopScan()
        close()
        clear()
        context = null
        instance = null
    }
}
