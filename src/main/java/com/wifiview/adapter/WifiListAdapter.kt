package com.wifiview.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.wifi.polarshadow.R
import com.wifidata.model.WifiItem

/**
 * The WiFi list: name, signal in percent, and connected, secured or open.
 */
class WifiListAdapter(private val activity: Context) :
    BaseQuickAdapter<WifiItem, BaseViewHolder>(R.layout.wifi_item_list) {

    override fun convert(holder: BaseViewHolder, item: WifiItem) {
        holder.setText(R.id.wifi_item_name, item.ssid)
            .setTextColor(
                R.id.wifi_item_name,
                ContextCompat.getColor(activity, if (item.isConnected) R.color.button_confirm else R.color.text_primary)
            )
            .setText(R.id.wifi_item_strength, "${item.strength}%")
            .setText(
                R.id.wifi_item_state,
                if (item.isConnected) "已连接" else if (item.security.isEmpty()) "开放" else "加密"
            )
    }
}
