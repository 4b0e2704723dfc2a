/*
 * Describes content committed by an input method: its URIs, description, raw info object and
 * permission request.
 */
package app.platform;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContent {
    Uri getContentUri();

    ClipDescription getDescription();

    Object getInfo();

    Uri getLinkUri();

    void requestPermission();
}
