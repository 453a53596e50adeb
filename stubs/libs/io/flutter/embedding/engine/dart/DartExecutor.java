// Stand-in for Flutter's DartExecutor (not served; the Flutter engine and the Dart module can't be
// had): the engine's BinaryMessenger. It keeps the Java-side channel handlers, and its static run
// hooks play the Dart side: invokeMethod calls the MethodCallHandler registered on a channel name
// and returns the reply, listen calls a StreamHandler's onListen and collects the events sent.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    // Handlers of every live engine by channel name; the latest registration wins.
    private static final Map<String, Object> LIVE_HANDLERS = Collections.synchronizedMap(new HashMap<>());

    private final Map<String, Object> ownHandlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            ownHandlers.remove(channel);
            LIVE_HANDLERS.remove(channel);
        } else {
            ownHandlers.put(channel, handler);
            LIVE_HANDLERS.put(channel, handler);
        }
    }

    /** Called when the engine is destroyed: its handlers stop answering. */
    public void clearHandlers() {
        for (Map.Entry<String, Object> entry : ownHandlers.entrySet()) {
            LIVE_HANDLERS.remove(entry.getKey(), entry.getValue());
        }
        ownHandlers.clear();
    }

    /**
     * What a method call got back. With no handler on the channel the engine answers empty, which
     * the Dart side reads as "not implemented", as it does a handler's notImplemented(); a handler
     * that never replies leaves the call waiting.
     */
    public static final class Reply {
        public boolean handled;
        public boolean replied;
        public boolean notImplemented;
        public Object result;

        @Override
        public String toString() {
            return !handled || notImplemented ? "not implemented" : replied ? "success " + result : "no reply";
        }
    }

    /** Run hook: the Dart side calls method on the named channel. Call it on the main thread. */
    public static Reply invokeMethod(String channel, String method, Object arguments) {
        final Reply reply = new Reply();
        Object handler = LIVE_HANDLERS.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            reply.handled = true;
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments),
                    new MethodChannel.Result() {
                        @Override
                        public void success(Object result) {
                            reply.replied = true;
                            reply.result = result;
                        }

                        @Override
                        public void notImplemented() {
                            reply.replied = true;
                            reply.notImplemented = true;
                        }
                    });
        }
        return reply;
    }

    /** Run hook: the Dart side listens on the named event channel; the list fills with the events sent. */
    public static List<Object> listen(String channel, Object arguments) {
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());
        Object handler = LIVE_HANDLERS.get(channel);
        if (handler instanceof EventChannel.StreamHandler) {
            ((EventChannel.StreamHandler) handler).onListen(arguments, events::add);
        }
        return events;
    }
}
