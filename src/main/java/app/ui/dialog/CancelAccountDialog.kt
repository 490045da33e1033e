/*
 * Shows a bottom dialog about cancelling the account, with one of two sets of texts chosen by
 * layoutType. initView fills the texts, loads native content into a frame and wires the two
 * buttons. The confirm button notifies the registered listener and then closes the dialog, while
 * the other button only closes it. The listener can only be assigned through setOnConfirmListener,
 * because its setter is private.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import app.permission.helper.click
import app.permission.helper.loadNative
import com.jf.wifi.polarshadow.R

class CancelAccountDialog(mContext: Context, private val layoutType: Int) : AnimatedBottomDialog(mContext) {
    private val context: Context = mContext

    override fun getLayoutId() = R.layout.dialog_cancel_account
    override fun getEnterAnimator(): AnimatorSet? = null
    override fun getExitAnimator(): AnimatorSet? = null
    override fun getDimAmount() = 0.80f

    override fun initView() {
        // layoutType 1 selects the first set of texts; any other value selects the second set.
        if (layoutType == 1) {
            findViewById<TextView>(R.id.okqi_oyrbsnb).text = "确定"
            findViewById<TextView>(R.id.gldz_rzdx).text = "确认注销"
            findViewById<TextView>(R.id.yoau).text = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<TextView>(R.id.okqi_oyrbsnb).text = "注销"
            findViewById<TextView>(R.id.gldz_rzdx).text = "注销提示"
            findViewById<TextView>(R.id.yoau).text = Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        // The context given to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        val mContext = context as Activity
        mContext.loadNative(findViewById<FrameLayout>(R.id.dtbevm_uwckjvs), 0)

        findViewById<TextView>(R.id.okqi_oyrbsnb).click {
            // The listener runs before dismiss and is skipped when none was set.
            confirmListener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.lautncs_uwoius).click {
            dismiss()
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    var confirmListener: OnConfirmListener? = null
        private set

    fun setOnConfirmListener(onClickListen: OnConfirmListener) {
        confirmListener = onClickListen
    }

}
