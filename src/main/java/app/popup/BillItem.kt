package app.popup

import app.network.update.BillHelper
import app.network.update.ClickHelper
import app.ui.base.fragment.BaseFragment
import com.jf.wifi.polarshadow.R
import com.app.screen.record.RecordListActivity
import com.app.screen.record.WishEditActivity
import kotlinx.android.synthetic.main.tico_ktkjsyt_bjyry.*
import org.jetbrains.anko.startActivity

class BillItem : BaseFragment() {
    override val layoutId = R.layout.tico_ktkjsyt_bjyry

    /**
     * Attaching and setup run again each time the view is created, since setupViews belongs to the
     * view lifecycle.
     */
    override fun setupViews() {
        BillHelper.attachTo(requireActivity(), bynsikl)
        BillHelper.setup(requireActivity())
        ClickHelper.bind(ljsdq, object : ClickHelper.Listener {
            override fun onClick() {
                requireActivity().startActivity<RecordListActivity>()
            }
        })
        ClickHelper.bind(emrwz_wtybkq, object : ClickHelper.Listener {
            override fun onClick() {
                // A fresh BillSummary is passed on each tap, so the edit screen never shares state
                // with an earlier one.
                WishEditActivity.start(requireActivity(), BillSummary())
            }
        })
    }

    override fun setupData() {}

    override fun onResume() {
        super.onResume()
        // The count is refreshed on every resume, so it reflects items added in activities opened
        // from this screen.
        tkygsu.text = BillStore.items().size.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
