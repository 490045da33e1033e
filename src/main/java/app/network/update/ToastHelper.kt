package app.network.update

import android.widget.Toast
import com.eurywier.amdnag.App

object ToastHelper {

    /**
     * JvmStatic lets Java callers use ToastHelper.show without going through INSTANCE.
     */
    @JvmStatic
    fun show(text: CharSequence?) {
        // Uses the application context, so it can be called without an activity at hand.
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(text: CharSequence?) = show(text)
}
