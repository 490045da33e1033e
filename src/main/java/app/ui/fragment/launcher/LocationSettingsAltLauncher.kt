package app.ui.fragment.launcher

import app.widget.view.ActionItemView.ActionListener
import app.permission.helper.loadInter
import app.ui.fragment.launcher.LocationSettingsActivity
import org.jetbrains.anko.startActivity

class LocationSettingsAltLauncher(private val fragment: WifiHomeFragment) :
    ActionListener {
    /**
     * LocationSettingsActivity opens only from the requestPermission callback; requireActivity()
     * there throws if the fragment is detached.
     */
    override fun onAction() {
        val requireActivity = this.fragment.requireActivity()
        requireActivity.loadInter {
            this@LocationSettingsAltLauncher.fragment.requireActivity()
                .startActivity<LocationSettingsActivity>()
        }
    }
}
