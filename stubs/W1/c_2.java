/* Stand-in for the Flutter embedding's binary reply (obfuscated, not served): i(reply). */
package W1;

public interface c_2 {
    void i(Object reply);
}
