package core.network.api

import app.network.update.SettingsStore
import com.app.model.ConfigData
import com.app.model.ConfigRequest
import com.app.model.FeedbackRequest
import com.app.model.ProtocolInfo
import com.remote.response.ApiResponse
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The app's API calls.
 */
interface ApiService {
    @GET("api/protocols")
    suspend fun fetchProtocols(): ApiResponse<List<ProtocolInfo?>>

    @POST("api/config")
    suspend fun getUpdateStatus(@Body request: ConfigRequest): ApiResponse<ConfigData>

    @POST("api/feedback")
    suspend fun requestFeedback(@Body request: FeedbackRequest): ApiResponse<String>
}

/**
 * Builds the API service for the given server (the app has one, 1). Its base URL is the setting
 * "api_base_url", which points at this machine by default.
 */
class ApiClientBuilder(val server: Int) {

    companion object {
        const val BASE_URL_KEY = "api_base_url"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8866/"
    }

    /**
     * The setting is read at each build, so a changed base URL applies only to services built
     * afterwards. Retrofit rejects a base URL that does not end in "/".
     */
    fun build(): ApiService = Retrofit.Builder()
        .baseUrl(SettingsStore.getString(BASE_URL_KEY, DEFAULT_BASE_URL))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
