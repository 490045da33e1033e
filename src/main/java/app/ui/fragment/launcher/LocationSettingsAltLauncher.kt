package app.ui.fragment.launcher

import app.widget.view.ActionItemView.ActionListener
import app.permission.helper.loadInter
import org.jetbrains.anko.startActivity

class LocationSettingsAltLauncher(private val fragment: WifiHomeFragment) :
    ActionListener {
    /**
     * LocationSettingsActivity opens only from the loadInter callback; requireActivity()
     * there throws if the fragment is detached.
     */
    override fun onAction() {
        fragment.requireActivity().loadInter {
            fragment.requireActivity().startActivity<LocationSettingsActivity>()
        }
    }
}
