package core.ui.view.widget.dialog.privacy.prompt

/**
 * The answer to the privacy prompt.
 */
abstract class BillItemCallback {
    abstract fun onAgree()

    abstract fun onCancel()
}
