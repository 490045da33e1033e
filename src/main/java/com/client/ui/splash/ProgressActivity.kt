/*
 * Runs a splash screen that fills a progress bar from 0 to 100 over four seconds while a counting
 * view shows the same range and a four-tick countdown runs alongside. When the countdown
 * completes, showLoginPage calls loadInter, and only its callback opens GuideActivity and finishes
 * this screen. Every view lookup goes through the shared viewCache, and onDestroy stops both
 * timers.
 */
package com.client.ui.splash

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.network.update.SettingsStore
import app.network.update.CloseHandler
import app.permission.helper.loadInter
import app.permission.helper.loadNative
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.vueaifm.mdnwasg.CountingNumberView
import io.reactivex.Observable
import java.math.BigDecimal
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity

/**
 * 启动进度页面
 * 显示进度动画，倒计时结束后跳转到下一页面
 */
class ProgressActivity : BaseActivity() {
    /** 倒计时任务 */
    var task: io.reactivex.disposables.Disposable? = null

    /** 视图缓存池 */
    private val viewCache = HashMap<Int, View>()

    /** 运行状态标志 */
    var running = false

    /**
     * Kept as a field so onDestroy can cancel it.
     */
    var progressAnimator: ValueAnimator? = null

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling and disposing here keeps the update listener and the completion callback from
        // touching a destroyed activity.
        progressAnimator?.cancel()
        task?.dispose()
    }


    /**
     * Interpolates linearly as start + (end - start) * fraction; for example, start 0, end 100 and
     * fraction 0.25 give 25. A null end value throws at the !! call.
     */
    class DecimalEvaluator : TypeEvaluator<Any> {
        override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
            val start = startValue as BigDecimal?
            val end = endValue as BigDecimal?
            var ending = end!!.subtract(start)
            // BigDecimal(Double) keeps the exact binary value of the float, so the result carries
            // many decimal places; the update listener rounds them away.
            val times = ending.multiply(BigDecimal(fraction.toDouble()))
            return times.add(start)

        }
    }

    fun startProgressAnimation() {
        progressAnimator = ValueAnimator.ofObject(
            DecimalEvaluator(),
            BigDecimal(0),
            BigDecimal(100)
        )
        progressAnimator?.apply {
            duration = 4000L
            interpolator = AccelerateDecelerateInterpolator()
            // The animated value is rounded half up to a whole number, so 37.5 becomes 38, and
            // that number sets the bar's progress.
            addUpdateListener { animation ->
                val value = (animation.animatedValue as BigDecimal).setScale(0, BigDecimal.ROUND_HALF_UP).toInt().toString()
                val progressBar = findCachedView<ProgressBar>(R.id.arrphh)
                progressBar.progress = value.toInt()
            }
            start()
        }
    }


    /**
     * 绑定视图组件
     */
    override fun bindViews() {
        val container:FrameLayout = findCachedView(R.id.dtbevm_uwckjvs)
        loadNative(
            container
        )
    }

    /**
     * 返回布局资源ID
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }


    /**
     * 启动倒计时任务
     * 每秒计数一次，共4次，结束后跳转到下一页面
     */
    fun startCountdown() {
        // Emits 0 to 3 at 1, 2, 3 and 4 seconds and then completes, so navigation starts about
        // when the 4000 ms animation ends; the callbacks run on the main thread.
        task = Observable.intervalRange(0, 4, 1, 1, TimeUnit.SECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext { i ->
            }
            .doOnComplete {
                showLoginPage()
            }.subscribe()
    }

    /**
     * 初始化组件和数据
     */
    override fun setupComponents(savedInstanceState: Bundle?) {
        SettingsStore.putValue("isFirst", true)
        SettingsStore.putValue("isFirst1", true)

        ImmersionBar.setTitleBar(
            this,
            findCachedView<RelativeLayout>(R.id.oywy)
        )
        ImmersionBar.with(this).statusBarDarkFont(false).init()

        CloseHandler.register(
            findCachedView<RelativeLayout>(R.id.oywy),
            object : CloseHandler.Callback {
                override fun onClose() {
                    finish()
                }
            }
        )

        // The duration and range match the animator's 4000 ms and 0 to 100 values.
        findCachedView<CountingNumberView>(R.id.nkbmr_jtobjca).setDuration(4000L)
        findCachedView<CountingNumberView>(R.id.nkbmr_jtobjca).setRange("0","100")
        startProgressAnimation()
        // 启动倒计时
        startCountdown()
    }

    /**
     * 跳转到下一页面并关闭当前页面
     */
    fun showLoginPage() {
        // Navigation and finish happen only inside the callback passed to loadInter.
        loadInter {
            startActivity<GuideActivity>()
            running = false
            finish()
        }
    }
    /**
     * 缓存优化的视图查找方法
     * 避免重复调用findViewById，提高性能
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        // Each id is looked up once and then served from the cache; asking for the wrong view type
        // throws ClassCastException at the caller.
        return viewCache.getOrPut(id) {
            findViewById(id)
        } as T
    }

}
