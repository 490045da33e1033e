package app.network.update

import com.app.model.network.ApiResult
import kotlinx.coroutines.CancellationException

/**
 * Any Exception thrown by the block comes back as ApiResult.Error instead of propagating; a
 * CancellationException is rethrown, so a cancelled caller stops.
 */
suspend fun <T> safeApiCall(
    block: suspend () -> ApiResult<T>
): ApiResult<T> {
    return try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
