package app.popup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import app.ui.dialog.AnimatedBottomDialog
import com.jf.wifi.polarshadow.R

class BillPopup(context: Context) : AnimatedBottomDialog(context) {

    interface Listener {
        fun onConfirm()
    }

    var listener: Listener? = null

    override val layoutId = R.layout.tico_ktkjsyt_lkpqsv

    @SuppressLint("SetTextI18n")
    override fun setupListeners() {
        // The listener is notified before dismissing; with no listener set, the tap only closes
        // the dialog.
        findViewById<TextView>(R.id.dlsqc_sdfgel).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }

        findViewById<TextView>(R.id.djay).setOnClickListener { dismiss() }
    }

    override val dimAmount: Float
        get() = 0.8f

    /**
     * Returning null for both animators leaves any enter and exit animation to the base dialog.
     */
    override val enterAnimator: Nothing?
        get() = null

    override val exitAnimator: Nothing?
        get() = null
}
