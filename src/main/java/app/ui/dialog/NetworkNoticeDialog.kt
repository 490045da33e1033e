/*
 * Shows a bottom notice dialog that loads native content into a frame and offers a close icon and
 * a confirm text. Confirming calls the optional listener, which callers assign directly on
 * confirmListener, and then dismisses the dialog. The close icon only dismisses it.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.permission.helper.loadNative
import com.jf.wifi.polarshadow.R

class NetworkNoticeDialog(private val context: Context) : AnimatedBottomDialog(context) {

    private val layoutId = R.layout.dialog_bill_notice

    interface OnConfirmListener {
        fun onConfirm()
    }

    var confirmListener: OnConfirmListener? = null

    override fun getLayoutId() = layoutId

    override fun getEnterAnimator() = null

    override fun getExitAnimator() = null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Requires an Activity context; any other Context makes this cast throw.
        val mContext = context as Activity
        mContext.loadNative(findViewById<FrameLayout>(R.id.fxvgyb), 1)
        findViewById<ImageView>(R.id.kxuyh).setOnClickListener {
            dismiss()
        }
        (findViewById<TextView>(R.id.dlsqc_sdfgel)).setOnClickListener {
            confirmListener?.onConfirm()
            dismiss()
        }
    }

    override fun getDimAmount() = 0.8f

}
