/*
 * Shows a guide screen with a native ad placed in a container and flags saved to settings. Two
 * screen transitions run at start: one on the title bar finishes the activity when it ends, and
 * one on an image starts a counter from 0 to 100 percent. When the counter ends, the activity
 * opens WifiGuideActivity and finishes. So the counter and the navigation depend on the image
 * transition reporting its end.
 */
package com.client.ui.splash

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.network.update.SettingsStore
import app.network.update.ScreenTransition
import app.permission.helper.loadInter
import app.permission.helper.loadNative
import com.airbnb.lottie.LottieAnimationView
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.vueaifm.mdnwasg.CountingNumberView
import org.jetbrains.anko.startActivity

class GuideActivity2 : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.boost_activity_guide
    }

    override fun bindViews() {
        val container = findViewById<FrameLayout>(R.id.dtbevm_uwckjvs)

        // The native ad is loaded into the container during view binding, before setupComponents
        // runs.
        loadNative(container)
    }

    override fun setupComponents(savedInstanceState: Bundle?) {
        // Both flags are saved before any animation starts, so they are stored even if the screen
        // finishes early.
        SettingsStore.putFlag("isFirst", true)
        SettingsStore.putFlag("isGuide", true)
        // The title bar is given the status bar's height so the layout does not sit under the
        // status bar.
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.oywy))
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        ScreenTransition.show(
            findViewById<RelativeLayout>(R.id.oywy),
            object : ScreenTransition.Listener {
                override fun onEnd() {
                    finish()
                }
            })
        ScreenTransition.show(
            findViewById<ImageView>(R.id.arlhhp_wysb),
            object : ScreenTransition.Listener {
                // The progress views stay hidden until this transition ends; animateProgress makes
                // them visible.
                override fun onEnd() {
                    animateProgress(true)
                }
            })
    }

    private fun openMainScreen() {
        // An extra named from_statu with the value 8 goes to WifiGuideActivity, and this activity
        // then finishes so Back does not return to the guide.
        startActivity<WifiGuideActivity>("from_statu" to 8)
        finish()
    }

    private fun animateProgress(fromCreate: Boolean) {
        findViewById<LinearLayout>(R.id.eadr).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.nieo).visibility = View.VISIBLE
        // The counter is given a duration of 3000 and a range from "0" to "100" with a "%" suffix,
        // so it ends at 100%.
        findViewById<CountingNumberView>(R.id.tectr).setDuration(3000)
        findViewById<CountingNumberView>(R.id.tectr).setRange("0", "100")
        findViewById<CountingNumberView>(R.id.tectr).setPostfixString("%")
        findViewById<CountingNumberView>(R.id.tectr).setOnEndLisenter(object : CountingNumberView.OnEndListener {
            override fun onEnd() {

                // When this comes from creation the interstitial gate is skipped; any other
                // caller goes through loadInter before navigating.
                if (fromCreate) {
                    openMainScreen()
                } else {
                    loadInter {
                        openMainScreen()
                    }
                }

            }
        })
    }

}
