/*
 * Installs MultiDex and creates notification channels when the application context attaches,
 * before any activity starts.
 */
package com.jalmerex.mydenox.v2

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

class MyApplication : Application() {

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        MultiDex.install(this)
        FCMReceiver.createNotificationChannels(this)
    }
}
