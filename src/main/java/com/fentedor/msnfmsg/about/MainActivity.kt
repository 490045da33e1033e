/*
 * Runs the settings screen. It shows the installed version, places a native ad, and wires each row
 * to an agreement page, a sub-screen, an update check, account cancellation or privacy revocation,
 * with every action handed to loadInter first. The update check goes out through the
 * UpdatePresenter view model, and the answer comes back through updateLiveData. initData observes
 * that answer and turns it into an UpdateDialog or a toast. Cancellation and revocation both end
 * in the same delayed exitRunnable on exitHandler, and views are fetched through findCachedView,
 * so each id is looked up in the layout at most once after it is found.
 */
package com.fentedor.msnfmsg.about

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.app.model.ConfigData
import com.app.model.ConfigRequest
import com.app.model.VersionInfo
import com.google.gson.Gson
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseVmActivity
import com.lanrenix.modslsg.UpdatePresenter
import com.umeng.analytics.MobclickAgent

import app.network.update.AppVersion
import com.gyf.immersionbar.ImmersionBar
import app.util.ChannelUtil
import app.util.ClickUtil
import app.util.ConfigInit
import app.network.update.SettingsStore
import app.network.update.ToastHelper
import app.network.update.VersionComparator
import app.ui.dialog.CancelAccountDialog
import app.ui.dialog.PrivacyRevokeDialog
import app.ui.dialog.UpdateDialog
import app.ui.base.nav.WebNav
import app.permission.helper.loadInter
import app.permission.helper.loadNative
import app.manager.SettingsManager
import app.core.activity.ActivityStack

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.util.HashMap

class MainActivity : BaseVmActivity<UpdatePresenter>() {
    /**
     * Created on the first tap and reused afterwards. The cancel flow builds this one with
     * argument 0 and cancelDialog with argument 1, and confirming this one only leads on to
     * cancelDialog.
     */
    private var logoutDialog: CancelAccountDialog? = null
    private var cancelDialog: CancelAccountDialog? = null
    /**
     * Unlike the other dialogs, a new UpdateDialog replaces this one each time a newer version is
     * reported.
     */
    private var updateDialog: UpdateDialog? = null
    private var revokeDialog: PrivacyRevokeDialog? = null

    /**
     * Map from view id to view, filled by findCachedView; it stays null until the first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Carries only the delayed exitRunnable posted by the cancel and revoke confirmations.
     */
    private var exitHandler = Handler(Looper.getMainLooper())
    /**
     * Clears its own handler first so a second confirm within the 3 s window cannot run the exit
     * twice. It then withdraws the privacy consent before ActivityStack closes every activity.
     */
    private val exitRunnable = Runnable {
        exitHandler.removeCallbacksAndMessages(null)
        SettingsManager.getInstance().isAgreed = false
        ActivityStack.getInstance().exitApp()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any messages still queued on mainHandler so none run after the activity is
        // destroyed.
        mainHandler.removeCallbacksAndMessages(null)
    }



    public override fun createViewModel(): UpdatePresenter {
        // Resolves the presenter from Koin with no qualifier and no parameters, so whichever
        // definition Koin holds for UpdatePresenter is used.
        return getViewModel(UpdatePresenter::class, null, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun bindViews() {
        (findCachedView(R.id.xbyssg) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The back icon only closes this screen; no result is set.
                this@MainActivity.finish()
            }
        })
    }

    override fun initData() {
        // Registered with this activity as the lifecycle owner, so answers from getMainUpdate are
        // delivered only while the screen is at least started, and the observer goes away when the
        // activity is destroyed.
        mViewModel.updateLiveData.observe(this, object : Observer<ConfigData> {
            override fun onChanged(configData: ConfigData) {
                // configValue is a JSON string that Gson maps onto VersionInfo. The parse happens
                // before the status check, so it runs for every delivered result.
                val versionInfo: VersionInfo? = Gson().fromJson<VersionInfo?>(
                    configData.configValue, VersionInfo::class.java
                )

                // Only status 1 counts as a real answer. With status 1 but no versionInfo or no
                // versionId, nothing is shown at all, while any other status gives the up-to-date
                // toast.
                if (configData.status == 1) {
                    if (versionInfo != null && versionInfo.versionId != null) {

                        // A dialog opens only when isNewerVersion reports the server versionId as
                        // newer than the installed version name; otherwise the up-to-date toast is
                        // shown.
                        if (VersionComparator.isNewerVersion(
                                AppVersion.getVersionName(), versionInfo.versionId!!
                            )
                        ) {
                            // Once versionId is present, versionBody, downloadUrl and mustUpdate
                            // must be present too, since each is forced non-null here.
                            updateDialog = UpdateDialog(
                                this@MainActivity,
                                versionInfo.versionId!!,
                                versionInfo.versionBody!!,
                                versionInfo.downloadUrl!!,
                                versionInfo.mustUpdate!!
                            )
                            updateDialog!!.show()
                        } else {
                            ToastHelper.showToast("您已是最新版本")
                        }
                    }
                } else {
                    ToastHelper.showToast("您已是最新版本")
                }
            }
        })
    }

    override fun setupComponents(savedInstanceState: Bundle?) {
        // Both flags are written as true every time this screen is set up, before any other setup
        // step.
        SettingsStore.put("isFirst", true)
        SettingsStore.put("isFirst1", true)

        ConfigInit.init()

        // Hands the title bar layout to ImmersionBar so the bar is laid out clear of the status
        // bar.
        ImmersionBar.setTitleBar(this, findCachedView(R.id.bahoosd_wbfajj) as RelativeLayout)

        loadNative(findCachedView(R.id.dtbevm_uwckjvs) as FrameLayout)
        // 设置版本号
        val versionText = findCachedView(R.id.gesheiw) as TextView
        // Prefixes the installed version name, so "1.2.0" is displayed as "V 1.2.0".
        versionText.text = "V " + AppVersion.getVersionName()
        // 默认隐藏
        (findCachedView(R.id.rqbmcnn_tmjvehw) as LinearLayout).visibility = View.GONE

        // 点击事件 - 关于我们
        ClickUtil.bindClick(
            findCachedView(R.id.obfxai) as RelativeLayout,
            object : ClickUtil.OnClickListener {
                override fun onClick() {
                    // Every entry on this screen, including the checkbox and the record link, runs
                    // its action only inside the loadInter callback.
                    this@MainActivity.loadInter {
                        // The analytics event is recorded only when the loadInter block runs, just
                        // before AboutActivity opens.
                        MobclickAgent.onEvent(this@MainActivity, "gywm")
                        this@MainActivity.startActivity<AboutActivity>()
                    }
                }
            }
        )

        // 点击事件 - 隐私政策
        ClickUtil.bindClick(
            findCachedView(R.id.nhycxh) as RelativeLayout,
            object : ClickUtil.OnClickListener {
                override fun onClick() {
                    this@MainActivity.loadInter {
                        // Opens the agreement named by the key, using the second string as the
                        // page title. The SDK list and personal-information list rows make the
                        // same call with their own keys.
                        WebNav.openAgreement(
                            this@MainActivity, "privacy_agreement", "隐私政策"
                        )
                    }
                }
            }
        )

        // 点击事件 - 用户协议
        ClickUtil.bindClick(
            findCachedView(R.id.yrzkdt) as RelativeLayout,
            object : ClickUtil.OnClickListener {
                override fun onClick() {
                    this@MainActivity.loadInter {
                        WebNav.openAgreement(
                            this@MainActivity, "user_agreement", "用户协议"
                        )
                    }
                }
            }
        )

        // 点击事件 - 意见反馈
        ClickUtil.bindClick(
            findCachedView(R.id.crxwvf_kxopmrx) as RelativeLayout,
            object : ClickUtil.OnClickListener {
                override fun onClick() {
                    this@MainActivity.loadInter {
                        MobclickAgent.onEvent(this@MainActivity, "yjfk")
                        this@MainActivity.startActivity<FeedbackActivity>()
                    }
                }
            }
        )

        // 点击事件 - 检测更新
        ClickUtil.bindClick(
            findCachedView(R.id.nrkkkdc_xwndu) as RelativeLayout,
            object : ClickUtil.OnClickListener {
                override fun onClick() {
                    this@MainActivity.loadInter {
                        MobclickAgent.onEvent(this@MainActivity, "jcgx")
                        // The request is built fresh on each tap. appSource is fixed, channelName
                        // comes from the install channel, and configKey selects the version record
                        // that initData later parses.
                        val request = ConfigRequest()
                        request.appSource = "jywf"
                        request.channelName = ChannelUtil.getChannelName(this@MainActivity)
                        request.configKey = "version_message_info"
                        // Nothing is returned here; the answer arrives asynchronously through
                        // updateLiveData.
                        mViewModel.getMainUpdate(request)
                    }
                }
            }
        )

        // 点击事件 - 第三方SDK列表
        ClickUtil.bindClick(
            findCachedView(R.id.ousb) as RelativeLayout,
            object : ClickUtil.OnClickListener {
                override fun onClick() {
                    this@MainActivity.loadInter {
                        WebNav.openAgreement(
                            this@MainActivity, "sdk_list_agreement", "第三方SDK列表"
                        )
                    }
                }
            }
        )

        // 点击事件 - 收集个人信息明示清单
        ClickUtil.bindClick(
            findCachedView(R.id.wbaa) as RelativeLayout,
            object : ClickUtil.OnClickListener {
                override fun onClick() {
                    this@MainActivity.loadInter {
                        WebNav.openAgreement(
                            this@MainActivity,
                            "detailed_list_agreement",
                            "收集个人信息明示清单"
                        )
                    }
                }
            }
        )

        // 点击事件 - 注销账号
        ClickUtil.bindClick(
            findCachedView(R.id.oloqey_ckmdr) as RelativeLayout,
            object : ClickUtil.OnClickListener {
                override fun onClick() {
                    this@MainActivity.loadInter {
                        if (logoutDialog == null) {
                            logoutDialog = CancelAccountDialog(this@MainActivity, 0)
                        }
                        logoutDialog!!.setOnConfirmListener(object :
                            CancelAccountDialog.OnConfirmListener {
                            override fun onConfirm() {
                                // Confirming the first dialog cancels nothing by itself; it only
                                // moves on to the second dialog.
                                showCancelDialog()
                            }
                        })
                        logoutDialog!!.show()
                    }
                }
            }
        )

        // 点击事件 - 撤销隐私协议
        ClickUtil.bindClick(
            findCachedView(R.id.jkyie) as RelativeLayout,
            object : ClickUtil.OnClickListener {
                override fun onClick() {
                    this@MainActivity.loadInter {
                        if (revokeDialog == null) {
                            revokeDialog = PrivacyRevokeDialog(this@MainActivity)
                        }
                        revokeDialog!!.setClickListener(object :
                            PrivacyRevokeDialog.ClickListener {
                            override fun onConfirm() {
                                Toast.makeText(
                                    this@MainActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT
                                ).show()
                                // The 3000 ms delay matches the three seconds announced in the
                                // toast; exitRunnable then withdraws consent and exits.
                                exitHandler.postDelayed(exitRunnable, 3000)
                            }
                        })
                        revokeDialog!!.show()
                    }
                }
            }
        )

        // The listener below looks up the same id, and findCachedView returns this same CheckBox
        // from the cache.
        val agree = findCachedView(R.id.pkhfyd) as CheckBox
        // The saved state is applied before the listener is attached, so this initial assignment
        // does not go through loadInter or write the setting back.
        agree.isChecked = SettingsManager.getInstance().isAgreed
        (findCachedView(R.id.pkhfyd) as CheckBox).setOnCheckedChangeListener { _, checked ->
            loadInter {
                // The stored consent follows the box only when loadInter runs this block; the box
                // itself has already changed state by the time the listener fires.
                SettingsManager.getInstance().isAgreed = checked
            }
        }

        // 添加下划线
        val beianText = findCachedView(R.id.hdjlis_zpjlwu) as AppCompatTextView
        // The underline is added to the existing paint flags, so anti-aliasing stays.
        beianText.paint.flags = beianText.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        // 点击事件 - 备案查询
        ClickUtil.bindClick(
            findCachedView(R.id.hdjlis_zpjlwu) as AppCompatTextView,
            object : ClickUtil.OnClickListener {
                override fun onClick() {
                    this@MainActivity.loadInter {
                        // Opens the record lookup page through WebNav.openWeb with a fixed address
                        // and its title.
                        WebNav.openWeb(
                            this@MainActivity, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案"
                        )
                    }
                }
            }
        )
    }

    /**
     * 显示账号注销对话框
     */
    fun showCancelDialog() {
        // Built once with argument 1 and reused on later cancellations.
        if (cancelDialog == null) {
            cancelDialog = CancelAccountDialog(this, 1)
        }
        cancelDialog!!.setOnConfirmListener(object : CancelAccountDialog.OnConfirmListener {
            override fun onConfirm() {
                // Confirming the final dialog takes the same exit path as revocation: a toast,
                // then exitRunnable after 3000 ms.
                Toast.makeText(this@MainActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                exitHandler.postDelayed(exitRunnable, 3000)
            }
        })
        cancelDialog!!.show()
    }

    /**
     * 缓存 findViewById 结果
     */
    fun findCachedView(id: Int): View {
        // The map is created lazily on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A missing entry triggers findViewById. An id absent from the layout yields null, which
        // is stored but looked up again next time, and the final non-null assertion then throws,
        // so every id passed in must exist in the current content view.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view!!
    }
}
