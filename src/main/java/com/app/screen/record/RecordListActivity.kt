/*
 * Shows the stored wish records in a vertical list, or an empty-state layout when there are none,
 * and opens the edit screen for a tapped record. The layout manager, adapter, contents and click
 * listener are all rebuilt on every onResume, so the list is reloaded from WishStore each time the
 * screen returns to the foreground, such as after editing. setupComponents only styles the status
 * bar and wires the back button.
 */
package com.app.screen.record

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import wishapp.data.common.wish.WishStore
import wishapp.data.common.wish.Wish
import app.view.bill.record.list.adapter.RecordAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity

class RecordListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.wish_record_list

    /**
     * Null until the first onResume, then replaced by a new adapter on each resume.
     */
    var adapter: RecordAdapter? = null

    override fun onResume() {
        super.onResume()
        findViewById<RecyclerView>(R.id.vojn).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        adapter = RecordAdapter(this)
        findViewById<RecyclerView>(R.id.vojn).adapter = adapter
        // With records present the list is shown and the empty-state layout hidden; with none the
        // reverse happens and the new adapter is left without items.
        if (WishStore.getRecords().size > 0) {
            findViewById<RecyclerView>(R.id.vojn).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.rrnul).visibility = View.GONE
            adapter?.items = WishStore.getRecords()
        } else {
            findViewById<RecyclerView>(R.id.vojn).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rrnul).visibility = View.VISIBLE
        }
        // The listener is set again on each resume because the adapter it belongs to is new each
        // time.
        adapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast assumes every adapter item is a Wish, as set from
                // WishStore.getRecords().
                val item = adapter.getItem(position) as Wish
                // Passes the tapped Wish to the edit screen; coming back triggers onResume, which
                // reloads the list.
                WishEditActivity.start(this@RecordListActivity,item)
            }
        })
    }

    override fun setupComponents(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // Lets ImmersionBar place the title bar below the status bar.
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.baxtj))
        findViewById<ImageView>(R.id.lwkykx_lgkpde).setOnClickListener { finish() }
    }

    override fun bindViews() {
    }
}
