/*
 * Creates and removes players on request. "create" makes a SurfaceTexture entry in Flutter's
 * texture registry, builds a player bound to it and returns the texture id. Dart uses that id both
 * as the texture to display and as the suffix of the player's own channel. "dispose" takes that
 * id, finds the matching player, disposes it and removes it from the list. The lateinit fields are
 * set in onAttachedToEngine, so onMethodCall depends on attachment having happened first.
 */
package com.jalmerex.mydenox.v2.methodchannels

import android.content.Context
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry

/**
 * Every "create" call on the shared "com.jalmerex.mydenox/vlc" channel produces one
 * FlutterVLCNativeWithTexture.
 */
class VLCFactoryWithTextureNativeVlc (
        val context: Context
) : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Players created here and not yet disposed through this channel; dispose looks them up by
     * surface id.
     */
    val textures = ArrayList<FlutterVLCNativeWithTexture>()

    lateinit var textureRegistry: TextureRegistry
        private set
    lateinit var binaryMessenger: BinaryMessenger
        private set
    lateinit var methodChannel: MethodChannel
        private set

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.binaryMessenger = binding.binaryMessenger
        this.textureRegistry = binding.textureRegistry
        this.methodChannel = MethodChannel(binding.binaryMessenger, "com.jalmerex.mydenox/vlc")
        this.methodChannel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "create" -> {
                val surface = this.textureRegistry.createSurfaceTexture()
                val native = FlutterVLCNativeWithTexture(this.context, this.binaryMessenger, surface.id(), surface)
                this.textures.add(native)

                result.success(surface.id())
                Log.v("MSG", "CREATED NEW VLC PLAYER ${surface.id()}")
            }
            "dispose" -> {
                // Dart sends the id as an Int, which is widened to Long to compare with
                // surface.id(). An unknown id is ignored and still answered with success.
                val surfaceId = (call.arguments as Int).toLong()
                val native = this.textures.find { it.surface.id() == surfaceId }
                native?.let {
                    Log.v("MSG", "DISPOSING VLC PLAYER ${it.surface.id()}")

                    it.dispose()
                    this.textures.remove(it)
                }
                result.success(null)
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }
}
