package com.bookkeeping.main.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

/**
 * A grid of RadioButtons, laid out in rows, that keeps one of them checked like a RadioGroup does
 * for its direct children.
 */
class CategoryGrid @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * The view id of the checked button, or -1 when none is checked.
     */
    var mCheckedId = -1

    private var listener: OnCheckedChangeListener? = null

    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: CategoryGrid, checkedId: Int)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after inflation, so every RadioButton from the XML gets watched, at any depth.
        watchButtons(this)
    }

    private fun watchButtons(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is RadioButton) {
                // Only a check calls check(). An uncheck is ignored, so unchecking the old button
                // starts no loop.
                child.setOnCheckedChangeListener { button, isChecked -> if (isChecked) check(button.id) }
            } else if (child is ViewGroup) {
                watchButtons(child)
            }
        }
    }

    /**
     * Unchecks the button checked before, then reports the new one.
     */
    private fun check(id: Int) {
        if (id == mCheckedId) return
        // If the old id is not found under this grid, nothing is unchecked.
        if (mCheckedId != -1) findViewById<RadioButton>(mCheckedId)?.isChecked = false
        mCheckedId = id
        // mCheckedId is updated first, so the listener already sees the new id.
        listener?.onCheckedChanged(this, id)
    }
}
