/*
 * Shows a cooling screen that either runs a short countdown or, if the last completed run was
 * under 30 minutes ago, goes straight to the finished state. setupComponents wires the native ad
 * slot, the close button and two action buttons that navigate through loadInter. onResume reads
 * the saved completion time and picks the layout. startCoolingTimer's onFinish switches to the
 * finished layout and saves a new completion time for the next onResume. onPause cancels the
 * timer, so a run completes only while the screen is in the foreground.
 */
package com.client.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity

import java.util.Date

import app.device.store.DeviceStore
import app.network.update.SettingsStore
import app.network.update.ToastHelper
import app.permission.helper.loadInter
import app.permission.helper.loadNative
import com.gyf.immersionbar.ImmersionBar
import common.util.helper.ClickHelper

import org.jetbrains.anko.startActivity

class CoolingActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.boost_activity_cooling

    override fun bindViews() {
    }

    /**
     * Kept so onPause can cancel it; null until the first startCoolingTimer call, and replaced on
     * each call.
     */
    var coolingTimer: CountDownTimer? = null

    override fun setupComponents(savedInstanceState: Bundle?) {
        loadNative(findViewById<FrameLayout>(R.id.fwwvab_qlxk))
        SettingsStore.put("isFirst1", true)
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.fvnx))
        findViewById<ImageView>(R.id.lwkykx_lgkpde).setOnClickListener {
            finish()
        }
        ClickHelper.setOnClick(findViewById<ImageView>(R.id.yvow_zvbg), object : ClickHelper.OnClickCallback {
            override fun onItemClick() {
                // The follow-up action is passed as a lambda to the interstitial gate.
                loadInter {
                    this@CoolingActivity.startActivity<ProgressActivity>()
                }
            }
        })
        ClickHelper.setOnClick(findViewById<ImageView>(R.id.mgmif), object : ClickHelper.OnClickCallback {
            override fun onItemClick() {
                loadInter {
                    // Only open the device list when at least one device was found
                    if (DeviceStore.getInstance().deviceCount <= 0) {
                        ToastHelper.show("\u6682\u65e0\u8e6d\u7f51\u8bbe\u5907")
                    } else {
                        // Reached only when the device count is at least one; otherwise the branch
                        // above shows a toast and stays on this screen.
                        var itn = Intent(this@CoolingActivity, ProgressActivity::class.java)
                        startActivity(itn)
                    }
                }
            }

        })


    }

    override fun onResume() {
        super.onResume()
        // Time of the last completed countdown, as saved by onFinish; it is compared with the
        // current time to choose the layout.
        val startCoolingTime = SettingsStore.readTime("start_cooling_time")
        val currentTime = Date().time

        // True when under 30 minutes (1,800,000 ms) have passed, e.g. a time saved 10 minutes ago
        // gives 600,000 < 1,800,000, so the finished layout shows and no countdown runs.
        val coolingFinished = (currentTime - startCoolingTime) < 30 * 60 * 1000

        if (coolingFinished) {
            findViewById<LinearLayout>(R.id.siaqmz_dhkqwjl).visibility = View.GONE
            findViewById<LinearLayout>(R.id.jiobwrn).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.fvnx).setBackgroundColor(resources.getColor(R.color.countdown_digits))
        } else {
            findViewById<LinearLayout>(R.id.siaqmz_dhkqwjl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.jiobwrn).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.fvnx).setBackgroundColor(resources.getColor(R.color.boost_cooling_running))
            // Every resume that reaches this branch creates a new timer, since onPause cancelled
            // the previous one.
            startCoolingTimer()
        }
    }
    override fun onPause() {
        super.onPause()

        SettingsStore.put("isFirst", true)
        // The countdown stops with the screen; onResume starts a new one.
        coolingTimer?.cancel()
    }
    fun startCoolingTimer() {
        // Runs 5000 ms with 1000 ms ticks; onTick does nothing, so only onFinish has an effect,
        // about 5 seconds after start.
        coolingTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                // Stops the Lottie animation, then applies the same finished layout as the first
                // branch of onResume.
                val animationView: LottieAnimationView = findViewById(R.id.raghj_aybtt)
                animationView.cancelAnimation()
                findViewById<LinearLayout>(R.id.siaqmz_dhkqwjl).visibility = View.GONE
                findViewById<LinearLayout>(R.id.jiobwrn).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.fvnx).setBackgroundColor(resources.getColor(R.color.countdown_digits))
                // Saving the completion time here opens the 30-minute window that onResume checks.
                SettingsStore.saveTime("start_cooling_time", System.currentTimeMillis())
            }
        }
        coolingTimer?.start()
    }
}
