package app.data.bill.feel.adapter

import app.data.bill.feel.model.FeelItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.wifi.polarshadow.R

/** The mood grid's cells: icon and name. */
class FeelAdapter : BaseQuickAdapter<FeelItem, BaseViewHolder>(R.layout.diary_grid_item) {

    override fun convert(holder: BaseViewHolder, item: FeelItem) {
        // icon must be a drawable resource id. The name is shown as given.
        holder.setImageResource(R.id.diary_grid_icon, item.icon)
            .setText(R.id.diary_grid_name, item.name)
    }
}
