package app.common.util

import android.view.View
import app.permission.helper.click

/** Binds a click to the view through the app's View.click. */
object AdManager {
    interface Callback {
        fun onClick()
    }

    fun show(view: View, callback: Callback) = view.click { callback.onClick() }
}
