package app.adapter.list

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.wifi.polarshadow.R
import com.wifidata.model.PasswordEntry

/**
 * The password book's rows: remark, WiFi name, password and place, with copy name, copy password,
 * edit and delete as child clicks.
 */
class PasswordListAdapter(activity: Activity) :
    BaseQuickAdapter<PasswordEntry, BaseViewHolder>(R.layout.wifi_item_password) {

    /**
     * Read once at construction. The entry type indexes this array, so the labels' order must
     * match the stored type values.
     */
    private val places = activity.resources.getStringArray(R.array.wifi_password_places)

    init {
        addChildClickViewIds(R.id.qwydi2, R.id.wdtydg1, R.id.pazwfv, R.id.tuyeuok)
    }

    override fun convert(holder: BaseViewHolder, item: PasswordEntry) {
        // A null type becomes -1, and getOrNull turns that, or any type past the end of the array,
        // into an empty place.
        holder.setText(R.id.wifi_password_remarks, item.remarks)
            .setText(R.id.wifi_password_name, "WiFi名称：${item.name}")
            .setText(R.id.wifi_password_value, "密码：${item.password}")
            .setText(R.id.wifi_password_place, places.getOrNull(item.type ?: -1) ?: "")
    }
}
