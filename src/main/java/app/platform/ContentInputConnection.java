/*
 * Wraps an InputConnection so that content an input method commits goes first to the
 * PlatformChannelHandler; the wrapped connection receives it only when the handler returns false.
 */
package app.platform;

import D2.s_2;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final PlatformChannelHandler handler;

    public ContentInputConnection(InputConnection inputConnection, PlatformChannelHandler platformChannelHandler) {
        // Passing false makes the wrapper non-mutable, so its target cannot be swapped later.
        super(inputConnection, false);
        this.handler = platformChannelHandler;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        s_2 contentPayload = null;
        if (inputContentInfo != null) {
            // InputContentInfo exists only from API 25, so below that the payload stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                contentPayload = new s_2(4, new InputContentWrapper(inputContentInfo));
            }
        }
        // The || short-circuits, so super.commitContent runs only when the handler reports
        // failure.
        return this.handler.commitContentInternal(contentPayload, flags, bundle) || super.commitContent(inputContentInfo, flags, bundle);
    }
}
