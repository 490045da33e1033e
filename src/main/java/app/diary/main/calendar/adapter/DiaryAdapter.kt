package app.diary.main.calendar.adapter

import app.diary.main.calendar.model.DiaryEntry
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.wifi.polarshadow.R

/** The rows of a day's diaries: content, then the weather and mood names. */
class DiaryAdapter : BaseQuickAdapter<DiaryEntry, BaseViewHolder>(R.layout.diary_item) {

    override fun convert(holder: BaseViewHolder, item: DiaryEntry) {
        holder.setText(R.id.diary_item_content, item.content)
            .setText(R.id.diary_item_tags, listOfNotNull(item.weather?.name, item.feel?.name).joinToString("  "))
    }
}
