// Stand-in for Flutter's engine PluginRegistry (not served): the engine's list of plugins.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    void add(FlutterPlugin plugin);
}
