/*
 * Shares text into GuardianAngelActivity, which must finish and start MainActivity, and checks
 * that the text reaches Dart. share returns the intent that was started, so each test delivers it
 * its own way. One test sends it to a running MainActivity as a new intent, which pushes the text
 * to Dart and keeps it for getSharedText. Another uses it as the launch intent of a new
 * MainActivity.
 */
package com.jalmerex.mydenox.v2

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private fun share(text: String?): Intent {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        val guardian = Robolectric.buildActivity(GuardianAngelActivity::class.java, send).setup().get()
        assertTrue(guardian.isFinishing)
        return shadowOf(guardian).nextStartedActivity
    }

    @Test
    fun sharedTextReachesDartInTheRunningMainActivity() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()

        main.newIntent(share("Olá"))

        val messenger = main.get().flutterEngine.binaryMessenger
        assertTrue("com.jalmerex.mydenox/utils setSharedText Olá" in messenger.sentToDart)
        assertEquals("Olá", messenger.call("com.jalmerex.mydenox/utils", "getSharedText"))
    }

    @Test
    fun sharedTextIsKeptWhenItLaunchesMainActivity() {
        val intent = share("Olá")
        // The whole flags value is compared, so FLAG_ACTIVITY_CLEAR_TOP must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags)

        val messenger = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().flutterEngine.binaryMessenger
        assertEquals("Olá", messenger.call("com.jalmerex.mydenox/utils", "getSharedText"))
    }

    @Test
    fun aShareWithoutTextStillOpensMainActivity() {
        assertEquals(MainActivity::class.java.name, share(null).component!!.className)
    }
}
