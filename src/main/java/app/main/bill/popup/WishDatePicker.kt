/*
 * Shows a calendar in a bottom dialog, preselected to the year, month and day passed in, and
 * reports the chosen date to a listener on confirm. The constructor fields also hold the working
 * selection: the calendar's change callback overwrites them, and the confirm view sends whatever
 * they hold at that moment. Months are 1-based on both ends and are converted to and from
 * Calendar's 0-based months. Cancel dismisses without notifying.
 */
package app.main.bill.popup

import android.animation.AnimatorSet
import android.content.Context
import app.permission.helper.click
import app.ui.dialog.AnimatedBottomDialog
import com.custom.widget.calendar.CalendarPickerView
import com.jf.wifi.polarshadow.R
import kotlinx.android.synthetic.main.layout_common_bill_date_popup.*
import java.util.Calendar

class WishDatePicker(
    mContext: Context,
    private var year: Int,
    private var month: Int,
    private var day: Int
) :
    AnimatedBottomDialog(mContext) {
    private var dateListener: OnDateSetListener? = null
    override fun getLayoutId(): Int {
        return R.layout.layout_common_bill_date_popup
    }

    fun setOnDateSetListener(onClickListener: OnDateSetListener) {
        dateListener = onClickListener
    }

    override fun initView() {
        val calendar = Calendar.getInstance()
        // Sets year, 0-based month and day in one call, so month 3 becomes Calendar.MARCH. The
        // time of day stays at the current time.
        calendar[year, month - 1] = day
        bubwqod_oxagez.setSelectedDate(calendar)
        // Keep the picked date until the confirm button is pressed
        bubwqod_oxagez.setOnDateChangedListener(object : CalendarPickerView.OnDateChangedListener {
            override fun onDateChanged(calendarData: CalendarPickerView.CalendarData?) {
                val selected = calendarData!!.toCalendar()
                year = selected[Calendar.YEAR]
                month = selected[Calendar.MONTH] + 1
                day = selected[Calendar.DAY_OF_MONTH]
            }
        })
        lautncs_uwoius.click {
            dismiss()
        }
        okqi_oyrbsnb.click {
            // With no listener, the confirm view only dismisses and the selection is dropped.
            if (dateListener != null) {
                dateListener!!.onDateSet(year, month, day)
            }
            dismiss()
        }
    }

    interface OnDateSetListener {
        fun onDateSet(year: Int, month: Int, day: Int)
    }

    override fun getHeightRatio(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
}
