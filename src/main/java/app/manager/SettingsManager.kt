package app.manager

import app.network.update.BillItem

/**
 * Named settings over the settings store.
 */
class SettingsManager private constructor() {

    companion object {
        private val manager = SettingsManager()

        @JvmStatic
        fun getInstance() = manager
    }

    /** Whether the user agrees to the privacy policy and user agreement. */
    var isAgreed: Boolean
        get() = BillItem.getBoolean("privacy_agreed")
        set(value) = BillItem.putFlag("privacy_agreed", value)
}
