package com.common.text

import android.text.SpannableStringBuilder
import android.widget.TextView

/**
 * Collects text pieces for one TextView; show() puts them on the view.
 */
class SpanTextBuilder private constructor(private val textView: TextView) {

    /**
     * Spans on appended pieces are kept.
     */
    private val text = SpannableStringBuilder()

    companion object {
        @JvmStatic
        fun of(textView: TextView) = SpanTextBuilder(textView)
    }

    fun append(piece: CharSequence?): SpanTextBuilder {
        // A null piece appends nothing, so the chain keeps going.
        text.append(piece ?: "")
        return this
    }

    fun show() {
        textView.text = text
    }
}
