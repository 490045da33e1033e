package app.util

/**
 * Stand-in for the SDKs' config init on the settings screen. The SDKs are not rebuilt (App.onAgreed
 * starts the one served SDK after consent), so this only lets the screen run.
 */
object ConfigInit {
    /**
     * Does nothing, so it can be called any number of times.
     */
    fun init() {
    }
}
