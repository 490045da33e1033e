package com.bookkeeping.main.activity.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The bill editor's text field (the remark beside the amount). SaveBillAction named it under
 * com.daltavo.app.ui.widget: its import points here, as both are this one class.
 */
class AmountEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs)
