/* Stand-in for an AndroidX base class (obfuscated, not served) with no members. */
package i0;

public abstract class h_2 {
}
