package com.wifikit.core

import com.wifidata.model.WifiItem

/**
 * What a WiFi scan reports to its screen.
 */
interface WifiScanCallback {
    fun onScanStart()

    fun onWifiStateChanged(enabled: Boolean)

    /**
     * WifiScanner always passes a non-null list, which may be empty.
     */
    fun onScanResult(list: List<WifiItem>?)

    fun onPermissionDenied()
}
