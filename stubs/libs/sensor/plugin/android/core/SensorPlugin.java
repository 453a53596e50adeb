// Stand-in for the Flutter plugin sensor.plugin.android.core.SensorPlugin (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package sensor.plugin.android.core;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SensorPlugin implements FlutterPlugin {
}
