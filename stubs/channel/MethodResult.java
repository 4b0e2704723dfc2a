/* Stand-in for the Flutter embedding's method-call result (not served). */
package channel;

public interface MethodResult {
    void success(Object value);

    void error(String code, String message, Object details);

    void notImplemented();
}
