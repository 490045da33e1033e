package com.wifikit.core

import android.app.Dialog
import android.content.Context
import com.jf.wifi.polarshadow.R

/**
 * The WiFi list's loading dialog while a scan runs. Besides the list's close, nothing else closes
 * it, so it closes itself after SHOW_MILLIS, the time the list waits for the connection state to
 * settle.
 */
class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    companion object {
        const val SHOW_MILLIS = 2000L
    }

    init {
        setContentView(R.layout.wifi_dialog_loading)
    }

    override fun show() {
        super.show()
        // The timer starts at show. The isShowing check skips a dialog the list already closed.
        window?.decorView?.postDelayed({ if (isShowing) dismiss() }, SHOW_MILLIS)
    }
}
