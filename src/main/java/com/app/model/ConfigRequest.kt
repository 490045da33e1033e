package com.app.model

/**
 * Asks the API for the config value under configKey for this app and channel.
 */
class ConfigRequest {
    /**
     * All three fields start null until the caller sets them.
     */
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
