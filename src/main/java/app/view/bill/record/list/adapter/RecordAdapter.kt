package app.view.bill.record.list.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.wifi.polarshadow.R
import wishapp.data.common.wish.Wish

/** The rows of the wish list: content, "written at" text and tags. */
class RecordAdapter(context: Context) :
    BaseQuickAdapter<Wish, BaseViewHolder>(R.layout.wish_item_record) {

    /**
     * Reading gives the adapter's live data list. Setting replaces the list and redraws through
     * setList.
     */
    var items: List<Wish>
        get() = data
        set(value) = setList(value)

    override fun convert(holder: BaseViewHolder, item: Wish) {
        // The time row shows 写于 followed by the id. Tags are joined with two spaces, and a null or
        // empty list hides the tags view.
        holder.setText(R.id.wish_record_content, item.content)
            .setText(R.id.wish_record_time, "写于" + item.id)
            .setText(R.id.wish_record_tags, item.options.orEmpty().joinToString("  "))
            .setGone(R.id.wish_record_tags, item.options.isNullOrEmpty())
    }
}
