package app.wifi.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.eurywier.amdnag.App

/**
 * Reads the current WiFi connection from the system's WifiManager and ConnectivityManager.
 */
@Suppress("DEPRECATION")
object WifiInfoSource {
    /**
     * Fetched on each access from the application context, so no Activity context is held.
     */
    private val wifiManager: WifiManager
        get() = App.getContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /** The active network when it is the WiFi one, else null. */
    fun getActiveNetworkInfo(): NetworkInfo? {
        val manager = App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Null both when there is no active network and when the active one is not WiFi.
        return manager.activeNetworkInfo?.takeIf { it.type == ConnectivityManager.TYPE_WIFI }
    }

    /** The SSID as the system gives it (quoted), or null when there is no connection info. */
    fun getCurrentSsid(): String? = wifiManager.connectionInfo?.ssid

    /**
     * Gives an empty string when there is no connection info.
     */
    fun currentSsid(): String = getCurrentSsid() ?: ""

    /** Wraps the name in double quotes, as the system writes SSIDs, unless it already is. */
    fun quote(ssid: String): String =
        if (ssid.length > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) ssid else "\"$ssid\""

    /** The IPv4 address as WifiInfo.getIpAddress gives it (lowest byte first) in dotted form. */
    fun formatIp(ip: Int): String =
        "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
}
