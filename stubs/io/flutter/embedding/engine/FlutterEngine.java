// Stand-in for Flutter's FlutterEngine (not served here): it holds the in-process messenger and
// texture registry, and attaches each plugin as soon as it is added.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

public class FlutterEngine {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();
    private final Plugins plugins = new Plugins(
            new FlutterPlugin.FlutterPluginBinding(binaryMessenger, new TextureRegistry()));

    public Plugins getPlugins() {
        return plugins;
    }

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }

    public static class Plugins {
        private final FlutterPlugin.FlutterPluginBinding binding;

        Plugins(FlutterPlugin.FlutterPluginBinding binding) {
            this.binding = binding;
        }

        public void add(FlutterPlugin plugin) {
            plugin.onAttachedToEngine(binding);
        }
    }
}
