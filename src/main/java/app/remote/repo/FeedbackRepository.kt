package app.remote.repo

import app.update.feedback.StatusFeedbackService
import com.app.model.FeedbackRequest
import com.app.model.network.ApiResult

@Suppress("UnnecessaryVariable")
class FeedbackRepository(private val feedbackRemoteDataSource: StatusFeedbackService) {


    /**
     * Returns the data source result unchanged; the Success branch is empty, so every outcome
     * passes straight through.
     */
    suspend fun feedback(request: FeedbackRequest): ApiResult<String?> {
        val result = feedbackRemoteDataSource.feedback(request)
        if (result is ApiResult.Success) {
        }
        return result
    }
}
