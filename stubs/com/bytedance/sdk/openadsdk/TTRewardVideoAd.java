/* Stand-in for the ad SDK's reward video ad (an ad service: not rebuilt). */
package com.bytedance.sdk.openadsdk;

public interface TTRewardVideoAd {
}
