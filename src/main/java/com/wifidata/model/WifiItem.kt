package com.wifidata.model

/**
 * One WiFi network of the list: the strongest scan result of its SSID.
 * strength is the signal in percent; level is the raw RSSI in dBm; security is "WEP", "PSK",
 * "SAE", "EAP" or "" for an open network.
 */
class WifiItem(
    var ssid: String = "",
    var macAddress: String = "",
    var strength: Int = 0,
    var level: Int = 0,
    var security: String = "",
    var isConnected: Boolean = false
)
