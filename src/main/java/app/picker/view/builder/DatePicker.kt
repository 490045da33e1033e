package app.picker.view.builder

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.Window
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import app.picker.view.listener.OnDateSelectListener
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar

/**
 * A date dialog over the number picker: one wheel for each field that setType turns on (year,
 * month, day, hour, minute, second). The setters configure it, getPickerView() builds the dialog,
 * and the submit text hands the picked date to the listener.
 */
class DatePicker(private val context: Context, private val listener: OnDateSelectListener) {

    /**
     * These indexes line up with type, labels and pickers: 0 is year, 1 month, 2 day, 3 hour, 4
     * minute, 5 second.
     */
    private val fields = intArrayOf(
        Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND
    )
    /**
     * By default only the year, month and day wheels are shown.
     */
    private var type = booleanArrayOf(true, true, true, false, false, false)
    private var labels = arrayOf("", "", "", "", "", "")
    private var cancelText = ""
    private var submitText = ""
    private var titleText = ""
    private var cancelTextSize = 17
    private var submitTextSize = 17
    private var cancelColor = Color.BLACK
    private var submitColor = Color.BLACK
    private var titleColor = Color.BLACK
    private var bgColor = Color.WHITE
    private var textColor = Color.GRAY
    private var cyclic = false
    private var dismissible = true
    private var cancelable = true
    private var centerLabel = true
    private var date: Calendar = Calendar.getInstance()
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null

    fun setType(type: BooleanArray) { this.type = type }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) {
        labels = arrayOf(year, month, day, hours, mins, seconds)
    }
    fun setCancelText(text: String) { cancelText = text }
    fun setSubmitText(text: String) { submitText = text }
    fun setTitleText(text: String) { titleText = text }
    fun setCancelTextSize(size: Int) { cancelTextSize = size }
    fun setSubmitTextSize(size: Int) { submitTextSize = size }
    fun setCancelColor(color: Int) { cancelColor = color }
    fun setSubmitColor(color: Int) { submitColor = color }
    fun setTitleColor(color: Int) { titleColor = color }
    fun setBgColor(color: Int) { bgColor = color }
    /** The colour of the wheels' unselected values; the selected value stays in the title colour. */
    fun setTextColor(color: Int) { textColor = color }
    fun setCyclic(cyclic: Boolean) { this.cyclic = cyclic }
    /** Whether a tap outside the dialog closes it. */
    fun setDismissible(dismissible: Boolean) { this.dismissible = dismissible }
    /** Whether the back key closes it. */
    fun setCancelable(cancelable: Boolean) { this.cancelable = cancelable }
    /** True shows each label once beside its wheel, false after every value ("2023年"). */
    fun setCenterLabel(centerLabel: Boolean) { this.centerLabel = centerLabel }
    /**
     * Kept as a copy, so later changes to the caller's Calendar do not move the starting date.
     */
    fun setDate(date: Calendar) { this.date = date.clone() as Calendar }
    /**
     * Both bounds are kept as given, without copying. They set the year wheel's range, and a
     * changed date is pulled back inside them.
     */
    fun setRange(startDate: Calendar, endDate: Calendar) {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun getPickerView(): Dialog {
        // Each dialog edits its own copy, so picks in one dialog never change date or another
        // dialog built from it.
        val picked = date.clone() as Calendar
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(bgColor)
        val bar = LinearLayout(context)
        val cancel = text(cancelText, cancelColor, cancelTextSize)
        val title = text(titleText, titleColor, 18)
        val submit = text(submitText, submitColor, submitTextSize)
        bar.addView(cancel)
        bar.addView(title, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        bar.addView(submit)
        root.addView(bar)
        val wheels = LinearLayout(context)
        wheels.gravity = Gravity.CENTER
        root.addView(wheels)

        // Fields that setType turns off stay null here, and refresh skips them.
        val pickers = arrayOfNulls<NumberPicker>(fields.size)
        fun refresh() {
            for (i in fields.indices) {
                val picker = pickers[i] ?: continue
                val field = fields[i]
                // Only the year wheel uses the bounds, falling back to 1900..2100. The other
                // wheels take the current date's actual limits, e.g. a day maximum of 29 in a
                // leap-year February.
                picker.minValue = if (field == Calendar.YEAR) (startDate?.get(field) ?: 1900) else picked.getActualMinimum(field)
                picker.maxValue = if (field == Calendar.YEAR) (endDate?.get(field) ?: 2100) else picked.getActualMaximum(field)
                picker.value = picked.get(field)
                picker.wrapSelectorWheel = cyclic
            }
        }
        for (i in fields.indices) {
            if (!type[i]) continue
            val picker = NumberPicker(context)
            val field = fields[i]
            val label = labels[i]
            picker.setTextColor(textColor)
            picker.setSelectedTextColor(titleColor)
            // Calendar counts months from 0: the wheel shows them from 1.
            picker.setFormatter { value ->
                (if (field == Calendar.MONTH) value + 1 else value).toString() + if (centerLabel) "" else label
            }
            picker.setOnValueChangedListener { _, _, value ->
                // The day is kept within the new month, e.g. 31 becomes 28 when February is picked.
                val day = picked.get(Calendar.DAY_OF_MONTH)
                // The day drops to 1 before the new value is set, so changing month or year cannot
                // overflow. For example, 31 January moved to February would otherwise roll into
                // March.
                if (field != Calendar.DAY_OF_MONTH) picked.set(Calendar.DAY_OF_MONTH, 1)
                picked.set(field, value)
                if (field != Calendar.DAY_OF_MONTH) {
                    picked.set(Calendar.DAY_OF_MONTH, minOf(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)))
                }
                // Clamping copies the bound's whole instant, including its hour, minute and
                // second.
                startDate?.let { if (picked.before(it)) picked.timeInMillis = it.timeInMillis }
                endDate?.let { if (picked.after(it)) picked.timeInMillis = it.timeInMillis }
                // Every wheel's range and value is reset after any change, because a new month
                // length or clamping can move other fields.
                refresh()
            }
            pickers[i] = picker
            wheels.addView(picker)
            // With centerLabel, an empty label adds no view.
            if (centerLabel && label.isNotEmpty()) wheels.addView(text(label, titleColor, 16))
        }
        // Fills every wheel once before the dialog is shown.
        refresh()

        cancel.setOnClickListener { dialog.dismiss() }
        submit.setOnClickListener {
            // Wheels that are turned off keep their fields from the starting date, e.g. its time
            // of day.
            listener.onSelect(picked.time, submit)
            dialog.dismiss()
        }
        dialog.setContentView(root)
        // Allowing outside taps makes a dialog cancelable, so the back key setting comes after.
        dialog.setCanceledOnTouchOutside(dismissible)
        dialog.setCancelable(cancelable)
        return dialog
    }

    private fun text(text: String, color: Int, size: Int): TextView {
        val view = TextView(context)
        view.text = text
        view.setTextColor(color)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        view.gravity = Gravity.CENTER
        // 12dp converted to pixels, e.g. 36px at density 3.
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        return view
    }
}
