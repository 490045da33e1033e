package app.network.update

import android.view.View
import app.permission.helper.click

/** Runs the listener's onEnd when the view is tapped. */
object ScreenTransition {

    interface Listener {
        fun onEnd()
    }

    /**
     * onEnd runs on every tap of the view, not just the first.
     */
    fun show(view: View, listener: Listener) = view.click { listener.onEnd() }
}
