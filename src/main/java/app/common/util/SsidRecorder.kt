package app.common.util

import app.network.update.SettingsStore

/**
 * Keeps the SSIDs of the removed WiFi records in the settings store, one a line.
 */
object SsidRecorder {
    const val KEY = "removed_ssids"

    fun recordSsid(ssid: String) {
        // Blank lines are dropped, and a name already saved is not added twice.
        val saved = SettingsStore.getString(KEY).lines().filter { it.isNotEmpty() }
        if (ssid !in saved) SettingsStore.putString(KEY, (saved + ssid).joinToString("\n"))
    }
}
