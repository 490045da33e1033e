/*
 * Lets the user create or edit one wish held in the companion field mWishBean, which start() fills
 * before launching the screen. bindViews picks the mode from the bean: a status of 0 means a new
 * wish, which gets the next id from the "wish_id" counter in SettingsStore and is stamped with the
 * current time. Any other status means edit mode, which loads the text, options, secret flag and
 * date into the views. setupComponents wires the option chips, the secret radio group, the date
 * picker, delete and save. Saving goes through checkSubmit to submitWish, which writes the screen
 * state back into the same bean and passes it to WishStore.add or update.
 */
package com.app.screen.record

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.android.flexbox.FlexboxLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity
import kotlinx.android.synthetic.main.activity_wishandedit_basic.*
import wishapp.data.common.wish.WishStore
import wishapp.data.common.wish.Wish
import app.popup.WishDeleteDialog
import wishapp.data.common.wish.DateHelper
import app.main.bill.popup.TagInputDialog
import app.main.bill.popup.WishDatePicker
import wishapp.ui.common.view.adapter.wish.WishOptionAdapter
import wishapp.util.common.ClickBinder
import app.network.update.SettingsStore
import wishapp.util.common.TimeUtils
import app.network.update.ToastHelper
import java.text.SimpleDateFormat

class WishEditActivity : BaseActivity() {
    private var adapter: WishOptionAdapter? = null
    private var options: MutableList<String> = mutableListOf()
    /**
     * Filled only in edit mode; submitWish reads the content straight from the input view instead.
     */
    private var contentText: String? = ""
    /**
     * Holds the time formatted as "yyyy-MM-dd HH:mm" for a new wish, or the bean's id string in
     * edit mode; submitWish writes it back into the bean's id.
     */
    private var dateText = ""
    /**
     * A year of 0 means no date is chosen yet, which the date picker handler checks.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    private var isSecret = false
    /**
     * For a new wish this is the counter plus one; in edit mode it is copied from the bean's
     * status. submitWish stores it back into status.
     */
    private var wishId = 0
    private var isEditMode = false
    /**
     * Read by index as year, month and day whenever a stored or chosen date is 0.
     */
    private var defaultDate: IntArray? =
        DateHelper.defaultDate()

    override fun getLayoutId(): Int = R.layout.activity_wishandedit_basic

    override fun setupComponents(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        ImmersionBar.setTitleBar(this@WishEditActivity, baxtj)
        // The Flexbox layout wraps option chips onto new rows instead of scrolling.
        mpgbhvv.layoutManager = FlexboxLayoutManager(this)
        adapter = WishOptionAdapter(this@WishEditActivity, 1)
        mpgbhvv.adapter = adapter
        // The "add" entry is the placeholder item that opens the input dialog
        options.add("add")
        adapter?.setNewInstance(options)
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.oyemdu_oylcjto -> {
                        // Tapping this child on an ordinary option does nothing; only the
                        // placeholder opens the dialog.
                        if (options[position] == "add") {
                            val inputDialog = TagInputDialog(this@WishEditActivity)
                            inputDialog.setOnConfirmListener(object : TagInputDialog.OnConfirmListener {
                                override fun onConfirm(content: String) {
                                    // New options go in at index 0, so the placeholder stays last:
                                    // ["a","add"] plus "b" becomes ["b","a","add"].
                                    options.add(0, content)
                                    this@WishEditActivity.adapter?.notifyDataSetChanged()
                                }
                            })
                            inputDialog.show()
                        }
                    }

                    R.id.jwlai -> {
                        this@WishEditActivity.adapter?.removeAt(position)
                    }
                }
            }
        })
        lwkykx_lgkpde.setOnClickListener {
            finish()
        }
        // The chosen button sets isSecret, which decides in submitWish whether the picked date is
        // saved or cleared to zeros.
        coqlse_zypxyf.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.lmoa_fvflkwi -> {
                    whjhn.visibility = View.VISIBLE
                    isSecret = true
                }

                R.id.gkwef -> {
                    whjhn.visibility = View.GONE
                    isSecret = false
                }
            }
        }
        ClickBinder.bind(
            ymmtcs_wmmn,
            object : ClickBinder.Listener {
                override fun onClick() {
                    // No date picked yet (0s) opens the picker on the default date, as edit mode does.
                    val datePicker = if (year != 0) WishDatePicker(this@WishEditActivity, year, month, day)
                        else WishDatePicker(this@WishEditActivity, defaultDate!![0], defaultDate!![1], defaultDate!![2])
                    datePicker.setOnDateSetListener(object : WishDatePicker.OnDateSetListener {
                        // These values are saved only when isSecret is true. The label is not
                        // zero-padded, so month 3 shows as "-3-".
                        override fun onDateSet(year: Int, month: Int, day: Int) {
                            this@WishEditActivity.year = year
                            this@WishEditActivity.month = month
                            this@WishEditActivity.day = day
                            ymmtcs_wmmn.text = year.toString() + "-" + month + "-" + day
                        }
                    })
                    datePicker.show()
                }
            })
        ClickBinder.bind(kildfr, object : ClickBinder.Listener {
            override fun onClick() {
                val confirmDialog = WishDeleteDialog(this@WishEditActivity)
                confirmDialog.listener = object : WishDeleteDialog.Listener {
                    override fun onConfirm() {
                        // Removes the bean passed to start(), then closes the screen whether or
                        // not a bean was present.
                        mWishBean?.let { WishStore.delete(it) }
                        ToastHelper.showToast("删除成功")
                        finish()
                    }
                }
                confirmDialog.show()
            }
        })
        ClickBinder.bind(azwwsm_lhudt, object : ClickBinder.Listener {
            override fun onClick() {
                checkSubmit()
            }
        })
    }

    /**
     * TextUtils.isEmpty only rejects zero-length text, so content made only of spaces passes the
     * check.
     */
    fun checkSubmit() {
        if (TextUtils.isEmpty(mvxmw.text.toString())) {
            Toast.makeText(this@WishEditActivity, "愿望内容不能为空~", Toast.LENGTH_SHORT)
                .show()
            return
        }
        submitWish()
    }

    override fun bindViews() {
        if (mWishBean != null && mWishBean!!.status == 0) {
            isEditMode = false
            gldz_rzdx.text = "记录心愿"
            // An empty store restarts ids at 1 and ignores the stored counter; otherwise a counter
            // of 7 gives id 8.
            wishId = if (WishStore.getRecords().size == 0) {
                1
            } else {
                getWishId() + 1
            }
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            dateText = simpleDateFormat.format((TimeUtils.getCurrentTime()))
            kohjyj.text = "写于$dateText"
        } else {
            isEditMode = true
            gldz_rzdx.text = "编辑心愿"
            wishId =
                mWishBean?.status ?: 0
            dateText = mWishBean?.id.toString()
            kohjyj.text = dateText
            contentText =
                mWishBean?.content
            mvxmw.setText(contentText)
            // addAll at index 0 puts the saved options ahead of the "add" placeholder.
            if (!mWishBean?.options.isNullOrEmpty()) {
                mWishBean?.options?.let {
                    options.addAll(0, it)
                }
            }
            isSecret =
                mWishBean?.isSecret!!
            // A stored zero, as saved for wishes that are not secret, is replaced by the
            // defaultDate entry so the label shows a date.
            year = if (mWishBean?.year!! != 0) mWishBean?.year!! else defaultDate!![0]
            month = if (mWishBean?.month!! != 0) mWishBean?.month!! else defaultDate!![1]
            day = if (mWishBean?.month!! != 0) mWishBean?.day!! else defaultDate!![2]
            ymmtcs_wmmn.text = "$year-$month-$day"
            // qcmfeno and the delete trigger kildfr are made visible only in edit mode.
            qcmfeno.visibility = View.VISIBLE
            if (isSecret) {
                lmoa_fvflkwi.isChecked = true
                gkwef.isChecked = false
                whjhn.visibility = View.VISIBLE
            } else {
                lmoa_fvflkwi.isChecked = false
                gkwef.isChecked = true
            }
            kildfr.visibility = View.VISIBLE
        }
    }

    /**
     * Changes the companion bean in place, so the object the caller passed to start() is altered
     * as well as stored.
     */
    fun submitWish() {
        // The counter is written only for a new wish, so editing an older wish keeps ids unique.
        if (!isEditMode) setWishId(wishId)
        // Drops the placeholder so it is not saved as an option.
        options.remove("add")
        mWishBean?.let {
            it.status = wishId
        }
        mWishBean?.let {
            it.id = dateText
        }
        mWishBean?.let {
            it.content = mvxmw.getText().toString()
        }
        mWishBean?.let {
            it.options = options
        }
        mWishBean?.let {
            it.isSecret = isSecret
        }
        // Without the secret flag the date is stored as zeros, which bindViews later turns back
        // into the default date.
        if (isSecret) {
            mWishBean?.let {
                it.year = year
            }
            mWishBean?.let {
                it.month = month
            }
            mWishBean?.let {
                it.day = day
            }
        } else {
            mWishBean?.let {
                it.year = 0
            }
            mWishBean?.let {
                it.month = 0
            }
            mWishBean?.let {
                it.day = 0
            }
        }
        mWishBean?.let {
            if (isEditMode) {
                WishStore.update(it)
            } else {
                WishStore.add(it)
            }
        }
        finish()
    }

    fun getWishId(): Int {
        // Returns the id last given to a new wish, kept under the "wish_id" key.
        return SettingsStore.getInt("wish_id")
    }

    fun setWishId(wishId: Int) {
        SettingsStore.putInt("wish_id", wishId)
    }

    companion object {
        /**
         * A static field shared by every instance: start() sets it, bindViews reads it, and
         * submitWish writes into it. It keeps its value after the screen closes.
         */
        private var mWishBean: Wish? = null

        /**
         * Opening the screen any other way leaves it working on whatever bean an earlier call
         * stored.
         */
        fun start(
            activity: Activity,
            wishBean: Wish
        ) {
            mWishBean = wishBean
            activity.startActivity(Intent(activity, WishEditActivity::class.java))
        }
    }
}
