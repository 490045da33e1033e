/*
 * Shows an about page with a fixed title and the app version, read from AppVersion. The back icon
 * closes the page.
 */
package com.fentedor.msnfmsg.about

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.network.update.AppVersion
import com.gyf.immersionbar.ImmersionBar
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity

class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun bindViews() {
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.feagq))
        findViewById<TextView>(R.id.gldz_rzdx).text = "关于我们"
        // The version name is prefixed with "V", so a version name of 1.2.0 is shown as V1.2.0.
        findViewById<TextView>(R.id.gesheiw).text = "V" + AppVersion.getVersionName()
    }

    override fun setupComponents(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.lwkykx_lgkpde).setOnClickListener { finish() }
    }
}
