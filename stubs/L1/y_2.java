/* Stand-in for the Flutter embedding's key-event response handler (obfuscated, not served). */
package L1;

public interface y_2 {
    void c(boolean handled);
}
