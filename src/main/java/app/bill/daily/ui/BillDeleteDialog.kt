/*
 * Bottom dialog that confirms a bill deletion. The lautncs_uwoius view only closes it, the kildfr
 * view runs the registered delete callback and then closes it, and the rnms frame is passed to
 * loadNative. The subclass gives AnimatedBottomDialog its layout, a 0.8 dim level, and a null
 * header and footer.
 */
package app.bill.daily.ui

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.jf.wifi.polarshadow.R
import app.ui.dialog.AnimatedBottomDialog
import app.permission.helper.loadNative

/**
 * 带删除回调的底部弹窗
 */
class BillDeleteDialog(private val act: Activity) : AnimatedBottomDialog(act) {
    /**
     * Stays null until setOnDeleteClickListener is called; while it is null, the kildfr view still
     * dismisses the dialog but nothing is deleted.
     */
    private var onDeleteClickListener: OnDeleteClickListener? = null

    fun setOnDeleteClickListener(onDeleteClickListence: OnDeleteClickListener) {
        onDeleteClickListener = onDeleteClickListence
    }

    fun getOnDeleteClickListener(): OnDeleteClickListener? {
        return onDeleteClickListener
    }

    override fun initView() {
        findViewById<TextView>(R.id.lautncs_uwoius).setOnClickListener {
            dismiss()
        }
        // The callback runs before dismiss, so the listener acts while the dialog is still
        // showing.
        findViewById<TextView>(R.id.kildfr).setOnClickListener {
            getOnDeleteClickListener()?.delete()
            dismiss()
        }
        findViewById<FrameLayout>(R.id.rnms).let {
            act.loadNative(it, 1)
        }
    }
    override fun getDimAmount(): Float {
        return 0.8F
    }

    override fun getHeaderView(): Nothing? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_bill_delete
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    interface OnDeleteClickListener {
        fun delete()
    }
}
