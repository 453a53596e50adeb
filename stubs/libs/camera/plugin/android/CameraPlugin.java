// Stand-in for the Flutter plugin camera.plugin.android.CameraPlugin (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package camera.plugin.android;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class CameraPlugin implements FlutterPlugin {
}
