// Stand-in for the Flutter plugin image_picker (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package io.flutter.plugins.imagepicker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ImagePickerPlugin implements FlutterPlugin {
}
