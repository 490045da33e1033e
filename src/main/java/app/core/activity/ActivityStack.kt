package app.core.activity

import android.app.Activity

/**
 * The open screens, in the order they were created.
 */
class ActivityStack private constructor() {

    private val activities = mutableListOf<Activity>()

    companion object {
        private val stack = ActivityStack()

        @JvmStatic
        fun getInstance() = stack
    }

    fun register(activity: Activity) {
        activities.add(activity)
    }

    fun unregister(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Finishes every open screen, which closes the app.
     */
    fun exitApp() {
        // Iterates over a copy, since finishing a screen may lead to unregister removing it from
        // the list during the loop.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }
}
