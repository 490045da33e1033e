/*
 * Shows a confirmation dialog at 80% of the screen width that the back button or a tap outside can
 * cancel. Its confirm button calls the registered OnDeleteListener's delete() and then dismisses,
 * while the other button only dismisses.
 */
package app.bill

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.permission.helper.loadNative
import app.ui.dialog.AnimatedBottomDialog
import com.jf.wifi.polarshadow.R

class CountdownDeleteDialog(private val activity : Activity) : AnimatedBottomDialog(activity){

    interface OnDeleteListener{
        fun delete()
    }

    /**
     * Stays null until setListener is called, and while it is null the confirm button only
     * dismisses.
     */
    var listener: OnDeleteListener? = null
        private set

    fun setListener(lisenter: OnDeleteListener) {
        listener = lisenter
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_countdown_delete
    }

    override fun getHeaderView(): Nothing? {
        return null
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    override fun initView() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        activity.loadNative(findViewById<FrameLayout>(R.id.fxvgyb),1)
        findViewById< TextView>(R.id.lautncs_uwoius).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.okqi_oyrbsnb).setOnClickListener {
            // The listener runs before dismiss, so delete() is invoked while the dialog is still
            // showing.
            listener?.delete()
            dismiss()
        }
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

}
