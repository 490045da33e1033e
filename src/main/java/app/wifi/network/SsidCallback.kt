/*
 * Callback contract through which a caller is handed an SSID string.
 */
package app.wifi.network

public interface SsidCallback {
    fun onSsid(ssid: String)
}
