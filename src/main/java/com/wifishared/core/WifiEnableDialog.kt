package com.wifishared.core

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import app.ui.dialog.AnimatedBottomDialog
import com.jf.wifi.polarshadow.R

/**
 * Asks to turn WiFi on, shown as soon as it is built. Confirm enables WiFi and runs onEnabled.
 */
class WifiEnableDialog(activity: Activity, onEnabled: () -> Unit) : AnimatedBottomDialog(activity) {

    init {
        setConfirmListener {
            @Suppress("DEPRECATION")
            (activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                .setWifiEnabled(true)
            // Runs right after the request, whether or not WiFi is on yet.
            onEnabled()
        }
        // Building the dialog is enough to show it.
        show()
    }

    override fun getLayoutId() = R.layout.wifi_dialog_enable
}
