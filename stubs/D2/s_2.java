/* Stand-in for AndroidX internals (obfuscated, not served): holds content in b, or builds a ContentInfo. */
package D2;

import android.content.ClipData;

import F.d_2;

public final class s_2 extends d_2 {
    public s_2(int kind, Object content) {
        b = content;
    }

    public s_2(ClipData clip, int source) {
        b = clip;
        c = source;
    }
}
