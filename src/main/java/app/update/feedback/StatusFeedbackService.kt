package app.update.feedback

import app.network.update.safeApiCall
import com.app.model.ConfigData
import com.app.model.ConfigRequest
import com.app.model.FeedbackRequest
import com.app.model.network.ApiResult
import com.remote.response.ApiResponse
import core.network.api.ApiClientBuilder
import java.io.IOException
import java.net.HttpURLConnection

/**
 * 업데이트 상태 확인 및 피드백 요청을 처리하는 저장소
 */
class StatusFeedbackService {
    /**
     * 업데이트 상태를 확인하는 함수
     */
    suspend fun getUpdateStatus(request: ConfigRequest): ApiResult<ConfigData> {
            // Exceptions thrown inside updateStatus are left to safeApiCall to turn into a result.
            return safeApiCall { 
                updateStatus(request)
            }
    }

    /**
     * 업데이트 상태 요청을 보내고 응답 코드를 결과로 변환하는 함수
     */
    suspend fun updateStatus(request: ConfigRequest): ApiResult<ConfigData> {
        // A new client is built on every call, so nothing is cached between requests; the meaning
        // of the argument 1 is not shown here.
        val api = ApiClientBuilder(1).build()
        val response: ApiResponse<ConfigData> = api.getUpdateStatus(request)
        // Only HTTP 200 counts as success; any other code, including other 2xx codes, becomes an
        // Error carrying the server message.
        if (response.code == HttpURLConnection.HTTP_OK) return ApiResult.Success(response.data)
        return ApiResult.Error(IOException("Failed to ${response.message}"))
    }

    /**
     * 업데이트 피드백 요청 함수
     */
    suspend fun feedback(request: FeedbackRequest): ApiResult<String> {
        return safeApiCall {
            requestFeedback(request)
        }
    }

    /**
     * 피드백 요청을 보내고 응답 코드를 결과로 변환하는 함수
     */
    suspend fun requestFeedback(request: FeedbackRequest): ApiResult<String> {
        val api = ApiClientBuilder(1).build()
        val response: ApiResponse<String> = api.requestFeedback(request)
        if (response.code == HttpURLConnection.HTTP_OK) return ApiResult.Success(response.data)
        // The message has no space before the server text, so it is appended directly.
        return ApiResult.Error(IOException("Failed to get feedback${response.message}"))
    }
}
