package com.client.ui.splash

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.device.store.DeviceStore
import app.ui.dialog.ScanProgressDialog
import app.network.update.SettingsStore
import app.permission.helper.loadInter
import app.permission.helper.loadNative
import app.util.core.ClickDelegate
import com.airbnb.lottie.LottieAnimationView
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity
import com.gyf.immersionbar.ImmersionBar

/**
 * Guide screen shown from the splash flow that reports how many devices were counted and leads,
 * through a countdown dialog, to WifiGuideActivity.
 */
class GuideActivity : BaseActivity() {

    /**
     * Read once in setupComponents and kept here, so the count forwarded to WifiGuideActivity is
     * the one shown on screen even after the store is reset.
     */
    private var deviceCount: Int = 0

    override fun bindViews() {
        val frameLayout: FrameLayout = findCachedView(R.id.dtbevm_uwckjvs) as FrameLayout
        // The native view is placed inside this FrameLayout container.
        loadNative(frameLayout)
    }

    override fun setupComponents(bundle: Bundle?) {
        // Both flags are written on every setup, so simply opening this screen marks them true.
        SettingsStore.putFlag("isFirst", true)
        SettingsStore.putFlag("isGuide", true)

        // Makes the title bar account for the status bar height, and the light status bar font
        // suits a dark header.
        ImmersionBar.setTitleBar(this, findCachedView(R.id.oywy) as RelativeLayout)
        ImmersionBar.with(this).statusBarDarkFont(false).init()

        // hand
        val config = SettingsStore.getString("fcwjcHand", "")
        // The hand animation stays visible until showHandGuide stores the current "hand" setting.
        // After that, later launches keep it hidden until that setting changes.
        if (config != SettingsStore.getString("hand", "1")) {
            val lottieAnimationView: LottieAnimationView =
                findCachedView(R.id.blrh_fwiaqft) as LottieAnimationView
            lottieAnimationView.visibility = View.VISIBLE
        }

        // devices
        deviceCount = DeviceStore.getInstance().deviceCount
        val textView: TextView = findCachedView(R.id.ndtqa_bbktb) as TextView
        textView.text =
            Html.fromHtml("当前存在<font color='#ffffff'>" + deviceCount + "个</font>蹭网设备")

        ClickDelegate.current.bind(findCachedView(R.id.oywy) as RelativeLayout,
            object : ClickDelegate.Callback {
                override fun onClick() {
                    // Tapping the title bar closes the guide without starting the scan dialog.
                    finish()
                }
            })

        // hand
        ClickDelegate.current.bind(
            findCachedView(R.id.arlhhp_wysb) as ImageView,
            object : ClickDelegate.Callback {
                override fun onClick() {
                    // showHandGuide runs only from the callback handed to loadInter.
                    loadInter { showHandGuide() }
                }
            })
    }

    private fun showHandGuide() {
        // Copies the current "hand" value into "fcwjcHand", so the check in setupComponents
        // matches on later launches and the animation stays hidden.
        SettingsStore.put("fcwjcHand", SettingsStore.getString("hand", "1"))
        val lottieAnimationView: LottieAnimationView =
            findCachedView(R.id.blrh_fwiaqft) as LottieAnimationView
        lottieAnimationView.visibility = View.GONE

        val dialog = ScanProgressDialog(this)
        dialog.callback = object : ScanProgressDialog.Callback {
            override fun onCountdownEnd() {
                // The store's count is cleared, but the deviceCount field still holds the earlier
                // value, which goes out as "deviceNum".
                DeviceStore.getInstance().deviceCount = 0
                val intent = Intent(this@GuideActivity, WifiGuideActivity::class.java)
                intent.putExtra("from_statu", 7)
                intent.putExtra("deviceNum", deviceCount)
                startActivity(intent)
                // Finishing here removes the guide from the back stack.
                finish()
            }
        }
        dialog.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.boost_activity_device_guide
    }

    // Caches view lookups by id
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Creates the map on first use. A null from findViewById is stored like any other result, so a
     * missing id is looked up again on every call.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(resId)
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
}
