package app.wifi.network

import android.Manifest
import app.permission.helper.isPermissionGranted

object PermissionChecker {
    /**
     * Either fine or coarse location counts as granted.
     */
    fun isLocationGranted(): Boolean =
        Manifest.permission.ACCESS_FINE_LOCATION.isPermissionGranted() ||
            Manifest.permission.ACCESS_COARSE_LOCATION.isPermissionGranted()
}
