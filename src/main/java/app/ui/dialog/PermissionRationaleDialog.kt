/*
 * Shows a bottom dialog explaining why a permission is needed. Type 1, 2 or 3 picks the camera,
 * storage or location wording for yoau, and other values keep the layout's text. okqi_oyrbsnb
 * calls listener.onConfirm and then dismisses, lautncs_uwoius only dismisses, and initView ends by
 * passing a FrameLayout to loadNative.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.TextView
import app.permission.helper.click
import app.permission.helper.loadNative
import com.jf.wifi.polarshadow.R

class PermissionRationaleDialog(mContext: Context, type:Int) : app.ui.dialog.AnimatedBottomDialog(mContext) {

    override fun getLayoutId(): Int
        = R.layout.dialog_permission_rationale
    override fun getWidthRatio(): Float
        = 0.8f

    private val context: Context? = mContext

    /**
     * Null until setClickListener or a direct assignment; while null, confirm only closes the
     * dialog.
     */
    var listener: ClickListener? = null

    var type = 1

    init {
        this.type = type
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
    override fun initView() {
        // The callback runs before dismiss, so it fires while the dialog is still showing.
        findViewById<TextView>(R.id.okqi_oyrbsnb).click {
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.lautncs_uwoius).click {
            dismiss()
        }
        if(type == 1){
            findViewById<TextView>(R.id.yoau)?.text =
                "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
        }else if(type == 2){
            findViewById<TextView>(R.id.yoau)?.text =
                "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
        }else if(type == 3){
            findViewById<TextView>(R.id.yoau)?.text =
                "需要访问您的“定位权限”，基于您的位置信息提供附近WiFi信息，请开启权限"
        }
        (context as Activity).loadNative(findViewById<android.widget.FrameLayout>(R.id.dtbevm_uwckjvs))
    }

    fun setClickListener(onClickListen: ClickListener) {
        listener = onClickListen
    }

    interface ClickListener {
        fun onConfirm()
    }
}
