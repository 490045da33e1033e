/*
 * Requests update configuration through the repository on the IO dispatcher inside launchTask. A
 * successful result is posted to updateLiveData. Any other result posts nothing and shows a toast
 * instead.
 */
package com.lanrenix.modslsg

import app.remote.repo.UpdateRepository
import app.network.update.ToastHelper
import com.app.model.ConfigData
import com.app.model.ConfigRequest
import com.app.model.network.ApiResult
import com.lanrenix.modslsg.badsegsgsg.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import androidx.lifecycle.MutableLiveData

class UpdatePresenter(
    private val mainRepository: UpdateRepository
) : BaseViewModel() {

    val updateLiveData = MutableLiveData<ConfigData>()

    fun getMainUpdate(body: ConfigRequest) = launchTask {
        // withContext suspends until the repository call finishes on the IO pool and then returns
        // its ApiResult. postValue delivers the data to observers on the main thread.
        when (val result = withContext(Dispatchers.IO) {
            this@UpdatePresenter.mainRepository.getUpdate(
                body
            )
        }) {
            is ApiResult.Success -> updateLiveData.postValue(result.data)
            else -> ToastHelper.show("您已是最新版本")
        }
    }
}
