/*
 * Shows the loading window anchored to the bottom of the screen at full width, with a frame
 * animation that plays while the window is open and is stopped when it is destroyed.
 */
package com.fentedor.msnfmsg.about

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.jf.wifi.polarshadow.R

/**
 * loading弹窗
 */
class LoadingActivity : AppCompatActivity() {
    var frameAnimation: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)

        // 窗口贴底显示，宽度铺满
        window.setGravity(Gravity.BOTTOM)
        val wlp = window.attributes
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The attributes are assigned back so that the new width and height take effect.
        window.attributes = wlp

        // 播放帧动画
        val animationView = findViewById<ImageView>(R.id.orddiyh_dmllwdf)
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        frameAnimation = animationView.drawable as AnimationDrawable
        frameAnimation?.start()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the animation only if it is still running.
        frameAnimation?. run {
            if (isRunning) {
                stop()
            }
        }
    }
}
