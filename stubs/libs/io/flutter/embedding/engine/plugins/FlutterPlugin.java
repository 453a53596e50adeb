// Stand-in for Flutter's FlutterPlugin (not served): a plugin added to an engine. The stand-in
// plugins do nothing, so no members are needed.
package io.flutter.embedding.engine.plugins;

public interface FlutterPlugin {
}
