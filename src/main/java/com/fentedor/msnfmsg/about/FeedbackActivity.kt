package com.fentedor.msnfmsg.about

import android.os.Bundle
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import app.network.update.ToastHelper
import app.permission.helper.click
import app.util.ChannelUtil
import com.app.model.FeedbackRequest
import com.app.model.network.ApiResult
import com.fentedor.msnfmsg.bassesg.BaseVmActivity
import com.gyf.immersionbar.ImmersionBar
import com.jf.wifi.polarshadow.R
import com.lanrenix.modslsg.FeedbackPresenter
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 意见反馈: a text field and a submit button; the text goes to the API through FeedbackPresenter.
 */
class FeedbackActivity : BaseVmActivity<FeedbackPresenter>() {

    /**
     * getViewModel ties the presenter to this activity's lifecycle through Koin.
     */
    override fun createViewModel(): FeedbackPresenter = getViewModel(FeedbackPresenter::class, null, null)

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initData() {
        // Any result other than Success, including Error, shows the failure toast and keeps the
        // screen open.
        mViewModel.feedbackLiveData.observe(this, Observer { result ->
            if (result is ApiResult.Success) {
                ToastHelper.show("提交成功，感谢您的反馈")
                finish()
            } else {
                ToastHelper.show("提交失败，请稍后再试")
            }
        })
    }

    override fun setupComponents(savedInstanceState: Bundle?) {
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.feagq))
        findViewById<android.view.View>(R.id.lwkykx_lgkpde).click { finish() }
    }

    override fun bindViews() {
        findViewById<android.view.View>(R.id.settings_feedback_submit).click {
            // Trimmed first, so input made only of spaces counts as empty and is not sent.
            val content = findViewById<EditText>(R.id.settings_feedback_input).text.toString().trim()
            if (content.isEmpty()) {
                ToastHelper.show("请输入反馈内容")
                return@click
            }
            val request = FeedbackRequest()
            request.appSource = "jywf"
            request.channelName = ChannelUtil.getChannelName(this)
            request.content = content
            // The reply comes back through feedbackLiveData, which initData observes.
            mViewModel.feedback(request)
        }
    }
}
