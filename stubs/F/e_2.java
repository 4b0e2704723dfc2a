/* Stand-in for AndroidX's ContentInfoCompat builder below API 31 (obfuscated, not served). */
package F;

public final class e_2 extends d_2 {
}
