// Stand-in for the Flutter plugin io.sharedprefs.plugin.android.core.SharedPrefsPlugin (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package io.sharedprefs.plugin.android.core;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SharedPrefsPlugin implements FlutterPlugin {
}
