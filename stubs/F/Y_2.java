/* Stand-in for AndroidX's ViewCompat (obfuscated, not served). */
package F;

import android.view.ContentInfo;
import android.view.View;

public final class Y_2 {
    /** Returns what the view did not consume, or null. */
    public static ContentInfo g(View view, ContentInfo payload) {
        return view.performReceiveContent(payload);
    }
}
