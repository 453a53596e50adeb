// Stand-in for the Flutter plugin android_path_provider (not served; its Dart side
// and engine can't be had): an old-API plugin whose registerWith does nothing.
package com.mix1009.android_path_provider;

import io.flutter.plugin.common.PluginRegistry;

public class AndroidPathProviderPlugin {

    public static void registerWith(PluginRegistry.Registrar registrar) {
    }
}
