package com.fennovel.ble.entity

/**
 * Dashboard data of a BT frame: the five error bits of the first byte (bit 0 first), then the
 * values in the order the frame holds them.
 */
data class DashBoard(
    val ecode0: Boolean,
    val ecode1: Boolean,
    val ecode2: Boolean,
    val ecode3: Boolean,
    val ecode4: Boolean,
    val soc: Int,
    val voltage: Double,
    val batteryModel: Int,
    val isCharging: Boolean,
    val chargingTemp: Int,
    val battTemp: Int,
    val engPower: Double,
    val totalMileage: Double
)
