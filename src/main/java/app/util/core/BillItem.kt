package app.util.core

import android.view.View
import app.permission.helper.click

/** Binds a tap on a view to a callback. */
class BillItem {

    interface BillItemCallback {
        fun onDelayElapsed()
    }

    fun bind(view: View, callback: BillItemCallback) = view.click { callback.onDelayElapsed() }

    companion object {
        val current = BillItem()
    }
}
