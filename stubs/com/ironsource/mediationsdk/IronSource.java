// Stand-in for the ironSource mediation SDK, which no registry serves. No ad network is
// reachable here, so no interstitial ever loads.
// a(activity) and b(activity) take the resume and pause, a() loads the interstitial, c() tells
// whether it is ready and b() shows it.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    public enum AD_UNIT {
        INTERSTITIAL
    }

    private static InterstitialListener listener;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void a(Activity activity) {
    }

    public static void b(Activity activity) {
    }

    public static void a() {
        if (listener != null) {
            listener.c(new IronSourceError());
        }
    }

    public static boolean c() {
        return false;
    }

    public static void b() {
    }
}
