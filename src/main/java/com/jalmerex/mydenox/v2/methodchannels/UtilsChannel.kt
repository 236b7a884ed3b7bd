/*
 * Exposes app utilities to Dart on one fixed channel: shared text and preferred local set from the
 * Android side, the login access token and the device push token. setSharedText and
 * setPreferredLocal store the value and also push it to Dart when the channel exists. Dart can
 * therefore receive a value live or read it later with the matching get call. Before
 * onAttachedToEngine the channel is null, so these pushes are skipped, but the stored values still
 * answer later get calls.
 */
package com.jalmerex.mydenox.v2.methodchannels

import android.content.Context
import com.jalmerex.mydenox.v2.getPushToken
import com.jalmerex.mydenox.v2.setLoginAccessToken
import com.jalmerex.mydenox.v2.setPushToken
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UtilsChannel(
        var context: Context
) : FlutterPlugin, MethodChannel.MethodCallHandler {
    companion object { const val CHANNEL = "com.jalmerex.mydenox/utils" }

    var channel: MethodChannel? = null

    /**
     * Keeps the last value until it is replaced; getSharedText answers null before the first
     * setSharedText.
     */
    private var sharedText: String? = null

    private var preferredLocal: String? = null

    fun setSharedText(sharedText: String) {
        this.sharedText = sharedText
        this.channel?.invokeMethod("setSharedText", sharedText)
    }

    fun setPreferredLocal(localId: String) {
        this.preferredLocal = localId
        this.channel?.invokeMethod("setPreferredLocal", localId)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        this.channel = MethodChannel(flutterPluginBinding.binaryMessenger, CHANNEL)
        this.channel!!.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getSharedText" -> {
                result.success(this.sharedText)
            }
            "getPreferredLocal" -> {
                result.success(this.preferredLocal)
            }
            "setAccessToken" -> {
                // A null argument is passed on as null; any other argument must be a String, or
                // the cast throws.
                if (call.arguments != null)
                    setLoginAccessToken(this.context, call.arguments as String)
                else
                    setLoginAccessToken(this.context, null)

                result.success(null)
            }
            "getDevicePushToken" -> {
                // A stored push token is returned directly. Otherwise a new one is fetched from
                // Firebase, stored, and then returned; a failed fetch is answered with an error.
                val token = getPushToken(this.context)

                if (token == null) {
                    val instanceId = FirebaseInstanceId.getInstance()

                    // The listeners answer the Dart call asynchronously, after onMethodCall has
                    // already returned.
                    instanceId.instanceId.addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                        override fun onSuccess(instanceIdResult: InstanceIdResult?) {
                            val newToken = instanceIdResult!!.token

                            setPushToken(context, newToken)

                            result.success(newToken)
                        }
                    }).addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(exception: Exception) {
                            result.error("getDevicePushToken", exception.message, null)
                        }
                    })
                } else {
                    result.success(token)
                }
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }
}
