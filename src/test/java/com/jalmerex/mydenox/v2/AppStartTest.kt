/*
 * Checks what exists before any push arrives: the notification channels that the application
 * creates and the method channels that MainActivity registers. The first test reads the channels
 * straight from the NotificationManager, needs no activity, and expects exactly four ids. The
 * second test builds MainActivity so its engine is configured, then calls utils and vlc from the
 * Dart side.
 */
package com.jalmerex.mydenox.v2

import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationCreatesTheChannelsWithAlarmSoundOnAlertsOnly() {
        val app = RuntimeEnvironment.getApplication()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channels = nm.notificationChannels.associateBy { it.id }

        assertEquals(setOf("alerts", "warnings", "minor-warnings", "rule-warnings"), channels.keys)
        val alerts = channels.getValue("alerts")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, alerts.importance)
        assertEquals("Alertas", alerts.name)
        // The URI is built from the package name and the raw resource id, so the alerts sound must
        // be the app's own alarm_3.
        assertEquals("android.resource://${app.packageName}/${R.raw.alarm_3}", alerts.sound.toString())
        assertEquals(AudioAttributes.USAGE_ALARM, alerts.audioAttributes.usage)
        assertEquals(NotificationManager.IMPORTANCE_LOW, channels.getValue("minor-warnings").importance)
        assertEquals(app.getString(R.string.notification_warnings_description), channels.getValue("warnings").description)
    }

    @Test
    fun mainActivityRegistersUtilsAndVideoChannels() {
        val messenger = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.binaryMessenger

        assertNull(messenger.call("com.jalmerex.mydenox/utils", "getSharedText"))
        assertEquals(0L, messenger.call("com.jalmerex.mydenox/vlc", "create"))
    }
}
