// Stand-in for the Flutter plugin flutter_webview_plugin (not served; its Dart side
// and engine can't be had): an old-API plugin whose registerWith does nothing.
package com.flutter_webview_plugin;

import io.flutter.plugin.common.PluginRegistry;

public class FlutterWebviewPlugin {

    public static void registerWith(PluginRegistry.Registrar registrar) {
    }
}
