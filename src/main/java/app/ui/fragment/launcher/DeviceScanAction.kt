/*
 * Opens the scan progress screen from a home-screen action once loadInter calls back, and shows a
 * toast instead when no devices are stored.
 */
package app.ui.fragment.launcher

import android.content.Intent
import app.widget.view.ActionItemView.ActionListener
import app.network.update.ToastHelper
import app.device.store.DeviceStore
import app.permission.helper.loadInter
import com.client.ui.splash.ProgressActivity

class DeviceScanAction(private val fragment: WifiHomeFragment) :
    ActionListener {
    /**
     * Runs only once loadInter invokes its callback; otherwise nothing happens.
     */
    override fun onAction() {
        fragment.requireActivity().loadInter {
            // A count of zero or below takes the toast branch.
            if (DeviceStore.getInstance().deviceCount <= 0) {
                ToastHelper.show("暂无蹭网设备")
            } else {
                val intent = Intent(fragment.activity, ProgressActivity::class.java)
                // Uses the nullable activity, so a fragment detached by this point skips the
                // launch without an error.
                fragment.activity?.startActivity(intent)
            }
        }
    }
}
