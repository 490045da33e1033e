package app.util.core

import android.view.View
import app.permission.helper.click

/** Binds a tap on a view to a callback. */
class ClickDelegate {

    interface Callback {
        fun onClick()
    }

    fun bind(view: View, callback: Callback) = view.click { callback.onClick() }

    companion object {
        /**
         * A shared instance. The class keeps no state of its own.
         */
        val current = ClickDelegate()
    }
}
