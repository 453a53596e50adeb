// Stand-in for a Flutter plugin the shrinker renamed h.a.f.h.s (one of the io.flutter.plugins.*
// plugins; not served, its Dart side and engine can't be had): a no-op FlutterPlugin.
package h.a.f.h;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class s implements FlutterPlugin {
}
