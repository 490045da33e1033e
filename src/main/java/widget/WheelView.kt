package widget

import android.content.Context
import android.util.AttributeSet
import com.shawnlin.numberpicker.NumberPicker

/**
 * A wheel of text items over the number picker; the listener hears each item the wheel stops on.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    open class OnWheelViewListener {
        open fun onSelected(selectedIndex: Int, item: String) {}
    }

    private var items: List<String> = emptyList()

    fun setItems(items: List<String>) {
        this.items = items
        // Old labels are dropped before the range changes, so they are never applied against a
        // range of a different size.
        displayedValues = null
        minValue = 0
        maxValue = items.size - 1
        displayedValues = items.toTypedArray()
        value = 0
    }

    fun setSelection(index: Int) {
        value = index
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        // index can index items directly because minValue is 0.
        setOnValueChangedListener { _, _, index -> listener.onSelected(index, items[index]) }
    }
}
