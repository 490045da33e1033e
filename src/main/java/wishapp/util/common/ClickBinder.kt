package wishapp.util.common

import android.view.View
import app.permission.helper.click

/** Binds a click to the view through the app's View.click. */
object ClickBinder {
    interface Listener {
        fun onClick()
    }

    /**
     * Does the same as ClickHelper.bind, with its own Listener type.
     */
    fun bind(view: View, listener: Listener) = view.click { listener.onClick() }
}
