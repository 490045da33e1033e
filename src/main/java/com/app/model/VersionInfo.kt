package com.app.model

/**
 * The "version_message_info" config value: the newest version and where to get it.
 */
data class VersionInfo(
    val versionId: String?,
    val versionBody: String?,
    val downloadUrl: String?,
    val mustUpdate: Boolean?
)
