/*
 * Hosts the Flutter engine, registering the generated plugins plus a native video view factory and
 * the utilities channel, and passes OBJECT_ID and SHARED_TEXT extras from launching intents into
 * that channel.
 */
package com.jalmerex.mydenox.v2

import android.content.Intent
import android.os.Bundle

import com.jalmerex.mydenox.v2.methodchannels.UtilsChannel
import com.jalmerex.mydenox.v2.methodchannels.VLCFactoryWithTextureNativeVlc

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterFragmentActivity() {
    /**
     * Created with the activity, so onCreate and onNewIntent can store values in it before
     * configureFlutterEngine attaches it to the engine.
     */
    private val utilsChannel = UtilsChannel(this)

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        flutterEngine.plugins
                .add(VLCFactoryWithTextureNativeVlc(this))

        flutterEngine.plugins
                .add(utilsChannel)

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Extras are read only on a fresh start, so recreating the activity from saved state does
        // not deliver the same intent's values a second time.
        if (savedInstanceState == null) {
            intent?.getStringExtra(OBJECT_ID)?.let { objectId ->
                utilsChannel.setPreferredLocal(objectId)
            }

            intent?.getStringExtra(SHARED_TEXT)?.let { sharedText ->
                utilsChannel.setSharedText(sharedText)
            }
        }
    }

    /**
     * Handles extras when the already running activity is relaunched, for example from
     * GuardianAngelActivity; an absent extra leaves the value stored earlier unchanged.
     */
    public override fun onNewIntent(intent: Intent) {
        intent.extras?.getString(OBJECT_ID)?.let { objectId ->
            utilsChannel.setPreferredLocal(objectId)
        }
        intent.extras?.getString(SHARED_TEXT)?.let { sharedText ->
            utilsChannel.setSharedText(sharedText)
        }
        super.onNewIntent(intent)
    }

}
