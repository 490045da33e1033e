package com.wifikit.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import app.permission.helper.getLocationPermissions
import app.permission.helper.hasPermissions
import app.wifi.network.WifiInfoSource
import com.wifidata.model.WifiItem

/**
 * Scans through the system's WifiManager and reports to a WifiScanCallback.
 */
class WifiScanner private constructor() {

    companion object {
        /**
         * This is the only instance, since the constructor is private.
         */
        val wifiScanner = WifiScanner()
    }

    /**
     * Without location permission only onPermissionDenied is sent. Otherwise onScanStart, then
     * onWifiStateChanged, then (with WiFi on) one item per SSID, the strongest first, with the
     * connected one marked.
     */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    fun startScan(activity: Activity, callback: WifiScanCallback) {
        if (!hasPermissions(*getLocationPermissions())) {
            callback.onPermissionDenied()
            return
        }
        callback.onScanStart()
        val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val enabled = wifiManager.isWifiEnabled
        callback.onWifiStateChanged(enabled)
        if (!enabled) return
        // The scan runs asynchronously, so scanResults below holds the system's last cached
        // results, not this scan's.
        wifiManager.startScan()
        // Quotes are stripped so a quoted SSID matches the bare SSID of a scan result.
        val connected = WifiInfoSource.currentSsid().replace("\"", "")
        // Sorting before distinctBy keeps the strongest result of each SSID, because distinctBy
        // keeps the first one it meets.
        val items = wifiManager.scanResults.orEmpty()
            .filter { !it.SSID.isNullOrEmpty() }
            .sortedByDescending { it.level }
            .distinctBy { it.SSID }
            .map {
                WifiItem(
                    it.SSID, it.BSSID ?: "", WifiManager.calculateSignalLevel(it.level, 100),
                    it.level, security(it.capabilities), it.SSID == connected
                )
            }
        callback.onScanResult(items)
    }

    private fun security(capabilities: String?): String =
        listOf("WEP", "PSK", "SAE", "EAP").firstOrNull { capabilities?.contains(it) == true } ?: ""
}
