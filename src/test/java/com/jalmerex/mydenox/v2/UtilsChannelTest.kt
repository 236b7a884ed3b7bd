/*
 * Calls MainActivity's utils channel from the Dart side and checks what it stores. JUnit makes one
 * instance per test, so each test gets a new activity and messenger. setAccessToken answers null
 * and stores or clears the token. getDevicePushToken fetches a token once, then returns the stored
 * one, and answers with an error when the fetch fails.
 */
package com.jalmerex.mydenox.v2

import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilsChannelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val messenger = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.binaryMessenger

    private fun utils(method: String, arguments: Any? = null) = messenger.call("com.jalmerex.mydenox/utils", method, arguments)

    @Test
    fun accessTokenIsSetAndClearedForThePushReceiver() {
        assertNull(utils("setAccessToken", "abc"))
        assertEquals("abc", getLoginAccessToken(app))
        utils("setAccessToken", null)
        assertNull(getLoginAccessToken(app))
    }

    @Test
    fun devicePushTokenIsFetchedOnceThenStored() {
        val fetched = utils("getDevicePushToken")
        assertNotNull(fetched)
        assertEquals(fetched, getPushToken(app))
        assertEquals(fetched, utils("getDevicePushToken"))

        setPushToken(app, "guardado")
        assertEquals("guardado", utils("getDevicePushToken"))
    }

    @Test
    fun aFailedPushTokenFetchIsAnsweredWithAnError() {
        FirebaseInstanceId.offline = true
        try {
            assertEquals("error", utils("getDevicePushToken"))
        } finally {
            // offline is static, so it is reset in finally, or later tests would see the fetch
            // fail.
            FirebaseInstanceId.offline = false
        }
    }
}
