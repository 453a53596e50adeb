// Stand-in for Flutter's old-API PluginRegistry (not served): hands out a Registrar per plugin key.
package io.flutter.plugin.common;

public interface PluginRegistry {

    Registrar registrarFor(String pluginKey);

    /** The old plugin API's registrar; the no-op plugins use none of its members. */
    interface Registrar {
    }
}
