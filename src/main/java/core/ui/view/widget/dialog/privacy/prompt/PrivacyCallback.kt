package core.ui.view.widget.dialog.privacy.prompt

/**
 * The answer to the privacy prompt.
 */
abstract class PrivacyCallback {
    /**
     * Exactly one of onAgree and onCancel runs, after the dialog is dismissed.
     */
    abstract fun onAgree()

    abstract fun onCancel()
}
