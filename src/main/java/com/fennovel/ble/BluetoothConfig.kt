/*
 * Holds the settings a BLE session uses: the protocol whose service, write and notify strings name
 * the GATT UUIDs, whether to negotiate the MTU and to what size, and whether to filter devices.
 * The constructor is private, so instances come only from Builder, which starts from NfProtocol,
 * no negotiation, an MTU of 23 and filtering on.
 */
package com.fennovel.ble

import com.fennovel.ble.interfaces.BluetoothProtocol
import com.fennovel.ble.protocol.NfProtocol
import java.util.UUID

class BluetoothConfig private constructor(var protocol: BluetoothProtocol,
                                          var isNeedNegotiationMTU: Boolean = false,
                                          var negotiationMTU: Int = 23,
                                          var needFilter: Boolean = true) {

    /**
     * Unlike the constructor, this sets the flag on at every call, so any call here switches
     * negotiation on; the size is not range-checked.
     */
    internal fun setNeedNegotiationMTU(mtu: Int) {
        this.isNeedNegotiationMTU = true
        this.negotiationMTU = mtu
    }

    /**
     * Each getter parses the protocol string again on every call, and UUID.fromString throws
     * IllegalArgumentException if the string is not in UUID form.
     */
    internal fun getService(): UUID = UUID.fromString(protocol.service)

    internal fun getWrite(): UUID = UUID.fromString(protocol.write)

    internal fun getNotify(): UUID = UUID.fromString(protocol.notify)

    class Builder {
        private var protocol = NfProtocol() as BluetoothProtocol
        private var isNeedNegotiationMTU: Boolean = false
        private var negotiationMTU: Int = 23
        private var needFilter = true

        fun setProtocol(protocol: BluetoothProtocol?): Builder {
            // A null argument keeps the current protocol, so setProtocol(null) leaves the
            // NfProtocol default in place.
            if (null != protocol) this.protocol = protocol
            return this
        }

        /**
         * Need to negotiate the MTU. The default is false.
         */
        fun setNeedNegotiationMTU(mtu: Int): Builder {
            this.isNeedNegotiationMTU = true
            this.negotiationMTU = mtu
            return this
        }

        /**
         * 是否需要过滤设备
         */
        fun setNeedFilterDevice(needFilter: Boolean): Builder {
            this.needFilter = needFilter
            return this
        }

        fun build(): BluetoothConfig {
            return BluetoothConfig(protocol, isNeedNegotiationMTU, negotiationMTU, needFilter)
        }
    }
}
