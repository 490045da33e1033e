package app.ui.fragment.launcher

import app.base.util.PermissionAction
import app.permission.helper.requestPermission
import app.ui.fragment.launcher.LocationSettingsActivity
import org.jetbrains.anko.startActivity

class LocationSettingsAltLauncher(private val fragment: BillListFragment) :
    PermissionAction {
    /**
     * LocationSettingsActivity opens only from the requestPermission callback; requireActivity()
     * there throws if the fragment is detached.
     */
    override fun onAction() {
        val requireActivity = this.fragment.requireActivity()
        requestPermission(
            requireActivity
        ) {
            this@LocationSettingsAltLauncher.fragment.requireActivity()
                .startActivity<LocationSettingsActivity>()
        }
    }
}
