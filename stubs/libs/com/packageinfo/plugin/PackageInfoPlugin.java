// Stand-in for the Flutter plugin com.packageinfo.plugin.PackageInfoPlugin (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package com.packageinfo.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class PackageInfoPlugin implements FlutterPlugin {
}
