package app.network.update

import com.app.model.network.ApiResult

/**
 * Any Exception thrown by the block, including a CancellationException, comes back as
 * ApiResult.Error instead of propagating.
 */
suspend fun <T> safeApiCall(
    block: suspend () -> ApiResult<T>
): ApiResult<T> {
    return try {
        block()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
