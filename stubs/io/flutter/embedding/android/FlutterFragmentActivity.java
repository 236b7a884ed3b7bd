// Stand-in for the Flutter embedding's FlutterFragmentActivity (the Flutter engine is not served
// here): an Activity that creates its engine and, as the real one does once its Flutter fragment
// attaches, has the app configure it at the first onStart, after onCreate.
package io.flutter.embedding.android;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onStart() {
        super.onStart();
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine();
            configureFlutterEngine(flutterEngine);
        }
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
