package app.ui.main.bills

import android.view.View
import app.permission.helper.click
import app.permission.helper.getLocationPermissions
import app.ui.base.fragment.BaseFragment
import app.widget.dialog.PermissionDialog
import com.jf.wifi.polarshadow.R

/**
 * The Mine tab: the wish card, and the entries to the diary calendar, the settings, the signal
 * boost scan and the boost flow.
 */
class MineFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_mine

    override fun initView() {
        // After recreation the fragment manager restores the card. A new one is added only when
        // none is found.
        if (childFragmentManager.findFragmentById(R.id.mine_wish_card) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.mine_wish_card, app.popup.WishCardFragment())
                .commit()
        }
        // An empty permission array still goes through PermissionDialog with type 3.
        entry(R.id.mine_calendar, emptyArray(), CalendarPermissionCallback(this))
        entry(R.id.mine_settings, emptyArray(), MainPermissionCallback(this))
        // The WiFi tools read the networks around, which needs the location permission (type 3).
        entry(R.id.mine_signal_boost, getLocationPermissions(), ScanPermissionCallback(this))
        entry(R.id.mine_boost, getLocationPermissions(), SplashPermissionCallback(this))
    }

    private fun entry(id: Int, permissions: Array<String>, callback: PermissionDialog.OnPermissionGranted) {
        requireView().findViewById<View>(id).click {
            // Each tap builds a new dialog and hands it the callback for this entry.
            PermissionDialog(requireActivity(), permissions, 3).show(callback)
        }
    }

    override fun initData() {}
}
