// Stand-in for Flutter's FlutterActivity (not served; the engine and the Dart module can't be had):
// a plain Activity that makes a FlutterEngine in onCreate, registers the generated plugins on it as
// the real embedding does (io.flutter.plugins.GeneratedPluginRegistrant.registerWith, by
// reflection), and shows the initial route as text instead of a Flutter view.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    public static final String EXTRA_INITIAL_ROUTE = "route";

    private FlutterEngine flutterEngine;
    private TextView routeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.w("FlutterActivity", "plugins not registered: " + e);
        }
        routeView = new TextView(this);
        setContentView(routeView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Like the embedding, the route is read when the Dart side would start, after onCreate.
        routeView.setText("Flutter screen (stand-in), initial route: " + getInitialRoute());
    }

    public String getInitialRoute() {
        String route = getIntent() != null ? getIntent().getStringExtra(EXTRA_INITIAL_ROUTE) : null;
        return route != null ? route : "/";
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null) {
            flutterEngine.destroy();
        }
    }
}
