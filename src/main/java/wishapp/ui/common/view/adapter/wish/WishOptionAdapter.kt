package wishapp.ui.common.view.adapter.wish

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.wifi.polarshadow.R

/**
 * The wish's tags. The "add" entry shows the add button; every other tag shows its text and the
 * remove button. The editor passes type 1, the only row type.
 */
class WishOptionAdapter(activity: Activity, type: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.wish_item_option) {

    init {
        // Taps on both buttons go to the adapter's child-click listener, not to the row click.
        addChildClickViewIds(R.id.oyemdu_oylcjto, R.id.jwlai)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // The literal "add" marks the add entry, so a tag with that text is shown as the button.
        val isAdd = item == "add"
        holder.setGone(R.id.oyemdu_oylcjto, !isAdd)
            .setGone(R.id.wish_option_text, isAdd)
            .setGone(R.id.jwlai, isAdd)
            .setText(R.id.wish_option_text, item)
    }
}
