/*
 * Shows the current WiFi connection and a list of nearby networks, and requires the system
 * location service to be on before it reads WiFi state or scans. A broadcast receiver and onResume
 * pass location and connectivity changes to wifiCallback. The scan events from WifiScanner arrive
 * through scanCallback, which hides the progress indicator and passes results or failures on to
 * wifiCallback. The public methods update the header, the list, the progress indicator and the
 * scan buttons, and each of them checks the shared locationEnabled flag where it matters. The
 * receiver is registered in onViewCreated and unregistered in onDestroyView, so its lifetime
 * follows the fragment's view.
 */
package app.ui.fragment.launcher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.permission.helper.*
import app.ui.base.nav.WebNav
import app.widget.view.ActionItemView
import app.widget.view.ActionItemView.ActionListener
import app.wifi.network.WifiStateReader
import com.client.ui.splash.PasswordListActivity
import com.client.ui.splash.WifiListActivity
import com.jf.wifi.polarshadow.R
import com.wifidata.model.WifiItem
import com.wifikit.core.WifiScanCallback
import com.wifikit.core.WifiScanner
import com.wifiview.adapter.WifiListAdapter
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

class WifiHomeFragment : Fragment() {
    /**
     * wifiCallback holds this fragment, and location, connection and scan events are routed
     * through it instead of changing the views directly.
     */
    private val wifiCallback = WifiHomeCallback(this)
    private var wifiAdapter: WifiListAdapter? = null
    /** The system location service is on (the home shows its prompt while it is off). */
    private var locationEnabled = false

    /**
     * Each callback that ends a scan hides the progress indicator before it hands the outcome to
     * wifiCallback.
     */
    private val scanCallback = object : WifiScanCallback {
        override fun onScanStart() = showProgress(true)

        override fun onWifiStateChanged(enabled: Boolean) {
            // Only WiFi being switched off is acted on; an enabled value of true changes nothing
            // here.
            if (!enabled) {
                showProgress(false)
                wifiCallback.onWifiDisconnected()
            }
        }

        override fun onScanResult(list: List<WifiItem>?) {
            showProgress(false)
            wifiCallback.onWifiListChanged(list)
        }

        // A denied permission is handled the same way as location being off.
        override fun onPermissionDenied() {
            showProgress(false)
            wifiCallback.onLocationDisabled()
        }
    }

    /** Location switched on or off, or the WiFi connection changed. */
    private val receiver = object : BroadcastReceiver() {
        // Location toggles are reported whatever locationEnabled holds, so turning location on is
        // noticed. WiFi actions are dropped while locationEnabled is false, which leaves the
        // location prompt in place.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                wifiCallback.onLocationStateChanged(context.isLocationOn())
            } else if (locationEnabled) {
                checkWifi()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.wifi_fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        wifiAdapter = WifiListAdapter(requireContext()).apply {
            // Tapping any row opens WifiListActivity inside the block given to loadInter; the row
            // that was tapped is not used.
            setOnItemClickListener { _, _, _ -> requireActivity().loadInter { requireActivity().startActivity<WifiListActivity>() } }
        }
        view.findViewById<RecyclerView>(R.id.wifi_home_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = wifiAdapter
        }
        view.findViewById<View>(R.id.hlyd).setOnClickListener(ConfirmClickListener())
        view.findViewById<View>(R.id.ohqcb).setOnClickListener(ThirdClickListener())
        view.findViewById<ActionItemView>(R.id.wifi_home_password).setActionListener(PasswordClickHandler())
        view.findViewById<ActionItemView>(R.id.wifi_home_devices).setActionListener(DeviceScanAction(this))
        view.findViewById<ActionItemView>(R.id.wifi_home_location).setActionListener(LocationSettingsAltLauncher(this))
        view.findViewById<ActionItemView>(R.id.wifi_home_record).setActionListener(RecordClickHandler())
        // PROVIDERS_CHANGED_ACTION reaches the location branch of receiver, and both WiFi actions
        // end in checkWifi.
        val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        requireContext().registerReceiver(receiver, filter)
    }

    override fun onDestroyView() {
        // The receiver is unregistered with the same context that registered it; without this
        // call, each new view would register another receiver on top of the old one.
        requireContext().unregisterReceiver(receiver)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Location is checked again on every resume, because it may have been toggled in system
        // settings while the fragment was paused.
        wifiCallback.onLocationStateChanged(requireContext().isLocationOn())
    }

    fun showWifiList(list: List<WifiItem>) {
        wifiAdapter?.setList(list)
    }

    /** The header for the current connection: its name, or what onWifiDisconnected left. */
    fun updateWifiStatus() {
        // Returns without doing anything when there is no view, for example when it is called
        // after onDestroyView.
        val view = view ?: return
        if (!locationEnabled) return wifiCallback.onLocationDisabled()
        val state = WifiStateReader.read()
        if (state.isConnected) {
            // The SSID can come wrapped in double quotes, and every quote is removed, so
            // "\"Home\"" is shown as Home.
            view.findViewById<AppCompatTextView>(R.id.awhfvd).text = state.ssid?.replace("\"", "")
            view.findViewById<AppCompatTextView>(R.id.phnl).text = "WiFi已连接"
            view.findViewById<ImageView>(R.id.lfxffzn_exhnsts).setImageResource(R.mipmap.wifi_home_connected)
        }
        // Runs whether or not there is a connection: it hides that view and shows exactly one scan
        // button, hlyd when disconnected and ohqcb when connected.
        view.findViewById<View>(R.id.wuktzsm).visibility = View.GONE
        view.findViewById<View>(R.id.hlyd).visibility = if (state.isConnected) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.ohqcb).visibility = if (state.isConnected) View.VISIBLE else View.GONE
    }

    /**
     * enabled is false when location went off, true when it is on or the permission was just
     * granted; with the permission but location still off, the user is sent to turn it on.
     */
    fun updateLocationState(enabled: Boolean) {
        // The system setting is read again, so true only holds if location is really on. For
        // example, enabled=true with location off gives false, opens the location settings, and
        // then takes the location-disabled path.
        locationEnabled = enabled && requireContext().isLocationOn()
        if (enabled && !locationEnabled) LocationSettingsLauncher(this).onAction()
        if (locationEnabled) checkWifi() else wifiCallback.onLocationDisabled()
    }

    private fun checkWifi() {
        // The WiFi state is read fresh on every call rather than cached.
        if (WifiStateReader.read().isConnected) updateWifiStatus() else wifiCallback.onWifiDisconnected()
    }

    fun startScan() {
        // Without location, no scan starts and only the progress indicator is hidden; the enabled
        // state of the buttons stays as it was.
        if (!locationEnabled) return showProgress(false)
        setScanEnabled(true)
        WifiScanner.wifiScanner.startScan(requireActivity(), scanCallback)
    }

    fun stopScan() {
        setScanEnabled(false)
        showProgress(false)
    }

    /** The scan buttons work only while location is on. */
    fun setScanEnabled(enabled: Boolean) {
        // requireView throws when there is no view, unlike showProgress and updateWifiStatus,
        // which skip the update instead.
        requireView().findViewById<View>(R.id.hlyd).isEnabled = enabled
        requireView().findViewById<View>(R.id.ohqcb).isEnabled = enabled
    }

    fun showProgress(boolean: Boolean){
        view?.findViewById<View>(R.id.wifi_home_scanning)?.visibility = if (boolean) View.VISIBLE else View.GONE
    }

    private fun onConfirmed() {
        // A confirmed button tap is reported to wifiCallback as location being on.
        wifiCallback.onLocationStateChanged(true)
    }

    inner class ConfirmClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Asks for location permissions with request code 3; the lambda given to
            // checkPermission then runs loadInter, which shows progress and reports the
            // confirmation.
            requireActivity().checkPermission(getLocationPermissions(), 3) {
                requireActivity().loadInter {
                    showProgress(true)
                    onConfirmed()
                }
            }
        }
    }

    inner class ThirdClickListener : View.OnClickListener {
        /**
         * Same flow as ConfirmClickListener: that one is attached to the disconnected-state
         * button, this one to the connected-state button.
         */
        override fun onClick(v: View) {
            requireActivity().checkPermission(getLocationPermissions(), 3) {
                requireActivity().loadInter {
                    showProgress(true)
                    onConfirmed()
                }
            }
        }
    }

    inner class RecordClickHandler : ActionListener {
        override fun onAction() {
            // Opens the web page with its title through WebNav, inside the block given to
            // loadInter.
            requireActivity().loadInter {
                WebNav.openWeb(
                    requireActivity(),
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "备案"
                )
            }
        }
    }

    inner class PasswordClickHandler : ActionListener {
        override fun onAction() {
            requireActivity().loadInter {
                // Starts the activity with no extra parameters
                AnkoInternals.internalStartActivity(
                    requireActivity(),
                    PasswordListActivity::class.java,
                    emptyArray()
                )
            }
        }
    }
}
