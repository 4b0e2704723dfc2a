/* Stand-in for the type of the splash view's listener (obfuscated, not served). */
package W1;

public interface i {
}
