/* Stand-in for the Flutter embedding's event-channel stream handler (not served). */
package plugin;

public interface StreamHandler {
    void onListen(EventSink sink);

    void onCancel();
}
