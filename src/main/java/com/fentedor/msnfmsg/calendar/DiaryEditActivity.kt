package com.fentedor.msnfmsg.calendar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.data.bill.feel.model.FeelItem
import app.diary.main.calendar.data.DiaryRepository
import app.diary.main.calendar.listener.UpdateListener
import app.diary.main.calendar.model.DiaryEntry
import app.home.page.record.edit.view.dialog.WeatherDialog
import app.home.page.record.edit.view.dialog.DiaryDeleteDialog
import app.network.update.DateFormatter
import app.network.update.ToastHelper
import app.permission.helper.click
import app.ui.home.bill.record.feel.dialog.FeelDialog
import app.weather.feature.picker.model.WeatherItem
import com.fentedor.msnfmsg.bassesg.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.jf.wifi.polarshadow.R

/**
 * Writes or edits one diary for its date: the content, the weather and the mood. A diary already
 * saved can be deleted after the confirm dialog. Saving and deleting tell the launcher's listener.
 */
class DiaryEditActivity : BaseActivity() {

    /**
     * Read at construction from the record stored by launch(). Without launch(), a blank
     * DiaryEntry is edited.
     */
    private val diary = record ?: DiaryEntry()
    /**
     * These are working copies. Picking changes them, and diary gets them only on save.
     */
    private var weather: WeatherItem? = diary.weather
    private var feel: FeelItem? = diary.feel

    override fun getLayoutId(): Int = R.layout.diary_edit

    override fun setupComponents(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.diary_title_bar))
        findViewById<ImageView>(R.id.lwkykx_lgkpde).setOnClickListener { finish() }
        findViewById<View>(R.id.diary_weather_row).click {
            WeatherDialog(this).apply {
                setOnSelectedListener(object : WeatherDialog.OnSelectedListener {
                    override fun onSelected(weatherItem: WeatherItem) {
                        // Only the working copy changes here. showChoices redraws both rows at
                        // once.
                        weather = weatherItem
                        showChoices()
                    }
                })
                show()
            }
        }
        findViewById<View>(R.id.diary_feel_row).click {
            FeelDialog(this).apply {
                setListener(object : FeelDialog.OnFeelClickListener {
                    override fun onFeelClick(item: FeelItem) {
                        feel = item
                        showChoices()
                    }
                })
                show()
            }
        }
        findViewById<TextView>(R.id.diary_save).click { save() }
        findViewById<TextView>(R.id.diary_delete).click {
            DiaryDeleteDialog(this).apply {
                setOnSelectedListener(object : DiaryDeleteDialog.OnSelectedListener {
                    override fun onSelected() {
                        // Deletes the diary being edited. The delete row is shown only when id is
                        // not 0.
                        DiaryRepository.delete(diary)
                        DiaryLauncher.listener?.onStatusChanged("deleted")
                        finish()
                    }
                })
                show()
            }
        }
    }

    override fun bindViews() {
        // With no date, the screen keeps its layout defaults and nothing is filled in.
        val date = diary.date ?: return
        // id 0 marks a diary not yet saved: the new-diary title shows and delete is hidden.
        findViewById<TextView>(R.id.diary_title).text = if (diary.id == 0) "写日记" else "日记详情"
        // date holds year, month and day at indexes 0 to 2. For example, 2023, 4, 9 gives
        // 2023年4月9日 plus the formatter's text.
        findViewById<TextView>(R.id.diary_date).text =
            "${date[0]}年${date[1]}月${date[2]}日 ${DateFormatter.format(date[0], date[1], date[2])}"
        findViewById<EditText>(R.id.diary_content).setText(diary.content)
        findViewById<TextView>(R.id.diary_delete).visibility = if (diary.id == 0) View.GONE else View.VISIBLE
        showChoices()
    }

    private fun showChoices() {
        findViewById<TextView>(R.id.diary_weather).text = weather?.name ?: "选择天气"
        // Resource 0 leaves the icon empty when nothing is picked.
        findViewById<ImageView>(R.id.diary_weather_icon).setImageResource(weather?.icon ?: 0)
        findViewById<TextView>(R.id.diary_feel).text = feel?.name ?: "选择心情"
        findViewById<ImageView>(R.id.diary_feel_icon).setImageResource(feel?.icon ?: 0)
    }

    private fun save() {
        val content = findViewById<EditText>(R.id.diary_content).text.toString().trim()
        // Input made only of spaces is refused, and the diary is left unchanged.
        if (content.isEmpty()) {
            ToastHelper.show("请输入日记内容")
            return
        }
        diary.content = content
        diary.weather = weather
        diary.feel = feel
        // The picks are copied onto diary first, so the repository stores them.
        DiaryRepository.save(diary)
        listener?.onStatusChanged("saved")
        finish()
    }

    companion object DiaryLauncher {
        // The diary and listener handed over by launch(), read when the editor is created
        private var record: DiaryEntry? = null
        private var listener: UpdateListener? = null

        fun launch(activity: Activity, record: DiaryEntry, listener: UpdateListener? = null) {
            // Stored before startActivity, because the editor reads both while it is being
            // created. A later launch replaces both.
            this.record = record
            this.listener = listener
            activity.startActivity(Intent(activity, DiaryEditActivity::class.java))
        }
    }
}
