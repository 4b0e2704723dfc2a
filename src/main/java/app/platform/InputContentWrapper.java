/*
 * Adapts the platform InputContentInfo to InputContent by forwarding each accessor and the
 * permission request to the held instance. getInfo returns that instance itself, which the handler
 * stores as a Parcelable in the extras bundle.
 */
package app.platform;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentWrapper implements InputContent {
    public final InputContentInfo contentInfo;

    /**
     * Any argument that is not an InputContentInfo throws ClassCastException here.
     */
    public InputContentWrapper(Object obj) {
        this.contentInfo = (InputContentInfo) obj;
    }

    @Override // app.platform.InputContent
    public final Uri getContentUri() {
        return this.contentInfo.getContentUri();
    }

    @Override // app.platform.InputContent
    public final ClipDescription getDescription() {
        return this.contentInfo.getDescription();
    }

    @Override // app.platform.InputContent
    public final Object getInfo() {
        return this.contentInfo;
    }

    @Override // app.platform.InputContent
    public final Uri getLinkUri() {
        return this.contentInfo.getLinkUri();
    }

    @Override // app.platform.InputContent
    public final void requestPermission() {
        // The handler calls this only when the commit flags include
        // INPUT_CONTENT_GRANT_READ_URI_PERMISSION.
        this.contentInfo.requestPermission();
    }

    public InputContentWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        // Builds a fresh InputContentInfo from the parts instead of wrapping an existing one.
        this.contentInfo = new InputContentInfo(contentUri, description, linkUri);
    }
}
