package app.widget.dialog

import androidx.fragment.app.FragmentActivity
import app.permission.helper.checkPermission

/**
 * Asks for the permissions an entry needs, through the rationale dialog of that type, and tells
 * the listener once they are granted; an entry that needs none is granted at once.
 */
class PermissionDialog(
    private val activity: FragmentActivity,
    private val permissions: Array<String>,
    private val type: Int
) {

    interface OnPermissionGranted {
        fun onGranted()
    }

    fun show(listener: OnPermissionGranted) {
        // type picks the rationale dialog that checkPermission shows. The listener is called from
        // its granted callback.
        activity.checkPermission(permissions, type) { listener.onGranted() }
    }
}
