package app.ui.fragment.launcher

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.permission.helper.checkPermission
import app.permission.helper.getLocationPermissions
import app.wifi.network.WifiCallback

/**
 * The location prompt's button: asks for the location permission (type 3); once granted, the
 * callback hears that location may be used.
 */
class PermissionClickListener(private val callback: WifiCallback) : View.OnClickListener {
    /**
     * Throws ClassCastException if the view's context is not a FragmentActivity.
     */
    override fun onClick(v: View) {
        (v.context as FragmentActivity).checkPermission(getLocationPermissions(), 3) {
            // true makes the callback try a scan. updateLocationState still checks that the
            // location service is on.
            callback.onLocationStateChanged(true)
        }
    }
}
