/*
 * Binds a sectioned list of bills: convert fills each bill row from item.userAccountBook, and
 * convertHeader fills each day header from item.dailyBillDetail; both read the shared data list. A
 * row's day-end view depends on the next entry in data, so a row reads beyond its own item. Row
 * taps are passed on as the current adapter position through onItemClick, which the host sets.
 */
package app.ui.base.bill

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.bill.daily.ui.model.BillListItem
import app.widget.base.adapter.section.SectionAdapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.main.R

import java.math.BigDecimal

open class BillSectionAdapter(data: MutableList<BillListItem>) : SectionAdapter<BillListItem, BaseViewHolder>(R.layout.item_bill_info,R.layout.item_bill_current_day, data){
    /**
     * Set by the host; it receives the adapter position at tap time, and taps do nothing while it
     * is null.
     */
    var onItemClick: ((Int) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: BillListItem) {

        val bill = item.userAccountBook

        holder.getView<TextView>(R.id.bill_category).text = bill?.billName

        // 备注，如果为空则隐藏View
        val remarkTV = holder.getView<TextView>(R.id.bill_remark)
        // A null or empty remark hides the view, so a recycled row never shows the previous bill's
        // remark.
        if (bill?.remarks != null && bill?.remarks != "") {
            remarkTV.visibility = View.VISIBLE
            remarkTV.text = bill.remarks
        } else {
            remarkTV.visibility = View.GONE
        }

        // 金额，支出前加负号
        val typeTV = holder.getView<TextView>(R.id.bill_money)
        // The amount is rebuilt from its toString form, so for example 12.5 shows as 12.5 for
        // income and as -12.5 when billTypeName is "支出".
        if (bill!!.billTypeName == "支出") {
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
        // Category names map to mipmap icons. "礼金" and "其他" also choose the expense or income
        // variant by billTypeName, and any unlisted name falls back to bill_ic_income_other.
        Glide.with(context).load(
            when(bill.billName){
                "餐饮" -> R.mipmap.bill_ic_expense_food
                "零食" -> R.mipmap.bill_ic_expense_snacks
                "社交" -> R.mipmap.bill_ic_expense_social
                "交通" -> R.mipmap.bill_ic_expense_transport
                "购物" -> R.mipmap.bill_ic_expense_shopping
                "礼金" -> if (bill.billTypeName == "支出") R.mipmap.bill_ic_expense_gift_money else R.mipmap.bill_ic_income_gift_money
                "礼物" -> R.mipmap.bill_ic_expense_gift
                "旅行" -> R.mipmap.bill_ic_expense_travel
                "维修" -> R.mipmap.bill_ic_expense_repair
                "水果" -> R.mipmap.bill_ic_expense_fruit
                "工资" -> R.mipmap.bill_ic_income_salary
                "理财" -> R.mipmap.bill_ic_income_finance
                "日用" -> R.mipmap.bill_ic_expense_daily
                "亲友" -> R.mipmap.bill_ic_expense_relatives
                "长辈" -> R.mipmap.bill_ic_expense_elders
                "美容" -> R.mipmap.bill_ic_expense_beauty
                "运动" -> R.mipmap.bill_ic_expense_sport
                "蔬菜" -> R.mipmap.bill_ic_expense_vegetables
                "孩子" -> R.mipmap.bill_ic_expense_children
                "快递" -> R.mipmap.bill_ic_expense_express
                "数码" -> R.mipmap.bill_ic_expense_digital
                "兼职" -> R.mipmap.bill_ic_income_part_time
                "书籍" -> R.mipmap.bill_ic_expense_books
                "住房" -> R.mipmap.bill_ic_expense_housing
                "办公" -> R.mipmap.bill_ic_expense_office
                "医疗" -> R.mipmap.bill_ic_expense_medical
                "娱乐" -> R.mipmap.bill_ic_expense_entertainment
                "学习" -> R.mipmap.bill_ic_expense_study
                "居家" -> R.mipmap.bill_ic_expense_home
                "宠物" -> R.mipmap.bill_ic_expense_pet
                "彩票" -> R.mipmap.bill_ic_expense_lottery
                "捐赠" -> R.mipmap.bill_ic_expense_donation
                "服饰" -> R.mipmap.bill_ic_expense_clothes
                "汽车" -> R.mipmap.bill_ic_expense_car
                "烟酒" -> R.mipmap.bill_ic_expense_tobacco
                "通讯" -> R.mipmap.bill_ic_expense_phone
                "其他" -> if (bill.billTypeName == "支出") R.mipmap.bill_ic_expense_other else R.mipmap.bill_ic_income_other
                else -> R.mipmap.bill_ic_income_other
            }).into(billIcon)

        holder.getView<LinearLayout>(R.id.bill_detail).setOnClickListener {
            // The position is read when the tap happens, not when the row is bound, so it stays
            // right after items shift.
            onItemClick?.invoke(holder.adapterPosition)
        }

    }

    /**
     * 账单日期、当天收入、当天支出
     */
    override fun convertHeader(helper: BaseViewHolder, item: BillListItem) {


        val day = item.dailyBillDetail

        helper.getView<TextView>(R.id.bill_time).text= day?.billDate
        helper.getView<TextView>(R.id.bill_week).text= day?.weekFlag

        val incomeTV = helper.getView<TextView>(R.id.bill_income)
        // Amounts are compared as text, so only the strings "0", "0.0" and "0.00" hide the line.
        // For example, 0.0 hides the income line, while 15.5 shows it as 收入：15.5.
        if (day?.incomeAmount.toString() != "0.00" && day?.incomeAmount.toString() != "0" && day?.incomeAmount.toString() != "0.0"){
            incomeTV.visibility = View.VISIBLE
            incomeTV.text="收入："+day?.incomeAmount.toString()
        } else {
            incomeTV.visibility = View.GONE
        }

        val expenseTV = helper.getView<TextView>(R.id.bill_spend)
        // Same text check for the day's expenditure, shown with the 支出 prefix.
        if (day?.expenditureAmount.toString() != "0.00" && day?.expenditureAmount.toString() != "0" && day?.expenditureAmount.toString() != "0.0"){
            expenseTV.visibility = View.VISIBLE
            expenseTV.text="支出："+day?.expenditureAmount.toString()
        } else {
            expenseTV.visibility = View.GONE
        }

    }
}
