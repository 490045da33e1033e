/*
 * Lets the user pick one weather entry from a four-column grid in a bottom dialog and reports the
 * pick to a registered OnSelectedListener. initView sets the title, wires the close icon, builds a
 * WeatherAdapter over weatherList, and passes a FrameLayout to activity.loadNative. The item click
 * handler looks up the pick by indexing weatherList with the clicked position. For that to work,
 * the adapter must keep showing exactly this list, in this order.
 */
package app.home.page.record.edit.view.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.permission.helper.loadNative
import app.ui.dialog.AnimatedBottomDialog
import app.weather.feature.picker.adapter.WeatherAdapter
import app.weather.feature.picker.model.WeatherItem
import com.jf.wifi.polarshadow.R

class WeatherDialog(private val activity: Activity) : AnimatedBottomDialog(activity) {

    /**
     * Holds twelve entries. The grid shows them in list order, so the clicked position maps
     * straight onto this list, from 0 for the first entry to 11 for the last.
     */
    private val weatherList = arrayListOf(
        WeatherItem(R.mipmap.diary_weather_sunny, "晴天"),
        WeatherItem(R.mipmap.diary_weather_cloudy, "多云"),
        WeatherItem(R.mipmap.diary_weather_overcast, "阴天"),
        WeatherItem(R.mipmap.diary_weather_light_rain, "小雨"),
        WeatherItem(R.mipmap.diary_weather_rain, "中雨"),
        WeatherItem(R.mipmap.diary_weather_heavy_rain, "大雨"),
        WeatherItem(R.mipmap.diary_weather_lightning, "闪电"),
        WeatherItem(R.mipmap.diary_weather_wind, "大风"),
        WeatherItem(R.mipmap.diary_weather_snow, "雪"),
        WeatherItem(R.mipmap.diary_weather_fog, "雾"),
        WeatherItem(R.mipmap.diary_weather_sandstorm, "沙尘暴"),
        WeatherItem(R.mipmap.diary_weather_unknown, "未知"),
    )

    private var adapter: WeatherAdapter? = null

    override fun initView() {

        findViewById<TextView>(R.id.svkdkl).text = "添加天气"

        findViewById<ImageView>(R.id.kxuyh).setOnClickListener {
            dismiss()
        }

        // Uses a span count of 4, so the twelve entries fill three rows of four.
        findViewById<RecyclerView>(R.id.xjft).layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)

        adapter = WeatherAdapter()

        findViewById<RecyclerView>(R.id.xjft).adapter = adapter

        adapter?.setNewData(weatherList)

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // With no listener registered, a tap only closes the dialog.
                if (listener != null) {
                    // Maps position directly to the list: tapping the fifth cell (position 4)
                    // reports the fifth WeatherItem.
                    listener?.onSelected(weatherList[position])
                }
                dismiss()
            }

        })

        // Passes this FrameLayout to loadNative on the activity given to the constructor.
        findViewById<FrameLayout>(R.id.dsfgzs).let { activity.loadNative(it, 1) }
    }

    override fun getLayoutId(): Int {
        return R.layout.diary_picker_dialog
    }

    override fun getHeaderView(): Nothing? {
        return null
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    override fun getHeightRatio(): Float {
        return 0.8f
    }

    /**
     * Read at tap time, so it may be set before or after the dialog is shown.
     */
    var listener: OnSelectedListener? = null
        private set

    fun setOnSelectedListener(lisenter: OnSelectedListener) {
        listener = lisenter
    }

    interface OnSelectedListener {
        fun onSelected(weatherItem: WeatherItem)
    }

}
