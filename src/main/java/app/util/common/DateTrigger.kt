package app.util.common

import android.view.View
import app.permission.helper.click

/**
 * Runs the listener when the view is tapped: the click helper of Permission.kt under the name the
 * bill editor binds its date text with.
 */
object DateTrigger {

    interface OnTriggerListener {
        fun onTrigger()
    }

    /**
     * The tapped view is not passed to onTrigger; a listener that needs it must hold its own
     * reference.
     */
    fun bind(view: View, listener: OnTriggerListener) = view.click { listener.onTrigger() }
}
