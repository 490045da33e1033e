/*
 * Shows details of one Wi-Fi network and watches system Wi-Fi broadcasts to report whether a
 * connect or disconnect finished. A caller must run launch first, because launch stores the item
 * and an optional callback in companion fields that every instance shares. The view code reads
 * that item to fill the name, strength and MAC. For an item already connected, it also shows link
 * speed and IP taken from WifiManager. Setup registers an inner receiver for network and
 * supplicant state changes, onDestroy unregisters it, and the receiver reports results through the
 * stored callback before finishing.
 */
package com.client.ui.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import app.network.update.SettingsStore
import app.network.update.ToastHelper
import app.permission.helper.loadNative
import app.permission.helper.loadInter
import com.client.ui.splash.ConnectStatusCallback
import app.wifi.network.WifiInfoSource
import app.wifi.network.WifiNetworkRemover
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity
import com.wifidata.model.WifiItem

class WifiDetailActivity : BaseActivity() {
    private val tag = "WifiDetailActivity"
    /**
     * Holds the last detailed state read from a network-state broadcast, starting at IDLE until
     * the first one arrives.
     */
    private var detailedState = NetworkInfo.DetailedState.IDLE
    /**
     * Holds the supplicant error code from the latest supplicant broadcast, with -1 meaning none
     * was read.
     */
    private var supplicantError = -1
    /**
     * Set to true only by the supplicant branch that asks the user to clear the saved record.
     */
    private var clearRecord = false

    private var receiver: BroadcastReceiver? = null

    // Creates the receiver once, double-checked under a class lock
    fun obtainReceiver(): BroadcastReceiver? {
        if (receiver == null) {
            synchronized(WiFiConnectReceiver::class.java) {
                if (receiver == null) {
                    receiver = WiFiConnectReceiver()
                }
            }
        }
        return receiver
    }

    /**
     * State kept here outlives any one activity, so a second launch replaces the item and callback
     * seen by an activity that is still open.
     */
    companion object WifiDetailLauncher {
        private var wifiInfo: WifiItem? = null

        private var statusCallback: ConnectStatusCallback? = null

        fun launch(
            activity: Activity,
            wifiInfo: WifiItem,
            callback: ConnectStatusCallback?
        ) {
            // Stored before startActivity so that the new instance finds the item when it builds
            // its views.
            this.wifiInfo = wifiInfo
            statusCallback = callback
            activity.startActivity(Intent(activity, WifiDetailActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_detail
    }

    @SuppressLint("MissingPermission")
    override fun setupComponents(bundle: Bundle?) {
        // Both flags are written as true on every setup, not just the first one.
        SettingsStore.putFlag("isFirst", true)
        SettingsStore.putFlag("isFirst1", true)
        // Lets ImmersionBar adjust this header layout as the title bar under the immersive status
        // bar.
        findViewById<RelativeLayout>(R.id.xnmy_aarkil).let {
            ImmersionBar.setTitleBar(this, it)
        }
        findViewById<ImageView>(R.id.ejwalv_bfwc).apply {
            setOnClickListener {
                this@WifiDetailActivity.finish()
            }
        }
        findViewById<TextView>(R.id.dmtd_ansstjt).apply {
            setOnClickListener {
                loadInter {
                    val action = Settings.ACTION_WIFI_SETTINGS
                    // The request code 1001 identifies the return from the system Wi-Fi settings.
                    // The launch only happens after loadInter lets it through.
                    startActivityForResult(Intent(action), 1001)
                }
            }
        }
        // Registering here means broadcasts can arrive as soon as setup ends; onDestroy holds the
        // matching unregister.
        registerReceiver()
    }


    override fun bindViews() {
        val wifiName = findViewById<TextView>(R.id.phnl)
        // Safe calls leave these fields empty, or show "null%" for strength, if launch never set
        // an item.
        wifiName.text = wifiInfo?.ssid
        val strength = findViewById<TextView>(R.id.iuen)
        strength.text = "${wifiInfo?.strength}%"
        val macAddress = findViewById<TextView>(R.id.nnpufw_pfox)
        macAddress.text = wifiInfo?.macAddress
        // The item's own connected flag, fixed at launch, picks the layout: connected items get
        // the disconnect label and the extra rate and IP rows, and others get the connect label.
        if (wifiInfo?.isConnected == true) {
            val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // This local shadows the companion item, so inside this block wifiInfo means the
            // system's current connection info.
            val wifiInfo = wifi.connectionInfo
            findViewById<TextView>(R.id.dmtd_ansstjt).let {
                it.text = "断开连接"
            }
            findViewById<LinearLayout>(R.id.nsvd).let {
                it.visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.skncpvc_molskms).let {
                it.visibility = View.VISIBLE
            }
            // Link speed comes from WifiManager in Mbps, so a reading of 72 shows as "72Mbps".
            val rateStringBuilder = "${wifiInfo.linkSpeed}Mbps"
            findViewById<TextView>(R.id.xjiu).let {
                it.text = rateStringBuilder
            }
            // The raw integer address from connectionInfo goes to formatIp for display.
            val ipStringBuilder = WifiInfoSource.formatIp(wifiInfo.ipAddress)
            findViewById<TextView>(R.id.zkyywbs_uhcp).let {
                it.text = ipStringBuilder
            }
        } else {
            findViewById<TextView>(R.id.dmtd_ansstjt).let {
                it.text = "立即连接"
            }
        }
        // Passes the container layout to loadNative.
        loadNative(findViewById<FrameLayout>(R.id.dsfgzs))
    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        // Both actions go to the same receiver, and onReceive splits them by action string.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        // obtainReceiver hands back the same instance that unregisterWifiReceiver later removes.
        registerReceiver(obtainReceiver(), intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterWifiReceiver()
    }

    fun unregisterWifiReceiver() {
        val receiver = this.receiver
        if (receiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and the catch absorbs that and any other failure.
            try {
                unregisterReceiver(receiver)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * An inner class, so it can read and write the activity's state fields and views and call
     * finish.
     */
    inner class WiFiConnectReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            when (action) {
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    try {
                        // If the extra is missing or holds null, the branch logs or throws, and
                        // the catch below prints the exception, so the broadcast is ignored.
                        if (intent!!.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
                            val networkInfo =
                                intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)!!
                            detailedState = networkInfo.detailedState
                            Log.e(tag, detailedState.toString() + "")
                            when (detailedState) {
                                NetworkInfo.DetailedState.AUTHENTICATING -> {
                                    detailedState = NetworkInfo.DetailedState.AUTHENTICATING
                                    Log.e(tag, "AUTHENTICATING")
                                }

                                NetworkInfo.DetailedState.BLOCKED -> {
                                    detailedState = NetworkInfo.DetailedState.BLOCKED
                                    Log.e(tag, "BLOCKED")
                                }

                                NetworkInfo.DetailedState.CONNECTED -> {
                                    detailedState = NetworkInfo.DetailedState.CONNECTED
                                    Log.e(tag, "CONNECTED")
                                    // The current SSID is read at the moment of the CONNECTED
                                    // broadcast, not taken from the intent.
                                    val currentWifiName = WifiInfoSource.currentSsid()
                                    // Only an item that was not connected at launch can succeed
                                    // here. The quotes are stripped before comparing, so
                                    // "\"Home\"" matches an item named Home, and then the callback
                                    // gets "CONNECTED", a toast shows and the activity closes.
                                    if (!wifiInfo!!.isConnected) {
                                        if (currentWifiName.replace(
                                                "\"",
                                                ""
                                            ) == wifiInfo!!.ssid
                                        ) {
                                            statusCallback?.setStatus("CONNECTED")
                                            ToastHelper.show("连接成功")
                                            finish()
                                        }
                                    }
                                }

                                NetworkInfo.DetailedState.CONNECTING -> {
                                    detailedState = NetworkInfo.DetailedState.CONNECTING
                                    Log.e(tag, "CONNECTING")
                                }

                                NetworkInfo.DetailedState.DISCONNECTED -> {
                                    detailedState = NetworkInfo.DetailedState.DISCONNECTED
                                    Log.e(tag, "DISCONNECTED")
                                    // The mirror of the CONNECTED case: an item that was connected
                                    // at launch reports "DISCONNECTED" and closes on the first
                                    // disconnected broadcast, whatever network it refers to.
                                    if (wifiInfo!!.isConnected) {
                                        statusCallback?.setStatus("DISCONNECTED")
                                        finish()
                                    }
                                }

                                NetworkInfo.DetailedState.DISCONNECTING -> {
                                    detailedState = NetworkInfo.DetailedState.DISCONNECTING
                                    Log.e(tag, "DISCONNECTED")
                                }

                                NetworkInfo.DetailedState.FAILED -> {
                                    detailedState = NetworkInfo.DetailedState.FAILED
                                    Log.e(tag, NetworkInfo.DetailedState.FAILED.toString())
                                }

                                NetworkInfo.DetailedState.IDLE -> {
                                    detailedState = NetworkInfo.DetailedState.IDLE
                                    Log.e(tag, "DISCONNECTED")
                                }

                                NetworkInfo.DetailedState.OBTAINING_IPADDR -> {
                                    detailedState = NetworkInfo.DetailedState.OBTAINING_IPADDR
                                    Log.e(tag, "OBTAINING_IPADDR： 额外信息：" + networkInfo.extraInfo)
                                }

                                NetworkInfo.DetailedState.SCANNING -> {
                                    detailedState = NetworkInfo.DetailedState.SCANNING
                                    Log.e(tag, "DISCONNECTED")
                                }

                                NetworkInfo.DetailedState.SUSPENDED -> {
                                    detailedState = NetworkInfo.DetailedState.SUSPENDED
                                    Log.e(tag, "SUSPENDED")
                                }

                                else -> {
                                    // States not listed above, such as VERIFYING_POOR_LINK or
                                    // CAPTIVE_PORTAL_CHECK, are stored as IDLE.
                                    detailedState = NetworkInfo.DetailedState.IDLE
                                    Log.e(tag, "Default")
                                }
                            }
                        } else {
                            Log.e(tag, "广播中没有：WifiManager.EXTRA_NETWORK_INFO")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION -> {
                    // The receiver reads EXTRA_SUPPLICANT_ERROR with -1 as its fallback, so an
                    // intent without the extra never passes the check below. The branch chosen
                    // depends on supplicantError, the stored field, set from this intent.
                    val error = intent!!.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1)
                    supplicantError = error
                    if (error == 1) {
                        when (supplicantError) {
                            // On an authentication error the button is enabled again with the
                            // connect label, and the saved network is removed by SSID and MAC so
                            // that the next try starts fresh.
                            WifiManager.ERROR_AUTHENTICATING -> {
                                ToastHelper.show("密码错误")
                                findViewById<TextView>(R.id.dmtd_ansstjt).let {
                                    it.isEnabled = true
                                    it.text = "立即连接"
                                }
                                WifiNetworkRemover.getInstance().removeNetwork(
                                    wifiInfo?.ssid,
                                    wifiInfo?.macAddress, true
                                )
                            }

                            // This branch enables the button with a clear-record label, sets
                            // clearRecord and also removes the saved network by SSID and MAC.
                            0 -> {
                                ToastHelper.show("该WiFi保留错误的记录,请前往系统设置页面清除")
                                clearRecord = true

                                findViewById<TextView>(R.id.dmtd_ansstjt).let {
                                    it.isEnabled = true
                                    it.text = "清除错误的WiFi记录"
                                }
                                WifiNetworkRemover.getInstance().removeNetwork(
                                    wifiInfo?.ssid,
                                    wifiInfo?.macAddress, true
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
