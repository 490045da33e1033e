/*
 * Shows a bottom dialog with a confirm and a cancel text view, dimming the screen behind it.
 * Confirming calls the optional listener before closing, while cancelling only closes.
 */
package app.popup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import app.ui.dialog.AnimatedBottomDialog
import com.jf.wifi.polarshadow.R

class WishDeleteDialog(context: Context) : AnimatedBottomDialog(context) {

    interface Listener {
        fun onConfirm()
    }

    var listener: Listener? = null

    override fun getLayoutId() = R.layout.tico_ktkjsyt_lkpqsv

    @SuppressLint("SetTextI18n")
    override fun initView() {
        findViewById<TextView>(R.id.dlsqc_sdfgel).setOnClickListener {
            // With no listener set, confirming still dismisses the dialog, so nothing else
            // happens.
            listener?.onConfirm()
            dismiss()
        }

        findViewById<TextView>(R.id.djay).setOnClickListener { dismiss() }
    }

    override fun getDimAmount(): Float
        = 0.8f

    override fun getEnterAnimator(): Nothing?
        = null

    override fun getExitAnimator(): Nothing?
        = null
}
