package com.client.ui.splash

/**
 * The detail screen's report of a connection change: "CONNECTED" or "DISCONNECTED".
 */
fun interface ConnectStatusCallback {
    /**
     * Called with the detail screen's status string. Compare it exactly, case included.
     */
    fun setStatus(status: String)
}
