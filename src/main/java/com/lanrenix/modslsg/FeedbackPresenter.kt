package com.lanrenix.modslsg

import androidx.lifecycle.MutableLiveData
import app.remote.repo.FeedbackRepository
import com.app.model.FeedbackRequest
import com.app.model.network.ApiResult
import com.lanrenix.modslsg.badsegsgsg.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the feedback screen's text to the API.
 */
class FeedbackPresenter(
    private val feedbackRepository: FeedbackRepository
) : BaseViewModel() {

    /**
     * Holds the latest result, so an observer that attaches later also receives it.
     */
    val feedbackLiveData = MutableLiveData<ApiResult<String?>>()

    /**
     * The repository call runs on the IO dispatcher; its result, success or error, is posted.
     */
    fun feedback(body: FeedbackRequest) = launchTask {
        // postValue works from any thread, so this does not depend on the dispatcher launchTask
        // uses.
        feedbackLiveData.postValue(withContext(Dispatchers.IO) { feedbackRepository.feedback(body) })
    }
}
