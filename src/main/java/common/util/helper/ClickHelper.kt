package common.util.helper

import android.view.View
import app.permission.helper.click

/** Binds a tap on a view to a callback. */
object ClickHelper {

    interface OnClickCallback {
        fun onItemClick()
    }

    interface Callback {
        fun onClick()
    }

    /**
     * Both methods delegate to View.click and differ only in the callback type.
     */
    fun setOnClick(view: View, callback: OnClickCallback) = view.click { callback.onItemClick() }

    fun bind(view: View, callback: Callback) = view.click { callback.onClick() }
}
