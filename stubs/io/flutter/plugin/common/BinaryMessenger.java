// Stand-in for Flutter's BinaryMessenger (the engine is not served here). It works in process:
// each channel's handler is held by name, callFromDart plays the Dart side's calls, and what the
// app sends to Dart is recorded in sentToDart as "channel method arguments".
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<String> sentToDart = new ArrayList<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void send(String channel, String method, Object arguments) {
        sentToDart.add(channel + " " + method + " " + arguments);
    }

    /** As the engine does, an exception thrown by the handler comes back to Dart as an error. */
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.toString(), null);
        }
    }
}
