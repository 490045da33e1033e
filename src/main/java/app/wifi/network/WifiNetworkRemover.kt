/*
 * Deletes a saved Wi-Fi configuration by SSID through one lazily built, process-wide instance that
 * keeps the application context and WifiManager from construction. removeNetwork records the first
 * matching configuration through SsidRecorder before deciding whether to delete it.
 */
package app.wifi.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import app.common.util.SsidRecorder
import com.eurywier.amdnag.App

@SuppressLint("MissingPermission")
class WifiNetworkRemover(){
    private val context: Context = App.Companion
        .getInstance().applicationContext
    private val wifiManager: WifiManager = context.applicationContext
        .getSystemService(Context.WIFI_SERVICE) as WifiManager

    companion object{

        /**
         * SYNCHRONIZED makes concurrent first calls share a single built instance.
         */
        private val holder: Lazy<WifiNetworkRemover> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                WifiNetworkRemover()
            }

        fun getInstance(): WifiNetworkRemover {
            return holder.value
        }
    }

    @SuppressLint("MissingPermission")
    fun removeNetwork(ssid:String?, bssid:String?, removeFromSystem: Boolean?) {

        var existing: WifiConfiguration? = null

        // Configured SSIDs are stored wrapped in quotes
        for (config in wifiManager.configuredNetworks) {
            // Stored "Home", quotes included, strips to Home and matches ssid Home; only the first
            // match is kept.
            if (config.SSID.replace("\"", "") == ssid) {
                SsidRecorder.recordSsid(config.SSID)
                existing = config
                break
            }
        }

        // A null removeFromSystem throws NullPointerException here, after the match was already
        // recorded.
        if (removeFromSystem!! && existing != null) {
            wifiManager.removeNetwork(existing.networkId)

        }
    }
}
