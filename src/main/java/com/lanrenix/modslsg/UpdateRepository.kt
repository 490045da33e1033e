package com.lanrenix.modslsg

import app.remote.repo.UpdateRepository as MainRepository
import app.network.update.ToastHelper as ToastUtils
import com.app.model.ConfigData
import com.app.model.ConfigRequest
import com.app.model.network.ApiResult
import com.lanrenix.modslsg.badsegsgsg.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import androidx.lifecycle.MutableLiveData

class UpdateRepository(
    private val mainRepository: MainRepository
) : BaseViewModel() {

    val updateLiveData = MutableLiveData<ConfigData>()

    /**
     * The repository call runs on the IO dispatcher, keeping the request off the main thread.
     */
    fun getMainUpdate(body: ConfigRequest) = launchTask {
        when (val result = withContext(Dispatchers.IO) {
            this@UpdateRepository.mainRepository.getUpdate(
                body
            )
        }) {
            is ApiResult.Success -> updateLiveData.postValue(result.data)
            else -> ToastUtils.show("您已是最新版本")
        }
    }
}
