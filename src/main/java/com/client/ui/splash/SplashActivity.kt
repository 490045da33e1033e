/*
 * Shows a splash screen with a native ad, a counting view and a progress bar, and saves flags to
 * settings. A ValueAnimator moves the progress bar from 0 to 100 over 4000 ms. At the same time an
 * Rx interval counts four one-second ticks. When the interval completes, an interstitial gate runs
 * through loadInter, and its callback opens GuideActivity2. onDestroy cancels the animator and
 * disposes of the interval, so neither reaches the views or starts navigation after the activity
 * is gone.
 */
package com.client.ui.splash

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.network.update.SettingsStore
import app.network.update.ScreenTransition
import app.permission.helper.loadInter
import app.permission.helper.loadNative
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.vueaifm.mdnwasg.CountingNumberView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {
    private var progressAnimator: ValueAnimator? = null
    private var timerDisposable: Disposable? = null
    private var finishRequested = false

    override fun getLayoutId(): Int {
        return R.layout.boost_activity_splash
    }

    override fun bindViews() {
        val container = findViewById<FrameLayout>(R.id.dtbevm_uwckjvs)

        loadNative(container)
    }

    override fun setupComponents(savedInstanceState: Bundle?) {
        SettingsStore.putFlag("isFirst", true)
        SettingsStore.putFlag("isFirst1", true)
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.oywy))
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        ScreenTransition.show(
            findViewById<RelativeLayout>(R.id.oywy),
            object : ScreenTransition.Listener {
                override fun onEnd() {
                    finish()
                }
            })
        // The counting view is given a duration of 4000, which matches the 4000 ms progress
        // animation and the four-second countdown.
        findViewById<CountingNumberView>(R.id.nkbmr_jtobjca).setDuration(4000)
        findViewById<CountingNumberView>(R.id.nkbmr_jtobjca).setRange("0", "100")
        startProgressAnimation()
        startCountdown()
    }

    private fun startProgressAnimation() {
        progressAnimator = ValueAnimator.ofObject(ProgressEvaluator(), BigDecimal(0), BigDecimal(100)).apply {
            // 3000 + 1000 = 4000 ms, so the bar reaches 100 when the countdown completes.
            duration = 3000 + 1000
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                val value = animation.animatedValue as BigDecimal
                // The animated BigDecimal is rounded half-up to a whole number before it goes to
                // the ProgressBar. For example, 49.5 becomes 50.
                val progressValue = value.setScale(0, BigDecimal.ROUND_HALF_UP).toInt().toString()
                findViewById<ProgressBar>(R.id.arrphh).progress = progressValue.toInt()
            }
            start()
        }
    }

    private fun startCountdown() {
        val totalSeconds = 3 + 1
        // intervalRange(0, 4, 1, 1, SECONDS) emits 0 to 3 at 1, 2, 3 and 4 seconds, then
        // completes. So openNextScreen runs about four seconds after setup.
        timerDisposable = Observable.intervalRange(0, totalSeconds.toLong(), 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            // individual ticks are ignored; only completion matters
            .doOnNext { }
            .doOnComplete {
                openNextScreen()
            }
            .subscribe()
    }

    private fun openNextScreen() {
        // Navigation runs only inside the loadInter callback, so GuideActivity2 opens only when
        // that callback is invoked.
        loadInter {
            startActivity<GuideActivity2>()
            finishRequested = false
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the animator stops update callbacks after destroy, and disposing of the
        // interval keeps doOnComplete from opening the next screen.
        progressAnimator?.cancel()
        timerDisposable?.dispose()
    }

    class ProgressEvaluator : TypeEvaluator<Any?> {
        override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
            val start = startValue as BigDecimal
            val end = endValue as BigDecimal
            // This is linear interpolation: start + (end − start) × fraction. The fraction it
            // receives has already been shaped by the interpolator. For example, a fraction of
            // 0.25 from 0 to 100 gives 25. Because BigDecimal(Double) keeps the float's binary
            // digits, the result can carry a long tail of decimals, which the update listener
            // rounds away.
            return end.subtract(start).multiply(BigDecimal(fraction.toDouble())).add(start)
        }
    }
}
