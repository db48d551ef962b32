package com.fennovel.ble.bean

/**
 * One ECU of an OBD fault report with the fault codes read for it ("code-type").
 */
data class ObdEcuBean(
    var ecuId: Long,
    var errorCodeList: MutableList<String> = mutableListOf()
)
