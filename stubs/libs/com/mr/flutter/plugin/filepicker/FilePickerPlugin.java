// Stand-in for the Flutter plugin file_picker (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package com.mr.flutter.plugin.filepicker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FilePickerPlugin implements FlutterPlugin {
}
