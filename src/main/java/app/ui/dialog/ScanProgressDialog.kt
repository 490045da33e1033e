/*
 * Shows a full-width progress dialog anchored to the bottom that cannot be cancelled, for one of
 * two scan stages, and closes itself after about four seconds. onCreate positions the window and
 * calls updateStatus. That method reveals the stage's Lottie view, sets the status text, starts
 * the counting view from 0 to 100 over 4000 ms and starts the countdown. When the countdown
 * completes on the main thread, Callback.onCountdownEnd runs and the dialog dismisses.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jf.wifi.polarshadow.R
import com.vueaifm.mdnwasg.CountingNumberView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ScanProgressDialog(
    context: Context,
    private val stage: Int = 1
) : AnimatedBottomDialog(context) {

    var callback: Callback? = null

    private var countdown: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val window = window!!
        val params = window.attributes
        params.gravity = android.view.Gravity.BOTTOM
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT
        updateStatus()
    }

    // Four ticks one second apart; on completion notify the callback and close
    fun startCountdown() {
        // intervalRange emits 0 through 3, the first value after one second and each next value a
        // second later, so completion lands at about four seconds, matching the counting view's
        // 4000 ms.
        countdown = Observable.intervalRange(0, 4, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(NoOpLongConsumer)
            .doOnComplete {
                callback?.onCountdownEnd()
                dismiss()
            }
            .subscribe()
    }



    // A window closed before the end, with its host, stops the countdown, so neither the callback
    // nor dismiss runs on it.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countdown?.dispose()
    }

    override fun getLayoutId() = R.layout.boost_dialog_scan_progress

    override fun initView() {

    }

    override fun getWidthRatio() = 1F

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    interface Callback {
        fun onCountdownEnd()
    }

    fun updateStatus() {
        // Any stage other than 1 or 2 leaves these views unchanged, but the counter and the
        // countdown still start.
        when (stage) {
            1 -> {
                findViewById<LottieAnimationView>(R.id.zuqqufb_gnncygr).visibility = View.VISIBLE
                findViewById<TextView>(R.id.vgdg_udkcsa).text = "防蹭网设备扫描中…"
            }

            2 -> {
                findViewById<LottieAnimationView>(R.id.trpy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.vgdg_udkcsa).text = "WiFi优化中…"
            }
        }

        findViewById<CountingNumberView>(R.id.mzpfufb_zdphmjr).apply {
            setDuration(4000)
            setRange("0", "100")
        }
        startCountdown()
    }

}
