package com.remote.response

/**
 * The API's reply: code 200 on success, a message, and the data.
 */
data class ApiResponse<T>(val code: Int, val message: String?, val data: T?)
