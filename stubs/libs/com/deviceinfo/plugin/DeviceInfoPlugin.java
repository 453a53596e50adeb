// Stand-in for the Flutter plugin com.deviceinfo.plugin.DeviceInfoPlugin (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package com.deviceinfo.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class DeviceInfoPlugin implements FlutterPlugin {
}
