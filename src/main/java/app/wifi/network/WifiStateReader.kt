/*
 * Builds a WifiConnectionState from the active network info given by WifiInfoSource. A connected
 * network yields the quoted SSID, an "unknown ssid" placeholder, or a fixed label when no SSID
 * comes back; otherwise the state is disconnected with no network info.
 */
package app.wifi.network

import android.net.NetworkInfo
import android.os.Build

object WifiStateReader {
    fun read(): WifiConnectionState{

        val wifiState = WifiConnectionState()

        val networkInfo = WifiInfoSource.getActiveNetworkInfo()

        // Only CONNECTED counts; null info or any other state, such as CONNECTING, takes the
        // disconnected branch.
        if (null != networkInfo && networkInfo.detailedState == NetworkInfo.DetailedState.CONNECTED){

            wifiState.isConnected = true
            wifiState.detailedState = NetworkInfo.DetailedState.CONNECTED
            wifiState.networkInfo = networkInfo

            var rawSsid = WifiInfoSource.getCurrentSsid()

            if (rawSsid != null){
                if (!rawSsid.contains("unknown ssid")){
                    wifiState.ssid = WifiInfoSource.quote(rawSsid)
                }else{
                    wifiState.ssid = "unknown ssid"
                    // From Android O on, an unknown SSID without location permission is flagged as
                    // hidden.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        var hasLocationPermission = PermissionChecker.isLocationGranted()
                        if (!hasLocationPermission){
                            wifiState.setHiddenSsid(true)
                        }
                    }

                }
            } else{
                wifiState.ssid = "未知WiFi"
            }
            wifiState.setLocationRestricted(false)
        }else{
            wifiState.isConnected = false
            wifiState.detailedState = NetworkInfo.DetailedState.DISCONNECTED
            wifiState.networkInfo = null
        }
        return wifiState
    }
}
