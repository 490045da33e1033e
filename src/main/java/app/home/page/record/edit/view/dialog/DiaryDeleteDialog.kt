/*
 * Shows a bottom-dialog confirmation for deleting a diary entry. getLayoutId supplies the layout
 * and initView wires two TextViews: one only closes the dialog, the other notifies the registered
 * OnSelectedListener and then closes it.
 */
package app.home.page.record.edit.view.dialog

import android.app.Activity
import android.widget.TextView
import app.ui.dialog.AnimatedBottomDialog
import com.jf.wifi.polarshadow.R

class DiaryDeleteDialog(activity: Activity) : AnimatedBottomDialog(activity) {


    /**
     * Can only be replaced through setOnSelectedListener. It is read when the click happens, so
     * registering it after initView still takes effect.
     */
    var listener: OnSelectedListener? = null
        private set

    interface OnSelectedListener {
        fun onSelected()
    }

    fun setOnSelectedListener(lisenter: OnSelectedListener) {
        listener = lisenter
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_diary_delete_confirm
    }

    override fun initView() {
        findViewById<TextView>(R.id.lautncs_uwoius).setOnClickListener {
            dismiss()
        }

        // With no listener set, this button only dismisses the dialog. Otherwise the listener runs
        // first, while the dialog is still showing.
        findViewById<TextView>(R.id.bxis).setOnClickListener {
            listener?.onSelected()
            dismiss()
        }

    }

    override fun getHeaderView(): Nothing? {
        return null
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    override fun getHeightRatio(): Float {
        return 0.8f
    }

}
