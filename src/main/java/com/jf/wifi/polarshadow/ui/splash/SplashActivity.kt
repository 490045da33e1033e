/*
 * Runs the launch screen: during setup it stores the agreement links, then either asks for privacy
 * consent or goes straight to the animation. For one named channel the links are fixed values; for
 * any other channel they come from a background network request and are stored by protocol type.
 * Once consent exists, a Lottie animation plays and a task delayed by four seconds opens the main
 * tab screen, passing the index from the launching intent, and then closes this screen. Destroying
 * the screen clears pending work on both handlers, so the delayed launch does not run afterwards.
 */
package com.jf.wifi.polarshadow.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.eurywier.amdnag.App
import com.jf.wifi.polarshadow.R
import com.app.main.MainTabActivity
import com.fentedor.msnfmsg.bassesg.BaseActivity

import core.network.api.ApiClientBuilder
import app.manager.SettingsManager
import core.ui.view.widget.dialog.privacy.prompt.PrivacyCallback
import core.ui.view.widget.dialog.privacy.prompt.PrivacyPrompt
import core.utils.app.AgreementUrls
import app.util.ChannelUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 闪屏页
 */
class SplashActivity : BaseActivity() {
    private val handler = Handler()
    /**
     * Set from the launching intent's "index" extra, defaulting to 0, in startSplashAnimation; it
     * must be set before delayedLaunchTask runs.
     */
    private var launchIndex = 0


    /**
     * Reads launchIndex when it runs, not when it is posted.
     */
    private val delayedLaunchTask = Runnable {
        openMainActivity(launchIndex)
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }


    override fun setupComponents(savedInstanceState: Bundle?) {
        // The links are stored or requested before the privacy dialog is shown; in the network
        // case the request runs in the background and may finish after the dialog appears.
        loadAgreementUrls()
        showPrivacyDialog()
    }

    fun loadAgreementUrls() {
        val channel = ChannelUtil.getChannelName(this)
        // For this channel the four links are fixed and no request is made; the return skips the
        // network path.
        if (channel == "baidu") {
            AgreementUrls.saveUrl(
                "privacy_agreement",
                "https://h5.agreements.example/protocol-config/app/e9d31e6081d844949f86d51a5e8a0c2f.html"
            )
            AgreementUrls.saveUrl(
                "user_agreement",
                "https://h5.agreements.example/protocol-config/app/6592cdc4d6424e82870375ddb8e784f0.html"
            )
            AgreementUrls.saveUrl(
                "sdk_list_agreement",
                "https://h5.agreements.example/protocol-config/app/422d7ea39afe448898c771c2d5652ef5.html"
            )
            AgreementUrls.saveUrl(
                "detailed_list_agreement",
                "https://h5.agreements.example/protocol-config/app/30e43258fc7541edb9b37721a28d9364.html"
            )
            return
        }
        // Runs on the IO dispatcher so the request stays off the main thread; any exception is
        // swallowed, leaving earlier stored links unchanged.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = ApiClientBuilder(1).build().fetchProtocols()
                // Only a 200 code with non-null data is used, and each item's protocolType picks
                // the key: 1 privacy, 2 user, 7 SDK list, 8 detailed list. Other types and null
                // items are skipped. For example, an item of type 7 stores its URL under
                // "sdk_list_agreement", and if two items share a type, the later one is saved
                // last.
                if (response.code == 200 && response.data != null) {
                    for (item in response.data) {
                        if (item?.protocolType == 1) {
                            AgreementUrls.saveUrl(
                                "privacy_agreement",
                                item.protocolUrl
                            )
                        }
                        if (item?.protocolType == 2) {
                            AgreementUrls.saveUrl(
                                "user_agreement",
                                item.protocolUrl
                            )
                        }
                        if (item?.protocolType == 7) {
                            AgreementUrls.saveUrl(
                                "sdk_list_agreement",
                                item.protocolUrl
                            )
                        }
                        if (item?.protocolType == 8) {
                            AgreementUrls.saveUrl(
                                "detailed_list_agreement",
                                item.protocolUrl
                            )
                        }
                    }
                }
            } catch (e: Exception) { /* ignore */
            }
        }
    }


    fun showPrivacyDialog() {
        // When consent was already recorded, the dialog is skipped. On agree, the flag is saved
        // and the app is notified before the animation starts; cancel closes the screen without
        // opening the main screen.
        if (!SettingsManager.getInstance().isAgreed) {
            PrivacyPrompt.showPrivacyDialog(this, object : PrivacyCallback() {
                override fun onAgree() {
                    SettingsManager.getInstance().isAgreed = true
                    (App.getContext() as App).onAgreed()
                    startSplashAnimation()
                }

                override fun onCancel() {
                    finish()
                }
            })
        } else {
            startSplashAnimation()
        }
    }

    fun startSplashAnimation() {
        val lottie = findViewById<LottieAnimationView>(R.id.hslesc_vpvjcv)
        lottie.visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.hslesc_vpvjcv).playAnimation()
        // For example, an "index" extra of 2 opens the main screen with index 2 after 4000 ms;
        // with no extra it uses 0.
        launchIndex = intent.getIntExtra("index", 0)
        handler.postDelayed(delayedLaunchTask, 4000)
    }

    fun openMainActivity(index: Int) {
        val intent = Intent(this, MainTabActivity::class.java)
        intent.putExtra("tag", "splash")
        intent.putExtra("index", index)
        intent.putExtra("fromTag", 1)
        // CLEAR_TOP closes any activities above an existing main screen in the task, and finish
        // removes the splash from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }


    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending callback on both handlers, including delayedLaunchTask, so a
        // screen destroyed within the four seconds does not open the main screen.
        mainHandler.removeCallbacksAndMessages(null)
        handler.removeCallbacksAndMessages(null)
    }

    // The back key is swallowed while the splash is shown
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun bindViews() {
    }
}
