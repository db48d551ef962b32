/*
 * Listener contract for connection, notification, MTU, RSSI and authentication events, with three
 * abstract adapters that stub the events a subscriber ignores. The adapters differ in how
 * notification bytes become parsed data. The plain adapter passes nothing on. The parsed adapter
 * hands the bytes to both the current protocol's parser and BluetoothAnalysis. The meter adapter
 * parses once, may write a reply through BluetoothLESDK, then delivers the result. Protocol
 * handlers call these methods while iterating the listener list held by BluetoothArgument.
 */
package com.fennovel.ble.interfaces

import com.fennovel.ble.BluetoothAnalysis
import com.fennovel.ble.BluetoothLESDK
import com.fennovel.ble.entity.ParsedData
import com.fennovel.ble.entity.parse.BtParseData
import com.fennovel.ble.utils.BleLog
import com.fennovel.ble.utils.BleUtil
import com.fennovel.ble.utils.BtEncDecUtil

interface OnBluetoothGattCallback {
    fun onConnected()
    fun onConnectFailure(status: Int)
    fun onDisconnect()
    fun onNotifyChannelReceive(bytes: ByteArray)
    fun onWriteChannelReady()
    fun onMtuChange(status: Int, mtu: Int)
    fun onAuthenticationPassed()
    fun onRemoteRssiReceive(status: Int, rssi: Int)

    /**
     * Leaves onDisconnect unimplemented, so every subclass must still supply it; the other events
     * default to doing nothing.
     */
    abstract class SimpleBluetoothGattCallback : OnBluetoothGattCallback {
        override fun onConnected() {}
        override fun onConnectFailure(status: Int) {}
        override fun onNotifyChannelReceive(bytes: ByteArray) {}
        override fun onWriteChannelReady() {}
        override fun onMtuChange(status: Int, mtu: Int) {}
        override fun onAuthenticationPassed() {}
        override fun onRemoteRssiReceive(status: Int, rssi: Int) {}
    }

    abstract class ParsedBluetoothGattCallback : OnBluetoothGattCallback {
        override fun onConnected() {}
        override fun onConnectFailure(status: Int) {}
        override fun onDisconnect() {}
        override fun onNotifyChannelReceive(bytes: ByteArray) {
            // The parser comes from whichever protocol BluetoothLESDK currently holds, so the
            // concrete parsed type depends on that protocol.
            onNotifyReceived(BluetoothLESDK.getProtocol().initParser().parse(bytes))
            // The same bytes are analysed a second time and delivered again, so a subclass
            // receives two onNotifyReceived calls per notification.
            onNotifyReceived(BluetoothAnalysis.dataAnalysis(bytes))
        }

        override fun onWriteChannelReady() {}
        override fun onMtuChange(status: Int, mtu: Int) {}
        override fun onAuthenticationPassed() {}
        override fun onRemoteRssiReceive(status: Int, rssi: Int) {}
        abstract fun onNotifyReceived(data: ProtocolParseData)

        @Deprecated(
            message = "This method will be deprecated in future versions.",
            replaceWith = ReplaceWith("Use the onNotifyReceived(data: ProtocolParseData) instead.")
        )
        /**
         * Empty by default, so a subclass only has to override the abstract ProtocolParseData
         * version.
         */
        open fun onNotifyReceived(data: ParsedData) {
        }
    }

    abstract class MeterBluetoothGattCallback : OnBluetoothGattCallback {
        override fun onConnected() {
        }

        override fun onConnectFailure(status: Int) {
        }

        override fun onNotifyChannelReceive(bytes: ByteArray) {
            val data = BluetoothLESDK.getProtocol().initParser().parse(bytes)
            // Only a BtParseData whose ack equals this value triggers a reply; every other frame
            // goes straight to onNotifyReceived.
            if (data is BtParseData && data.ack == 66561){
                if (data.dashBoard != null){
                    // The ${1} template just appends the digit, so the two replies differ only in
                    // their last hex digit, which is chosen by whether dashBoard is set.
                    val cmd = "425433050${1}"
                    val command = BtEncDecUtil.generateCommand(BleUtil.hexStringToBytes(cmd))
                    BleLog.e("MeterBluetoothGattCallback","onNotifyReceived: ACK = $command")
                    BluetoothLESDK.write(command)
                }else {
                    val cmd = "425433050${0}"
                    val command = BtEncDecUtil.generateCommand(BleUtil.hexStringToBytes(cmd))
                    BleLog.e("MeterBluetoothGattCallback","onNotifyReceived: ACK = $command")
                    BluetoothLESDK.write(command)
                }
            }
            // Runs for every frame, including the one just answered above.
            onNotifyReceived(data)
        }

        override fun onWriteChannelReady() {
        }

        override fun onMtuChange(status: Int, mtu: Int) {
        }

        override fun onAuthenticationPassed() {
        }

        override fun onRemoteRssiReceive(status: Int, rssi: Int) {
        }

        /**
         * 应用解析过的数据回调
         *
         * @param data
         */
        abstract fun onNotifyReceived(data: ProtocolParseData)

        /**
         * 连接断开回调
         */
        override fun onDisconnect() {
        }
    }
}
