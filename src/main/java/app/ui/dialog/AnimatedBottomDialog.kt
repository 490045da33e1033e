package app.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.jf.wifi.polarshadow.R

/**
 * Base of the app's bottom dialogs: a subclass gives its layout and sets up its views in initView.
 * The window sits at the bottom, sized by the width and height ratios of the screen, and the
 * content animates in on show and out on dismiss; a null animator takes the default slide.
 * Used as it is, it shows a notice with confirm and cancel.
 */
open class AnimatedBottomDialog(context: Context) : Dialog(context, R.style.BottomDialogStyle) {

    /**
     * Set through setConfirmListener. Only the default initView calls it, and it does so before
     * dismissing.
     */
    private var confirmListener: (() -> Unit)? = null
    private var contentRoot: View? = null
    /**
     * True from the start of the exit animation until show runs again. Repeated dismiss calls in
     * between return without starting a second animation.
     */
    private var closing = false

    fun setConfirmListener(listener: () -> Unit) {
        confirmListener = listener
    }

    open fun getLayoutId(): Int = R.layout.dialog_bottom_notice

    open fun initView() {
        findViewById<View>(R.id.notice_confirm).setOnClickListener {
            confirmListener?.invoke()
            dismiss()
        }
        findViewById<View>(R.id.notice_cancel).setOnClickListener { dismiss() }
    }

    /** Share of the screen width; 0 wraps the content. */
    open fun getWidthRatio(): Float = 1f

    /** Share of the screen height; 0 wraps the content. */
    open fun getHeightRatio(): Float = 0f

    open fun getDimAmount(): Float = 0.5f

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null

    open fun getHeaderView(): View? = null

    open fun getFooterView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflating with no parent drops the layout root's XML layout params, so the window size
        // set below decides the dialog's size.
        val content = layoutInflater.inflate(getLayoutId(), null)
        val header = getHeaderView()
        val footer = getFooterView()
        // A header or footer wraps everything in a vertical LinearLayout, top to bottom: header,
        // content, footer.
        val root = if (header == null && footer == null) content else LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            header?.let { addView(it) }
            addView(content)
            footer?.let { addView(it) }
        }
        setContentView(root)
        contentRoot = root

        val metrics = context.resources.displayMetrics
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // A transparent background keeps the default dialog frame from showing around the
            // content.
            setBackgroundDrawable(ColorDrawable(0))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(getDimAmount())
            // Example: on a 1080-pixel-wide screen the default width ratio 1 gives 1080, and the
            // height ratio 0 gives WRAP_CONTENT.
            setLayout(
                size(metrics.widthPixels, getWidthRatio()),
                size(metrics.heightPixels, getHeightRatio())
            )
        }
        // Runs after setContentView, so findViewById in subclasses finds the inflated views.
        initView()
    }

    private fun size(screen: Int, ratio: Float) =
        if (ratio <= 0f) ViewGroup.LayoutParams.WRAP_CONTENT else (screen * ratio).toInt()

    override fun show() {
        // On first show, super.show() runs onCreate, which sets contentRoot. That is why the root
        // is read only after this call.
        super.show()
        closing = false
        val root = contentRoot ?: return
        (getEnterAnimator() ?: slide(root, root.resources.displayMetrics.heightPixels / 4f, 0f, 0f, 1f)).start()
    }

    override fun dismiss() {
        val root = contentRoot
        // Before onCreate, or when not showing, there is nothing to animate, so the dialog closes
        // at once.
        if (root == null || !isShowing) {
            super.dismiss()
            return
        }
        if (closing) return
        closing = true
        val exit = getExitAnimator() ?: slide(root, 0f, root.resources.displayMetrics.heightPixels / 4f, 1f, 0f)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Calls Dialog.dismiss directly, because this class's dismiss would return early
                // with closing already true.
                super@AnimatedBottomDialog.dismiss()
            }
        })
        exit.start()
    }

    /**
     * Example: a 2400-pixel-tall screen gives a quarter of 600. The default enter slides up from
     * 600 px below while fading in, and the exit reverses it.
     */
    private fun slide(view: View, fromY: Float, toY: Float, fromAlpha: Float, toAlpha: Float) =
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY),
                ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha)
            )
            // Milliseconds, shared by the translation and the fade.
            duration = 250
        }
}
