/*
 * Opens LocationSettingsActivity when its home-screen action fires, deferring the launch to
 * loadInter on the fragment's activity.
 */
package app.ui.fragment.launcher

import app.widget.view.ActionItemView.ActionListener
import app.permission.helper.loadInter
import org.jetbrains.anko.startActivity

class LocationSettingsLauncher(private val fragment: WifiHomeFragment) :
    ActionListener {
    /**
     * LocationSettingsActivity opens only from the loadInter callback.
     */
    override fun onAction() {
        fragment.requireActivity().loadInter {
            // The activity is fetched again at callback time rather than captured.
            fragment.requireActivity().startActivity<LocationSettingsActivity>()
        }
    }
}
