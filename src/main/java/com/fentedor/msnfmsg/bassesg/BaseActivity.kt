/*
 * Base activity that fixes one startup order for every screen: theme, layout, portrait lock,
 * registration with ActivityStack, status bar styling, then initialize. initialize runs
 * setupComponents before bindViews. Subclasses supply the layout and those two steps. onDestroy
 * removes the activity from the stack again.
 */
package com.fentedor.msnfmsg.bassesg

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import app.core.activity.ActivityStack
import com.gyf.immersionbar.ImmersionBar
import com.jf.wifi.polarshadow.R

abstract class BaseActivity : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        // The theme is set before super.onCreate so that it is in effect when the window is
        // created.
        setTheme(R.style.BaseScreenTheme)
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e:Exception) {

        }

        ActivityStack.getInstance().register(this)

        setupStatusBar()
        // initialize runs after setContentView, so subclasses can already find their views.
        initialize(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        ActivityStack.getInstance().unregister(this)
    }
    /**
     * 设置布局ID
     * @return 布局ID
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 逻辑初始化
     * @param savedInstanceState 上次存储的状态
     */
    open fun initialize(savedInstanceState: Bundle?) {
        setupComponents(savedInstanceState)
        bindViews()
    }

    /**
     * 设置组件
     */
    abstract fun setupComponents(savedInstanceState: Bundle?)

    /**
     * 设置页面控件的数据以及事件等
     */
    abstract fun bindViews()

    open fun setupStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.navigation_bar)
            .init()
    }
}
