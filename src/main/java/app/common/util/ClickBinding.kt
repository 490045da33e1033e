package app.common.util

import android.view.View
import app.permission.helper.click

/** Binds a click to the view through the app's View.click. */
object ClickBinding {
    interface Callback {
        fun onClick()
    }

    /**
     * The callback takes no arguments, and the clicked view is not passed on.
     */
    fun bind(view: View, callback: Callback) = view.click { callback.onClick() }
}
