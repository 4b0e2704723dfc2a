/*
 * Static fields shared across the app: a reward video ad, the current activity, two state codes,
 * an enabled flag and four app keys.
 */
package app.globals;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public abstract class AppState {
    public static TTRewardVideoAd rewardVideoAd;
    public static Activity currentActivity;
    public static Integer STATE_IDLE = 0;
    public static Integer STATE_ACTIVE = 1;
    /**
     * Starts as true until some code assigns it.
     */
    public static boolean isEnabled = true;
    public static String appKeyA;
    public static String appKeyB;
    public static String appKeyC;
    public static String appKeyD;
}
