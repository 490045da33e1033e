package app.weather.feature.picker.model

/** A weather choice: its icon (a mipmap) and name. */
class WeatherItem(val icon: Int, val name: String)
