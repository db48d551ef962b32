package com.fennovel.ble.bean

/**
 * One OBD data-flow entry: the PID and its value as text (VIN as ASCII, other PIDs as the
 * big-endian number).
 */
data class ObdDataBean(
    var pid: Int,
    var value: String
)
