/*
 * Shows the Wi-Fi networks found by a scan and switches between three panels: the network list, a
 * panel shown when Wi-Fi is off, and a panel shown when location permission is missing.
 * setupComponents starts the first scan through WifiScanner, and scanCallback receives the
 * results, the scan start, Wi-Fi on/off changes and permission denial. Connection reports arrive
 * in onConnectStatus, which calls scheduleWifiScan; two seconds later it reads the current state,
 * marks the connected item, moves it to the top and publishes its name. The flags scanAllowed and
 * permissionGranted are shared by these callbacks and decide what updateViewState shows.
 */
package com.client.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.permission.helper.hasPermissions
import app.permission.helper.loadNative
import app.permission.helper.getLocationPermissions
import app.permission.helper.checkPermission
import app.permission.helper.loadInter
import com.jf.wifi.polarshadow.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.gyf.immersionbar.ImmersionBar
import app.network.update.SettingsStore
import app.permission.helper.click
import com.fentedor.msnfmsg.bassesg.BaseActivity
import com.wifikit.core.LoadingDialog
import com.wifikit.core.WifiConnectStatusListener
import app.wifi.network.WifiConnectionState
import com.wifikit.core.WifiScanCallback
import com.wifikit.core.WifiScanner
import app.wifi.network.WifiStateReader
import com.wifishared.core.WifiEnableDialog
import com.wifidata.model.WifiItem
import com.wifistate.common.WifiStatusDispatcher
import com.wifiview.adapter.WifiListAdapter

/**
 * Implements WifiConnectStatusListener so that it can pass itself to WifiConnector.connect and
 * receive reports in onConnectStatus.
 */
class WifiListActivity :  BaseActivity(), WifiConnectStatusListener {
    var wifiAdapter: WifiListAdapter? = null // wifi列表适配器
        private set
    /**
     * Created on the first lookup; a null result is stored too, so a missing view is looked up
     * again on every call.
     */
    private var viewCache: HashMap<Int,View?>? = null // 记录查找的view，加快后续查找速度
    private var progressDialog: LoadingDialog? = null
    /**
     * Starts true and only onPermissionDenied sets it false; pull-to-refresh and a granted request
     * set it back to true.
     */
    private var permissionGranted = true//是否有定位权限
    /**
     * Stays false until onWifiStateChanged reports Wi-Fi on; until then updateViewState returns
     * without changing any panel.
     */
    private var scanAllowed = false//是否允许扫描
    private val scanCallback = object : WifiScanCallback {
        override fun onScanResult(list: List<WifiItem>?) {
            // A null or empty result is ignored, so the list keeps the previous scan's items.
            if (list != null && list.size != 0) {
                // The adapter is created before scanCallback is handed to any scan, so the
                // non-null assertion holds here.
                wifiAdapter!!.setList(list)
                wifiAdapter!!.notifyDataSetChanged()
                updateConnectedName(list)
            }
        }

        override fun onScanStart() {
            showProgressDialog()
        }

        override fun onWifiStateChanged(enabled: Boolean) {
            setScanAllowed(enabled)
            if (enabled) {
                // Wi-Fi on schedules the delayed refresh; Wi-Fi off shows the empty panel at once.
                scheduleWifiScan()
            } else {
                showEmptyState()
            }
        }

        override fun onPermissionDenied() {
            setPermissionGranted(false)
            // Returns early if the list view is absent from the layout, before any of the other
            // views are cast.
            if (findViewCached(R.id.xqxbce_cnfaid) as RecyclerView? == null) return
            (findViewCached(R.id.attoxwm_rcgdd) as LinearLayout).visibility=View.GONE
            (findViewCached(R.id.xqxbce_cnfaid) as RecyclerView).visibility=View.GONE
            // 无权限，显示权限未开启布局
            (findViewCached(R.id.jhnjc_osnztzl) as LinearLayout).visibility=View.VISIBLE
            (findViewCached(R.id.oxpnnky) as TextView).click{
                // This button calls requestPermission directly, while the same button set up in
                // updateViewState wraps the call in loadInter.
                requestPermission()
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun setupComponents(bundle: Bundle?) {
        val adBannerContainer = findViewCached(R.id.fxvgyb) as FrameLayout
        loadNative(adBannerContainer)
        ImmersionBar.setTitleBar(this, findViewCached(R.id.xnmy_aarkil) as RelativeLayout)
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        wifiAdapter = WifiListAdapter(this)
        wifiAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                this@WifiListActivity.loadInter {
                    val wifiItem = adapter.getItem(position) as WifiItem
                    // The activity is passed as the listener, so connection progress comes back
                    // through onConnectStatus.
                    WifiConnector.connect(this@WifiListActivity, wifiItem, this@WifiListActivity)
                }
            }
        })
        // Results and state changes of this first scan come back through scanCallback.
        WifiScanner.wifiScanner.startScan(this, scanCallback)
        val linearLayoutManager =
            LinearLayoutManager(this@WifiListActivity)
        (findViewCached(R.id.xqxbce_cnfaid) as RecyclerView).also {
            it.layoutManager =
                linearLayoutManager
        }.also {
            it.adapter = wifiAdapter
        }
        // 刷新
        (findViewCached(R.id.cszov) as SmartRefreshLayout?)!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh sets permissionGranted back to true before rescanning; if permission is
                // still missing, scanCallback's onPermissionDenied clears it again.
                setPermissionGranted(true)
                updateWifiList()
                // The refresh indicator stops at once and does not wait for the scan to finish.
                refreshLayout.finishRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }
        })

        (findViewCached(R.id.ejwalv_bfwc) as ImageView).click{
            finish()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code used by openWifiSettings; after returning from system settings,
        // the list is rescanned only if fine location permission is held.
        if (requestCode == 1000){
            if (hasPermissions( Manifest.permission.ACCESS_FINE_LOCATION)) {
                // 有权限了
                permissionGranted = true
                updateWifiList()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A loading dialog still showing closes with the screen, so its window is not leaked.
        progressDialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Each pause stores true under both keys in SettingsStore; this screen never reads them
        // back.
        SettingsStore.put("isFirst", true)
        SettingsStore.put("isFirst1", true)

    }

    /**
     * 开启系统Wifi设置界面
     */
    private fun openWifiSettings() {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        startActivityForResult(intent,1000)

    }
    /**
     * 打开Wifi提示弹框
     */
    private fun checkWifiEnabled(){
        // The dialog's callback rescans; showEmptyState creates this dialog and then opens the
        // system Wi-Fi settings straight after.
        WifiEnableDialog(this) {
            updateWifiList()
        }
    }


    /**
     * 请求权限
     */
    private fun requestPermission() {
        // Request code 3; when permission is granted, the flag is set and a new scan starts.
        checkPermission(getLocationPermissions(), 3) {
            setPermissionGranted(true)
            updateWifiList()
        }
    }


    /**
     * 更新界面状态
     */
    private fun updateViewState(status: WifiConnectionState) {
        if (!scanAllowed) return
        // Both branches give the same result: the list is shown and the two other panels are
        // hidden.
        if (status.isConnected) {
            // 连接
            (findViewCached(R.id.attoxwm_rcgdd) as LinearLayout).visibility=View.GONE
            (findViewCached(R.id.jhnjc_osnztzl) as LinearLayout).visibility=View.GONE

            // 显示Wifi列表
            (findViewCached(R.id.xqxbce_cnfaid) as RecyclerView).visibility=View.VISIBLE


        } else {
            // 未连接
            (findViewCached(R.id.attoxwm_rcgdd) as LinearLayout).visibility=View.GONE
            (findViewCached(R.id.jhnjc_osnztzl) as LinearLayout).visibility=View.GONE

            (findViewCached(R.id.xqxbce_cnfaid) as RecyclerView).visibility=View.VISIBLE
        }
        // Runs after the connection check, so missing permission overrides the list with the
        // permission panel; the button's click handler is set again on each call.
        if (!permissionGranted){//没有权限

            // 隐藏wifi列表界面
            (findViewCached(R.id.attoxwm_rcgdd) as LinearLayout).visibility=View.GONE
            (findViewCached(R.id.xqxbce_cnfaid) as RecyclerView).visibility=View.GONE
            // 无权限，显示权限未开启布局
            (findViewCached(R.id.jhnjc_osnztzl) as LinearLayout).visibility=View.VISIBLE
            (findViewCached(R.id.oxpnnky) as TextView).click{
                loadInter {
                    requestPermission()
                }
            }

        }
    }

    /**
     * Wifi连接状态回调
     */
    override fun onConnectStatus(status: String) {
        Log.e("wifi connect status = ", status.toString());

        // The status text is only logged; each report schedules a refresh two seconds later.
        scheduleWifiScan()


    }

    /**
     * 开始扫描Wifi
     */
    private fun updateWifiList() {
        WifiScanner.wifiScanner.startScan(this, scanCallback)
    }

    /**
     * 更新连接Name
     */
    private fun updateConnectedName(wifiList: List<WifiItem>) {
        val find = wifiList.firstOrNull { it.isConnected }
        // For example, no connected item, or a connected item with a null or empty ssid, publishes
        // "未知".
        val name = if (find == null || find.ssid.isNullOrEmpty()) "未知"
        else find.ssid
        WifiStatusDispatcher.getInstance().setConnectedWifiName(name)

    }

    // 延迟2秒后刷新连接状态，并将已连接的Wifi移到列表首位
    private fun scheduleWifiScan() {
        // Each call posts its own runnable to the main thread, so two quick calls produce two
        // refreshes.
        Handler(Looper.getMainLooper()).postDelayed({
            val state = WifiStateReader.read()
            updateViewState(state)
            val adapter = wifiAdapter
            if (adapter != null) {
                val dataList = adapter.data
                for (wifiItem in dataList) {
                    // When the device is not connected, every item is cleared.
                    if (!state.isConnected) {
                        wifiItem.isConnected = false
                        continue
                    }
                    val found = state.ssid?.let { scannedSsid ->
                        if (scannedSsid.isNotEmpty()) {
                            // Quotes are removed before comparing, so a state ssid of "\"Home\""
                            // matches an item whose ssid is Home.
                            scannedSsid.replace("\"", "") == wifiItem.ssid
                        } else {
                            false
                        }
                    } ?: false

                    wifiItem.isConnected = found
                }
                // Only the first connected item moves; for example, one found at index 3 is
                // removed and inserted at 0, and items 0 to 2 shift down one place.
                dataList.firstOrNull { it.isConnected }?.let { connected ->
                    val currentIndex = dataList.indexOf(connected)
                    if (currentIndex > 0) {
                        dataList.remove(connected)
                        dataList.add(0, connected)
                    }
                }

                // The name is published again from the updated marks, then the adapter redraws the
                // reordered list.
                updateConnectedName(dataList)
                adapter.notifyDataSetChanged()
            }
        }, 2000)

    }
    fun setScanAllowed(allowed:Boolean){
        this.scanAllowed=allowed
    }
    fun setPermissionGranted(allowed: Boolean){
         permissionGranted=allowed
    }

    public fun showProgressDialog() {
        // A single dialog is reused; it is created with the loading style on the first call, and
        // show is skipped while it is already visible.
        if (progressDialog!=null){
            if (!progressDialog!!.isShowing){
                progressDialog?.show()
            }

        } else{
            progressDialog= LoadingDialog(this,R.style.wifi_loading_dialog)
            if (!progressDialog!!.isShowing){
                progressDialog?.show()
            }
        }
    }
    /**
     * Hides the list and the permission panel and shows the Wi-Fi-off panel; its button sets up
     * the enable dialog and opens system Wi-Fi settings.
     */
    fun showEmptyState(){
        (findViewCached(R.id.xqxbce_cnfaid) as RecyclerView).visibility=View.GONE
        (findViewCached(R.id.attoxwm_rcgdd) as LinearLayout).visibility=View.VISIBLE
        (findViewCached(R.id.jhnjc_osnztzl) as LinearLayout).visibility=View.GONE

        (findViewCached(R.id.efbuyhh_brjzpm) as TextView).click{
            checkWifiEnabled()
            openWifiSettings()

        }
    }

    override fun getLayoutId(): Int=R.layout.activity_wifi_list

    override fun bindViews() {
    }
    // 与findViewById一样，记录查过的缓存起来
    fun findViewCached(id:Int):View?{
        if (viewCache==null){
            viewCache= HashMap()
        }
        var view:View?=viewCache!![id]
        if (view==null){

            view=findViewById(id)
            viewCache!![id]=view
        }
        return view

    }

}
