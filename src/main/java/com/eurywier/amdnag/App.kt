package com.eurywier.amdnag

import android.app.Application
import android.content.Context
import app.di.definitions.defaultModules
import com.umeng.commonsdk.UMConfigure
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The app's one Application class.
 */
class App : Application() {

    companion object {
        @JvmField
        var instance: App? = null

        /**
         * Throws if called before onCreate has set instance.
         */
        @JvmStatic
        fun getInstance(): App = instance!!

        @JvmStatic
        fun getContext(): Context = instance!!
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, so getContext() works for everything started below.
        instance = this
        // Koin is global to the process: a container from an earlier Application is closed first.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(defaultModules)
        }
    }

    /**
     * Runs once the user has agreed to the privacy policy: only then may the SDKs start.
     */
    fun onAgreed() {
        // Consent is reported before init, so the SDK starts with the grant already recorded.
        UMConfigure.submitPolicyGrantResult(this, true)
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
    }
}
