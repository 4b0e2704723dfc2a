package app.platform;

import D2.s_2;

import F.Y_2;
import F.d_2;
import F.e_2;

import L1.y_2;

import channel.MethodResult;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.zennoza.jinxin.MainActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import m.w_2;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.MethodCall;
import plugin.MethodCallHandler;

/**
 * wrappedTarget holds a different type per entry point: Class[] for a(), w_2 for
 * commitContentInternal, a PlatformChannelHandler for i(), MainActivity for onMethodCall(). A wrong type
 * throws ClassCastException.
 */
public final class PlatformChannelHandler implements W1.c_2, f2.c_2, MethodCallHandler {
    public final Object wrappedTarget;

    public PlatformChannelHandler(Object obj) {
        this.wrappedTarget = obj;
    }

    // True if the view is an instance of any of the wrapped classes.
    @Override
    public boolean a(View view) {
        for (Class cls : (Class[]) this.wrappedTarget) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects contentPayload.b to hold an InputContent. Returns false when the read permission
     * cannot be obtained, which makes ContentInputConnection fall back to the wrapped connection.
     */
    public boolean commitContentInternal(s_2 contentPayload, int flags, Bundle bundle) {
        w_2 contentTarget = (w_2) this.wrappedTarget;
        // Permission is requested before anything is read from the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                ((InputContent) contentPayload.b).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable info = (Parcelable) ((InputContent) contentPayload.b).getInfo();
            // Copies the caller's bundle instead of writing into it; a null bundle gets a fresh
            // one.
            bundle = bundle == null ? new Bundle() : new Bundle(bundle);
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        InputContent inputContent = (InputContent) contentPayload.b;
        ClipDescription description = inputContent.getDescription();
        Uri contentUri = inputContent.getContentUri();
        ClipData clipData = new ClipData(description, new ClipData.Item(contentUri));
        d_2 contentPayloadBuilderImpl;
        // Both builders get the same clip and source; only the construction differs by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentPayloadBuilderImpl = new s_2(clipData, ContentInfo.SOURCE_INPUT_METHOD);
        } else {
            e_2 builder = new e_2();
            builder.b = clipData;
            builder.c = ContentInfo.SOURCE_INPUT_METHOD;
            contentPayloadBuilderImpl = builder;
        }
        contentPayloadBuilderImpl.f(inputContent.getLinkUri());
        contentPayloadBuilderImpl.setExtras(bundle);
        // True only when Y_2.g returns null.
        return Y_2.g(contentTarget, contentPayloadBuilderImpl.build()) == null;
    }

    // Passes the "handled" flag of the key event reply on to the wrapped handler's callback.
    @Override
    public void i(Object obj) {
        PlatformChannelHandler platformChannelHandler = (PlatformChannelHandler) this.wrappedTarget;
        // A null reply or one without a readable "handled" entry counts as not handled.
        boolean handled = false;
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((y_2) platformChannelHandler.wrappedTarget).c(handled);
    }

    // Answers "getNativeAppConfig" with the platform settings from the manifest meta-data.
    @Override
    public void onMethodCall(MethodCall call, MethodResult result) throws PackageManager.NameNotFoundException {
        MainActivity activity = (MainActivity) this.wrappedTarget;
        Intrinsics.checkNotNullParameter(call, "call");
        // Any other method is answered through result.notImplemented() without reading the manifest.
        if (!Intrinsics.areEqual(call.method, "getNativeAppConfig")) {
            result.notImplemented();
            return;
        }
        // Without GET_META_DATA, metaData stays null and every default below applies.
        ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        Bundle bundle = applicationInfo.metaData;
        // A missing meta-data bundle or key gives platform id 1000.
        int platformId = bundle != null ? bundle.getInt("com.jingxinshang.android.PLATFORM_ID", 1000) : 1000;
        String rawKey = "";
        if (bundle == null || (rawKey = bundle.getString("com.jingxinshang.android.PLATFORM_KEY")) == null) {
            rawKey = "";
        }
        String trimmedKey = StringsKt.trim(rawKey).toString();
        String platformKey = trimmedKey;
        // An absent key starts as ""; a blank key after trimming sends "official" instead.
        if (StringsKt.isBlank(trimmedKey)) {
            platformKey = "official";
        }
        // Both flags default to true when the bundle or key is missing.
        boolean isOfficialPackage = bundle != null ? bundle.getBoolean("com.jingxinshang.android.IS_OFFICIAL_PACKAGE", true) : true;
        boolean autoUpdateOnStartup = bundle != null ? bundle.getBoolean("com.jingxinshang.android.AUTO_UPDATE_ON_STARTUP", true) : true;
        // The caller reads these four map keys; renaming one changes what it receives.
        result.success(MapsKt.mapOf(new Pair[]{new Pair("platformId", Integer.valueOf(platformId)), new Pair("platformKey", platformKey), new Pair("isOfficialPackage", Boolean.valueOf(isOfficialPackage)), new Pair("autoUpdateOnStartup", Boolean.valueOf(autoUpdateOnStartup))}));
    }
}
