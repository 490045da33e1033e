package app.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.permission.helper.click
import com.jf.wifi.polarshadow.R

/**
 * Tells of a newer version: its number and notes. Confirm opens the download URL; a required
 * update has no cancel and can't be dismissed otherwise.
 */
class UpdateDialog(
    private val mContext: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : AnimatedBottomDialog(mContext) {

    override fun getLayoutId(): Int = R.layout.dialog_update

    override fun initView() {
        // setCancelable covers both the back button and outside taps, so a required update blocks
        // both.
        setCancelable(!mustUpdate)
        // Example: versionId "2.1" shows as "发现新版本 V2.1".
        findViewById<TextView>(R.id.settings_update_version).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.settings_update_body).text = versionBody
        val cancel = findViewById<TextView>(R.id.lautncs_uwoius)
        // GONE also removes the cancel button's space from the layout.
        cancel.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        cancel.click { dismiss() }
        findViewById<TextView>(R.id.okqi_oyrbsnb).click {
            mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // For a required update the dialog stays up after the view intent starts, so it is
            // still shown on return.
            if (!mustUpdate) dismiss()
        }
    }
}
