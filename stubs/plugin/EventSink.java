/* Stand-in for the Flutter embedding's event sink (not served). */
package plugin;

public interface EventSink {
    void emit(Object event);
}
