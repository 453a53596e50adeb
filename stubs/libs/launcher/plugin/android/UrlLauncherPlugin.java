// Stand-in for the Flutter plugin launcher.plugin.android.UrlLauncherPlugin (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package launcher.plugin.android;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class UrlLauncherPlugin implements FlutterPlugin {
}
