package com.client.ui.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import app.wifi.network.WifiInfoSource
import com.wifidata.model.WifiItem
import com.wifikit.core.WifiConnectStatusListener

/**
 * Connects to an open network, or to one saved in the system, through WifiManager. A secured
 * network that is not saved, and the connected one, open the detail screen instead.
 */
@SuppressLint("MissingPermission")
@Suppress("DEPRECATION")
object WifiConnector {
    fun connect(activity: Activity, item: WifiItem, listener: WifiConnectStatusListener) {
        val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Stored SSIDs carry quotes, which are stripped before comparing with item.ssid.
        val saved = wifiManager.configuredNetworks.orEmpty().firstOrNull { it.SSID?.replace("\"", "") == item.ssid }
        // An empty security string counts as an open network.
        if (item.isConnected || (saved == null && item.security.isNotEmpty())) {
            WifiDetailActivity.launch(activity, item) { listener.onConnectStatus(it) }
            return
        }
        // A new config with no key management. addNetwork returns -1 when it fails.
        val networkId = saved?.networkId ?: wifiManager.addNetwork(WifiConfiguration().apply {
            SSID = WifiInfoSource.quote(item.ssid)
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        })
        // The && chain short-circuits: enableNetwork is skipped for -1, and reconnect is skipped
        // when enable fails.
        val started = networkId != -1 && wifiManager.enableNetwork(networkId, true) && wifiManager.reconnect()
        listener.onConnectStatus(if (started) "CONNECTING" else "FAILED")
    }
}
