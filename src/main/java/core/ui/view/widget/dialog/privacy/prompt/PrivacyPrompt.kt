package core.ui.view.widget.dialog.privacy.prompt

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.ui.base.nav.WebNav
import app.ui.dialog.AnimatedBottomDialog
import com.jf.wifi.polarshadow.R

object PrivacyPrompt {

    /**
     * Asks for consent to the user agreement and the privacy policy, whose names open their saved
     * pages. The dialog can only be left through agree or disagree.
     */
    fun showPrivacyDialog(activity: Activity, callback: PrivacyCallback) {
        PrivacyPromptDialog(activity, callback).show()
    }

    private class PrivacyPromptDialog(
        private val activity: Activity,
        private val callback: PrivacyCallback
    ) : AnimatedBottomDialog(activity) {

        override fun getLayoutId() = R.layout.dialog_privacy_prompt

        override fun initView() {
            // Back and outside taps cannot close the dialog, so the user must pick agree or
            // disagree.
            setCancelable(false)
            val text = SpannableStringBuilder(activity.getString(R.string.privacy_prompt_head))
            agreement(text, "《用户协议》", "user_agreement", "用户协议")
            text.append("和")
            agreement(text, "《隐私政策》", "privacy_agreement", "隐私政策")
            text.append(activity.getString(R.string.privacy_prompt_tail))
            findViewById<TextView>(R.id.privacy_prompt_message).apply {
                this.text = text
                // Without LinkMovementMethod the ClickableSpans would not receive taps.
                movementMethod = LinkMovementMethod.getInstance()
            }
            findViewById<View>(R.id.privacy_prompt_agree).setOnClickListener {
                // The dialog is dismissed before the callback, so whatever the callback opens does
                // not sit under this dialog.
                dismiss()
                callback.onAgree()
            }
            findViewById<View>(R.id.privacy_prompt_cancel).setOnClickListener {
                dismiss()
                callback.onCancel()
            }
        }

        private fun agreement(text: SpannableStringBuilder, name: String, key: String, title: String) {
            // The span covers exactly the appended name, brackets included. EXCLUSIVE_EXCLUSIVE
            // keeps text appended later out of the span.
            val start = text.length
            text.append(name)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = WebNav.openAgreement(activity, key, title)
            }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
