/*
 * Stand-in for the Flutter embedding's host activity (not served): keeps the handlers and view
 * factories that the app registers by name, and lets the Dart side call a method, listen to or
 * cancel a stream, and create and dispose a view.
 */
package embedding;

import android.app.Activity;
import android.content.Context;

import channel.MethodResult;
import io.flutter.plugin.platform.PlatformView;
import plugin.EventSink;
import plugin.MethodCall;
import plugin.MethodCallHandler;
import plugin.StreamHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class BaseActivity extends Activity {
    private final Map<String, MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, StreamHandler> streamHandlers = new HashMap<>();
    private final Map<String, Function<Context, PlatformView>> viewFactories = new HashMap<>();

    public final void setMethodCallHandler(String channel, MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    public final void setStreamHandler(String channel, StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    public final void registerViewFactory(String viewType, Function<Context, PlatformView> factory) {
        viewFactories.put(viewType, factory);
    }

    /** A handler's exception answers as an error. */
    public final void invokeMethod(String channel, String method, Map<String, Object> arguments, MethodResult result) {
        try {
            methodHandlers.get(channel).onMethodCall(new MethodCall(method, arguments), result);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    public final void listen(String channel, EventSink sink) {
        streamHandlers.get(channel).onListen(sink);
    }

    public final void cancel(String channel) {
        streamHandlers.get(channel).onCancel();
    }

    public final PlatformView createView(String viewType) {
        return viewFactories.get(viewType).apply(this);
    }

    public final void disposeView(PlatformView view) {
        view.dispose();
    }
}
