/*
 * Both settings are process-wide and independent: setDebug controls logcat output, init controls
 * the file, so file logging works with debug off. Every d and e call goes through write.
 */
package com.fennovel.ble.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Log of the BLE library: printed only when debug is on; with writeToFile every line is also
 * appended to files/ble_log.txt of the app.
 */
object BleLog {

    private var debug = false
    private var logFile: File? = null

    @JvmStatic
    fun init(context: Context, writeToFile: Boolean) {
        // Calling init again with false stops file writes; the existing file is left as it is.
        logFile = if (writeToFile) File(context.filesDir, "ble_log.txt") else null
    }

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (debug) Log.d(tag, msg)
        write("D", tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (debug) Log.e(tag, msg)
        write("E", tag, msg)
    }

    private fun write(level: String, tag: String, msg: String) {
        // Without init(context, true) there is no file and write returns at once.
        val file = logFile ?: return
        try {
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            // Each line holds a millisecond timestamp, then level, tag and message, e.g. "D/Scan:
            // found".
            file.appendText("$time $level/$tag: $msg\n")
        } catch (e: Exception) {
            // A failed write is reported to logcat whatever the debug flag, and that line is lost.
            Log.e("BleLog", "write: ${e.message}")
        }
    }
}
