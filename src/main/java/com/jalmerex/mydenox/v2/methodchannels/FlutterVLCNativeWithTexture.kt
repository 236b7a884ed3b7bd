/*
 * Plays a URL with LibVLC into a Flutter texture and reports playback state to Dart over a channel
 * that belongs to this one player. Dart calls startForUrl, mute, stop and dispose on that channel.
 * startForUrl first sets the status to PREPARING, then tears down any earlier LibVLC and
 * MediaPlayer, builds new ones bound to the texture's SurfaceTexture, and starts playing.
 * MediaPlayer events then move the status through updateStatus, which sends each new value's
 * integer to Dart as "playbackStatus". libVlc and player are created and released together, and
 * dispose releases them before it releases the surface entry.
 */
package com.jalmerex.mydenox.v2.methodchannels

import android.content.Context
import android.net.Uri
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IVLCVout

class FlutterVLCNativeWithTexture(
        val context: Context,
        messenger: BinaryMessenger,
        id: Long,
        val surface: TextureRegistry.SurfaceTextureEntry
) : MethodChannel.MethodCallHandler, IVLCVout.Callback, MediaPlayer.EventListener {
    /**
     * Only logs the video layout that VLC reports; startPlayback passes the single shared instance
     * to attachViews.
     */
    class NewVideoLayoutLogger : IVLCVout.OnNewVideoLayoutListener {
        override fun onNewVideoLayout(vout: IVLCVout?, width: Int, height: Int, visibleWidth: Int, visibleHeight: Int, sarNum: Int, sarDen: Int) {
            Log.v("MSG", "NOVO LAYOUT DO VLC $width x $height ($visibleWidth x $visibleHeight)")
        }

        companion object {
            val instance = NewVideoLayoutLogger()
        }
    }

    var libVlc: LibVLC? = null
    var player: MediaPlayer? = null
    /**
     * The name ends with the texture id, so each player gets its own channel; for example, id 5
     * gives "com.jalmerex.mydenox/vlc_5".
     */
    val channel = MethodChannel(messenger, "com.jalmerex.mydenox/vlc_${id}")

    /**
     * Holds the last status sent to Dart, which lets onEvent send PLAYING once instead of on every
     * TimeChanged.
     */
    var status: PlaybackStatus = PlaybackStatus.PREPARING

    init {
        this.channel.setMethodCallHandler(this)
    }

    fun startPlayback(url: String) {
        // Releasing first means a repeated startForUrl replaces the running player instead of
        // leaving two players drawing to one texture.
        releasePlayer()

        try {
            libVlc = LibVLC(context, arrayListOf("--vout=android-display", "-vvv"))

            player = MediaPlayer(libVlc).also {
                it.setEventListener(this)

                it.vlcVout?.let {
                    // Video is drawn into the Flutter texture, which Dart displays using the id
                    // that the factory returned.
                    it.setVideoSurface(surface.surfaceTexture())
                    it.addCallback(this)
                    it.attachViews(NewVideoLayoutLogger.instance)
                }

                it.setAspectRatio("4/3")
                val media = Media(libVlc, Uri.parse(url))
                it.setMedia(media)
                media.release()
                it.play()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            updateStatus(PlaybackStatus.ERROR)
        }
    }

    fun releasePlayer() {
        // A null libVlc means nothing was created or it was already released, so repeated stop or
        // dispose calls end here.
        if (libVlc == null) return

        // The player is stopped and unhooked from the callback and views before it is released.
        player?.let {
            it.stop()

            it.vlcVout?.let {
                it.removeCallback(this)
                it.detachViews()
            }
            it.release()
        }
        player = null

        libVlc?.release()
        libVlc = null
    }

    fun updateStatus(status: PlaybackStatus) {
        this.status = status
        this.channel.invokeMethod("playbackStatus", status.value)
    }

    /**
     * PREPARING is sent before playback starts. The call always succeeds because setup errors
     * reach Dart through the ERROR status instead.
     */
    fun startForUrl(url: String, result: MethodChannel.Result) {
        updateStatus(PlaybackStatus.PREPARING)
        startPlayback(url)
        result.success(null)
    }

    /**
     * The player is released before the surface entry, since VLC draws into that texture.
     */
    fun dispose() {
        releasePlayer()
        surface.release()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // startForUrl uses the argument's string form as the URL. mute expects a Boolean: true
        // sets volume 0 and false sets 100. Unknown methods get notImplemented.
        when (call.method) {
            "startForUrl" -> startForUrl(call.arguments.toString(), result)
            "mute" -> {
                // With no player, mute changes nothing but still answers success.
                player?.let {
                    it.setVolume(if (call.arguments as Boolean) 0 else 100)
                }
                result.success(null)
            }
            "stop" -> {
                releasePlayer()
                result.success(null)
            }
            "dispose" -> {
                dispose()
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * If a player exists, the same texture is bound again and the views are reattached, this time
     * without the layout listener.
     */
    override fun onSurfacesDestroyed(vout: IVLCVout?) {
        Log.v("MSG", "SUPERFÍCIE DO VLC FOI DESTRUÍDA")

        player?.let {
            it.vlcVout?.let {
                it.setVideoSurface(surface.surfaceTexture())
                it.attachViews()
            }
        }
    }

    override fun onSurfacesCreated(vout: IVLCVout?) {
        Log.v("MSG", "SUPERFÍCIE DO VLC FOI CRIADA")
    }

    override fun onEvent(event: MediaPlayer.Event) {
        // TimeChanged and PositionChanged fire over and over during playback, so they are kept out
        // of the log.
        if (event.type != MediaPlayer.Event.TimeChanged && event.type != MediaPlayer.Event.PositionChanged)
            Log.v("MSG", "NOVO EVENT DE MÍDIA: ${event.type}")

        // Playing and Vout map to LOADING, the first TimeChanged maps to PLAYING, and both
        // EncounteredError and EndReached map to ERROR. For example, Playing, Vout, TimeChanged,
        // TimeChanged sends 1, 1, 2.
        when (event.type) {
            MediaPlayer.Event.TimeChanged -> {
                if (status != PlaybackStatus.PLAYING)
                    updateStatus(PlaybackStatus.PLAYING)
            }
            MediaPlayer.Event.EncounteredError, MediaPlayer.Event.EndReached -> {
                updateStatus(PlaybackStatus.ERROR)
            }
            MediaPlayer.Event.Playing, MediaPlayer.Event.Vout -> {
                updateStatus(PlaybackStatus.LOADING)
            }
            else -> Unit
        }
    }
}
