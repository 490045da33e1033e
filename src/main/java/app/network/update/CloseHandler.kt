package app.network.update

import android.view.View
import app.permission.helper.click

/** Runs the callback's onClose when the view is tapped. */
object CloseHandler {

    /**
     * Implemented by the caller; onClose runs on every tap of the registered view.
     */
    interface Callback {
        fun onClose()
    }

    fun register(view: View, callback: Callback) = view.click { callback.onClose() }
}
