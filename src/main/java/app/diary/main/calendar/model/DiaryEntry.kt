package app.diary.main.calendar.model

import app.data.bill.feel.model.FeelItem
import app.weather.feature.picker.model.WeatherItem

/**
 * One diary: its date as year, month (from 1) and day, and its content, weather and mood. id is 0
 * for a diary not saved yet.
 */
class DiaryEntry(
    var date: IntArray? = null,
    var id: Int = 0,
    var content: String = "",
    var weather: WeatherItem? = null,
    var feel: FeelItem? = null
)
