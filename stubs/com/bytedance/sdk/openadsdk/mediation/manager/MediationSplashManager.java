/* Stand-in for the ad SDK's splash mediation manager (an ad service: not rebuilt). */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationSplashManager {
    public boolean destroyed;

    public void destroy() {
        destroyed = true;
    }
}
