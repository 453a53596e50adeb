// Stand-in for Flutter's ShimPluginRegistry (not served): gives old-API plugins a Registrar on a
// FlutterEngine; the stand-in registrars carry nothing.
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
        pluginKeys.add(pluginKey);
        return new Registrar() {
        };
    }
}
