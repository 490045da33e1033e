package shared.ui.kit.display.util

import android.content.Context

/** A size in dp as whole pixels. */
fun dp(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/** A size in sp as whole pixels. */
fun sp(context: Context, sp: Int): Int = (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
