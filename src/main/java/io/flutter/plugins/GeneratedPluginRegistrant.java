/*
 * Attaches a fixed set of plugins to a Flutter engine in one pass. The single static method builds
 * one shim registry over the given engine. It then registers each plugin in source order. Some
 * plugins receive a shim registrar through their static registerWith. Others are added as new
 * instances to the engine's plugin collection.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;

import com.flutter_webview_plugin.FlutterWebviewPlugin;
import com.mix1009.android_path_provider.AndroidPathProviderPlugin;
import com.mr.flutter.plugin.filepicker.FilePickerPlugin;
import com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;

import pt.tribeiro.flutter_plugin_pdf_viewer.FlutterPluginPdfViewerPlugin;

/**
 * Keep marks the class to be retained by code-shrinking tools.
 */
@Keep
public final class GeneratedPluginRegistrant {
  /**
   * The engine itself serves as the registry, and every plugin below is attached to this one
   * engine.
   */
  public static void registerWith(FlutterEngine registry) {
    // Plugins on the old registrar API are registered through a shim registry.
    final ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(registry);
    // Each registrar is requested under a string key equal to the plugin's fully qualified class
    // name.
    FlutterPluginPdfViewerPlugin.registerWith(shimPluginRegistry.registrarFor("pt.tribeiro.flutter_plugin_pdf_viewer.FlutterPluginPdfViewerPlugin"));
    AndroidPathProviderPlugin.registerWith(shimPluginRegistry.registrarFor("com.mix1009.android_path_provider.AndroidPathProviderPlugin"));
    // Plugins built on the engine's plugin interface are added directly as fresh instances,
    // without going through the shim.
    registry.getPlugins().add(new h.a.f.a.c_2());
    registry.getPlugins().add(new h.a.f.b.a_2());
    registry.getPlugins().add(new FilePickerPlugin());
    registry.getPlugins().add(new camera.plugin.android.CameraPlugin());
    registry.getPlugins().add(new com.deviceinfo.plugin.DeviceInfoPlugin());
    registry.getPlugins().add(new com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin());
    registry.getPlugins().add(new com.urllauncher.plugin.UrlLauncherPlugin());
    registry.getPlugins().add(new h.a.f.c.a_2());
    // Shim-based and direct registrations are interleaved here, so the calls run in the source
    // order of these lines.
    FlutterWebviewPlugin.registerWith(shimPluginRegistry.registrarFor("com.flutter_webview_plugin.FlutterWebviewPlugin"));
    registry.getPlugins().add(new io.sharedprefs.plugin.android.core.SharedPrefsPlugin());
    registry.getPlugins().add(new io.flutter.plugins.imagepicker.ImagePickerPlugin());
    registry.getPlugins().add(new com.imagecrop.plugin.ImageCropPlugin());
    registry.getPlugins().add(new h.a.f.e.h_2());
    registry.getPlugins().add(new launcher.plugin.android.UrlLauncherPlugin());
    registry.getPlugins().add(new com.packageinfo.plugin.PackageInfoPlugin());
    registry.getPlugins().add(new sensor.plugin.android.core.SensorPlugin());
    registry.getPlugins().add(new h.a.f.f.b_2());
    registry.getPlugins().add(new com.location.plugin.LocationPlugin());
    registry.getPlugins().add(new h.a.f.g.c_2());
    registry.getPlugins().add(new h.a.f.h.s());
    registry.getPlugins().add(new share.plugin.SharePlugin());
    // Last registration, after which the method returns without holding its own reference to the
    // shim registry or plugins.
    registry.getPlugins().add(new h.a.f.i.k_2());
  }
}
