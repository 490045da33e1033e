package com.bookkeeping.main.activity.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The bill editor's text field (the remark beside the amount). SaveBillAction names it
 * com.daltavo.app.ui.widget.AmountEditText: both are this one class.
 */
class AmountEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs)
