/* Stand-in for AndroidX's ContentInfoCompat builder (obfuscated, not served): b clip, c source. */
package F;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public abstract class d_2 {
    public Object b;
    public int c;
    private Uri linkUri;
    private Bundle extras;

    public final void f(Uri uri) {
        linkUri = uri;
    }

    public final void setExtras(Bundle bundle) {
        extras = bundle;
    }

    public final ContentInfo build() {
        return new ContentInfo.Builder((ClipData) b, c).setLinkUri(linkUri).setExtras(extras).build();
    }
}
