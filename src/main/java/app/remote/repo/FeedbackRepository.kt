package app.remote.repo

import app.update.feedback.StatusFeedbackService
import com.app.model.FeedbackRequest
import com.app.model.network.ApiResult

class FeedbackRepository(private val feedbackRemoteDataSource: StatusFeedbackService) {


    /**
     * Returns the data source result unchanged, so every outcome passes straight through.
     */
    suspend fun feedback(request: FeedbackRequest): ApiResult<String?> {
        return feedbackRemoteDataSource.feedback(request)
    }
}
