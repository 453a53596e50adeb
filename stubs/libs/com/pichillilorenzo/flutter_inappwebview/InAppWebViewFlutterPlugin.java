// Stand-in for the Flutter plugin flutter_inappwebview (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package com.pichillilorenzo.flutter_inappwebview;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class InAppWebViewFlutterPlugin implements FlutterPlugin {
}
