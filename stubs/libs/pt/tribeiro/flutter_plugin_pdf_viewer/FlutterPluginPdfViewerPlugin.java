// Stand-in for the Flutter plugin flutter_plugin_pdf_viewer (not served; its Dart side
// and engine can't be had): an old-API plugin whose registerWith does nothing.
package pt.tribeiro.flutter_plugin_pdf_viewer;

import io.flutter.plugin.common.PluginRegistry;

public class FlutterPluginPdfViewerPlugin {

    public static void registerWith(PluginRegistry.Registrar registrar) {
    }
}
