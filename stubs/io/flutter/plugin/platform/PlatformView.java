/* Stand-in for the Flutter embedding's platform view (not served): a() disposes it. */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void a();
}
