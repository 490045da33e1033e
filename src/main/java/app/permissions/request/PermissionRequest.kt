package app.permissions.request

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import lib.reactive.functions.ResultCallback
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks the system for runtime permissions on behalf of an activity and reports one result.
 */
class PermissionRequest(private val activity: FragmentActivity) {

    private var permissions: Array<out String> = emptyArray()

    companion object {
        // Shared by every request, so each registration gets its own key in the activity's result
        // registry.
        private val nextKey = AtomicInteger()
    }

    /**
     * Replaces any earlier list. Call this before addResultListener, which reads the list when it
     * launches.
     */
    fun requestPermissions(vararg permissions: String): PermissionRequest {
        this.permissions = permissions
        return this
    }

    /**
     * Sends the request; the listener gets the result once the user has answered, or at once when
     * every permission is already granted.
     */
    fun addResultListener(listener: ResultCallback<PermissionResult>) {
        val key = "permission_request_" + nextKey.incrementAndGet()
        // Declared before register so the callback can unregister its own launcher once the single
        // result arrives.
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            key, ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // An empty result counts as not granted.
            listener.accept(PermissionResult(result.isNotEmpty() && result.values.all { it }))
        }
        launcher.launch(arrayOf(*permissions))
    }
}
