/*
 * Runs when the user confirms the rationale dialog: it requests the stored permissions and passes
 * the result to RationaleResultHandler, which reads the activity, callback and type back from this
 * object.
 */
package app.permission.helper

import androidx.fragment.app.FragmentActivity
import app.ui.dialog.PermissionRationaleDialog
import app.permissions.request.PermissionRequest

internal class PermissionRequester(
    val activity: FragmentActivity,
    val permissions: Array<String>,
    val callback: (() -> Unit)?,
    val type: Int
) : PermissionRationaleDialog.ClickListener {
    override fun onConfirm() {
        val requester = PermissionRequest(activity)
        requester.requestPermissions(*permissions)
            .addResultListener(RationaleResultHandler(this))
    }
}
