/*
 * Drives the vlc factory channel and each player's vlc_<id> channel from the Dart side, then reads
 * the playbackStatus calls sent back. A readable temp file gives the statuses 0, 1, 1, 2, and a
 * missing file gives 0, 4. Calls the player does not handle, such as pause, answer notImplemented.
 */
package com.jalmerex.mydenox.v2

import com.jalmerex.mydenox.v2.methodchannels.FlutterVLCNativeWithTexture
import io.flutter.view.TextureRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    private val messenger = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.binaryMessenger

    private fun statusesOf(id: Long, url: String): List<String> {
        // Notes the size of sentToDart first, so only the calls caused by this start are returned.
        val before = messenger.sentToDart.size
        assertNull(messenger.call("com.jalmerex.mydenox/vlc_$id", "startForUrl", url))
        // Keeps the text after the method name; "…/vlc_0 playbackStatus 1" becomes "1".
        return messenger.sentToDart.drop(before).map { it.substringAfter("playbackStatus ") }
    }

    @Test
    fun playerReportsPlaybackStatusToDart() {
        val id = messenger.call("com.jalmerex.mydenox/vlc", "create") as Long
        val video = File.createTempFile("video", ".mp4").apply { writeText("dados") }

        assertEquals(listOf("0", "1", "1", "2"), statusesOf(id, video.toURI().toString()))
        assertNull(messenger.call("com.jalmerex.mydenox/vlc_$id", "mute", true))
        assertNull(messenger.call("com.jalmerex.mydenox/vlc_$id", "stop"))
        assertEquals(listOf("0", "4"), statusesOf(id, File(video.parent, "missing.mp4").toURI().toString()))
        assertEquals("notImplemented", messenger.call("com.jalmerex.mydenox/vlc_$id", "pause"))
    }

    @Test
    fun stopReleasesThePlayer() {
        // Builds the player directly with id 7, so the test can read its player field after stop.
        val native = FlutterVLCNativeWithTexture(RuntimeEnvironment.getApplication(), messenger, 7, TextureRegistry().createSurfaceTexture())
        statusesOf(7, File.createTempFile("video", ".mp4").apply { writeText("dados") }.toURI().toString())

        messenger.call("com.jalmerex.mydenox/vlc_7", "stop")
        assertNull(native.player)
    }

    @Test
    fun factoryGivesEachPlayerItsOwnIdAndDisposesById() {
        assertEquals(0L, messenger.call("com.jalmerex.mydenox/vlc", "create"))
        assertEquals(1L, messenger.call("com.jalmerex.mydenox/vlc", "create"))

        assertNull(messenger.call("com.jalmerex.mydenox/vlc", "dispose", 0))
        assertNull(messenger.call("com.jalmerex.mydenox/vlc", "dispose", 9))
        assertNull(messenger.call("com.jalmerex.mydenox/vlc_1", "dispose"))
    }
}
