/*
 * Shows one bill entry received through intent extras and lets the user edit it in
 * BillEditActivity or delete it from the bill list cached in BillCache. setupComponents copies the
 * extras into the fields, and refreshViews pushes those fields into the text views and the
 * category icon. The edit button sends the same fields to the editor under request code 100;
 * onActivityResult copies the returned SingleBill back into the fields and refreshes the screen.
 * Delete walks the cached month, day and entry levels, subtracts the amount from that day's and
 * that month's totals, removes the entry, and saves the list. The fields are the shared state that
 * both the edit extras and the delete match read, so they must always describe the entry currently
 * on screen.
 */
package com.daltavo.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.bill.daily.ui.BillDeleteDialog
import app.bill.daily.ui.cache.BillCache
import app.bill.daily.ui.BillRecord.SingleBill
import app.network.update.SettingsStore
import app.network.update.ToastHelper
import app.util.ClickUtil
import app.permission.helper.loadNative
import app.permission.helper.loadInter
import com.bumptech.glide.Glide
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal

class BillDetailActivity : BaseActivity() {

    /**
     * Id of the entry inside a day's userAccountBooks; delete matches it against account.id, and
     * it defaults to 0 when the extra is missing.
     */
    var billId = 0L
    var billTypeName = ""
    var billName: String? = null
    /**
     * Kept as text and parsed with BigDecimal on delete, so it must hold a numeric string such as
     * "12.50" or the subtraction throws.
     */
    var billAmount = ""
    var billDate: String? = null
    var remarks: String? = null
    /**
     * Id of the day group; delete matches it against dailyBill.id.
     */
    var dailyBillId = 0L
    /**
     * Compared with each cached entry's date to find the month; while it stays "", delete only
     * matches an entry whose date is also "".
     */
    var chooseMonth = ""

    // Layout resource id
    override fun getLayoutId(): Int = R.layout.activity_bill_detail

    /**
     * billTypeName and billAmount are read with !!, so a missing extra throws here; billName may
     * be null at this point, but refreshViews applies !! to it, so it is required too.
     */
    override fun setupComponents(savedInstanceState: Bundle?) {
        SettingsStore.put("isFirst", true)
        SettingsStore.put("isFirst4", true)
        MobclickAgent.onEvent(this@BillDetailActivity, "billDetails")
        billId = intent.getLongExtra("billId", 0L)
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0L)
        if (intent.getStringExtra("chooseMonth") != null) {
            chooseMonth = intent.getStringExtra("chooseMonth") ?: ""
        }
        refreshViews()
    }

    /**
     * Applies only results for request code 100, the code the edit button uses; resultCode is not
     * checked, so any returned intent for that code is applied.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && data != null) {
            // This cast throws if the editor returns data without a `SingleBill` under
            // "singleBillBean".
            val singleBillBean = data.getSerializableExtra("singleBillBean") as SingleBill
            val type = singleBillBean.billType
            // billType 1 becomes "收入"; any other value, null included, becomes "支出" (for example,
            // 2 gives "支出"). showBillIcon and delete both branch on these two strings.
            billTypeName = if (type == null || type != 1) "支出" else "收入"
            // dailyBillId and chooseMonth are not taken from the result, so a later delete still
            // searches the day and month the screen was opened with.
            billId = singleBillBean.id
            billName = singleBillBean.billName
            billAmount = singleBillBean.billAmount.toString()
            billDate = singleBillBean.billDate
            remarks = singleBillBean.remarks
            refreshViews()
        }
    }

    /**
     * The edit and delete actions each run inside a callback passed to loadInter, so the editor
     * and the dialog appear only when loadInter invokes that callback.
     */
    override fun bindViews() {
        val container = findViewById<FrameLayout>(R.id.ukfuuyj_xaem)
        // The ad container is handed to loadNative before the click handlers are bound.
        loadNative(container)
        findViewById<View>(R.id.lwkykx_lgkpde)
            .setOnClickListener(
                View.OnClickListener {
                    finish()
                })
        // ClickUtil.bindClick wraps the edit button's handler; the editor receives every field,
        // including the day and month identifiers it needs to find the entry.
        ClickUtil.bindClick(
            findViewById<TextView>(R.id.sclbiye),
            object : ClickUtil.OnClickListener {
                override fun onClick() {
                    MobclickAgent.onEvent(this@BillDetailActivity, "editBill")
                    loadInter {
                        val intent = Intent(this@BillDetailActivity, BillEditActivity::class.java)
                        intent.putExtra("isAppend", 2)
                        intent.putExtra("billId", billId)
                        intent.putExtra("dailyBillId", dailyBillId)
                        intent.putExtra("billTypeName", billTypeName)
                        intent.putExtra("billName", billName)
                        intent.putExtra("billAmount", billAmount)
                        intent.putExtra("billDate", billDate)
                        intent.putExtra("remarks", remarks)
                        intent.putExtra("chooseMonth", chooseMonth)
                        // Request code 100 has to match the check in onActivityResult, or the
                        // edited values never reach this screen.
                        startActivityForResult(intent, 100)
                    }
                }
            })

        ClickUtil.bindClick(
                findViewById<TextView>(R.id.kildfr),
                object : ClickUtil.OnClickListener {
                    override fun onClick() {
                        loadInter {
                            val deleteDialog = BillDeleteDialog(this@BillDetailActivity)
                            deleteDialog.setOnDeleteClickListener(object : BillDeleteDialog.OnDeleteClickListener {
                                // Runs only when the user confirms in BillDeleteDialog, and does
                                // nothing if the cache returns no list for "billInfoList".
                                override fun delete() {
                                    MobclickAgent.onEvent(this@BillDetailActivity, "deleteBill")
                                    val billsList = BillCache.getInstance().loadList("billInfoList")
                                    if (billsList != null) {
                                        var isDeleteOk = false
                                        // The nested loops match three levels: the month by date
                                        // == chooseMonth, the day by id == dailyBillId, and the
                                        // entry by id == billId. Every condition also checks
                                        // !isDeleteOk, so nothing more is matched after the first
                                        // removal.
                                        for (i in billsList.indices) {
                                            val bills = billsList[i]
                                            if (chooseMonth == bills.date && !isDeleteOk) {
                                                // A matched month with a null JZHomeBillBean or null
                                                // detail list throws here, as do the !! reads of the
                                                // nested lists below.
                                                val homeBill = bills.JZHomeBillBean!!
                                                val dailyBills = homeBill.dailyBillDetailList!!
                                                for (j in dailyBills.indices) {
                                                    val dailyBill = dailyBills[j]
                                                    if (dailyBill.id == dailyBillId && !isDeleteOk) {
                                                        val accounts = dailyBill.userAccountBooks!!
                                                        for (k in accounts.indices) {
                                                            val account = accounts[k]
                                                            if (account.id == billId && !isDeleteOk) {
                                                                // The amount is removed from both the day total and
                                                                // the month total, of income or of expense depending
                                                                // on the type name. Example: day incomeAmount "100"
                                                                // and billAmount "30" give "70", and a month
                                                                // totalIncomeAmount of "500" becomes "470".
                                                                // BigDecimal keeps decimals exact, so "0.3" minus
                                                                // "0.1" gives "0.2".
                                                                if (billTypeName == "收入") {
                                                                    dailyBill.incomeAmount = BigDecimal(dailyBill.incomeAmount)
                                                                        .subtract(BigDecimal(billAmount)).toString()
                                                                    homeBill.totalIncomeAmount = BigDecimal(homeBill.totalIncomeAmount)
                                                                        .subtract(BigDecimal(billAmount)).toString()
                                                                } else {
                                                                    dailyBill.expenditureAmount = BigDecimal(dailyBill.expenditureAmount)
                                                                        .subtract(BigDecimal(billAmount)).toString()
                                                                    homeBill.totalExpenditureAmount = BigDecimal(homeBill.totalExpenditureAmount)
                                                                        .subtract(BigDecimal(billAmount)).toString()
                                                                }
                                                                // The range for the indices loop is fixed when the
                                                                // loop starts, so continuing after remove would
                                                                // index one past the shortened list. The break exits
                                                                // right after the removal.
                                                                accounts.remove(account)
                                                                isDeleteOk = true
                                                                break
                                                            }
                                                        }
                                                        // A day without any remaining entries is dropped
                                                        if (accounts.size == 0) {
                                                            dailyBills.remove(dailyBill)
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The whole list is written back even when no account
                                        // matched, so an unmatched delete still rewrites the
                                        // stored data unchanged; only a real delete reports
                                        // success and closes the screen.
                                        BillCache.getInstance().saveList("billInfoList", billsList)
                                        if (isDeleteOk) {
                                            ToastHelper.show("删除成功")
                                            finish()
                                        }
                                    }
                                }
                            })
                            deleteDialog.show()
                        }
                    }
                })
    }

    /**
     * Called from setupComponents and again after an edit result, so everything on screen is
     * redrawn from the current fields; a null billName throws at the !! below.
     */
    fun refreshViews() {
        findViewById<TextView>(R.id.ryyty).text = billTypeName
        findViewById<TextView>(R.id.rtkz_kwwd).text = billName
        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = billAmount
        findViewById<TextView>(R.id.fhfk).text = billDate
        findViewById<TextView>(R.id.okfe_ukeutie).text = remarks
        showBillIcon(billName!!, billTypeName)
    }

    // Picks the category icon and its background from the bill name
    fun showBillIcon(billName: String, billTypeName: String) {
        // The defaults are the other-expense icon on a grey background. Branches that set only
        // resId ("学习", "住房", "水果") keep the grey. The else branch keeps the default icon but
        // switches the background to cyan, so an unknown name shows cyan and not grey.
        var resId = R.mipmap.bill_ic_expense_other
        var bgResId = R.color.bill_category_bg_grey
        when (billName) {
            "餐饮" -> {
                resId = R.mipmap.bill_ic_expense_food
                bgResId = R.color.bill_category_bg_orange
            }
            "社交" -> {
                resId = R.mipmap.bill_ic_expense_social
                bgResId = R.color.bill_category_bg_blue
            }
            "交通" -> {
                resId = R.mipmap.bill_ic_expense_transport
                bgResId = R.color.bill_category_bg_green
            }
            "购物" -> {
                resId = R.mipmap.bill_ic_expense_shopping
                bgResId = R.color.bill_category_bg_blue
            }
            "日用" -> {
                resId = R.mipmap.bill_ic_expense_daily
                bgResId = R.color.bill_category_bg_purple
            }
            "其他" -> if (billTypeName == "支出") {
                bgResId = R.color.bill_category_bg_purple
            } else {
                resId = R.mipmap.bill_ic_income_other
                bgResId = R.color.bill_category_bg_pink
            }
            "工资" -> {
                resId = R.mipmap.bill_ic_income_salary
                bgResId = R.color.bill_category_bg_orange
            }
            "零食" -> {
                resId = R.mipmap.bill_ic_expense_snacks
                bgResId = R.color.bill_category_bg_yellow
            }
            "学习" -> resId = R.mipmap.bill_ic_expense_study
            "运动" -> {
                resId = R.mipmap.bill_ic_expense_sport
                bgResId = R.color.bill_category_bg_cyan
            }
            "娱乐" -> {
                resId = R.mipmap.bill_ic_expense_entertainment
                bgResId = R.color.bill_category_bg_purple
            }
            "通讯" -> {
                resId = R.mipmap.bill_ic_expense_phone
                bgResId = R.color.bill_category_bg_blue
            }
            "汽车" -> {
                resId = R.mipmap.bill_ic_expense_car
                bgResId = R.color.bill_category_bg_yellow
            }
            "住房" -> resId = R.mipmap.bill_ic_expense_housing
            "美容" -> {
                resId = R.mipmap.bill_ic_expense_beauty
                bgResId = R.color.bill_category_bg_orange
            }
            "医疗" -> {
                resId = R.mipmap.bill_ic_expense_medical
                bgResId = R.color.bill_category_bg_cyan
            }
            "快递" -> {
                resId = R.mipmap.bill_ic_expense_express
                bgResId = R.color.bill_category_bg_orange
            }
            "旅行" -> {
                resId = R.mipmap.bill_ic_expense_travel
                bgResId = R.color.bill_category_bg_green
            }
            "兼职" -> {
                resId = R.mipmap.bill_ic_income_part_time
                bgResId = R.color.bill_category_bg_purple
            }
            "烟酒" -> {
                resId = R.mipmap.bill_ic_expense_tobacco
                bgResId = R.color.bill_category_bg_orange
            }
            "水果" -> resId = R.mipmap.bill_ic_expense_fruit
            "理财" -> {
                resId = R.mipmap.bill_ic_income_finance
                bgResId = R.color.bill_category_bg_blue
            }
            "办公" -> {
                resId = R.mipmap.bill_ic_expense_office
                bgResId = R.color.bill_category_bg_blue
            }
            "宠物" -> {
                resId = R.mipmap.bill_ic_expense_pet
                bgResId = R.color.bill_category_bg_green
            }
            "亲友" -> {
                resId = R.mipmap.bill_ic_expense_relatives
                bgResId = R.color.bill_category_bg_yellow
            }
            "书籍" -> {
                resId = R.mipmap.bill_ic_expense_books
                bgResId = R.color.bill_category_bg_pink
            }
            "孩子" -> {
                resId = R.mipmap.bill_ic_expense_children
                bgResId = R.color.bill_category_bg_cyan
            }
            "居家" -> {
                resId = R.mipmap.bill_ic_expense_home
                bgResId = R.color.bill_category_bg_yellow
            }
            "捐赠" -> {
                resId = R.mipmap.bill_ic_expense_donation
                bgResId = R.color.bill_category_bg_pink
            }
            "数码" -> {
                resId = R.mipmap.bill_ic_expense_digital
                bgResId = R.color.bill_category_bg_purple
            }
            "服饰" -> {
                resId = R.mipmap.bill_ic_expense_clothes
                bgResId = R.color.bill_category_bg_green
            }
            "礼物" -> {
                resId = R.mipmap.bill_ic_expense_gift
                bgResId = R.color.bill_category_bg_purple
            }
            "礼金" -> if (billTypeName == "支出") {
                resId = R.mipmap.bill_ic_expense_gift_money
                bgResId = R.color.bill_category_bg_orange
            } else {
                resId = R.mipmap.bill_ic_income_gift_money
                bgResId = R.color.bill_category_bg_green
            }
            "维修" -> {
                resId = R.mipmap.bill_ic_expense_repair
                bgResId = R.color.bill_category_bg_cyan
            }
            "蔬菜" -> {
                resId = R.mipmap.bill_ic_expense_vegetables
                bgResId = R.color.bill_category_bg_pink
            }
            "长辈" -> {
                resId = R.mipmap.bill_ic_expense_elders
                bgResId = R.color.bill_category_bg_pink
            }
            else -> bgResId = R.color.bill_category_bg_cyan
        }
        // The icon is loaded through Glide by resource id, straight into the image view.
        Glide.with(this@BillDetailActivity)
            .load(resId)
            .into(findViewById<ImageView>(R.id.edbdgk_fwle))
        // The background colour goes on the enclosing RelativeLayout, not on the ImageView, so it
        // shows behind the icon.
        findViewById<RelativeLayout>(R.id.bnyfxc_ttssf).setBackgroundResource(bgResId)
    }
}
