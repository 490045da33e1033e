/*
 * Handles the permission request result. On a grant it runs the requester's success callback;
 * otherwise it shows a hint dialog built with the same activity and type as the rationale dialog.
 */
package app.permission.helper

import lib.reactive.functions.ResultCallback
import app.permissions.request.PermissionResult
import app.ui.dialog.PermissionHintDialog

internal class RationaleResultHandler(private val outer: PermissionRequester) : ResultCallback<PermissionResult> {
    override fun accept(item: PermissionResult) {
        if (item.granted) {
            outer.callback?.invoke()
        } else {
            val dialog = PermissionHintDialog(outer.activity, outer.type)
            dialog.show()
        }
    }
}
