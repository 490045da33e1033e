package com.app.model

/**
 * One agreement page from the API: its type (1 privacy, 2 user, 7 SDK list, 8 personal-info list)
 * and its URL.
 */
data class ProtocolInfo(val protocolType: Int?, val protocolUrl: String?)
