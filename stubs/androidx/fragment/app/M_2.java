/* Stand-in for AndroidX's Fragment (obfuscated, not served): its lifecycle keeps the observers added. */
package androidx.fragment.app;

import java.util.ArrayList;

public class M_2 {
    public final Lifecycle lifecycle = new Lifecycle();

    public static final class Lifecycle {
        public final ArrayList<Object> observers = new ArrayList<>();

        public void a(Object observer) {
            observers.add(observer);
        }
    }
}
