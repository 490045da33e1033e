package com.app.model

/**
 * One config value from the API; status 1 means the value is in force.
 */
data class ConfigData(val status: Int?, val configValue: String?)
