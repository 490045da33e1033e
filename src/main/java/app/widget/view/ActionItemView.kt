package app.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.permission.helper.click

/**
 * One action row of the WiFi home: a tap runs its ActionListener.
 */
class ActionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface ActionListener {
        fun onAction()
    }

    /**
     * A tap on this view goes to the listener through click.
     */
    fun setActionListener(listener: ActionListener) = click { listener.onAction() }
}
