package com.vueaifm.mdnwasg

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.roundToInt

/**
 * A text view that counts its number from a start value to an end value over the set duration,
 * with an optional postfix such as "%", and calls its end listener when the count is done.
 * Setting the range starts the count.
 */
class CountingNumberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    interface OnEndListener {
        fun onEnd()
    }

    /**
     * This is read only when a range is set, so setDuration does not change a count that is
     * already running.
     */
    private var countDuration = 1000L
    private var postfix = ""
    private var endListener: OnEndListener? = null
    private var animator: ValueAnimator? = null

    fun setDuration(duration: Long) {
        countDuration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    fun setOnEndLisenter(listener: OnEndListener?) {
        endListener = listener
    }

    /**
     * Both strings are parsed as Float, so non-numeric text throws before any count starts. The
     * shown value is rounded: from 0 to 100, halfway shows "50%" with postfix "%".
     */
    fun setRange(start: String, end: String) {
        // The previous count is stopped first so it neither keeps writing the text nor calls the
        // end listener.
        stop()
        animator = ValueAnimator.ofFloat(start.toFloat(), end.toFloat()).apply {
            duration = countDuration
            interpolator = LinearInterpolator()
            addUpdateListener { text = "${(it.animatedValue as Float).roundToInt()}$postfix" }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    endListener?.onEnd()
                }
            })
            start()
        }
    }

    // A count that is replaced, or whose screen is gone, ends without calling the end listener.
    private fun stop() {
        animator?.removeAllListeners()
        animator?.cancel()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
