/* Stand-in for AndroidX's AppCompatEditText (obfuscated, not served). */
package m;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import app.platform.ContentInputConnection;
import app.platform.PlatformChannelHandler;

public class w_2 extends EditText {
    public w_2(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Unlike AppCompatEditText, which also applies hint handling and wraps the connection only
        // up to API 30, this stub wraps every connection in ContentInputConnection.
        return new ContentInputConnection(super.onCreateInputConnection(outAttrs), new PlatformChannelHandler(this));
    }
}
