/*
 * Runs the screen that adds a new income or expense entry or edits an existing one, using an
 * on-screen keypad that builds the amount as a short expression of at most two operands. Tab
 * clicks, category-grid picks and intent extras set the shared fields entryType,
 * selectedCategoryId, categoryName and selectedDate. Every keypad handler reads and rewrites the
 * text of the amount TextView, and no field in this class holds the amount. inputDigit and
 * appendDot limit the operand being typed, and the plus and minus keys call calculate to fold a
 * pending operation before adding the next operator. saveBill then adds the final amount to a
 * BillSummary's totals and files a new entry under the matching day, creating a day in date order
 * when none matches.
 */
package com.daltavo.app.ui

import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.View.OnClickListener
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.jf.wifi.polarshadow.R
import com.umeng.analytics.MobclickAgent
import com.bookkeeping.main.activity.widget.AmountEditText
import com.bookkeeping.main.activity.widget.CategoryGrid
import com.fentedor.msnfmsg.bassesg.BaseActivity
import app.bill.daily.ui.BillRecord.BillSummary
import app.bill.daily.ui.keyboard.KeyboardResizer
import app.permission.helper.loadInter
import app.picker.view.builder.DatePicker
import app.picker.view.listener.OnDateSelectListener
import com.gyf.immersionbar.ImmersionBar
import app.util.common.DateTrigger
import app.util.common.DateUtil
import app.network.update.SettingsStore
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * setupComponents chooses add or edit mode from the isAppend extra. The tab, grid and keypad
 * listeners wired in bindViews then change the fields below, and saveBill reads them, together
 * with the amount and remarks views, when a BillSummary is updated.
 */
class BillEditActivity : BaseActivity() {
    /**
     * Set once from the billId extra, and 0 when that extra is missing; only its getter exposes
     * it.
     */
    var billId: Long = 0
        private set
    /**
     * Taken from the dailyBillId extra, and only in edit mode; in add mode it stays 0.
     */
    var dailyBillId: Long = 0
        private set
    /**
     * Read from the isAppend extra. In mode 2 the fields are prefilled, the other tab is hidden,
     * tab clicks keep the data, and the first digit or dot replaces the prefilled amount. Any
     * value other than 2 behaves like 1.
     */
    var appendMode = 1 //1新增,2修改
        private set
    /**
     * Besides the tabs, each grid listener sets this from the grid the pick came from. saveBill
     * treats 1 as income and any other value as expense, both for the totals and for billTypeName.
     */
    var entryType = 2 //1收入,2支出
    /**
     * View id of the checked category RadioButton, or -1 before any pick. Tab clicks uncheck the
     * button with this id but leave the id in place.
     */
    var selectedCategoryId = -1 //分类buttonId
    /**
     * Chinese label of the picked category. The grid listeners fill it from the view id, and in
     * edit mode it comes from the billName extra. Tab switches in add mode reset it to an empty
     * string. saveBill dereferences it with !!, so it must not be null when saving.
     */
    var categoryName: String? = null
    /**
     * Set to today at start-up and on add-mode tab switches, or to the picker's choice, both in
     * yyyy-MM-dd form; in edit mode it is copied unchanged from the billDate extra. saveBill
     * splits it on - and compares it with isDateBefore, both of which rely on that form.
     */
    var selectedDate: String? = null
    /**
     * Copy of the billDate extra, kept only in edit mode.
     */
    var billDate: String? = null
        private set
    /**
     * Assigned only when the chooseMonth extra is present in edit mode; otherwise it stays null.
     */
    var chooseMonth: String? = null
        private set
    /**
     * Only matters in edit mode. The first digit or dot after opening clears the prefilled amount
     * instead of appending to it; that or a plus, minus or backspace leaves this flag false.
     */
    var isFreshInput = true //是否刚开始记录
    /**
     * Display height in pixels, read in setupComponents; the category handlers scroll by half of
     * it.
     */
    var screenHeight = 0
        private set
    /**
     * Created on the first findCachedView call, so it is null until then.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_edit
    }

    /**
     * Wires every control: the back button, the two type tabs, both category grids, the date
     * field, and the keypad's digit, dot, plus, minus, confirm and backspace keys. The handlers
     * share the fields above and the amount TextView mpysgx_zhxujpm, whose text is the running
     * expression, such as 12.5+3.
     */
    override fun bindViews() {
        // Closes the screen without touching any bill data.
        findViewById<View>(R.id.lwkykx_lgkpde).setOnClickListener { finish() }
        findViewById<View>(R.id.jwafmt_gmmxb)
            .setOnClickListener(object : OnClickListener {

                // Expense tab. In add mode it also clears the category, amount, remarks and date,
                // so nothing entered under the income tab carries over.
                override fun onClick(v: View?) {
                    MobclickAgent.onEvent(this@BillEditActivity, "expend")
                    // loadInter gets an empty callback, so nothing after it depends on its result.
                    loadInter {}

                    // Edit mode keeps the type, category, amount, remarks and date as loaded; only
                    // the styling below runs.
                    if (appendMode != 2) {
                        entryType = 2
                        // Like the income tab, this tests selectedCategoryId before unchecking, so a
                        // category picked in either grid is cleared and a -1 id is never looked up.
                        if (selectedCategoryId != -1) {
                            val rb = findViewById<RadioButton>(selectedCategoryId)
                            rb.isChecked = false
                            findViewById<CategoryGrid>(R.id.xplxih_mhgfii).mCheckedId = -1
                            findViewById<CategoryGrid>(R.id.euqrk).mCheckedId = -1
                        }
                        // kkhm_iqjz is shown once a category is picked. Hiding it here keeps it
                        // hidden until the user picks again, and the keyboard listener in
                        // setupComponents ignores keyboard changes while it is hidden.
                        findViewById<LinearLayout>(R.id.kkhm_iqjz).visibility = View.GONE
                        categoryName = ""

                        // Clears the jygows field, whose text saveBill stores as the remarks.
                        findViewById<AmountEditText>(R.id.jygows).setText("")
                        // inputDigit treats a display of exactly 0 as empty, and appendDot turns
                        // it into 0., so the next key starts a fresh amount.
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "0"

                        // Uses the same yyyy-MM-dd form as setupComponents and the picker;
                        // saveBill splits this form on -.
                        val c = Calendar.getInstance()
                        val format = SimpleDateFormat("yyyy-MM-dd")
                        findViewById<TextView>(R.id.fhfk).text = format.format(c.time)
                        selectedDate = format.format(c.time)
                    }

                    // The two marker views and the bold label show which tab is active; the income
                    // tab applies the mirror image.
                    findViewById<View>(R.id.gaala_wljtx).visibility = View.VISIBLE
                    findViewById<View>(R.id.gsxqjoh_rzgoxrp).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.nhzcb_ozcgvf).typeface = Typeface.DEFAULT_BOLD //加粗
                    findViewById<TextView>(R.id.nvbtz_baenm).typeface = Typeface.DEFAULT

                    // Only one grid is visible at a time, so user picks come from the grid that
                    // matches the active tab.
                    findViewById<CategoryGrid>(R.id.euqrk).visibility = View.VISIBLE
                    findViewById<CategoryGrid>(R.id.xplxih_mhgfii).visibility = View.GONE

                }
            })

        findViewById<View>(R.id.hgha)
            .setOnClickListener(object : OnClickListener {

                // Income tab, the mirror of the expense tab: the same add-mode reset with
                // entryType 1, then the income grid and its styling are shown.
                override fun onClick(v: View?) {
                    MobclickAgent.onEvent(this@BillEditActivity, "income")
                    loadInter {}
                    if (appendMode != 2) {
                        entryType = 1
                        if (selectedCategoryId != -1) {
                            val rb =
                                findViewById<RadioButton>(selectedCategoryId)
                            rb.isChecked = false
                            findViewById<CategoryGrid>(R.id.xplxih_mhgfii).mCheckedId = -1
                            findViewById<CategoryGrid>(R.id.euqrk).mCheckedId = -1
                        }
                        categoryName = ""
                        findViewById<AmountEditText>(R.id.jygows).setText("")
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "0"

                        val c = Calendar.getInstance()
                        val format = SimpleDateFormat("yyyy-MM-dd")
                        findViewById<TextView>(R.id.fhfk).text = format.format(c.time)
                        selectedDate = format.format(c.time)

                        findViewById<LinearLayout>(R.id.kkhm_iqjz).visibility = View.GONE
                    }

                    findViewById<View>(R.id.gaala_wljtx).visibility = View.INVISIBLE
                    findViewById<View>(R.id.gsxqjoh_rzgoxrp).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.nhzcb_ozcgvf).typeface = Typeface.DEFAULT
                    findViewById<TextView>(R.id.nvbtz_baenm).typeface = Typeface.DEFAULT_BOLD

                    findViewById<CategoryGrid>(R.id.euqrk).visibility = View.GONE
                    findViewById<CategoryGrid>(R.id.xplxih_mhgfii).visibility = View.VISIBLE
                }

            })

        // Expense picks. The id is stored in selectedCategoryId and mapped to the label that
        // saveBill later writes as billName; ids not listed give an empty label.
        findViewById<CategoryGrid>(R.id.euqrk).setOnCheckedChangeListener(object :
            CategoryGrid.OnCheckedChangeListener {

            override fun onCheckedChanged(group: CategoryGrid, checkedId: Int) {
                MobclickAgent.onEvent(this@BillEditActivity, "expendType")

                // Keeping the id lets a tab switch uncheck exactly this button.
                selectedCategoryId = checkedId
                entryType = 2
                // Besides setting the label, some branches call scrollToBottom, some call scrollTo
                // with half the screen height, and the rest do not scroll. scrollTo sets an
                // absolute offset, so with screenHeight 2400 the view lands at y 1200 wherever it
                // was before.
                when (checkedId) {
                    R.id.bill_expense_gift_money -> {
                        categoryName = "礼金"
                        scrollToBottom()
                    }
                    R.id.bill_expense_books -> {
                        categoryName = "书籍"
                        findViewById<ScrollView>(R.id.gxka_httdva).scrollTo(0, screenHeight / 2)
                    }
                    R.id.bill_expense_travel -> {
                        categoryName = "旅行"
                        findViewById<ScrollView>(R.id.gxka_httdva).scrollTo(0, screenHeight / 2)
                    }
                    R.id.bill_expense_housing -> {
                        categoryName = "住房"
                    }
                    R.id.bill_expense_social -> {
                        categoryName = "社交"
                        findViewById<ScrollView>(R.id.gxka_httdva).scrollTo(0, screenHeight / 2)
                    }
                    R.id.bill_expense_elders -> {
                        categoryName = "长辈"
                    }
                    R.id.bill_expense_other -> {
                        categoryName = "其他"
                        scrollToBottom()
                    }
                    R.id.bill_expense_office -> {
                        categoryName = "办公"
                        scrollToBottom()
                    }
                    R.id.bill_expense_medical -> {
                        categoryName = "医疗"
                        findViewById<ScrollView>(R.id.gxka_httdva).scrollTo(0, screenHeight / 2)
                    }
                    R.id.bill_expense_beauty -> {
                        categoryName = "美容"
                    }
                    R.id.bill_expense_donation -> {
                        categoryName = "捐赠"
                        scrollToBottom()
                    }
                    R.id.bill_expense_relatives -> {
                        categoryName = "亲友"
                        scrollToBottom()
                    }
                    R.id.bill_expense_express -> {
                        categoryName = "快递"
                        scrollToBottom()
                    }
                    R.id.bill_expense_fruit -> {
                        categoryName = "水果"
                    }
                    R.id.bill_expense_home -> {
                        categoryName = "居家"
                    }
                    R.id.bill_expense_daily -> {
                        categoryName = "日用"
                    }
                    R.id.bill_expense_study -> {
                        categoryName = "学习"
                        findViewById<ScrollView>(R.id.gxka_httdva).scrollTo(0, screenHeight / 2)
                    }
                    R.id.bill_expense_children -> {
                        categoryName = "孩子"
                    }
                    R.id.bill_expense_sport -> {
                        categoryName = "运动"
                    }
                    R.id.bill_expense_vegetables -> {
                        categoryName = "蔬菜"
                    }
                    R.id.bill_expense_entertainment -> {
                        categoryName = "娱乐"
                    }
                    R.id.bill_expense_repair -> {
                        categoryName = "维修"
                        scrollToBottom()
                    }
                    R.id.bill_expense_snacks -> {
                        categoryName = "零食"
                    }
                    R.id.bill_expense_food -> {
                        categoryName = "餐饮"
                    }
                    R.id.bill_expense_clothes -> {
                        categoryName = "服饰"
                    }
                    R.id.bill_expense_car -> {
                        categoryName = "汽车"
                        findViewById<ScrollView>(R.id.gxka_httdva).scrollTo(0, screenHeight / 2)
                    }
                    R.id.bill_expense_digital -> {
                        categoryName = "数码"
                        findViewById<ScrollView>(R.id.gxka_httdva).scrollTo(0, screenHeight / 2)
                    }
                    R.id.bill_expense_shopping -> {
                        categoryName = "购物"
                    }
                    R.id.bill_expense_phone -> {
                        categoryName = "通讯"
                    }
                    R.id.bill_expense_tobacco -> {
                        categoryName = "烟酒"
                        findViewById<ScrollView>(R.id.gxka_httdva).scrollTo(0, screenHeight / 2)
                    }
                    R.id.bill_expense_gift -> {
                        categoryName = "礼物"
                        scrollToBottom()
                    }
                    R.id.bill_expense_pet -> {
                        categoryName = "宠物"
                        scrollToBottom()
                    }
                    R.id.bill_expense_transport -> {
                        categoryName = "交通"
                    }
                    else -> categoryName = ""
                }
                // Shown after every pick, including ids that are not listed; the keyboard listener
                // in setupComponents acts only while this is visible.
                findViewById<LinearLayout>(R.id.kkhm_iqjz).visibility = View.VISIBLE
            }
        })
        findViewById<CategoryGrid>(R.id.xplxih_mhgfii).setOnCheckedChangeListener(object :
            CategoryGrid.OnCheckedChangeListener {
            // Income picks follow the same pattern with five categories and no scrolling;
            // entryType becomes 1, so a pick also fixes the type.
            override fun onCheckedChanged(group: CategoryGrid, checkedId: Int) {
                MobclickAgent.onEvent(this@BillEditActivity, "incomeType")
                selectedCategoryId = checkedId
                entryType = 1
                when (checkedId) {
                    R.id.bill_income_other -> categoryName = "其他"
                    R.id.bill_income_salary -> categoryName = "工资"
                    R.id.bill_income_finance -> categoryName = "理财"
                    R.id.bill_income_gift_money -> categoryName = "礼金"
                    R.id.bill_income_part_time -> categoryName = "兼职"
                    else -> categoryName = ""
                }
                findViewById<LinearLayout>(R.id.kkhm_iqjz).visibility = View.VISIBLE
            }
        })

        // Tapping the date text opens the picker, which writes both the text and selectedDate.
        DateTrigger.bind(findViewById<TextView>(R.id.fhfk), object : DateTrigger.OnTriggerListener {
            override fun onTrigger() {
                showDatePicker()
            }
        })

        // Digit keys follow this pattern. In edit mode the first press clears the prefilled amount
        // and drops isFreshInput, so that digit starts a new amount. Later presses, and every
        // press in add mode, go straight to inputDigit. For example, editing an entry of 35.00 and
        // pressing 0 shows 0.
        findViewById<TextView>(R.id.pskvx).setOnClickListener(object : OnClickListener {

            override fun onClick(v: View?) {
                if (appendMode == 2) {
                    if (isFreshInput) {
                        isFreshInput = false
                        // An empty text is enough here, because inputDigit treats empty and 0
                        // alike and writes the digit on its own.
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = ""
                        inputDigit("0")
                    } else {
                        inputDigit("0")
                    }
                } else {
                    inputDigit("0")
                }
            }
        })

        // This key and the digit keys after it differ from the 0 key only in the digit passed to
        // inputDigit.
        findViewById<TextView>(R.id.jhwheme_pmpoq).setOnClickListener(object : OnClickListener {

            override fun onClick(v: View?) {
                if (appendMode == 2) {
                    if (isFreshInput) {
                        isFreshInput = false
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = ""
                        inputDigit("1")
                    } else {
                        inputDigit("1")
                    }
                } else {
                    inputDigit("1")
                }
            }
        })

        findViewById<TextView>(R.id.aiguyhj).setOnClickListener(object : OnClickListener {

            override fun onClick(v: View?) {
                if (appendMode == 2) {
                    if (isFreshInput) {
                        isFreshInput = false
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = ""
                        inputDigit("2")
                    } else {
                        inputDigit("2")
                    }
                } else {
                    inputDigit("2")
                }
            }
        })

        findViewById<TextView>(R.id.gxep).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (appendMode == 2) {
                    if (isFreshInput) {
                        isFreshInput = false
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = ""
                        inputDigit("3")
                    } else {
                        inputDigit("3")
                    }
                } else {
                    inputDigit("3")
                }
            }
        })

        findViewById<TextView>(R.id.vekvr_vcarj).setOnClickListener(object : OnClickListener {

            override fun onClick(v: View?) {
                if (appendMode == 2) {
                    if (isFreshInput) {
                        isFreshInput = false
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = ""
                        inputDigit("4")
                    } else {
                        inputDigit("4")
                    }
                } else {
                    inputDigit("4")
                }
            }
        })

        findViewById<TextView>(R.id.rtnu_bgzpa).setOnClickListener(object : OnClickListener {

            override fun onClick(v: View?) {
                if (appendMode == 2) {
                    if (isFreshInput) {
                        isFreshInput = false
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = ""
                        inputDigit("5")
                    } else {
                        inputDigit("5")
                    }
                } else {
                    inputDigit("5")
                }
            }
        })

        findViewById<TextView>(R.id.eurah_dspv).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (appendMode == 2) {
                    if (isFreshInput) {
                        isFreshInput = false
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = ""
                        inputDigit("6")
                    } else {
                        inputDigit("6")
                    }
                } else {
                    inputDigit("6")
                }
            }
        })

        findViewById<TextView>(R.id.jqmbt_sdudz).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (appendMode == 2) {
                    if (isFreshInput) {
                        isFreshInput = false
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = ""
                        inputDigit("7")
                    } else {
                        inputDigit("7")
                    }
                } else {
                    inputDigit("7")
                }
            }
        })

        findViewById<TextView>(R.id.ofqj_fogrzz).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (appendMode == 2) {
                    if (isFreshInput) {
                        isFreshInput = false
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = ""
                        inputDigit("8")
                    } else {
                        inputDigit("8")
                    }
                } else {
                    inputDigit("8")
                }
            }
        })

        findViewById<TextView>(R.id.pezuyld).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (appendMode == 2) {
                    if (isFreshInput) {
                        isFreshInput = false
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = ""
                        inputDigit("9")
                    } else {
                        inputDigit("9")
                    }
                } else {
                    inputDigit("9")
                }
            }
        })

        // Dot key. In edit mode the first press resets the text to 0 rather than to empty text:
        // appendDot turns 0 into 0., while an empty text would become a bare dot.
        findViewById<TextView>(R.id.peaxwe).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (appendMode == 2) {
                    if (isFreshInput) {
                        isFreshInput = false
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "0"
                        appendDot()
                    } else {
                        appendDot()
                    }
                } else {
                    appendDot()
                }
            }
        })

        // Plus key. The last character decides the case: a trailing minus is swapped for plus, and
        // a trailing plus is left alone. Otherwise any pending operation is evaluated before + is
        // appended, so each press leaves a single pending operator.
        findViewById<TextView>(R.id.kdwts_wmmtyf).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                isFreshInput = false
                // Requires a non-empty text, since substring would get a start of -1; backspace
                // restores 0 rather than leaving the text blank.
                var lastStr =
                    findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().substring(
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().length - 1,
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().length
                    )
                // 12- becomes 12+. No evaluation is needed, because the second operand is still
                // empty.
                if (lastStr == "-") {
                    lastStr =
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().substring(
                            0,
                            findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().length - 1
                        )
                    findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "$lastStr+"
                } else if (lastStr != "+") {
                    var firstStr = ""
                    firstStr = if (findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().length >= 1) {
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().substring(0, 1)
                    } else {
                        ""
                    }
                    // A leading minus is the sign of the first operand, so it is skipped when
                    // looking for a pending operator. -5 becomes -5+ without calculating, while
                    // -5-3 is first folded to -8.00 and then becomes -8.00+.
                    if (firstStr == "-") {
                        val tempText =
                            findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().substring(
                                1,
                                findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().length
                            )
                        if (tempText.contains("-") || tempText.contains("+")) {
                            calculate()
                        }
                    } else {
                        // 12+3 is folded to 15.00 before the new operator, giving 15.00+.
                        if (findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().contains("-") || findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().contains("+")
                        ) {
                            calculate()
                        }
                    }
                    val result = findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString()
                    findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "$result+"
                }
                // The confirm key shows = while an expression is pending; backspace can set it
                // back to 完成.
                findViewById<TextView>(R.id.nqrh).text = "="
            }
        })

        // Minus key, the mirror of the plus key: a trailing minus is left as it is, a trailing
        // plus is swapped for minus, and otherwise a pending operation is folded first. On the
        // initial 0 it gives 0-, because 0 is a plain number; typing 5 and then pressing minus
        // again folds 0-5 to -5.00.
        findViewById<TextView>(R.id.yvktran_kjiv).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                isFreshInput = false
                var lastStr =
                    findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().substring(
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().length - 1,
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().length
                    )
                // The text is unchanged for a trailing minus, but the confirm label is still set
                // to = below.
                if (lastStr == "-") {

                } else if (lastStr == "+") {
                    lastStr =
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().substring(
                            0,
                            findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().length - 1
                        )
                    findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "$lastStr-"
                } else {
                    var firstStr = ""
                    firstStr = if (findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().length >= 1) {
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().substring(0, 1)
                    } else {
                        ""
                    }
                    if (firstStr == "-") {
                        val tempText =
                            findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().substring(
                                1,
                                findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().length
                            )
                        if (tempText.contains("-") || tempText.contains("+")) {
                            calculate()
                        }
                    } else {
                        if (findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().contains("-") || findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().contains("+")
                        ) {
                            calculate()
                        }
                    }

                    val result = findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString()
                    findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "$result-"

                }
                findViewById<TextView>(R.id.nqrh).text = "="
            }
        })

        findViewById<TextView>(R.id.nqrh).setOnClickListener(ConfirmKeyClickListener(this))

        // Backspace drops the last character of the expression and falls back to 0 instead of an
        // empty text. This keeps the last-character read in the plus and minus handlers valid.
        findViewById<RelativeLayout>(R.id.fkuayyw).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                isFreshInput = false
                val numStr = findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString()
                // A lone 0 stays 0; 7 becomes empty and then 0; 12+ becomes 12.
                if (numStr.length == 1 && numStr == "0") {
                    findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "0"
                } else {
                    val temp = numStr.substring(0, numStr.length - 1)
                    if (temp.length == 0) {
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "0"
                    } else {
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp
                    }
                }
                // The label test uses the text as it was before the deletion: 125 shortens to 12
                // and shows 完成, while 12+ shortens to 12 and keeps =.
                if (!numStr.contains("+") && !numStr.contains("-")) {
                    findViewById<TextView>(R.id.nqrh).text = "完成"
                }

                // Text longer than 19 characters is drawn at 15sp and shorter text at 18sp, the
                // same rule inputDigit applies.
                if (findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().length > 19) {
                    findViewById<TextView>(R.id.mpysgx_zhxujpm).textSize = 15f
                } else {
                    findViewById<TextView>(R.id.mpysgx_zhxujpm).textSize = 18f
                }
            }
        })
    }

    /**
     * Evaluates a text of the form [-]a op b, where op is + or -, and replaces the text with the
     * result rounded to two decimals. The operands are added or subtracted as BigDecimal and then
     * pass through a double before rounding. The plus and minus keys call it only after finding an
     * operator behind the first operand.
     */
    fun calculate() {

        val text = findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString()
        val firstChar = if (text.length > 0) text.substring(0, 1) else ""
        // Stays 0.0 when no operator is found, so a plain number passed in would become 0.00.
        var result = 0.00
        // With a leading minus the sign is cut off before splitting. -5+3 splits into 5 and 3, and
        // the first operand is rebuilt as -5, giving -2.00.
        if (firstChar == "-") {
            val tempText = text.substring(1, text.length)

            if (tempText.contains("+")) {
                val array = tempText.split("+")
                // An empty side counts as zero, so -5+ gives -5.00.
                val a = if (array[0] == "") BigDecimal("-0.0") else BigDecimal("-" + array[0])
                val b = if (array[1] == "") BigDecimal("0.0") else BigDecimal(array[1])
                result = a.add(b).toDouble()
            }
            if (tempText.contains("-")) {
                val array = tempText.split("-")
                val a = if (array[0] == "") BigDecimal("-0.0") else BigDecimal("-" + array[0])
                val b = if (array[1] == "") BigDecimal(0.0) else BigDecimal(array[1])
                result = a.subtract(b).toDouble()
            }

        } else {
            // Without a leading minus the text is split on the operator as it is: 12-3 gives 12
            // and 3, and so 9.00.
            if (text.contains("+")) {
                val array = text.split("+")
                val a = if (array[0] == "") BigDecimal("0.0") else BigDecimal(array[0])
                val b = if (array[1] == "") BigDecimal("0.0") else BigDecimal(array[1])
                result = a.add(b).toDouble()
            }
            if (text.contains("-")) {
                val array = text.split("-")
                val a = if (array[0] == "") BigDecimal("0.0") else BigDecimal(array[0])
                val b = if (array[1] == "") BigDecimal(0.0) else BigDecimal(array[1])
                result = a.subtract(b).toDouble()
            }
        }
        // BigDecimal(result) holds the exact binary value of the double, and HALF_UP at scale 2
        // brings it back. 0.1+0.2 adds to exactly 0.3, the double 0.3 is slightly below that, and
        // setScale gives 0.30.
        val big = BigDecimal(result)
        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = big.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    }


    /**
     * Sets up the status bar and keyboard handling, the screen height, the default expense look
     * and today's date. In edit mode it then applies the values carried by the intent. The
     * defaults come first, so the edit branch only has to override them.
     */
    override fun setupComponents(savedInstanceState: Bundle?) {
        // Both flags are written as true each time this screen is set up.
        SettingsStore.putFlag("isFirst", true)
        SettingsStore.putFlag("isFirst4", true)
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.bnyfxc_ttssf))
        // While kkhm_iqjz is visible, the soft keyboard swaps views: when the keyboard opens,
        // aysdeih_hoyx is hidden and the remarks field shows its cursor, and when it closes both
        // are reversed. While kkhm_iqjz is hidden, nothing changes.
        KeyboardResizer.attach(this, true, object : KeyboardResizer.OnKeyboardListener {
            override fun onKeyboardChanged(visible: Boolean) {
                if (findViewById<LinearLayout>(R.id.kkhm_iqjz).visibility == View.VISIBLE) {
                    if (visible) {
                        findViewById<LinearLayout>(R.id.aysdeih_hoyx).visibility = View.GONE
                        findViewById<AmountEditText>(R.id.jygows).isCursorVisible = true
                    } else {
                        findViewById<LinearLayout>(R.id.aysdeih_hoyx).visibility = View.VISIBLE
                        findViewById<AmountEditText>(R.id.jygows).isCursorVisible = false
                    }
                }
            }
        })
        // The height is used by the half-screen scrolls in the expense grid listener and in the
        // edit branch below.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        screenHeight = dm.heightPixels
        findViewById<View>(R.id.gaala_wljtx).visibility = View.VISIBLE
        findViewById<View>(R.id.gsxqjoh_rzgoxrp).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.nhzcb_ozcgvf).typeface = Typeface.DEFAULT_BOLD //加粗
        findViewById<TextView>(R.id.nvbtz_baenm).typeface = Typeface.DEFAULT

        findViewById<CategoryGrid>(R.id.euqrk).visibility = View.VISIBLE
        findViewById<CategoryGrid>(R.id.xplxih_mhgfii).visibility = View.GONE
        findViewById<LinearLayout>(R.id.kkhm_iqjz).visibility = View.GONE

        val c = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd")
        findViewById<TextView>(R.id.fhfk).text = format.format(c.time)
        selectedDate = format.format(c.time)

        // A missing isAppend means add mode, and a missing billId leaves 0.
        appendMode = intent.getIntExtra("isAppend", 1)
        billId = intent.getLongExtra("billId", 0)
        val billDateId = intent.getLongExtra("billDateId", 0)
        // Edit mode fills the fields from the extras and locks the entry type by hiding the other
        // tab.
        if (appendMode == 2) {
            val tempChooseMonth = intent.getStringExtra("chooseMonth")
            if (tempChooseMonth != null) {
                chooseMonth = tempChooseMonth
            }
            categoryName = intent.getStringExtra("billName")
            val billAmount = intent.getStringExtra("billAmount")
            findViewById<TextView>(R.id.mpysgx_zhxujpm).text = billAmount
            billDate = intent.getStringExtra("billDate")
            selectedDate = billDate
            // selectedDate takes the extra as given, so saveBill expects billDate in yyyy-MM-dd
            // form as well.
            findViewById<TextView>(R.id.fhfk).text = selectedDate
            val remarks = intent.getStringExtra("remarks")
            findViewById<AmountEditText>(R.id.jygows).setText(remarks)
            val billTypeName = intent.getStringExtra("billTypeName")
            dailyBillId = intent.getLongExtra("dailyBillId", 0)

            // A billTypeName of 支出 selects expense. Anything else selects income, including a
            // missing extra, because the nullable equals returns false for a null receiver.
            if (billTypeName.equals("支出")) {
                entryType = 2

                // Hiding the income tab stops the user from changing the type of an existing
                // entry.
                findViewById<LinearLayout>(R.id.hgha).visibility = View.GONE
                findViewById<View>(R.id.gaala_wljtx).visibility = View.GONE
                findViewById<View>(R.id.gsxqjoh_rzgoxrp).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.nhzcb_ozcgvf).typeface = Typeface.DEFAULT_BOLD //加粗
                findViewById<TextView>(R.id.nvbtz_baenm).typeface = Typeface.DEFAULT
                findViewById<CategoryGrid>(R.id.euqrk).visibility = View.VISIBLE
                findViewById<CategoryGrid>(R.id.xplxih_mhgfii).visibility = View.GONE

                // Food is checked when the stored label matches none of the cases; categoryName
                // itself keeps the stored label.
                var categoryId = R.id.bill_expense_food
                // The labels are the ones the expense grid listener produces, so an edited entry
                // reselects its own button.
                when (categoryName) {
                    "亲友" -> {
                        categoryId = R.id.bill_expense_relatives
                        // scrollToBottom posts its scroll, so it runs later on the UI thread
                        // rather than inside setupComponents.
                        scrollToBottom()
                    }
                    "书籍" -> {
                        categoryId = R.id.bill_expense_books
                        scrollToBottom()
                    }
                    "住房" -> categoryId = R.id.bill_expense_housing
                    "交通" -> categoryId = R.id.bill_expense_transport
                    "其他" -> {
                        categoryId = R.id.bill_expense_other
                        scrollToBottom()
                    }
                    "办公" -> {
                        categoryId = R.id.bill_expense_office
                        scrollToBottom()
                    }
                    "医疗" -> {
                        categoryId = R.id.bill_expense_medical
                        scrollToBottom()
                    }
                    "娱乐" -> categoryId = R.id.bill_expense_entertainment
                    "学习" -> {
                        categoryId = R.id.bill_expense_study
                        scrollToBottom()
                    }
                    "孩子" -> categoryId = R.id.bill_expense_children
                    "居家" -> categoryId = R.id.bill_expense_home
                    "宠物" -> {
                        categoryId = R.id.bill_expense_pet
                        scrollToBottom()
                    }
                    "快递" -> {
                        categoryId = R.id.bill_expense_express
                        scrollToBottom()
                    }
                    "捐赠" -> {
                        categoryId = R.id.bill_expense_donation
                        scrollToBottom()
                    }
                    "数码" -> {
                        categoryId = R.id.bill_expense_digital
                        // Here the scroll is relative and delayed by 300 ms: once the delay has
                        // passed, scrollBy adds half the screen height to the current offset, for
                        // example 1200 more pixels on a 2400-pixel display.
                        findViewById<ScrollView>(R.id.gxka_httdva).postDelayed(object : Runnable {
                            override fun run() {
                                findViewById<ScrollView>(R.id.gxka_httdva).scrollBy(
                                    0,
                                    screenHeight / 2
                                )
                            }
                        }, 300)
                    }
                    "日用" -> categoryId = R.id.bill_expense_daily
                    "旅行" -> {
                        categoryId = R.id.bill_expense_travel
                        findViewById<ScrollView>(R.id.gxka_httdva).postDelayed(object : Runnable {
                            override fun run() {
                                findViewById<ScrollView>(R.id.gxka_httdva).scrollBy(
                                    0,
                                    screenHeight / 2
                                )
                            }
                        }, 300)
                    }
                    "服饰" -> categoryId = R.id.bill_expense_clothes
                    "水果" -> categoryId = R.id.bill_expense_fruit
                    "汽车" -> {
                        categoryId = R.id.bill_expense_car
                        scrollToBottom()
                    }
                    "烟酒" -> {
                        categoryId = R.id.bill_expense_tobacco
                        findViewById<ScrollView>(R.id.gxka_httdva).postDelayed(object : Runnable {
                            override fun run() {
                                findViewById<ScrollView>(R.id.gxka_httdva).scrollBy(
                                    0,
                                    screenHeight / 2
                                )
                            }
                        }, 300)
                    }
                    "社交" -> {
                        categoryId = R.id.bill_expense_social
                        findViewById<ScrollView>(R.id.gxka_httdva).postDelayed(object : Runnable {
                            override fun run() {
                                findViewById<ScrollView>(R.id.gxka_httdva).scrollBy(
                                    0,
                                    screenHeight / 2
                                )
                            }
                        }, 300)
                    }
                    "礼物" -> {
                        categoryId = R.id.bill_expense_gift
                        scrollToBottom()
                    }
                    "礼金" -> {
                        categoryId = R.id.bill_expense_gift_money
                        scrollToBottom()
                    }
                    "维修" -> {
                        categoryId = R.id.bill_expense_repair
                        scrollToBottom()
                    }
                    "美容" -> categoryId = R.id.bill_expense_beauty
                    "蔬菜" -> categoryId = R.id.bill_expense_vegetables
                    "购物" -> categoryId = R.id.bill_expense_shopping
                    "运动" -> categoryId = R.id.bill_expense_sport
                    "通讯" -> categoryId = R.id.bill_expense_phone
                    "长辈" -> categoryId = R.id.bill_expense_elders
                    "零食" -> categoryId = R.id.bill_expense_snacks
                    "餐饮" -> categoryId = R.id.bill_expense_food
                }

                // The button, selectedCategoryId and the grid's mCheckedId all receive the same
                // id, so the three agree on the loaded category.
                val rb = findViewById<RadioButton>(categoryId)
                rb.isChecked = true
                selectedCategoryId = categoryId
                findViewById<CategoryGrid>(R.id.euqrk).mCheckedId = categoryId
            } else {

                // Income branch, the mirror of the one above, with the expense tab hidden and
                // salary as the fallback category.
                entryType = 1
                findViewById<LinearLayout>(R.id.jwafmt_gmmxb).visibility = View.GONE
                findViewById<View>(R.id.gaala_wljtx).visibility = View.INVISIBLE
                findViewById<View>(R.id.gsxqjoh_rzgoxrp).visibility = View.GONE
                findViewById<TextView>(R.id.nhzcb_ozcgvf).typeface = Typeface.DEFAULT
                findViewById<TextView>(R.id.nvbtz_baenm).typeface = Typeface.DEFAULT_BOLD

                findViewById<CategoryGrid>(R.id.euqrk).visibility = View.GONE
                findViewById<CategoryGrid>(R.id.xplxih_mhgfii).visibility = View.VISIBLE

                var categoryId = R.id.bill_income_salary
                when (categoryName) {
                    "其他" -> categoryId = R.id.bill_income_other
                    "兼职" -> categoryId = R.id.bill_income_part_time
                    "工资" -> categoryId = R.id.bill_income_salary
                    "理财" -> categoryId = R.id.bill_income_finance
                    "礼金" -> categoryId = R.id.bill_income_gift_money
                }
                val rb = findViewById<RadioButton>(categoryId)
                rb.isChecked = true
                selectedCategoryId = categoryId
                findViewById<CategoryGrid>(R.id.xplxih_mhgfii).mCheckedId = categoryId
            }
            // Shown for either type, since a category is already checked.
            findViewById<LinearLayout>(R.id.kkhm_iqjz).visibility = View.VISIBLE
        }
    }

    /**
     * post queues the scroll on the view's message queue, so it runs later on the UI thread rather
     * than during the caller.
     */
    fun scrollToBottom() {
        findViewById<ScrollView>(R.id.gxka_httdva).post(object : Runnable {
            override fun run() {
                findViewById<ScrollView>(R.id.gxka_httdva).fullScroll(ScrollView.FOCUS_DOWN)
            }
        })
    }

    /**
     * 判断nowDate是否早于compareDate（格式yyyy-MM-dd）
     *
     * @param nowDate
     * @param compareDate
     * @return
     */
    fun isDateBefore(nowDate: String, compareDate: String): Boolean {
        // Strict comparison, so equal dates give false. Both strings are parsed as midnight in the
        // default time zone, and parse throws ParseException when a string does not begin with a
        // date in this form.
        val strDateFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(strDateFormat)
        val date1 = sdf.parse(nowDate)
        val date2 = sdf.parse(compareDate)
        return date1.before(date2)
    }

    /**
     * Same as isDateBefore but by month: the day is ignored. Because parse does not need to use
     * the whole string, full yyyy-MM-dd values also compare by their month.
     */
    fun isMonthBefore(nowDate: String, compareDate: String): Boolean {
        val strDateFormat = "yyyy-MM"
        val sdf = SimpleDateFormat(strDateFormat)
        val date1 = sdf.parse(nowDate)
        val date2 = sdf.parse(compareDate)
        return date1.before(date2)
    }

    /**
     * Maps a date to its Chinese weekday name, using a Calendar in the default locale and time
     * zone.
     */
    fun formatWeekday(date: Date): String {
        val weekdays = arrayListOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val c = Calendar.getInstance()
        c.time = date
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Monday gives 2 - 1 = 1 and 星期一.
        val order = c[Calendar.DAY_OF_WEEK] - 1
        return weekdays[if (order < 0) 0 else order]
    }

    /**
     * Adds the current amount to a BillSummary in place. The total for the entry type grows first.
     * The entry then goes into every day whose billDate equals the MM月dd日 form of selectedDate,
     * or, if none does, into a new day inserted by date. The amount text must be a plain number,
     * because BigDecimal rejects text such as 12+3 with NumberFormatException; categoryName and
     * selectedDate must not be null.
     */
    fun saveBill(summary: BillSummary) {
        if (entryType == 1) {
            val incomeTemp = summary.totalIncomeAmount
            // The stored total must itself parse as a decimal; for example 100.50 plus 35 gives
            // 135.50.
            val tb1 = BigDecimal(incomeTemp)
            val tb2 = BigDecimal(findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString())
            summary.totalIncomeAmount = tb1.add(tb2).toString()
        } else {
            val expendTemp = summary.totalExpenditureAmount
            val tb1 = BigDecimal(expendTemp)
            val tb2 = BigDecimal(findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString())
            summary.totalExpenditureAmount = tb1.add(tb2).toString()
        }

        // The three parts are year, month and day, and the day key keeps leading zeros, so month
        // 03 and day 05 give 03月05日.
        val dateArrs = selectedDate!!.split("-")
        val selectDate = dateArrs[1] + "月" + dateArrs[2] + "日"//"yyyy-MM-dd"转"MM月dd日"

        val parseDate = DateUtil.parse(selectedDate, "yyyy-MM-dd")
        val c = Calendar.getInstance()
        c.time = parseDate
        var weekday: String? = null
        if (parseDate != null) {
            weekday = formatWeekday(parseDate)
        }

        // A missing list is replaced by a new one here and attached to the summary once an entry
        // is added.
        val dailyBills = summary.dailyBillDetailList ?: ArrayList<BillSummary.DailyBillDetail>()
        var isDateAlready = false
        for (dailyBill in dailyBills) {
            val dateTemp = dailyBill.billDate
            // Days are matched on the month-and-day text alone; the year takes no part.
            if (selectDate == dateTemp) {
                isDateAlready = true
                if (entryType == 1) {
                    val incomeTemp = dailyBill.incomeAmount
                    val tb1 = BigDecimal(incomeTemp)
                    val tb2 = BigDecimal(findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString())
                    dailyBill.incomeAmount = (tb1.add(tb2).toString())
                } else {
                    val expendTemp = dailyBill.expenditureAmount
                    val tb1 = BigDecimal(expendTemp)
                    val tb2 = BigDecimal(findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString())
                    dailyBill.expenditureAmount = (tb1.add(tb2).toString())
                }
                // The new entry is appended to the day's books, and the list is set back on the
                // day in case it was null.
                val accounts = dailyBill.userAccountBooks ?: ArrayList<BillSummary.DailyBillDetail.UserAccountBook>()
                val book = BillSummary.DailyBillDetail.UserAccountBook()
                book.remarks = findViewById<AmountEditText>(R.id.jygows).text.toString()
                book.billType = (entryType)
                book.dailyBillId = dailyBill.id
                // The id is one more than the largest id in that day, so it stays unique after a delete.
                book.id = (accounts.maxOfOrNull { it.id } ?: 0) + 1
                book.billName = categoryName!!
                if (entryType == 1) book.billTypeName = ("收入")
                else  book.billTypeName = ("支出")
                book.billDate = selectedDate!!
                book.billAmount = findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString()
                accounts.add(book)
                dailyBill.userAccountBooks = accounts
                summary.dailyBillDetailList = dailyBills

            }
        }
        // No day matched. A new day is built with the amount added to its default amount field,
        // the same MM月dd日 key and the weekday, and an id one above the largest day id, or 1 when
        // the list is empty.
        if (!isDateAlready) {
            val dailyBill = BillSummary.DailyBillDetail()
            if (entryType == 1) {
                val incomeTemp = dailyBill.incomeAmount
                val tb1 = BigDecimal(incomeTemp)
                val tb2 = BigDecimal(findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString())
                dailyBill.incomeAmount = (tb1.add(tb2).toString())
            } else {
                val expendTemp = dailyBill.expenditureAmount
                val tb1 = BigDecimal(expendTemp)
                val tb2 = BigDecimal(findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString())
                dailyBill.expenditureAmount = (tb1.add(tb2).toString())
            }
            dailyBill.billDate = (selectDate)
            // weekday.toString() turns a null weekday into the text null.
            dailyBill.weekFlag = (weekday.toString())
            dailyBill.id = (dailyBills.maxOfOrNull { it.id } ?: 0) + 1

            val accounts = dailyBill.userAccountBooks ?: ArrayList<BillSummary.DailyBillDetail.UserAccountBook>()
            val book = BillSummary.DailyBillDetail.UserAccountBook()
            book.remarks = findViewById<AmountEditText>(R.id.jygows).text.toString()
            book.billType = (entryType)
            book.dailyBillId = dailyBill.id
            book.billName = categoryName!!
            if (entryType == 1) book.billTypeName = ("收入")
            else  book.billTypeName = ("支出")
            book.billDate = selectedDate!!
            book.id = (accounts.maxOfOrNull { it.id } ?: 0) + 1
            book.billAmount = findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString()
            accounts.add(book)
            dailyBill.userAccountBooks = accounts

            // Keeps the list newest first. Example: the existing days' first books are dated the
            // 10th, 7th and 3rd of one month, and the new entry is on the 5th. It is before the
            // 10th (i=1) and the 7th (i=2) but not the 3rd, so it goes in at index 2, giving 10th,
            // 7th, 5th, 3rd.
            if (dailyBills.size > 0) {
                // 按日期插入到第一条不晚于所选日期的记录之前，否则追加到末尾
                var i = 0
                var isInserted = false
                for (bill in dailyBills) {
                    // Each existing day must hold at least one book with a yyyy-MM-dd billDate,
                    // because the first book's full date is what is compared; an empty or null
                    // list throws.
                    val dateTemp = bill.userAccountBooks!![0].billDate
                    val isBefore = isDateBefore(selectedDate!!, dateTemp)
                    if (isBefore) {
                        i++
                    } else {
                        dailyBills.add(i, dailyBill)
                        isInserted = true
                        break
                    }
                }
                // If the new date is before every day, i equals the list size and the day is
                // appended at the end.
                if (!isInserted) {
                    dailyBills.add(i, dailyBill)
                }
            } else {
                dailyBills.add(dailyBill)
            }
            summary.dailyBillDetailList = (dailyBills)
        }
    }

    /**
     * Adds a decimal point to the operand being typed, meaning the text after the last operator or
     * the whole text when there is none, unless that operand already has one; an empty operand
     * gets 0. instead. For example, 0 gives 0., 12 gives 12., 1.5+ gives 1.5+0. and 1.5+2 gives
     * 1.5+2., while 1.5 and 1.5+2.3 stay unchanged.
     */
    fun appendDot() {
        val temp = findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString()
        if (temp == "0") {
            findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "0."
        } else if (temp.contains(".")) {
            // + is tested before -, so a negative first operand such as -1.5+2 is still split on
            // the plus.
            if (temp.contains("+")) {
                val temps = temp.split("\\+".toRegex())
                if (!temps[temps.size - 1].contains(".")) {
                    if (temps[temps.size - 1] == "") findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp + "0."
                    else findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "$temp."
                }
            } else if (temp.contains("-")) {
                // Splitting on - with a leading sign yields an empty first piece, but only the
                // last piece is checked, so -1.5-2 still reaches 2.
                val temps = temp.split("-".toRegex())
                if (!temps[temps.size - 1].contains(".")) {
                    if (temps[temps.size - 1] == "") findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp + "0."
                    else findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "$temp."
                }
            }
        } else {
            if (temp.contains("+")) {
                val temps = temp.split("\\+".toRegex())
                if (!temps[temps.size - 1].contains(".")) {
                    if (temps[temps.size - 1] == "") findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp + "0."
                    else findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "$temp."
                }
            } else if (temp.contains("-")) {
                val temps = temp.split("-".toRegex())
                if (!temps[temps.size - 1].contains(".")) {
                    if (temps[temps.size - 1] == "") findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp + "0."
                    else findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "$temp."
                }
            } else findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "$temp."
        }
    }

    /**
     * Appends one digit to the operand being typed, within limits: fewer than eight characters
     * before it is extended, at most two decimals, and a second operand of 0 is replaced by a
     * nonzero digit rather than extended. A press that would break a limit leaves the text
     * unchanged. The same rules repeat for a negative first operand, a text with a point and a
     * text without one, and the text size is adjusted afterwards.
     */
    fun inputDigit(number: String) {
        val temp = findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString()
        // A lone 0 counts as empty, so the first digit replaces it: 0 then 7 shows 7, and 0 then 0
        // shows 0.
        val temp2 = if (temp == "0") "" else temp

        val firstChar = if (temp2.length >= 1) {
            temp2.substring(0, 1)
        } else {
            ""
        }
        // A negative first operand comes from calculate. The sign is stripped, the rules below run
        // on the rest, and the sign is put back when the text is written.
        if (firstChar == "-") {
            val tempText = temp2.substring(1, temp2.length)
            if (tempText.contains("+")) {
                val temps = tempText.split("\\+".toRegex())
                // The second operand already has a point, so only its decimals are limited, to
                // two.
                if (temps[1].contains(".")) {
                    val digits = temps[1].split(".")
                    if (digits[1].length < 2) {
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "-$tempText$number"
                    }
                } else {
                    if (temps[1].length >= 1) {
                        var numberStr = temps[1].substring(0, 1)
                        // The second operand is exactly 0: another 0 is ignored, and a nonzero
                        // digit replaces it, so -2.00+0 followed by 5 gives -2.00+5.
                        if (numberStr == "0") {
                            if (number != "0") {
                                if (temps[1].length < 8) {
                                    numberStr = tempText.substring(0, tempText.length - 1)
                                    findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "-$numberStr$number"
                                }
                            }
                        } else {
                            if (temps[1].length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "-$tempText$number"
                        }
                    } else {
                        if (temps[1].length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "-$tempText$number"
                    }
                }
            } else if (tempText.contains("-")) {
                val temps = tempText.split("-".toRegex())
                if (temps[1].contains(".")) {
                    val digits = temps[1].split(".")
                    if (digits[1].length < 2) {
                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "-$tempText$number"
                    }
                } else {
                    if (temps[1].length >= 1) {
                        var numberStr = temps[1].substring(0, 1)
                        if (numberStr == "0") {
                            if (number != "0") {
                                if (temps[1].length < 8) {
                                    numberStr = tempText.substring(0, tempText.length - 1)
                                    findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "-$numberStr$number"
                                }
                            }
                        } else {
                            if (temps[1].length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "-$tempText$number"
                        }
                    } else {
                        if (temps[1].length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "-$tempText$number"
                    }
                }
            } else { // 不运算
                // No operator: the limits apply to the unsigned number alone.
                if (tempText.contains(".")) {
                    val digits = tempText.split(".")
                    if (digits[1].length < 2) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "-$tempText$number"
                } else {
                    if (tempText.length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "-$tempText$number"
                }
            }
        } else { // 不为负数
            // The point may belong to either operand, so the second operand is checked on its own.
            if (temp2.contains(".")) { //运算过但有小数
                if (temp2.contains("+")) {
                    val temps = temp2.split("\\+".toRegex())
                    // 12.5+3.2 accepts one more decimal; 12.5+3.25 accepts none.
                    if (temps[1].contains(".")) {
                        val digits = temps[1].split(".")
                        if (digits[1].length < 2) {
                            findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "$temp2$number"
                        }
                    } else {
                        // 12.5+ takes any digit, 12.5+0 has its 0 replaced by a nonzero digit, and
                        // 12.5+3 grows until the second operand has eight characters.
                        if (temps[1].length >= 1) {
                            var numberStr = temps[1].substring(0, 1)
                            if (numberStr == "0") {
                                if (number != "0") {
                                    if (temps[1].length < 8) {
                                        numberStr = temp2.substring(0, temp2.length - 1)
                                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = numberStr + number
                                    }
                                }
                            } else {
                                if (temps[1].length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp2 + number
                            }
                        } else {
                            if (temps[1].length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp2 + number
                        }
                    }
                } else if (temp2.contains("-")) {
                    // Same as for addition; splitting on - is reliable here because a leading
                    // minus was handled above.
                    val temps = temp2.split("-".toRegex())
                    if (temps[1].contains(".")) {
                        val digits = temps[1].split(".")
                        if (digits[1].length < 2) {
                            findViewById<TextView>(R.id.mpysgx_zhxujpm).text = "$temp2$number"
                        }
                    } else {
                        if (temps[1].length >= 1) {
                            var numberStr = temps[1].substring(0, 1)
                            if (numberStr == "0") {
                                if (number != "0") {
                                    if (temps[1].length < 8) {
                                        numberStr = temp2.substring(0, temp2.length - 1)
                                        findViewById<TextView>(R.id.mpysgx_zhxujpm).text = numberStr + number
                                    }
                                }
                            } else {
                                if (temps[1].length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp2 + number
                            }
                        } else {
                            if (temps[1].length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp2 + number
                        }
                    }
                } else { //没有运算
                    // Single operand with a point: only the two-decimal limit applies, so 3.1
                    // becomes 3.14 and 3.14 refuses a third decimal.
                    val digits = temp2.split(".")
                    if (digits[1].length < 2) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp2 + number
                }
            } else { //运算过或没运算但都没小数点
                // No point anywhere: operand lengths are capped at eight, so 12345678+ still
                // accepts a second operand while 12345678 alone accepts no ninth digit.
                if (temp2.contains("+")) {
                    val temps = temp2.split("\\+".toRegex())
                    if (temps[1].length >= 1) {
                        var numberStr = temps[1].substring(0, 1)
                        if (numberStr == "0") {
                            if (number != "0") {
                                if (temps[1].length < 8) {
                                    numberStr = temp2.substring(0, temp2.length - 1)
                                    findViewById<TextView>(R.id.mpysgx_zhxujpm).text = numberStr + number
                                }
                            }
                        } else {
                            if (temps[1].length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp2 + number
                        }
                    } else {
                        if (temps[1].length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp2 + number
                    }
                } else if (temp2.contains("-")) {
                    val temps = temp2.split("-".toRegex())
                    if (temps[1].length >= 1) {
                        var numberStr = temps[1].substring(0, 1)
                        if (numberStr == "0") {
                            if (number != "0") {
                                if (temps[1].length < 8) {
                                    numberStr = temp2.substring(0, temp2.length - 1)
                                    findViewById<TextView>(R.id.mpysgx_zhxujpm).text = numberStr + number
                                }
                            }
                        } else {
                            if (temps[1].length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp2 + number
                        }
                    } else {
                        if (temps[1].length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp2 + number
                    }
                } else {
                    // 0 was mapped to empty text above, so the first digit lands here on its own.
                    if (temp2.length < 8) findViewById<TextView>(R.id.mpysgx_zhxujpm).text = temp2 + number
                }
            }
        }
        // Long expressions get the smaller font: 12345678.12+12345678.12 is 23 characters, over
        // the 19-character limit.
        if (findViewById<TextView>(R.id.mpysgx_zhxujpm).text.toString().length > 19) {
            findViewById<TextView>(R.id.mpysgx_zhxujpm).textSize = 15f
        } else {
            findViewById<TextView>(R.id.mpysgx_zhxujpm).textSize = 18f
        }
    }

    /**
     * Returns the view with this id, looking it up once and reusing the result afterwards.
     */
    fun findCachedView(id: Int): View? {
        //如果map是空就赋一个新的map的值
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        //如果这个id不在
        if (view == null) {// new一个view，加入缓存
            view = findViewById<View?>(id)
            viewCache!![id] = view
        }

        return view
    }

    /**
     * Builds and shows a date-only picker. A confirmed choice overwrites both the date text and
     * selectedDate in yyyy-MM-dd form and logs an analytics event.
     */
    private fun showDatePicker() {
        //时间选择器
        val currentDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months start at 0, so month 0 with day 1 is the first of January. The time of
        // day is kept from the current moment, because only these fields are set.
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2100, 0, 1)
        //时间选择器
        val pvTime = DatePicker(this, object : OnDateSelectListener {
            // Uses the same yyyy-MM-dd pattern as setupComponents, so saveBill can split and
            // compare the result.
            override fun onSelect(date: Date?, v: View?) { //选中事件回调
                val format = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(R.id.fhfk).text = format.format(date)
                selectedDate = format.format(date)
                MobclickAgent.onEvent(this@BillEditActivity, "appendBillDate")
            }
        })
        // Six flags with only the first three true, matching the three non-empty labels set below.
        pvTime.setType(booleanArrayOf(true, true, true, false, false, false))
        pvTime.setCancelText("取消")
        pvTime.setSubmitText("确定") //确定按钮文字
        pvTime.setSubmitTextSize(20) //确定按钮文字大小
        pvTime.setCancelTextSize(20) //取消按钮文字大小
        pvTime.setTitleText("选择日期")
        pvTime.setCyclic(false)
        pvTime.setDismissible(false) //设置是否可点击屏幕以外的区域关闭选择器
        pvTime.setBgColor(resources.getColor(R.color.bill_picker_light)) //选择器背景
        pvTime.setSubmitColor(resources.getColor(R.color.bill_picker_accent))
        pvTime.setCancelColor(resources.getColor(R.color.bill_picker_accent))
        pvTime.setTitleColor(resources.getColor(R.color.bill_picker_accent))
        pvTime.setTextColor(resources.getColor(R.color.bill_picker_light))
        pvTime.setDate(Calendar.getInstance()) //选择器初始时间
        pvTime.setRange(startDate, endDate)
        pvTime.setLabel("年", "月", "日", "", "", "")
        pvTime.setCenterLabel(false) //是否显示标签
        pvTime.setCancelable(false)

        pvTime.getPickerView().show()
    }

    /**
     * Hands this screen to SaveBillAction.
     */
    class SaveListener(val activity: BillEditActivity)
}
