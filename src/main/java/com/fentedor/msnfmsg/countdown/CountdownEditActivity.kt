/*
 * Creates or edits one countdown event on a single screen. start() keeps the event in a static
 * field and launches the activity, and the other methods read that object and finally change it in
 * place. bindViews either gives a new event a fresh id or copies an existing event's date and
 * label into the fields and views. The date and label dialogs update those fields, and saveEvent
 * checks them, moves the shared id counter in SettingsStore forward, and saves through
 * CountdownStore.
 */
package com.fentedor.msnfmsg.countdown

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.bill.feature.countdown.data.CountdownStore
import app.bill.EventDateDialog
import app.bill.EventNameDialog
import app.bill.feature.countdown.model.CountdownEvent
import app.permission.helper.click
import app.network.update.SettingsStore
import app.network.update.ToastHelper
import app.permission.helper.loadNative
import app.permission.helper.loadInter
import com.gyf.immersionbar.ImmersionBar
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity

class CountdownEditActivity : BaseActivity() {

    /**
     * year, month and day hold the chosen date; 0 in any of them means no date has been picked,
     * and saveEvent rejects that.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    private var countdownId: Int = 0
    /**
     * Label picked through EventNameDialog and saved as the event's title; the default stays when
     * nothing is picked.
     */
    private var eventTitle: String = "事件"

    override fun bindViews() {
        loadNative(findViewById<FrameLayout>(R.id.qxoi), 0)
        val bean = countdownBean
        // An id of 0 marks a countdown that has not been saved yet
        if (bean != null && bean.id == 0) {
            // New ids come from the saved counter: an empty store gives 1, otherwise a counter of
            // 4 gives 5, even if stored events use other ids.
            countdownId = if (CountdownStore.all().size == 0) {
                1
            } else {
                lastCountdownId() + 1
            }
            findViewById<TextView>(R.id.gldz_rzdx).text = "新建事件"
            findViewById<TextView>(R.id.kohjyj).text = "请选择日期"
        } else {
            // Editing path: the fields start from the event so the dialogs open on its values, and
            // the date is shown joined by dots.
            countdownId = countdownBean?.id ?: 0
            year = countdownBean?.year ?: 0
            month = countdownBean?.month ?: 0
            day = countdownBean?.day ?: 0
            eventTitle = countdownBean?.title ?: "事件"
            findViewById<TextView>(R.id.gldz_rzdx).text = "事件详情"
            findViewById<EditText>(R.id.kxnbl).setText(countdownBean?.content)
            findViewById<TextView>(R.id.kohjyj).text = "${year}.${month}.${day}"
            findViewById<TextView>(R.id.qbsazv).text = eventTitle
        }
    }

    /**
     * Reads the highest id written by saveCountdownId under the "countdown_id" key.
     */
    private fun lastCountdownId() = SettingsStore.getInt("countdown_id")

    override fun setupComponents(savedInstanceState: Bundle?) {
        SettingsStore.put("isFirst", true)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        SettingsStore.put("isFirst5", true)
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.feagq))
        findViewById<ImageView>(R.id.lwkykx_lgkpde).setOnClickListener { finish() }
        findViewById<TextView>(R.id.kohjyj).click {
            loadInter {
                // The dialog opens on the current fields, and its callback replaces them and
                // refreshes the date label.
                EventDateDialog(this, year, month, day).apply {
                    setListener(object : EventDateDialog.OnDateSelectedListener { override fun onDateSelected(year: Int, month: Int, day: Int) {
                        this@CountdownEditActivity.year = year
                        this@CountdownEditActivity.month = month
                        this@CountdownEditActivity.day = day
                        this@CountdownEditActivity.findViewById<TextView>(R.id.kohjyj).text = "${year}.${month}.${day}"
                    } })
                    show()
                }
            }
        }
        findViewById<TextView>(R.id.qbsazv).click {
            loadInter {
                // The chosen label replaces eventTitle and the text shown in its view.
                EventNameDialog(this, eventTitle).apply {
                    listener = object : EventNameDialog.OnItemSelectedListener { override fun onItemSelected(it: String) {
                        this@CountdownEditActivity.eventTitle = it
                        this@CountdownEditActivity.findViewById<TextView>(R.id.qbsazv).text = this@CountdownEditActivity.eventTitle
                    } }
                    show()
                }
            }
        }
        findViewById<ImageView>(R.id.djqywur_bqrtdvt).click {
            loadInter {
                saveEvent()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.countdown_edit
    }

    private fun saveEvent() {
        // The typed text is checked here and saved as the event's content, while eventTitle is
        // saved as its title.
        val title = findViewById<EditText>(R.id.kxnbl).text.toString().trim()
        if (title.isEmpty()) {
            ToastHelper.show("请输入标题")
            return
        }
        // Any zero part means the date was never chosen, since only bindViews or the date dialog
        // set these fields.
        if (year == 0 || month == 0 || day == 0) {
            ToastHelper.show("请选择日期")
            return
        }
        // Keeps the counter from going backwards: editing id 3 while the counter is 5 saves max(3,
        // 5) = 5, and a new id 6 over counter 5 saves 6.
        saveCountdownId(maxOf(countdownId, lastCountdownId()))
        // With no event held, nothing is stored, but the screen still finishes.
        countdownBean?.apply {
            id = countdownId
            content = title
            year = this@CountdownEditActivity.year
            month = this@CountdownEditActivity.month
            day = this@CountdownEditActivity.day
            this.title = this@CountdownEditActivity.eventTitle
            CountdownStore.save(this)
        }
        finish()
    }

    private fun saveCountdownId(id: Int) {
        SettingsStore.put("countdown_id", id)
    }

    companion object {
        // Countdown handed over by start(), read when the screen binds its views
        private var countdownBean: CountdownEvent? = null
        /**
         * The event must be set before the activity starts, because bindViews reads it from this
         * static field rather than from the intent.
         */
        fun start(activity: Activity, countdownBean: CountdownEvent) {
            this.countdownBean = countdownBean
            Intent(
                activity,
                CountdownEditActivity::class.java
            ).also {
                activity.startActivity(it)
            }
        }
    }
}
