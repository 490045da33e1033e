/*
 * Collects one piece of tag text in a bottom dialog and hands it to the listener the caller
 * supplied. initView sets up three things: a live character counter, a cancel view that only
 * dismisses, and a confirm view. The confirm view rejects empty text with a toast; otherwise it
 * passes the text on and dismisses. The listener lives in one nullable field, so it must be set
 * before the user confirms. If none is set, confirming still closes the dialog.
 */
package app.main.bill.popup

import android.animation.AnimatorSet
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.network.update.ToastHelper
import app.permission.helper.click
import app.ui.dialog.AnimatedBottomDialog
import com.jf.wifi.polarshadow.R
import kotlinx.android.synthetic.main.layout_common_bill_list_fragment.*

class TagInputDialog(mContext: Context) :
    AnimatedBottomDialog(mContext) {
    private var confirmListener: OnConfirmListener? = null
    override fun getLayoutId(): Int {
        return R.layout.layout_common_bill_list_fragment
    }

    override fun initView() {
        eunig_rmfq.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Runs after every edit, so typing "abc" shows "3/6". The 6 is a fixed suffix and is
            // not read from the field.
            override fun afterTextChanged(editable: Editable?) {
                // Character counter shown next to the tag input
                atsjsi.text = eunig_rmfq.text.length.toString() + "/" + 6
            }
        })
        lautncs_uwoius.click {
            dismiss()
        }
        azwwsm_lhudt.click {
            // TextUtils.isEmpty only treats a zero-length string as empty, so text made of spaces
            // passes and reaches the listener.
            if (TextUtils.isEmpty(eunig_rmfq.text.toString())) {
                ToastHelper.showToast("标签内容不能为空~")
            } else {
                confirmListener?.onConfirm(eunig_rmfq.text.toString())
                dismiss()
            }
        }
    }

    interface OnConfirmListener {
        fun onConfirm(confirmTag: String)
    }

    fun setOnConfirmListener(onClickListener: OnConfirmListener) {
        confirmListener = onClickListener
    }

    override fun getHeightRatio(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
}
