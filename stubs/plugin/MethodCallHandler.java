/* Stand-in for the Flutter embedding's method-call handler (not served). */
package plugin;

import channel.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result) throws Exception;
}
