/*
 * Binds countdown events to swipeable list rows. convert uses dayCount to find the days between
 * today and the event date, then writes a shortened title, the day count and the date, and styles
 * the row by the event's title value. Each row's SwipeRevealLayout is registered with swipeState
 * under the item id and locked or unlocked by lockDrag. Opening a row sends its id to callback,
 * and taps on four child views go through the base adapter's child click mechanism.
 */
package app.ui.bill.list.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import com.chad.library.adapter.base.BaseQuickAdapter
import app.bill.feature.countdown.model.CountdownEvent
import app.widget.swipe.SwipeStateHolder
import com.jf.wifi.polarshadow.R

class CountdownAdapter : BaseQuickAdapter<CountdownEvent, BaseViewHolder>(R.layout.bill_item) {
    /**
     * The host implements this to carry out the deletion; the adapter only reports which id was
     * swiped open.
     */
    interface OnDeleteClickListener {
        /**
         * 删除日程，调用删除接口
         * @param id 日程id
         */
        fun onDeleteClick(id: Int?)
    }


    /**
     * Nullable, so a row opened before a listener is set produces no call.
     */
    var callback: OnDeleteClickListener? = null
    var selectedBill: TextView? = null
    /**
     * Read on each bind, so a change only reaches rows that are bound again, for example after a
     * notify call.
     */
    var lockDrag = false

    val swipeState = SwipeStateHolder().apply {
        isSwipeEnabled = true
    }
    /**
     * Registers these ids with BaseQuickAdapter so that taps on them reach the listener set
     * through its child click API.
     */
    init {
        // 添加点击事件
        addChildClickViewIds(R.id.bill_content)
        addChildClickViewIds(R.id.bill_delete)
        addChildClickViewIds(R.id.bill_complete)
        addChildClickViewIds(R.id.bill_bg)
    }

    override fun convert(holder: BaseViewHolder, item: CountdownEvent) {

        // 设置日程标题
        var day = dayCount("${item.year}-${item.month}-${item.day}")
        // Titles of up to five characters stay whole; a seven-character title keeps its first five
        // characters plus an ellipsis.
        var title = if (item.content.length <=5) item.content else item.content.substring(0,5) + "..."
        // 设置日程倒计时
        if (day>=0) {
            holder.setText(R.id.bill_title, "距离 ${title} 还有")
            holder.setText(R.id.bill_countdown, "${day}天")
        } else {
            holder.setText(R.id.bill_title, "距离 ${title} 已经")
            // For a past event dayCount is negative, for example -2, and removing the minus sign
            // shows it as 2 days already passed.
            holder.setText(R.id.bill_countdown, "${day}天".replace("-",""))
        }
        holder.setText(R.id.bill_time, "${item.year}.${item.month}.${item.day}")
        // Only these five title values set the background and colors; any other value leaves both
        // unchanged.
        when (item.title) {
            "纪念日" -> {
                holder.setBackgroundResource(R.id.bill_bg, R.drawable.bill_bg_red)
                holder.setTextColor(R.id.bill_title, Color.parseColor("#EA4343"))
                holder.setTextColor(R.id.bill_time, Color.parseColor("#FF9A9A"))
                holder.setTextColor(R.id.bill_countdown, Color.parseColor("#EA4343"))
            }

            "工作" -> {
                holder.setBackgroundResource(R.id.bill_bg, R.drawable.bill_bg_yellow)
                holder.setTextColor(R.id.bill_title, Color.parseColor("#DFA300"))
                holder.setTextColor(R.id.bill_time, Color.parseColor("#FBC944"))
                holder.setTextColor(R.id.bill_countdown, Color.parseColor("#DFA300"))
            }

            "生日" -> {
                holder.setBackgroundResource(R.id.bill_bg, R.drawable.bill_bg_blue)
                holder.setTextColor(R.id.bill_title, Color.parseColor("#168ECD"))
                holder.setTextColor(R.id.bill_time, Color.parseColor("#87C9EC"))
                holder.setTextColor(R.id.bill_countdown, Color.parseColor("#168ECD"))
            }

            "事件" -> {
                holder.setBackgroundResource(R.id.bill_bg, R.drawable.bill_bg_purple)
                holder.setTextColor(R.id.bill_title, Color.parseColor("#727BEA"))
                holder.setTextColor(R.id.bill_time, Color.parseColor("#B6BBF1"))
                holder.setTextColor(R.id.bill_countdown, Color.parseColor("#727BEA"))
            }

            "节日" -> {
                holder.setBackgroundResource(R.id.bill_bg, R.drawable.bill_bg_cyan)
                holder.setTextColor(R.id.bill_title, Color.parseColor("#07BEB7"))
                holder.setTextColor(R.id.bill_time, Color.parseColor("#9AD8D6"))
                holder.setTextColor(R.id.bill_countdown, Color.parseColor("#07BEB7"))
            }
        }

        // 设置swipeLayout相关
        swipeState.bind(holder.getView(R.id.swipeLayout), item.id.toString())
        holder.getView<SwipeRevealLayout>(R.id.swipeLayout).let { swipeRevealLayout ->
            swipeRevealLayout.setLockDrag(lockDrag)
            // 添加滑动监听
            swipeRevealLayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
                // Fully opening the row triggers the delete callback by itself; there is no
                // separate confirm step here.
                override fun onOpened(view: SwipeRevealLayout) {
                    // 回调删除接口
                    callback?.apply {
                        onDeleteClick(item.id)
                    }
                }

                override fun onClosed(view: SwipeRevealLayout) {
                    // 无操作
                }

                override fun onSlide(view: SwipeRevealLayout, slideOffset: Float) {
                    // 无操作
                }
            })
        }
    }

    /**
     * Returns whole days from today to the given date, with both set to midnight; a string
     * SimpleDateFormat cannot parse makes parse throw ParseException.
     */
    @SuppressLint("SimpleDateFormat")
    fun dayCount(endString: String): Int {
        val time = System.currentTimeMillis()
        val currentDay: Date = Date(time)
        val currentCalendar = Calendar.getInstance()
        currentCalendar.time = currentDay
        currentCalendar[Calendar.HOUR_OF_DAY] = 0
        currentCalendar[Calendar.MINUTE] = 0
        currentCalendar[Calendar.SECOND] = 0
        currentCalendar[Calendar.MILLISECOND] = 0
        val df = SimpleDateFormat("yyyy-MM-dd")
        val endDay = df.parse(endString)
        val endCalendar = Calendar.getInstance()
        endCalendar.time = endDay
        endCalendar[Calendar.HOUR_OF_DAY] = 0
        endCalendar[Calendar.MINUTE] = 0
        endCalendar[Calendar.SECOND] = 0
        endCalendar[Calendar.MILLISECOND] = 0
        // 获取时间戳，单位是毫秒 相减便是毫秒差，区分天，所以除以1000 * 60 * 60 * 24
        val diff = ((endCalendar.time.time - currentCalendar.time.time) / (1000 * 60 * 60 * 24)).toInt()
        return diff
    }
}
