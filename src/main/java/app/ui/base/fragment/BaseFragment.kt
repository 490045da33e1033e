/*
 * Base fragment that inflates the layout from getLayoutId and runs initView, then initData, at the
 * first onResume where it is not hidden, once per view lifecycle.
 */
package app.ui.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    var isLoaded = false // 是否已加载

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the flag lets a recreated view load again on its next visible onResume.
        isLoaded = false
    }

    override fun onResume() {
        super.onResume()
        //这个属性是判断Fragment的隐藏和显示的
        if (!isLoaded && !isHidden){
            lazyLoad()
            isLoaded = true
        }
    }

    open fun lazyLoad() {
        initView()
        initData()
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun getLayoutId(): Int
}
