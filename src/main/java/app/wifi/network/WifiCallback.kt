package app.wifi.network

import com.wifidata.model.WifiItem

/**
 * What the WiFi home hears from its WiFi and location listening.
 */
interface WifiCallback {
    /**
     * list can be null. Handle that as well as an empty list.
     */
    fun onWifiListChanged(list: List<WifiItem>?)

    fun onWifiDisconnected()

    fun onLocationStateChanged(enabled: Boolean)

    fun onLocationDisabled()
}
