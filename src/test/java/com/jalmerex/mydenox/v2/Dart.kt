package com.jalmerex.mydenox.v2

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Calls the app from the Dart side and returns its answer: the value, "error" or "notImplemented". */
fun BinaryMessenger.call(channel: String, method: String, arguments: Any? = null): Any? {
    var answer: Any? = "no answer"
    callFromDart(channel, MethodCall(method, arguments), object : MethodChannel.Result {
        override fun success(result: Any?) { answer = result }
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { answer = "error" }
        override fun notImplemented() { answer = "notImplemented" }
    })
    return answer
}
