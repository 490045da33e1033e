/*
 * Shows a centered confirmation dialog that cannot be cancelled and asks whether to delete the
 * named WiFi network. onCreate loads the layout, clears the background, captures the activity's
 * display metrics and wires the views. onAttachedToWindow, which runs after it during show, then
 * sizes the window to 80% of the screen width. The right button notifies the optional
 * DeleteCallback before dismissing, while the left button only dismisses.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import app.permission.helper.loadNative
import com.jf.wifi.polarshadow.R

class DeleteConfirmDialog(
    private val activity: Activity,
    private val wifiName: String
) : Dialog(activity, R.style.DeleteDialogStyle) {

    /**
     * Set in onCreate and read in onAttachedToWindow; reading it before onCreate has run would
     * throw.
     */
    private lateinit var displayMetrics: DisplayMetrics

    private var widthRatio = 1.0f
    private var dialogWidth = 0

    lateinit var messageView: TextView

    var callback: DeleteCallback? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window!!.apply {
            widthRatio = 0.8f
            // With widthRatio 0.8 and a screen 1080 pixels wide, this gives 864 pixels.
            dialogWidth = if (widthRatio == 0f) WindowManager.LayoutParams.WRAP_CONTENT else (displayMetrics.widthPixels * widthRatio).toInt()
            attributes.apply {
                width = dialogWidth
                height =WindowManager.LayoutParams.WRAP_CONTENT
            }.also {
                // Assigning the modified attributes back pushes the new size to the window.
                attributes = it
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_confirm)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.apply {
            attributes.gravity = Gravity.CENTER
            setBackgroundDrawable(ColorDrawable(0))
        }
        displayMetrics = activity.resources.displayMetrics
        initViews()
    }

    private fun initViews() {
        messageView = findViewById(R.id.message)
        // Each button gets its own listener instance, and onClick branches on the view id.
        findViewById<View>(R.id.left_btn).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.right_btn).setOnClickListener(ButtonClickListener())
        messageView.text = "是否删除“${wifiName}”？"
        val nativeAdLayout = findViewById<FrameLayout>(R.id.dsfgzs)
        activity.loadNative(
            nativeAdLayout
        )
    }


    interface DeleteCallback {
        fun onDelete()
    }

    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.left_btn -> dismiss()
                R.id.right_btn -> {
                    callback?.onDelete() // 触发删除回调
                    dismiss() // 关闭弹窗
                }
            }
        }
    }
}
