/*
 * Lets the user pick a year, month and day on three NumberPickers, starting from the constructor's
 * values or from today's date, and reports the choice through OnDateSelectedListener. initView
 * seeds the pickers and calls updateDays once. It calls updateDays again whenever the year or
 * month changes, so the day picker's upper bound fits the month. Confirm passes the three picker
 * values, with the month counted from 1, and then dismisses; the other button only dismisses.
 */
package app.bill

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.permission.helper.loadNative
import app.ui.dialog.AnimatedBottomDialog
import com.jf.wifi.polarshadow.R
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar

class EventDateDialog(private val activity : Activity,year : Int,month : Int,day : Int) : AnimatedBottomDialog(activity){

    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    /**
     * Created with the dialog, and its date fills any field passed in as 0.
     */
    private val calendar: Calendar = Calendar.getInstance()

    private val mYear: Int = year
    private val mDay: Int = day
    private val mMonth: Int = month

    var listener: OnDateSelectedListener? = null
        private set

    fun setListener(lisenter: OnDateSelectedListener) {
        listener = lisenter
    }

    override fun getLayoutId(): Int {
        return R.layout.countdown_date_dialog
    }

    override fun initView() {
        activity.loadNative(findViewById<FrameLayout>(R.id.fxvgyb),1)

        // A value of 0 falls back to the current date
        findViewById<NumberPicker>(R.id.pemyxrk_hfqicpk).value = if (mYear == 0) calendar.get(Calendar.YEAR) else mYear
        // Calendar.MONTH counts from 0, so 1 is added to match the picker's 1-based months; for
        // example, March gives 2 + 1 = 3.
        findViewById<NumberPicker>(R.id.runvxia).value = if (mMonth == 0) (calendar.get(Calendar.MONTH) + 1) else mMonth
        findViewById<NumberPicker>(R.id.fqsmzh_kuphxl).value = if(mDay == 0) calendar.get(Calendar.DAY_OF_MONTH) else mDay

        // Must run after the three values are set, so the day bound reflects the seeded year and
        // month.
        updateDays()


        // Only a change of year or month alters the month's length, so the day picker gets no
        // listener.
        findViewById<NumberPicker>(R.id.pemyxrk_hfqicpk).setOnValueChangedListener { picker, oldVal, newVal ->
             updateDays()
        }
        findViewById<NumberPicker>(R.id.runvxia).setOnValueChangedListener { picker, oldVal, newVal ->
             updateDays()
        }

        findViewById<TextView>(R.id.okqi_oyrbsnb).setOnClickListener {
            listener?.onDateSelected(findViewById<NumberPicker>(R.id.pemyxrk_hfqicpk).value,findViewById<NumberPicker>(R.id.runvxia).value,findViewById<NumberPicker>(R.id.fqsmzh_kuphxl).value)
           dismiss()
        }

        findViewById<TextView>(R.id.lautncs_uwoius).setOnClickListener {
            dismiss()
        }

    }

    // Limits the day picker to the length of the selected month
    fun updateDays(){
        // February gets 29 days when the year divides by 4, so 2024 gives 29 and 2023 gives 28;
        // the !! throws if the year picker is not found.
        if(findViewById<NumberPicker>(R.id.pemyxrk_hfqicpk)?.value!! % 4 == 0 && findViewById<NumberPicker>(R.id.runvxia)?.value == 2){
            findViewById<NumberPicker>(R.id.fqsmzh_kuphxl)?.maxValue = 29
            return
        }
        if(findViewById<NumberPicker>(R.id.pemyxrk_hfqicpk)?.value!! % 4 != 0 && findViewById<NumberPicker>(R.id.runvxia)?.value == 2){
            findViewById<NumberPicker>(R.id.fqsmzh_kuphxl)?.maxValue = 28
            return
        }
        // Months 1, 3, 5, 7, 8, 10 and 12 get 31 days and months 4, 6, 9 and 11 get 30, while any
        // other month value leaves maxValue unchanged.
        if(findViewById<NumberPicker>(R.id.runvxia)?.value == 1 ||
            findViewById<NumberPicker>(R.id.runvxia)?.value == 3 ||
            findViewById<NumberPicker>(R.id.runvxia)?.value == 5 ||
            findViewById<NumberPicker>(R.id.runvxia)?.value == 7 ||
            findViewById<NumberPicker>(R.id.runvxia)?.value == 8 ||
            findViewById<NumberPicker>(R.id.runvxia)?.value == 10 ||
            findViewById<NumberPicker>(R.id.runvxia)?.value == 12) {
            findViewById<NumberPicker>(R.id.fqsmzh_kuphxl)?.maxValue = 31
            return
        }
        if(findViewById<NumberPicker>(R.id.runvxia)?.value == 4 ||
            findViewById<NumberPicker>(R.id.runvxia)?.value == 6 ||
            findViewById<NumberPicker>(R.id.runvxia)?.value == 9 ||
            findViewById<NumberPicker>(R.id.runvxia)?.value == 11) {
            findViewById<NumberPicker>(R.id.fqsmzh_kuphxl)?.maxValue = 30
            return
        }
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getHeaderView(): Nothing? {
       return null
    }

    override fun getFooterView(): Nothing? {
        return null
    }

}
