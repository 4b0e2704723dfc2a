package app.splash;

import W1.i;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

import io.flutter.plugin.platform.PlatformView;

import kotlin.jvm.internal.Intrinsics;

public final class SplashPlatformView implements PlatformView {
    public FrameLayout container;
    public CSJSplashAd splashAd;
    public i splashListener;
    public float touchDownX;
    public float touchDownY;

    // Clears the container and destroys the mediation manager of the splash ad.
    @Override // io.flutter.plugin.platform.PlatformView
    public final void dispose() {
        FrameLayout frameLayout = this.container;
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
        // Both steps check for null, so dispose() can run before the container or ad is assigned.
        CSJSplashAd splashAd = this.splashAd;
        if (splashAd != null) {
            MediationSplashManager mediationManager = splashAd.getMediationManager();
            // getMediationManager may return null, in which case there is nothing to destroy.
            if (mediationManager != null) {
                mediationManager.destroy();
            }
        }
    }

    @Override // io.flutter.plugin.platform.PlatformView
    public final FrameLayout getView() {
        // container must be assigned before the view is requested; Intrinsics.checkNotNull is
        // handed the value before it is returned.
        FrameLayout frameLayout = this.container;
        Intrinsics.checkNotNull(frameLayout);
        return frameLayout;
    }
}
