/*
 * Shows a bottom dialog asking the user to confirm revoking consent to the privacy policy and user
 * agreement. okqi_oyrbsnb calls listener.onConfirm then dismisses, and lautncs_uwoius only
 * dismisses. The text says data is cleared and the app exits, but the dialog does neither itself
 * and leaves that to the listener. initView passes a FrameLayout to loadNative, then builds the
 * body text.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.TextView
import app.permission.helper.click
import app.permission.helper.loadNative
import com.jf.wifi.polarshadow.R
import com.common.text.SpanTextBuilder

class PrivacyRevokeDialog(mContext: Context) :
    app.ui.dialog.AnimatedBottomDialog(mContext) {

    override fun getLayoutId(): Int
        = R.layout.privacy_revoke_dialog
    override fun getWidthRatio(): Float
        = 0.8f

    /**
     * Cast to Activity in initView for loadNative, so an Activity must be passed in.
     */
    private var context: Context? = mContext
    var listener: ClickListener? = null

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun initView() {
        findViewById<TextView>(R.id.okqi_oyrbsnb).click {
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.lautncs_uwoius).click {
            dismiss()
        }
        (context as Activity).loadNative(findViewById<android.widget.FrameLayout>(R.id.dtbevm_uwckjvs))
        // Fixed sentences alternate with the app_name string three times in reading order, and
        // show() is called only after the last append.
        val spanTextBuilder = SpanTextBuilder.of(findViewById<TextView>(R.id.yoau))
        spanTextBuilder.append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
        spanTextBuilder.append(getContext().getString(com.umeng.umzid.R.string.app_name))
        spanTextBuilder.append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
        spanTextBuilder.append(getContext().getString(com.umeng.umzid.R.string.app_name))
        spanTextBuilder.append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
        spanTextBuilder.append(getContext().getString(com.umeng.umzid.R.string.app_name))
        spanTextBuilder.append("的服务。确定撤销?")
        spanTextBuilder.show()
    }

    fun setClickListener(onClickListen: ClickListener) {
        listener = onClickListen
    }

    interface ClickListener {
        fun onConfirm()
    }
}
