// Stand-in for Flutter's BinaryMessenger (not served; the Flutter engine is a host that can't be
// had): the channels register their Java-side handler (a MethodChannel.MethodCallHandler or an
// EventChannel.StreamHandler) under the channel name; no bytes travel. See DartExecutor for the
// run hooks that play the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sets, or with null clears, the handler of the named channel. */
    void setMessageHandler(String channel, Object handler);
}
