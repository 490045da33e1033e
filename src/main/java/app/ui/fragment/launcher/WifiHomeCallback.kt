/*
 * Relays WiFi and location events to WifiHomeFragment: list updates go to showWifiList, and
 * location toggles start or stop scanning. Disconnect and location-off events rewrite the home
 * header's status texts, icon and prompt visibility through requireView(), so they need the
 * fragment's view to exist.
 */
package app.ui.fragment.launcher

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.wifi.network.WifiCallback
import com.jf.wifi.polarshadow.R
import com.wifidata.model.WifiItem

class WifiHomeCallback(private val fragment: WifiHomeFragment) : WifiCallback {
    override fun onWifiListChanged(list: List<WifiItem>?) {
        // Null or empty lists are ignored, leaving the last shown list in place.
        if (!list.isNullOrEmpty()) {
            this.fragment.showWifiList(list)
        }
    }

    override fun onWifiDisconnected() {
        this.fragment.requireView().findViewById<AppCompatTextView>(R.id.phnl).text =
            "WiFi未连接"
        this.fragment.requireView().findViewById<AppCompatTextView>(R.id.awhfvd).text =
            "WiFi未连接"
        this.fragment.requireView().findViewById<TextView>(R.id.wuktzsm).visibility = View.GONE
        this.fragment.requireView().findViewById<TextView>(R.id.hlyd).visibility = View.GONE
        this.fragment.requireView().findViewById<TextView>(R.id.ohqcb).visibility = View.GONE
        this.fragment.requireView().findViewById<ImageView>(R.id.lfxffzn_exhnsts).setImageResource(
            R.mipmap.wifi_home_disconnected
        )
        // The fragment's own status refresh comes last, after the header views are reset.
        this.fragment.updateWifiStatus()
    }

    override fun onLocationStateChanged(enabled: Boolean) {
        this.fragment.updateLocationState(enabled)
        if (enabled) {
            this.fragment.startScan()
        } else {
            this.fragment.stopScan()
        }
    }

    override fun onLocationDisabled() {
        // Unlike onLocationStateChanged(false), this path disables scanning rather than calling
        // stopScan.
        this.fragment.setScanEnabled(false)
        this.fragment.requireView().findViewById<AppCompatTextView>(R.id.awhfvd).text =
            "定位未开启"
        this.fragment.requireView().findViewById<AppCompatTextView>(R.id.phnl).text =
            "需要获取您的定位权限"
        this.fragment.requireView()
            .findViewById<ImageView>(R.id.lfxffzn_exhnsts)
            .setImageResource(R.mipmap.wifi_home_location_off)
        // wuktzsm is the only text left visible, and it becomes the tap target for granting
        // permission.
        this.fragment.requireView().findViewById<TextView>(R.id.wuktzsm).visibility = View.VISIBLE
        this.fragment.requireView().findViewById<TextView>(R.id.hlyd).visibility = View.GONE
        this.fragment.requireView().findViewById<TextView>(R.id.ohqcb).visibility = View.GONE
        // A new listener wrapping this callback replaces any earlier one on each call.
        this.fragment.requireView().findViewById<TextView>(R.id.wuktzsm).setOnClickListener(
            PermissionClickListener(
                this
            )
        )
    }
}
