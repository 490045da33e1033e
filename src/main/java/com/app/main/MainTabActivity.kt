/*
 * Hosts four tab screens in one container and switches between them from a bottom bar of four
 * buttons, each made of a container, a label and an icon. setupComponents records a first-use time
 * and may show a dialog once per version. It then takes back any fragments the fragment manager
 * restored, selects the first tab and wires the four click handlers. A tab container's isSelected
 * flag is the only record of the current tab: clicking it again returns early, otherwise one
 * transaction hides every known fragment, resetTabSelection clears all buttons, and the chosen
 * fragment is added on first use or shown after that. Views come through findViewCached, and the
 * back key needs two presses within two seconds to finish.
 */
package com.app.main

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import app.ui.fragment.launcher.WifiHomeFragment
import app.ui.main.bills.MineFragment
import app.bill.daily.ui.BillListFragment
import app.permission.helper.loadInter
import app.ui.dialog.AnimatedBottomDialog
import app.network.update.SettingsStore
import app.network.update.AppVersion
import com.fentedor.msnfmsg.bassesg.BaseActivity
import com.fentedor.msnfmsg.countdown.CountdownFragment
import com.client.ui.splash.SplashActivity
import com.gyf.immersionbar.ImmersionBar
import com.jf.wifi.polarshadow.R
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.internals.AnkoInternals

class MainTabActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_main_tab

    override fun bindViews() {}

    /**
     * Each tab's fragment is null until it is created or taken back from the fragment manager;
     * once set, it is shown and hidden rather than created again, so a tab keeps its state while
     * others are visible.
     */
    private var firstTabFragment: WifiHomeFragment? = null
    private var secondTabFragment: BillListFragment? = null
    private var thirdTabFragment: CountdownFragment? = null
    private var fourthTabFragment: MineFragment? = null

    /**
     * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 means
     * the first press always prompts, since the current time is far past 2000 ms.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Views by id, filled on first use by findViewCached and kept for the activity's life.
     */
    private val viewCache = HashMap<Int, View?>()

    init {
        // Handler is created with the activity but not kept
        Handler()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Needs firstTabFragment to be non-null, which setupComponents ensures just before the call.
     * If the fragment manager restored the first tab it is already added, so the known fragments
     * are hidden and it is shown; otherwise it is added fresh to main_container. Unlike the click
     * handlers it does not call resetTabSelection; it only gives the first tab's label, icon and
     * container the selected look.
     */
    private fun selectFirstTab() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        val transaction = supportFragmentManager.beginTransaction()
        if (firstTabFragment!!.isAdded) {
            hideFragments(transaction)
            transaction.show(firstTabFragment!!)
        } else {
            transaction.add(R.id.main_container, firstTabFragment!!)
        }
        transaction.commit()

        (findViewCached(R.id.azht) as TextView).setTextColor(getResources().getColor(R.color.color_icon_select))
        (findViewCached(R.id.acwdlhq_cvnstn) as ImageView).setImageResource(R.mipmap.ic_jcdt_01_select)
        (findViewCached(R.id.rxfrcg_zgczq) as LinearLayout).isSelected = true
    }

    /**
     * Returns all four tab buttons to the unselected look: containers lose isSelected, labels take
     * color_633 and icons their plain image. Each click handler calls it before marking its own
     * tab, because it also clears the tab being chosen.
     */
    private fun resetTabSelection() {
        (findViewCached(R.id.rxfrcg_zgczq) as LinearLayout).isSelected = false
        (findViewCached(R.id.uygb) as LinearLayout).isSelected = false
        (findViewCached(R.id.gxlfsa_mndefwd) as LinearLayout).isSelected = false
        (findViewCached(R.id.khkyp_okcsew) as LinearLayout).isSelected = false


        (findViewCached(R.id.azht) as TextView).setTextColor(getResources().getColor(R.color.color_633))
        (findViewCached(R.id.vkssn_yropzq) as TextView).setTextColor(getResources().getColor(R.color.color_633))
        (findViewCached(R.id.zwxxt_yxkfn) as TextView).setTextColor(getResources().getColor(R.color.color_633))
        (findViewCached(R.id.hehcbb_tgmclry) as TextView).setTextColor(getResources().getColor(R.color.color_633))

        (findViewCached(R.id.acwdlhq_cvnstn) as ImageView).setImageResource(R.mipmap.ic_jcdt_01)
        (findViewCached(R.id.sttjbqe) as ImageView).setImageResource(R.mipmap.ic_hgwg_01)
        (findViewCached(R.id.iurlbb) as ImageView).setImageResource(R.mipmap.ic_gajd_01)
        (findViewCached(R.id.ygsc_ohwy) as ImageView).setImageResource(R.mipmap.ic_sjkp_01)

    }

    /**
     * Hides only fragments that exist, so a tab never opened stays null and is skipped. It adds
     * hide steps to the caller's transaction without committing, so the caller's show or add lands
     * in the same commit.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        firstTabFragment?.let { transaction.hide(it) }
        secondTabFragment?.let { transaction.hide(it) }
        thirdTabFragment?.let { transaction.hide(it) }
        fourthTabFragment?.let { transaction.hide(it) }
    }

    /**
     * Runs once per activity setup. The first tab is created and added here, or shown if the
     * fragment manager restored it, so its click handler later only needs to show it.
     */
    override fun setupComponents(savedInstanceState: Bundle?) {
        // Records the first launch time in seconds, not milliseconds, and only when the stored
        // value reads 0, so later launches keep the first value.
        if (SettingsStore.getLong("first_time") == 0L) {
            SettingsStore.putLong("first_time", System.currentTimeMillis() / 1000)
        }
        // Called before the tabs are set up; showWarnDialog itself decides whether anything
        // appears.
        showWarnDialog()
        // After a recreation the fragment manager has restored the tabs; they are taken back here,
        // not added again.
        supportFragmentManager.fragments.forEach {
            when (it) {
                is WifiHomeFragment -> firstTabFragment = it
                is BillListFragment -> secondTabFragment = it
                is CountdownFragment -> thirdTabFragment = it
                is MineFragment -> fourthTabFragment = it
            }
        }
        // Created here when nothing was restored, so the non-null assertions in selectFirstTab
        // hold.
        if (firstTabFragment == null) {
            firstTabFragment = WifiHomeFragment()
        }

        selectFirstTab()

        (findViewCached(R.id.rxfrcg_zgczq) as LinearLayout).setOnClickListener {
            // A click on the current tab does nothing, since isSelected is the only state that
            // says which tab is showing.
            val first =(it as LinearLayout)
            if (first.isSelected) return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // Everything is hidden and all buttons are cleared before this one is marked, so
            // exactly one tab ends up selected and visible.
            hideFragments(fragmentTransaction)
            resetTabSelection()
            ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
            it.isSelected = true

            // Sends an analytics event through MobclickAgent; the fourth tab's handler sends the
            // same event name.
            MobclickAgent.onEvent(this, "qlzq")

            // Normally non-null, because setupComponents creates it, so this handler just shows
            // it; the add path runs only if it is missing.
            if (firstTabFragment == null) {
                firstTabFragment = WifiHomeFragment()
                fragmentTransaction.add(R.id.main_container, firstTabFragment!!)
            } else {

                fragmentTransaction.show(firstTabFragment!!)
            }

            (findViewCached(R.id.azht) as TextView).setTextColor(getResources().getColor(R.color.color_icon_select))
            (findViewCached(R.id.acwdlhq_cvnstn) as ImageView).setImageResource(R.mipmap.ic_jcdt_01_select)

            // One commit applies the hides and the show or add together, so two tabs are never
            // visible at once.
            fragmentTransaction.commit()
        }

        (findViewCached(R.id.gxlfsa_mndefwd) as LinearLayout).setOnClickListener {
            val second =(it as LinearLayout)
            if (second.isSelected) return@setOnClickListener

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragments(fragmentTransaction)
            resetTabSelection()

            ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
            second.isSelected = true

            // The first visit to this tab creates and adds the fragment; later visits, and a
            // fragment restored after recreation, only show it.
            if (secondTabFragment == null) {
                secondTabFragment = BillListFragment()
                fragmentTransaction.add(R.id.main_container, secondTabFragment!!)
            } else {

                fragmentTransaction.show(secondTabFragment!!)
            }
            (findViewCached(R.id.zwxxt_yxkfn) as TextView).setTextColor(getResources().getColor(R.color.color_icon_select))
            (findViewCached(R.id.iurlbb) as ImageView).setImageResource(R.mipmap.ic_gajd_01_select)
            fragmentTransaction.commit()
        }

        (findViewCached(R.id.khkyp_okcsew) as LinearLayout).setOnClickListener {
            val three =(it as LinearLayout)
            if (three.isSelected) return@setOnClickListener

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragments(fragmentTransaction)
            resetTabSelection()
            ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
            three.isSelected = true

            if (thirdTabFragment == null) {
                thirdTabFragment = CountdownFragment()
                fragmentTransaction.add(R.id.main_container, thirdTabFragment!!)
            } else {
                fragmentTransaction.show(thirdTabFragment!!)
            }


            (findViewCached(R.id.hehcbb_tgmclry) as TextView).setTextColor(getResources().getColor(R.color.color_icon_select))
            (findViewCached(R.id.ygsc_ohwy) as ImageView).setImageResource(R.mipmap.ic_sjkp_01_select)
            fragmentTransaction.commit()
        }

        (findViewCached(R.id.uygb) as LinearLayout).setOnClickListener {
            val four =(it as LinearLayout)
            // This tab's container is uygb, with its label vkssn_yropzq and icon sttjbqe switched
            // to the selected look below.
            if (four.isSelected) return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragments(fragmentTransaction)
            resetTabSelection()
            ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()

            four.isSelected = true

            MobclickAgent.onEvent(this, "qlzq")

            if (fourthTabFragment == null) {
                fourthTabFragment = MineFragment()
                fragmentTransaction.add(R.id.main_container, fourthTabFragment!!)
            } else {
                fragmentTransaction.show(fourthTabFragment!!)
            }
            (findViewCached(R.id.vkssn_yropzq) as TextView).setTextColor(getResources().getColor(R.color.color_icon_select))
            (findViewCached(R.id.sttjbqe) as ImageView).setImageResource(R.mipmap.ic_mine_img_selected)
            fragmentTransaction.commit()
        }
    }

    private fun showWarnDialog() {
        val latestVersion = AppVersion.getVersionName()
        // Shown once per value from AppVersion.getVersionName(); storing it first means the
        // dialog is not shown again for that version, even if it is dismissed without confirming.
        if (SettingsStore.getString("showWarnDialog") != latestVersion) {
            SettingsStore.putString("showWarnDialog", latestVersion)
            // Only a confirm listener is attached here.
            AnimatedBottomDialog(this).apply {
                setConfirmListener {
                    // SplashActivity opens only from the callback passed to loadInter.
                    this@MainTabActivity.loadInter {
                        // Started with an empty extras array, so SplashActivity receives no intent
                        // extras.
                        AnkoInternals.internalStartActivity(
                            this@MainTabActivity,
                            SplashActivity::class.java, emptyArray()
                        )
                    }
                }
            }.show()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Example: with lastBackPressTime at 0, a press at 10000 ms gives 10000 > 2000 and shows
        // the toast; a press at 11500 ms gives 1500 and finishes, while one at 12500 ms gives
        // 2500, prompts again and restarts the window.
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            //无论如何第二次都退出app
            finish()
        }
    }

    /**
     * Returns the cached view for an id and looks it up with findViewById on first use. The elvis
     * operator treats a stored null as missing, so an id with no view is looked up again on each
     * call.
     */
    private fun findViewCached(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id).also {
            viewCache[id] = it
        }
    }

}
