package com.app.model.network

/**
 * The outcome of an API call: its data, or the exception that stopped it.
 */
sealed class ApiResult<out T> {
    /**
     * data may be null even on success, so callers check it.
     */
    data class Success<out T>(val data: T?) : ApiResult<T>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
