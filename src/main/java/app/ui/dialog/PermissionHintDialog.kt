/*
 * Shows a bottom dialog saying a permission cannot be used and where in system settings to enable
 * it. Type 1, 2 or 3 picks the camera, storage or location wording for rhyg_ikqc and pjdvdtn_tchs,
 * and other values keep the layout's text. djay opens this app's details page in settings and
 * closes; dlsqc_sdfgel only closes. initView ends by passing the fxvgyb FrameLayout to loadNative.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.TextView
import app.permission.helper.loadNative
import com.jf.wifi.polarshadow.R

class PermissionHintDialog(context: Context, type:Int) :
  app.ui.dialog.AnimatedBottomDialog(context) {

  override fun getLayoutId() = R.layout.dialog_permission_hint
  override fun getWidthRatio(): Float
    = 0.8f

  /**
   * Nullable, yet initView casts it to Activity for the intent and loadNative, so an Activity must
   * be passed in or the cast throws.
   */
  private var context: Context? = context

  /**
   * Starts at 1, then the init block overwrites it with the constructor argument.
   */
  var type = 1

  init {
    this.type = type
  }

  override fun getEnterAnimator(): Nothing? {
    return null
  }

  override fun getExitAnimator(): Nothing? {
    return null
  }

  @SuppressLint("SetTextI18n")
  override fun initView() {
    if (type == 1) {
      findViewById<TextView>(R.id.rhyg_ikqc).text = "无法使用相机"
      findViewById<TextView>(R.id.pjdvdtn_tchs).text =
        "在【设置】>【应用程序】>【${context?.resources?.getString(com.umeng.umzid.R.string.app_name)}】>【权限】>【相机】中启用照相机"
    } else if (type == 2) {
      findViewById<TextView>(R.id.rhyg_ikqc).text = "无法使用存储权限"
      findViewById<TextView>(R.id.pjdvdtn_tchs).text =
        "在【设置】>【应用程序】>【${context?.resources?.getString(com.umeng.umzid.R.string.app_name)}】>【权限】>【存储】中启用照片存储权限"
    } else if (type == 3) {
      findViewById<TextView>(R.id.rhyg_ikqc).text = "无法使用定位权限"
      findViewById<TextView>(R.id.pjdvdtn_tchs).text =
        "在【设置】>【应用程序】>【${context?.resources?.getString(com.umeng.umzid.R.string.app_name)}】>【权限】>【定位】中启用定位权限"
    }

    //去设置
    findViewById<TextView>(R.id.djay).setOnClickListener {
      val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
      // The package: URI tells the app details screen which app to show, here the Activity's own
      // package.
      intent.data = Uri.fromParts("package", (context as Activity).packageName, null)
      (context as Activity).startActivity(intent)
      dismiss()
    }

    //取消
    findViewById<TextView>(R.id.dlsqc_sdfgel).setOnClickListener {
      dismiss()
    }
    (context as Activity).loadNative(findViewById<FrameLayout>(R.id.fxvgyb))
  }
}
