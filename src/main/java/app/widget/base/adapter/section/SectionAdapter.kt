package app.widget.base.adapter.section

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A list of section headers and their items, over the served BaseQuickAdapter section adapter.
 */
abstract class SectionAdapter<T : SectionEntity, VH : BaseViewHolder>(itemLayout: Int, headerLayout: Int, data: MutableList<T>?) :
    BaseSectionQuickAdapter<T, VH>(headerLayout, itemLayout, data)
