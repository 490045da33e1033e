package com.client.ui.splash

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.device.store.DeviceStore
import app.network.update.SettingsStore
import app.network.update.ToastHelper
import app.permission.helper.loadInter
import app.permission.helper.loadNative
import com.gyf.immersionbar.ImmersionBar
import common.util.helper.ClickHelper
import com.jf.wifi.polarshadow.R
import com.umeng.analytics.MobclickAgent
import com.fentedor.msnfmsg.bassesg.BaseActivity
import org.jetbrains.anko.startActivity
import java.util.Date
import java.util.HashMap

/**
 * Result screen shown after one of three features. The intent extra from_statu picks the title,
 * icon and messages, and decides which pair of follow-up buttons is visible. Each of those buttons
 * opens its next screen through loadInter.
 */
class WifiGuideActivity : BaseActivity() {
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Read from the intent extra ifFromGuidePage in setupComponents. When true, the branch for the
     * current status sends an analytics event.
     */
    var fromGuidePage = false
    /**
     * Defaults to 1, which matches no branch of the when below. The layout then keeps its own
     * texts and visibilities, and only the shared click bindings apply.
     */
    var fromStatus = 1

    override fun bindViews() {
    }

    override fun getLayoutId() = R.layout.boost_activity_result
    override fun setupComponents(savedInstanceState: Bundle?) {
        // The view is passed to ImmersionBar.setTitleBar so the header is laid out with the status
        // bar in mind. findViewCached returns a nullable View, so this cast throws if the id is
        // not in the layout.
        val adLayout = findViewCached(R.id.xnmy_aarkil) as RelativeLayout
        ImmersionBar.setTitleBar(this, adLayout)

        fromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        fromStatus = intent.getIntExtra("from_statu", 1)
        intent.getStringExtra("number")
        // Hands the FrameLayout to loadNative before the status-specific setup runs.
        loadNative(findViewCached(R.id.dtbevm_uwckjvs) as FrameLayout)
        when (fromStatus) {
            6 -> {
                if (fromGuidePage)
                    MobclickAgent.onEvent(this@WifiGuideActivity, "bdcs_result")
                (findViewCached(R.id.hxim) as ImageView).setImageResource(R.mipmap.boost_result_signal)
                (findViewCached(R.id.rgxbe) as TextView).text = "信号增强"
                (findViewCached(R.id.ndtqa_bbktb) as TextView).text = "信号增强已开启"
                (findViewCached(R.id.tcjt_rtrm) as TextView).text = "刷视频玩游戏更畅快"

                // 1800000 ms is 30 minutes. The stored time is replaced by now only when at least
                // that long has passed since it was saved: saved at 0 and now 1200000 leaves it
                // unchanged, while now 1800000 overwrites it.
                if (Date().time - SettingsStore.readTime("guide_zqxh_time") >= 1800000) {
                    SettingsStore.saveTime("guide_zqxh_time", System.currentTimeMillis())
                }

                (findViewCached(R.id.epxk_kvciy) as View).visibility = View.GONE
                (findViewCached(R.id.dipbtdl) as View).visibility = View.GONE
                (findViewCached(R.id.svogcme) as View).visibility = View.VISIBLE
                (findViewCached(R.id.wggdzxp) as View).visibility = View.VISIBLE

            }
            7 -> {
                if (fromGuidePage)
                    MobclickAgent.onEvent(this@WifiGuideActivity, "bdcs_result")
                (findViewCached(R.id.rgxbe) as TextView).text = "防蹭网检测"
                (findViewCached(R.id.hxim) as ImageView).setImageResource(R.mipmap.boost_result_device)

                (findViewCached(R.id.ndtqa_bbktb) as TextView).text = "处理成功"
                // Defaults to 0 when the caller passes no count, so the message then shows 0
                // devices.
                val deviceNum = intent.getIntExtra("deviceNum", 0)
                (findViewCached(R.id.tcjt_rtrm) as TextView).text = Html.fromHtml("已成功清理<font color='#ffffff'>${deviceNum}台</font>蹭网设备")

                (findViewCached(R.id.epxk_kvciy) as View).visibility = View.GONE
                (findViewCached(R.id.dipbtdl) as View).visibility = View.GONE
                (findViewCached(R.id.svogcme) as View).visibility = View.VISIBLE
                (findViewCached(R.id.wggdzxp) as View).visibility = View.VISIBLE
            }
            // Branches 6 and 7 send the same event name, while this branch sends a different one.
            8 -> {
                if (fromGuidePage)
                    MobclickAgent.onEvent(this@WifiGuideActivity, "dcjc_result")

                (findViewCached(R.id.rgxbe) as TextView).text = "WiFi保镖"
                (findViewCached(R.id.ndtqa_bbktb) as TextView).text = "优化成功"
                (findViewCached(R.id.tcjt_rtrm) as TextView).text = "已开启WiFi保镖模式"
                (findViewCached(R.id.hxim) as ImageView).setImageResource(R.mipmap.boost_result_guard)

                // Same 30-minute rule as in branch 6, but kept under a separate key, so each
                // feature's stored time advances on its own.
                if (Date().time - SettingsStore.readTime("guide_wifibb_time") >= 1800000) {
                    SettingsStore.saveTime("guide_wifibb_time", System.currentTimeMillis())
                }

                (findViewCached(R.id.epxk_kvciy) as View).visibility = View.VISIBLE
                (findViewCached(R.id.dipbtdl) as View).visibility = View.VISIBLE
                (findViewCached(R.id.svogcme) as View).visibility = View.GONE
                (findViewCached(R.id.wggdzxp) as View).visibility = View.GONE
            }
        }

        // The back button goes through onBackPressed, so it closes the screen the same way the
        // system back key does.
        ClickHelper.bind(findViewCached(R.id.ejwalv_bfwc) as View, object : ClickHelper.Callback {
            override fun onClick() {
                onBackPressed()
            }
        })

        // These four actions run only inside the loadInter callback. The branches above
        // decide which pair is visible: 6 and 7 show svogcme and wggdzxp, while 8 shows epxk_kvciy
        // and dipbtdl.
        ClickHelper.bind(findViewCached(R.id.epxk_kvciy) as View, object : ClickHelper.Callback {
            override fun onClick() {
                loadInter {
                    startActivity<ScanProgressActivity>()
                    // finish runs after the next activity is started, so this result screen leaves
                    // the back stack. The device button below does not call finish.
                    finish()
                }
            }
        })

        ClickHelper.bind(findViewCached(R.id.dipbtdl) as View, object : ClickHelper.Callback {
            override fun onClick() {

                loadInter {

                    // The device count is checked only after the gate; with no devices a
                    // toast is shown and this screen stays open.
                    if (DeviceStore.getInstance().deviceCount <= 0) {
                        ToastHelper.show("暂无蹭网设备")
                    } else {
                        // Built with an explicit Intent rather than the anko helper the other
                        // buttons use. It starts the activity with no extras.
                        startActivity(android.content.Intent(this@WifiGuideActivity, ProgressActivity::class.java))
                    }

                }

            }
        })

        ClickHelper.bind(findViewCached(R.id.svogcme) as View, object : ClickHelper.Callback {
            override fun onClick() {

                loadInter {
                    startActivity<CoolingActivity>()
                    finish()
                }

            }
        })

        ClickHelper.bind(findViewCached(R.id.wggdzxp) as View, object : ClickHelper.Callback {
            override fun onClick() {
                loadInter {
                    startActivity<SplashActivity>()
                    finish()
                }
            }
        })
    }

    /**
     * Created lazily by findViewCached and maps layout ids to their views.
     */
    var viewCache: HashMap<Int, View>? = null

    // Looks a view up once per resource id and reuses it afterwards.
    fun findViewCached(resId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        // The let block runs only on a cache miss. There the view from findViewById is stored and
        // then read back, so later calls with the same id skip the lookup.
        return viewCache!!.get(resId) ?: let {
            viewCache!!.put(resId, findViewById(resId))
            viewCache!!.get(resId)
        }
    }
}
