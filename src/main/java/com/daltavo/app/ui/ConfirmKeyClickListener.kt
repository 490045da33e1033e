package com.daltavo.app.ui

import android.view.View
import app.permission.helper.loadInter

/**
 * The bill editor's "完成"/"=" key: runs SaveBillAction through the interstitial gate.
 */
class ConfirmKeyClickListener(val activity: BillEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Each tap builds a fresh SaveBillAction bound to this activity.
        activity.loadInter(SaveBillAction(BillEditActivity.SaveListener(activity)))
    }
}
