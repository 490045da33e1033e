package com.lanrenix.modslsg

import app.data.update.MainRepository
import app.network.update.ToastUtils
import com.bcbmb.dmamer.ConfigData
import com.bcbmb.dmamer.ConfigRequest
import com.bcbmb.dmamer.dakjweew.ApiResult
import com.lanrenix.modslsg.badsegsgsg.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import u440uc774ud3f4u44fuc774u440ud3f4u44fud3f4.ud3f4uc774uc640uc640.u44fu440ud3f4u44fuc774uc774u44fuc640

class UpdateRepository(
    private val mainRepository: MainRepository
) : BaseViewModel() {

    val updateLiveData = u44fu440ud3f4u44fuc774uc774u44fuc640<ConfigData>()

    /**
     * The repository call runs on the IO dispatcher, keeping the request off the main thread.
     */
    fun getMainUpdate(body: ConfigRequest) = launchTask {
        when (val result = withContext(Dispatchers.IO) {
            this@UpdateRepository.mainRepository.getMainUpdate(
                body
            )
        }) {
            is ApiResult.Success -> updateLiveData.이я이я폴이р(result.data)
            else -> ToastUtils.show("您已是最新版本")
        }
    }
}
