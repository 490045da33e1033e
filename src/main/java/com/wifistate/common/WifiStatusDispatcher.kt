package com.wifistate.common

/**
 * Keeps the name of the connected WiFi for the WiFi home.
 */
class WifiStatusDispatcher private constructor() {

    /**
     * Empty until set. It is held only in memory, so it is lost when the process ends.
     */
    private var connectedWifiName = ""

    fun setConnectedWifiName(name: String) {
        connectedWifiName = name
    }

    fun getConnectedWifiName(): String = connectedWifiName

    companion object {
        private val instance = WifiStatusDispatcher()

        @JvmStatic
        fun getInstance(): WifiStatusDispatcher = instance
    }
}
