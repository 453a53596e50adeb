// Stand-in for the Flutter plugin share.plugin.SharePlugin (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package share.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SharePlugin implements FlutterPlugin {
}
