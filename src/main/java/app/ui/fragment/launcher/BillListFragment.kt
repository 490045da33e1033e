package app.ui.fragment.launcher

import android.view.View
import androidx.fragment.app.Fragment
import app.permission.helper.*
import app.ui.fragment.web.WebPage
import app.widget.view.ActionItemView.ActionListener
import com.client.ui.splash.PasswordListActivity
import uc774u44fuc774u44fud3f4uc774u440.uc774ud3f4ud3f4u44fuc774uc774uc774uc774uc774ud3f4.uc774ud3f4ud3f4u44fuc774uc774uc774uc774uc774ud3f4.u440uc640uc774u44fuc640u440uc640uc640uc774uc774.uc774ud3f4ud3f4u44fuc774uc774uc774uc774uc774ud3f4

class BillListFragment : Fragment() {
    fun showProgress(boolean: Boolean){

    }

    private fun onConfirmed() {

    }

    inner class ConfirmClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The action is gated twice: first the confirmation dialog must succeed, then the
            // permission request, and only after both does progress show and confirmation proceed.
            // The 3 is passed through to showConfirm unchanged.
            showConfirm(requireActivity(), permissionCode(), 3) {
                requirePermission(requireActivity()) {
                    showProgress(true)
                    onConfirmed()
                }
            }
        }
    }

    inner class ThirdClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Same confirm-then-permission sequence as ConfirmClickListener, with the same code
            // and count.
            showConfirm(requireActivity(), permissionCode(), 3) {
                requirePermission(requireActivity()) {
                    showProgress(true)
                    onConfirmed()
                }
            }
        }
    }

    inner class RecordClickHandler : ActionListener {
        override fun onAction() {
            // The record-query page opens only after the permission request succeeds; the link and
            // the title "备案" are fixed.
            requirePermission(requireActivity()) {
                WebPage.openUrl(
                    requireActivity(),
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "备案"
                )
            }
        }
    }

    inner class PasswordClickHandler : ActionListener {
        override fun onAction() {
            // The password list opens only after the permission request succeeds, with an empty
            // argument array.
            requirePermission(requireActivity()) {
                // Starts the activity with no extra parameters
                uc774ud3f4ud3f4u44fuc774uc774uc774uc774uc774ud3f4.와와р와폴와р이р(
                    requireActivity(),
                    PasswordListActivity::class.java,
                    emptyArray()
                )
            }
        }
    }
}
