// Stand-in for the Flutter plugin com.location.plugin.LocationPlugin (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package com.location.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class LocationPlugin implements FlutterPlugin {
}
