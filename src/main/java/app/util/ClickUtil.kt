package app.util

import android.view.View
import app.permission.helper.click

/**
 * Click binding with its own listener interface, over View.click.
 */
object ClickUtil {

    interface OnClickListener {
        fun onClick()
    }

    /**
     * Adapts the no-argument listener to View.click. The tapped view is not passed on.
     */
    fun bindClick(view: View, listener: OnClickListener) = view.click { listener.onClick() }
}
