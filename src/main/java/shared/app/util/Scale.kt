package shared.app.util

import com.eurywier.amdnag.App

/** A size in sp as pixels, by the app's display metrics. */
fun scale(sp: Float): Float = sp * App.getContext().resources.displayMetrics.scaledDensity
