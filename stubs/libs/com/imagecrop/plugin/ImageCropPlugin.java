// Stand-in for the Flutter plugin com.imagecrop.plugin.ImageCropPlugin (not served; its Dart side
// and engine can't be had): a no-op FlutterPlugin.
package com.imagecrop.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ImageCropPlugin implements FlutterPlugin {
}
