/* Stand-in for AndroidX's AppCompatTextView (obfuscated, not served). */
package m;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class U_2 extends TextView {
    public U_2(Context context) {
        super(context);
    }

    public void b(Typeface typeface) {
        setTypeface(typeface);
    }
}
