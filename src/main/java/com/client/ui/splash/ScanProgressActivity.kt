/*
 * Plays a fixed, timer-driven five-step progress sequence and then opens WifiGuideActivity.
 * setupComponents writes two flags, hides five image views and shows five progress bars. It then
 * starts an RxJava interval whose ticks 2, 4, 6 and 8 each raise the score text by 20 and swap one
 * progress bar for its image view. On completion, the fifth swap, the score of 100, the navigation
 * and finish all run inside the loadInter block. The subscription is kept in disposable, and
 * onDestroy disposes it so later ticks stop.
 */
package com.client.ui.splash

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.jf.wifi.polarshadow.R
import com.uikit.text.ScoreTextView
import com.fentedor.msnfmsg.bassesg.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.internals.AnkoInternals
import app.network.update.SettingsStore
import app.permission.helper.loadInter
import com.gyf.immersionbar.ImmersionBar

class ScanProgressActivity : BaseActivity() {

    /**
     * Holds the interval subscription from setupComponents until onDestroy; it is null until setup
     * has run.
     */
    private var disposable: Disposable? = null

    override fun getLayoutId() = R.layout.lxb_qrcd


    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops further ticks; if this happens before the sequence ends, the completion
        // block and its navigation never run.
        disposable?.dispose()
    }

    override fun bindViews() {

    }

    override fun setupComponents(savedInstanceState: Bundle?) {
        // Both flags are written as true every time this screen is set up, before any view work.
        SettingsStore.put("isFirst", true)
        SettingsStore.put("isFirst1", true)
        val ad = findViewById<RelativeLayout>(R.id.nlrd_syaczeh)
        // Hands the top RelativeLayout to ImmersionBar as the title bar.
        ImmersionBar.setTitleBar(this, ad)

        val findViewById = findViewById<ImageView>(R.id.lwkykx_lgkpde)
        findViewById.setOnClickListener {
            finish()
        }

        // Start state: all five image views are hidden, and each is shown later by one step of the
        // timer, paired with the progress bar in the same position below.
        var layout = findViewById<ImageView>(R.id.hhrie_pzxek)
        layout.visibility = View.GONE

        layout = findViewById(R.id.kkpo_qechqgc)
        layout.visibility = View.GONE

        layout = findViewById(R.id.odzvlhf)
        layout.visibility = View.GONE

        layout = findViewById(R.id.qrhlh)
        layout.visibility = View.GONE

        layout = findViewById(R.id.rcwirti)
        layout.visibility = View.GONE

        // All five progress bars start visible, and each step hides one of them.
        var pbLayout = findViewById<ProgressBar>(R.id.lxch)
        pbLayout.visibility = View.VISIBLE

        pbLayout = findViewById(R.id.rzsxdcx_rozzs)
        pbLayout.visibility = View.VISIBLE

        pbLayout = findViewById(R.id.utrbi)
        pbLayout.visibility = View.VISIBLE

        pbLayout = findViewById(R.id.soufqwl_uadnd)
        pbLayout.visibility = View.VISIBLE

        pbLayout = findViewById(R.id.hbexora_uagyz)
        pbLayout.visibility = View.VISIBLE

        // intervalRange(0, 11, 0, 1, SECONDS) emits 0 through 10, the first at once and then one
        // per second, and completes right after 10, so the full run takes about ten seconds. Ticks
        // arrive off the main thread, so observeOn must come before any view is touched.
        disposable = Observable.intervalRange(0, 11, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Only the even ticks 2 to 8 change the screen, and all other values fall through.
                // Tick 2, at about two seconds, sets 20 and tick 8 sets 80, so the score is the
                // tick times ten.
                when (it) {
                    2L -> {
                        val scoreText = findViewById<ScoreTextView>(R.id.kwshlv)
                        scoreText.text = "20"

                        val availLayout = findViewById<ImageView>(R.id.hhrie_pzxek)
                        availLayout.visibility = View.VISIBLE

                        val loadingLayout = findViewById<ProgressBar>(R.id.lxch)
                        loadingLayout.visibility = View.GONE
                    }

                    4L -> {
                        val scoreText = findViewById<ScoreTextView>(R.id.kwshlv)
                        scoreText.text = "40"

                        val availLayout = findViewById<ImageView>(R.id.kkpo_qechqgc)
                        availLayout.visibility = View.VISIBLE

                        val loadingLayout = findViewById<ProgressBar>(R.id.rzsxdcx_rozzs)
                        loadingLayout.visibility = View.GONE
                    }

                    6L -> {
                        val scoreText = findViewById<ScoreTextView>(R.id.kwshlv)
                        scoreText.text = "60"

                        val availLayout = findViewById<ImageView>(R.id.odzvlhf)
                        availLayout.visibility = View.VISIBLE

                        val loadingLayout = findViewById<ProgressBar>(R.id.utrbi)
                        loadingLayout.visibility = View.GONE
                    }

                    8L -> {
                        val scoreText = findViewById<ScoreTextView>(R.id.kwshlv)
                        scoreText.text = "80"

                        val availLayout = findViewById<ImageView>(R.id.qrhlh)
                        availLayout.visibility = View.VISIBLE

                        val loadingLayout = findViewById<ProgressBar>(R.id.soufqwl_uadnd)
                        loadingLayout.visibility = View.GONE
                    }
                }
            }
            .doOnComplete {
                // Completion follows the final tick; the last update and navigation run through
                // the interstitial gate.
                loadInter {
                    val scoreText = findViewById<ScoreTextView>(R.id.kwshlv)
                    scoreText.text = "100"

                    val availLayout = findViewById<ImageView>(R.id.rcwirti)
                    availLayout.visibility = View.VISIBLE

                    val loadingLayout = findViewById<ProgressBar>(R.id.hbexora_uagyz)
                    loadingLayout.visibility = View.GONE

                    // Starts WifiGuideActivity with the extra from_statu set to 6, then finish
                    // removes this screen from the back stack.
                    AnkoInternals.internalStartActivity(this, WifiGuideActivity::class.java, arrayOf("from_statu" to 6))

                    finish()
                }
            }.subscribe()
    }
}
