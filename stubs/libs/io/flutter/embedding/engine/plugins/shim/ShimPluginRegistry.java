// Stand-in for Flutter's ShimPluginRegistry (not served): gives old-API plugins a Registrar on a
// FlutterEngine; like the real one it refuses a key already in use. The registrars carry nothing.
package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;

import java.util.LinkedHashSet;
import java.util.Set;

public class ShimPluginRegistry implements PluginRegistry {

    private final Set<String> pluginKeys = new LinkedHashSet<>();

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        if (!pluginKeys.add(pluginKey)) {
            throw new IllegalStateException("Plugin key " + pluginKey + " is already in use");
        }
        return new Registrar() {
        };
    }
}
