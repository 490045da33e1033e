/*
 * Adds a ViewModel to BaseActivity's startup. initialize creates mViewModel and runs initData
 * before the base setupComponents and bindViews, so both can use it.
 */
package com.fentedor.msnfmsg.bassesg

import android.os.Bundle
import com.lanrenix.modslsg.badsegsgsg.BaseViewModel

/**
 * 带ViewModel的Activity基类
 **/
abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    override fun initialize(savedInstanceState: Bundle?) {
        mViewModel = createViewModel()
        initData()
        super.initialize(savedInstanceState)
    }

    /**
     * 创建ViewModel
     */
    abstract fun createViewModel(): VM

    /**
     * 初始化数据
     */
    abstract fun initData()

}
