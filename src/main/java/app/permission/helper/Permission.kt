/*
 * Gates an action behind runtime permissions. checkPermission runs the success callback at once
 * when every listed permission is already granted. Otherwise it shows a rationale dialog whose
 * confirm hands off to PermissionRequester. For id 2 on API 30 and above, it checks all-files
 * access instead and, if that is missing, opens the system settings screen with the shared request
 * code. The file also holds small helpers for permission checks, inclusive random numbers and
 * typed click listeners.
 */
package app.permission.helper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.ui.dialog.PermissionRationaleDialog
import com.eurywier.amdnag.App
import java.util.Random

/**
 * Returns the fixed request code used when the all-files access settings screen is launched.
 */
fun getRequestCode(): Int {
    return REQUEST_CODE
}

val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
)
fun getLocationPermissions(): Array<String> {
    return LOCATION_PERMISSIONS
}

private const val REQUEST_CODE = 1111

private val mainHandler = Handler(Looper.getMainLooper())

fun Activity.loadNative(viewGroup: ViewGroup, offset: Int = 0) {
}

private val mainHandler2 = Handler(Looper.getMainLooper())

fun Activity.loadInter(callback: (() -> Unit)?) {
    callback?.invoke()
}

private val mainHandler3 = Handler(Looper.getMainLooper())

fun Activity.loadFull(callback: (() -> Unit)?) {
    callback?.invoke()
}

/**
 * An empty argument list yields true; the loop stops at the first permission that is not granted.
 */
fun hasPermissions(vararg permissions: String): Boolean {
    permissions.forEach { permission ->
        if (!permission.isPermissionGranted()) return false
    }
    return true
}

/**
 * Both ends are inclusive: start 3 and end 5 give range 3, nextInt returns 0 to 2, and the result
 * is 3 to 5. end must be at least start, because nextInt rejects a bound that is not positive.
 */
fun randomInRange(start: Int, end: Int): Int {
    val range = end - start + 1
    val random = Random().nextInt(range)
    return random + start
}

/**
 * Below API 23, permissions are granted at install, so this reports true without checking;
 * otherwise it checks against the context from App.
 */
fun String.isPermissionGranted(): Boolean {
    return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(
        App.getContext(),
        this
    ) == PackageManager.PERMISSION_GRANTED
}

fun FragmentActivity.checkPermission(
    permissions: Array<String>,
    id: Int,
    success: (() -> Unit)?
) {
    // id 2 on API 30 and above ignores the passed permissions and returns early; on older versions
    // it falls through to the normal check below.
    if (id == 2) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                val dialog = PermissionRationaleDialog(this, id)
                dialog.setClickListener(object : PermissionRationaleDialog.ClickListener {
                    override fun onConfirm() {
                        val intent =
                            Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        startActivityForResult(intent, getRequestCode())
                    }
                })
                dialog.show()
            } else {
                success?.invoke()
            }
            return
        }
    }
    if (hasPermissions(*permissions)) {
        success?.invoke()
    } else {
        val dialog = PermissionRationaleDialog(this, id)
        dialog.setClickListener(PermissionRequester(this, permissions, success, id))
        dialog.show()
    }
}

/**
 * Hands the clicked view to the block already cast to the receiver's type, so the block can use
 * members of T.
 */
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener { view ->
        @Suppress("UNCHECKED_CAST")
        block(view as T)
    }
}
