// Stand-in for the Flutter plugin com.urllauncher.plugin.UrlLauncherPlugin (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package com.urllauncher.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class UrlLauncherPlugin implements FlutterPlugin {
}
