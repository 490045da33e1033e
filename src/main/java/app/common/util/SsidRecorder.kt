package app.common.util

import app.network.update.BillItem

/**
 * Keeps the SSIDs of the removed WiFi records in the settings store, one a line.
 */
object SsidRecorder {
    const val KEY = "removed_ssids"

    fun recordSsid(ssid: String) {
        val saved = BillItem.getString(KEY).lines().filter { it.isNotEmpty() }
        if (ssid !in saved) BillItem.putString(KEY, (saved + ssid).joinToString("\n"))
    }
}
