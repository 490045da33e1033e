/*
 * Shows a wheel of fixed category labels, preselects the label equal to the incident passed in,
 * and on confirm reports the current label to OnItemSelectedListener before dismissing. The
 * wheel's callback updates selected on each pick, and the confirm handler reads it.
 */
package app.bill

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.permission.helper.loadNative
import app.ui.dialog.AnimatedBottomDialog
import com.jf.wifi.polarshadow.R
import widget.WheelView

class EventNameDialog(private val activity : Activity,private val incident : String) : AnimatedBottomDialog(activity){

    interface OnItemSelectedListener{
        fun onItemSelected(item: String)
    }

    /**
     * Public and set directly, and if it is left null, confirm only dismisses.
     */
    var listener: OnItemSelectedListener? = null

    private val layoutId = R.layout.countdown_category_dialog

    override fun getLayoutId(): Int {
        return layoutId
    }

    private var items: List<String> = listOf("事件","生日", "纪念日","节日","工作","")
    /**
     * Starts as incident, so confirming without moving the wheel returns the incoming value even
     * when it is not in items.
     */
    private var selected = incident

    override fun initView() {
        activity.loadNative(findViewById<FrameLayout>(R.id.fxvgyb),1)
        findViewById<WheelView>(R.id.zxadaw_qaskk).setItems(items)
        // If incident matches no item, no selection is set and the wheel keeps its default
        // position.
        for (i in 0 until items.size){
            if(items[i] == incident){
                findViewById<WheelView>(R.id.zxadaw_qaskk).setSelection(i)
            }
        }
        findViewById< WheelView>(R.id.zxadaw_qaskk).setOnWheelViewListener(object : WheelView.OnWheelViewListener(){
            override fun onSelected(selectedIndex: Int, item: String) {
                selected = item
            }
        })
        findViewById<TextView>(R.id.duurdb).setOnClickListener {
            listener?.onItemSelected(selected)
            dismiss()
        }

        findViewById<TextView>(R.id.kwibve_iewswd).setOnClickListener {
            dismiss()
        }

    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }


    override fun getHeaderView(): Nothing? {
       return null
    }

    override fun getFooterView(): Nothing? {
        return null
    }


}
