package app.ui.fragment.launcher

import androidx.fragment.app.FragmentActivity
import app.widget.view.ActionItemView.ActionListener
import app.permission.helper.loadInter
import app.ui.fragment.launcher.LocationSettingsActivity
import org.jetbrains.anko.startActivity

class LocationSettingsLauncher(private val fragment: WifiHomeFragment) :
    ActionListener {
    /**
     * LocationSettingsActivity opens only from the requestPermission callback.
     */
    override fun onAction() {
        val requireActivity = this.fragment.requireActivity()
        requireActivity.loadInter {
            // The activity is fetched again inside the callback, which throws if the fragment is
            // detached by then.
            val requireActivity2: FragmentActivity =
                this@LocationSettingsLauncher.fragment.requireActivity()
            requireActivity2.startActivity<LocationSettingsActivity>()
        }
    }
}
