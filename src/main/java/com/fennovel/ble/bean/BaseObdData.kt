/*
 * Models decoded OBD messages as a closed set of four data-class variants that share five
 * overridable header fields and add their own payload. Each payload field has a default, so a
 * variant can be built from the header alone and filled in later through its mutable properties.
 */
package com.fennovel.ble.bean

/**
 * Being sealed, every subclass is declared here, so a `when` over the four cases is exhaustive
 * without an else branch.
 */
sealed class BaseObdData {
    abstract var type: Int
    abstract var time: String
    abstract var dataType: Int
    abstract var vehicleType: Int
    abstract var msgSubtype: Int

    /**
     * Because these are data classes, equality and copy cover only constructor properties, which
     * here includes the mutable list.
     */
    data class DataFlow(
        override var type: Int,
        override var time: String,
        override var dataType: Int,
        override var vehicleType: Int,
        override var msgSubtype: Int,
        var dataFlowList: MutableList<ObdDataBean> = mutableListOf(),
        var status: Long = 0,
        var latitude: Double = 0.0,
        var longitude: Double = 0.0
    ) : BaseObdData()

    data class ErrorBean(
        override var type: Int,
        override var time: String,
        override var dataType: Int,
        override var vehicleType: Int,
        override var msgSubtype: Int,
        var ecuList: MutableList<ObdEcuBean> = mutableListOf(),
        var status: Long = 0,
        var latitude: Double = 0.0,
        var longitude: Double = 0.0
    ) : BaseObdData()

    data class VinBean(
        override var type: Int,
        override var time: String,
        override var dataType: Int,
        override var vehicleType: Int,
        override var msgSubtype: Int,
        var supportVinCode: Int = 0,
        var vinCode: String = ""
    ) : BaseObdData()

    /**
     * The -1 defaults let an event whose fields were never set be told apart from one holding 0.
     */
    data class EldData(
        override var type: Int,
        override var time: String,
        override var dataType: Int,
        override var vehicleType: Int,
        override var msgSubtype: Int,
        var eventTime: String = "",
        var eventType: Int = -1,
        var eventId: Int = -1,
        var isLiveEvent: Int = -1,
        var latitude: Double = 0.0,
        var longitude: Double = 0.0,
        var gpsSpeed: Float = 0.0f,
        var gpsTime: String = "",
        var gpsRotation: Int = 0,
        var dataFlowList: MutableList<ObdDataBean> = mutableListOf(),
    ) : BaseObdData()

}
