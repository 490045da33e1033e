package app.manager

import app.network.update.SettingsStore

/**
 * Named settings over the settings store.
 */
class SettingsManager private constructor() {

    companion object {
        /**
         * A single instance, created eagerly; getInstance always returns this same object.
         * isAgreed reads false until it is first set.
         */
        private val manager = SettingsManager()

        @JvmStatic
        fun getInstance() = manager
    }

    /** Whether the user agrees to the privacy policy and user agreement. */
    var isAgreed: Boolean
        get() = SettingsStore.getBoolean("privacy_agreed")
        set(value) = SettingsStore.putFlag("privacy_agreed", value)
}
