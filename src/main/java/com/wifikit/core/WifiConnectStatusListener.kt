package com.wifikit.core

/**
 * Told how a connect attempt went: "CONNECTING", "FAILED", or what the detail screen reports.
 */
interface WifiConnectStatusListener {
    /**
     * Only CONNECTING and FAILED are fixed values; any other string may arrive.
     */
    fun onConnectStatus(status: String)
}
