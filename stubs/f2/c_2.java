/* Stand-in for the Flutter embedding's view matcher (obfuscated, not served). */
package f2;

import android.view.View;

public interface c_2 {
    boolean a(View view);
}
