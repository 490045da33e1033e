package app.ui.base.bill

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.bill.daily.ui.model.BillRecord
import app.widget.base.adapter.section.FeelAdapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.main.R

import java.math.BigDecimal

open class BillSummary(data: MutableList<BillRecord>) : FeelAdapter<BillRecord, BaseViewHolder>(R.layout.item_bill_info,R.layout.item_bill_current_day, data){
    var onItemClick: ((Int) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: BillRecord) {

        val bill = item.userAccountBook

        holder.getView<TextView>(R.id.bill_category).text = bill?.billName

        // 备注，如果为空则隐藏View
        val remarkTV = holder.getView<TextView>(R.id.bill_remark)
        if (bill?.remarks != null && bill?.remarks != "") {
            remarkTV.visibility = View.VISIBLE
            remarkTV.text = bill.remarks
        } else {
            remarkTV.visibility = View.GONE
        }

        // 金额，支出前加负号
        val typeTV = holder.getView<TextView>(R.id.bill_money)
        // Expense amounts get a leading minus sign; e.g. 12.5 shows as "-12.5".
        if (bill!!.billTypeName == "支出") {
            // Going through toString keeps the printed digits of the amount instead of its binary
            // double value.
            typeTV.text = "-" + BigDecimal(bill.billAmount.toString())
        } else {
            typeTV.text = BigDecimal(bill.billAmount.toString()).toString()
        }

        // 下一条属于新的一天或已是最后一条时显示该视图
        if (holder.adapterPosition +1 < data.size){
            if (data[holder.adapterPosition +1].isChecked) {
                holder.getView<View>(R.id.bill_current_day_view).visibility = View.VISIBLE
            } else {
                holder.getView<View>(R.id.bill_current_day_view).visibility = View.GONE
            }
        }else if (holder.adapterPosition == data.size-1){
            holder.getView<View>(R.id.bill_current_day_view).visibility = View.VISIBLE
        }

        // 设置分类图标
        val billIcon = holder.getView<ImageView>(R.id.bill_image)
        // Each category maps to a fixed drawable id. "礼金" and "其他" pick different icons for
        // expense and income. Unknown categories use the same icon as "其他" income.
        Glide.with(context).load(
            when(bill.billName){
                "餐饮" -> 2131558541
                "零食" -> 2131558525
                "社交" -> 2131558411
                "交通" -> 2131558419
                "购物" -> 2131558619
                "礼金" -> if (bill.billTypeName == "支出") 2131558617 else 2131558547
                "礼物" -> 2131558613
                "旅行" -> 2131558616
                "维修" -> 2131558485
                "水果" -> 2131558478
                "工资" -> 2131558495
                "理财" -> 2131558560
                "日用" -> 2131558572
                "亲友" -> 2131558609
                "长辈" -> 2131558498
                "美容" -> 2131558620
                "运动" -> 2131558622
                "蔬菜" -> 2131558625
                "孩子" -> 2131558521
                "快递" -> 2131558503
                "数码" -> 2131558479
                "兼职" -> 2131558471
                "书籍" -> 2131558544
                "住房" -> 2131558458
                "办公" -> 2131558465
                "医疗" -> 2131558646
                "娱乐" -> 2131558578
                "学习" -> 2131558641
                "居家" -> 2131558552
                "宠物" -> 2131558443
                "彩票" -> 2131558512
                "捐赠" -> 2131558513
                "服饰" -> 2131558650
                "汽车" -> 2131558508
                "烟酒" -> 2131558423
                "通讯" -> 2131558543
                "其他" -> if (bill.billTypeName == "支出") 2131558499 else 2131558649
                else -> 2131558649
            }).into(billIcon)

        holder.getView<LinearLayout>(R.id.bill_detail).setOnClickListener {
            // The position is read when the click happens, so it reflects any shifts since
            // binding.
            onItemClick?.invoke(holder.adapterPosition)
        }

    }

    /**
     * 账单日期、当天收入、当天支出
     */
    override fun convertHeader(helper: BaseViewHolder, item: BillRecord) {


        val day = item.dailyBillDetail

        helper.getView<TextView>(R.id.bill_time).text= day?.billDate
        helper.getView<TextView>(R.id.bill_week).text= day?.weekFlag

        val incomeTV = helper.getView<TextView>(R.id.bill_income)
        // Income is hidden when its text is a zero in any of the forms "0", "0.0" or "0.00".
        if (day?.incomeAmount.toString() != "0.00" && day?.incomeAmount.toString() != "0" && day?.incomeAmount.toString() != "0.0"){
            incomeTV.visibility = View.VISIBLE
            incomeTV.text="收入："+day?.incomeAmount.toString()
        } else {
            incomeTV.visibility = View.GONE
        }

        val expenseTV = helper.getView<TextView>(R.id.bill_spend)
        // Expense uses the same zero check as income, so a day with no spending shows no expense
        // label.
        if (day?.expenditureAmount.toString() != "0.00" && day?.expenditureAmount.toString() != "0" && day?.expenditureAmount.toString() != "0.0"){
            expenseTV.visibility = View.VISIBLE
            expenseTV.text="支出："+day?.expenditureAmount.toString()
        } else {
            expenseTV.visibility = View.GONE
        }

    }
}
