/*
 * Draws one row of seven weekday labels, each centred in an equal seventh of the view's width. The
 * init block reads colour, size and optional custom labels from attributes first and then builds
 * the Paint from them, so loadAttributes must run before initPaint. onMeasure supplies a default
 * size when the parent gives only an upper bound.
 */
package com.fentedor.msnfmsg.weekview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.jf.wifi.polarshadow.R
import shared.ui.kit.display.util.dp
import shared.ui.kit.display.util.sp

class WeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    /**
     * Default labels; a valid custom label attribute overwrites this array's contents in place.
     */
    private val weekdayLabels = arrayOf("日", "一", "二", "三", "四", "五", "六")

    private lateinit var paint: Paint
    private var textSize = 13
    private var textColor = Color.parseColor("#333333")

    init {
        loadAttributes(attrs)
        initPaint()
        setBackgroundColor(Color.parseColor("#FFFFFF"))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // The cell width uses integer division, so up to six pixels on the right stay unused. With
        // width 360 and a label 13 px wide, label i starts at 51 * i + 19.
        val item = width / 7
        for ((i, str) in weekdayLabels.withIndex()) {
            val startX = item * i + (item - paint.measureText(str).toInt()) / 2
            // Baseline that centres the text vertically. Ascent is negative, so with height 40,
            // ascent -12 and descent 3, this gives 20 + 4.5, truncated to 24.
            val startY =
                ((height / 2).toFloat() - (paint.ascent() + paint.descent()) / 2).toInt()
            canvas.drawText(str, startX.toFloat(), startY.toFloat(), paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // Under AT_MOST, the fixed 40 dp height and 360 dp width replace the spec size; EXACTLY
        // and UNSPECIFIED keep the size from the spec.
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = dp(context, 40)
        }
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = dp(context, 360)
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    private fun initPaint() {
        paint = android.graphics.Paint()
        paint.color = textColor
        paint.isAntiAlias = true
        // The text size read from attributes, already converted to pixels.
        paint.textSize = textSize.toFloat()
    }

    private fun loadAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeekView)
        var labels: String? = null

        for (i in 0 until typedArray.indexCount) {
            // The cases 0, 1 and 2 are positions within R.styleable.WeekView, compared against the
            // value from getIndex.
            when (val index = typedArray.getIndex(i)) {
                0 ->
                    textColor = typedArray.getColor(index, textColor)

                1 ->
                    textSize = typedArray.getInteger(index, textSize)

                2 -> {
                    labels = typedArray.getString(index)
                }
            }
        }

        typedArray.recycle()

        // Custom labels are seven dot-separated names
        if (!TextUtils.isEmpty(labels)) {
            // The dot is escaped so the split happens on a literal dot rather than on any
            // character.
            val splitLabels = labels!!.split("\\.".toRegex()).toTypedArray()
            if (splitLabels.size != 7) return
            System.arraycopy(splitLabels, 0, weekdayLabels, 0, 7)
        }

        // The integer read from attributes, or the default of 13, is treated as sp and converted
        // to pixels here.
        this.textSize = sp(context, this.textSize)
    }
}
