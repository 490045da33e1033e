/*
 * Mutable holder for one Wi-Fi connection snapshot, filled in field by field by
 * WifiStateReader.read; a fresh instance has isConnected false and every other field null.
 */
package app.wifi.network

import android.net.NetworkInfo

class WifiConnectionState{

    var isConnected: Boolean = false

    var detailedState: NetworkInfo.DetailedState? = null

    var networkInfo: NetworkInfo? = null

    var ssid: String? = null

    var bssid: String? = null

    /**
     * Prints networkInfo under the label wifiInfo.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("isConnected : $isConnected")
            .append(" detailedState : $detailedState")
            .append(" wifiInfo : $networkInfo")
            .append(" ssid : $ssid")
            .append(" bssid : $bssid")
        return sb.toString()
    }

    fun setHiddenSsid(boolean: Boolean) {}
    fun setLocationRestricted(boolean: Boolean) {}
}
