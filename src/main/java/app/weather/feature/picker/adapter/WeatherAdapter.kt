package app.weather.feature.picker.adapter

import app.weather.feature.picker.model.WeatherItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.wifi.polarshadow.R

/** The weather grid's cells: icon and name. */
class WeatherAdapter : BaseQuickAdapter<WeatherItem, BaseViewHolder>(R.layout.diary_grid_item) {

    override fun convert(holder: BaseViewHolder, item: WeatherItem) {
        // item.icon is used as an image resource id, so it must name a drawable or mipmap.
        holder.setImageResource(R.id.diary_grid_icon, item.icon)
            .setText(R.id.diary_grid_name, item.name)
    }
}
