package app.remote.repo

import app.update.feedback.StatusFeedbackService
import com.app.model.ConfigData
import com.app.model.ConfigRequest
import com.app.model.network.ApiResult

class UpdateRepository(private val mainDatasource: StatusFeedbackService) {


    /**
     * Returns the data source result unchanged, so every outcome, including failures, reaches the
     * caller.
     */
    suspend fun getUpdate(request: ConfigRequest): ApiResult<ConfigData?> {
        return mainDatasource.getUpdateStatus(request)
    }
}
