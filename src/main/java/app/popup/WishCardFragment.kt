package app.popup

import app.permission.helper.click
import app.ui.base.fragment.BaseFragment
import com.gyf.immersionbar.ImmersionBar
import com.jf.wifi.polarshadow.R
import com.app.screen.record.RecordListActivity
import com.app.screen.record.WishEditActivity
import kotlinx.android.synthetic.main.tico_ktkjsyt_bjyry.*
import org.jetbrains.anko.startActivity
import wishapp.data.common.wish.WishStore
import wishapp.data.common.wish.Wish

class WishCardFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.tico_ktkjsyt_bjyry

    /**
     * Attaching and setup run again each time the view is created, since initView belongs to the
     * view lifecycle.
     */
    override fun initView() {
        // Makes room for the status bar above the title bar, then applies the immersion settings.
        ImmersionBar.setTitleBar(requireActivity(), bynsikl)
        ImmersionBar.with(requireActivity()).init()
        // The record count updates when this screen resumes after the list closes.
        ljsdq.click {
                requireActivity().startActivity<RecordListActivity>()
        }
        emrwz_wtybkq.click {
                // A fresh Wish is passed on each tap, so the edit screen never shares state
                // with an earlier one.
                WishEditActivity.start(requireActivity(), Wish())
        }
    }

    /**
     * Nothing to load here; the count is filled in onResume.
     */
    override fun initData() {}

    override fun onResume() {
        super.onResume()
        // The count is refreshed on every resume, so it reflects items added in activities opened
        // from this screen.
        tkygsu.text = WishStore.getRecords().size.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
