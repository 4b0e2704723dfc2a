/* Stand-in for an AndroidX synchronous result (obfuscated, not served): a is the value. */
package androidx.lifecycle;

public final class E_2 {
    public final Object a;

    public E_2(Object a) {
        this.a = a;
    }
}
