/*
 * Stand-in for AndroidX's ActivityResultRegistry (obfuscated, not served): a_4 maps request codes
 * to keys, e keys to callbacks, d holds launched keys, f parsed and g raw pending results.
 */
package d;

import android.app.Instrumentation;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

public class h_2 {
    public final HashMap<Integer, String> a_4 = new HashMap<>();
    public final HashMap<String, Entry> e = new HashMap<>();
    public final ArrayList<String> d = new ArrayList<>();
    public final HashMap<String, Object> f = new HashMap<>();
    public final HashMap<String, Object> g = new HashMap<>();

    public interface Callback {
        void a(Object value);
    }

    public static final class Entry {
        public final Callback a;

        public Entry(Callback a) {
            this.a = a;
        }
    }

    /** Hands the result code and intent to the launched key's callback, or keeps them pending. */
    public final void a(int requestCode, int resultCode, Intent data) {
        String key = a_4.get(requestCode);
        if (key == null) {
            return;
        }
        Object result = new Instrumentation.ActivityResult(resultCode, data);
        Entry entry = e.get(key);
        if (entry == null || entry.a == null) {
            f.remove(key);
            g.put(key, result);
        } else if (d.remove(key)) {
            entry.a.a(result);
        }
    }
}
