/*
 * Shows a bottom dialog with twelve fixed mood entries in a four-column vertical grid. Tapping an
 * entry passes that FeelItem to the registered listener, if there is one, and then closes the
 * dialog. The mood list is built together with the dialog, and initView binds it to a FeelAdapter
 * and wires up the clicks. The listener is read only when a tap happens, so it can be set before
 * or after the view is built.
 */
package app.ui.home.bill.record.feel.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.wifi.polarshadow.R
import app.ui.dialog.AnimatedBottomDialog
import app.data.bill.feel.model.FeelItem
import app.data.bill.feel.adapter.FeelAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.permission.helper.loadNative

/**
 * Bottom sheet that shows a grid of moods and reports the one tapped to an optional
 * OnFeelClickListener.
 */
class FeelDialog(private val activity: Activity) : AnimatedBottomDialog(activity) {

    private var adapter: FeelAdapter? = null
    private var listener: OnFeelClickListener? = null
    /**
     * The order here is the grid order, and the click handler indexes this list by adapter
     * position, so the adapter data and this list must stay in the same order.
     */
    private val feelList = arrayListOf<FeelItem>(
        FeelItem(R.mipmap.diary_mood_happy, "开心"),
        FeelItem(R.mipmap.diary_mood_naughty, "调皮"),
        FeelItem(R.mipmap.diary_mood_proud, "得意"),
        FeelItem(R.mipmap.diary_mood_blissful, "幸福"),
        FeelItem(R.mipmap.diary_mood_afraid, "恐惧"),
        FeelItem(R.mipmap.diary_mood_sad, "伤心"),
        FeelItem(R.mipmap.diary_mood_anxious, "焦虑"),
        FeelItem(R.mipmap.diary_mood_angry, "生气"),
        FeelItem(R.mipmap.diary_mood_thinking, "思考"),
        FeelItem(R.mipmap.diary_mood_disappointed, "失望"),
        FeelItem(R.mipmap.diary_mood_disgusted, "恶心"),
        FeelItem(R.mipmap.diary_mood_calm, "平静"),
    )

    /**
     * Replaces any earlier listener, so only the most recent one is told about taps.
     */
    fun setListener(lisenter: OnFeelClickListener) {
        listener = lisenter
    }

    fun getListener(): OnFeelClickListener? {
        return listener
    }

    override fun getLayoutId(): Int {
        return R.layout.diary_picker_dialog
    }



    override fun initView() {
        val tv_title = findViewById<TextView>(R.id.svkdkl)
        tv_title.text = "添加心情"
        val iv_close = findViewById<ImageView>(R.id.kxuyh)
        iv_close.setOnClickListener { dismiss() }
        val rv_record = findViewById<RecyclerView>(R.id.xjft)
        rv_record.layoutManager =
            androidx.recyclerview.widget.GridLayoutManager(context, 4, androidx.recyclerview.widget.GridLayoutManager.VERTICAL, false)
        adapter = FeelAdapter()
        // Looks up the same view id as rv_record, so the grid layout manager set above applies to
        // this list.
        val rv_feel = findViewById<RecyclerView>(R.id.xjft)
        rv_feel.adapter = adapter
        adapter?.setNewData(feelList)
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // With no listener set, a tap still closes the dialog but reports nothing.
                if (getListener() != null) {
                    getListener()!!.onFeelClick(feelList[position])
                }
                dismiss()
            }
        })
        // Passes the FrameLayout and the value 1 to the activity's loadNative helper, after the
        // list has been set up.
        activity.loadNative(findViewById<FrameLayout>(R.id.dsfgzs), 1)

    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * Both animator hooks are declared as Nothing?, so null is the only value they can return.
     */
    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    interface OnFeelClickListener {
        fun onFeelClick(item: FeelItem)
    }

}
