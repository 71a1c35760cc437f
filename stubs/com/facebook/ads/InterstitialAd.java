// Stand-in for the Facebook Audience Network SDK, which no registry serves. No ad network is
// reachable here, so no ad ever loads.
// Its load fails at once, so it is never loaded and show does nothing.
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(EnumSet<CacheFlag> cacheFlags) {
        if (listener != null) {
            // Fails synchronously inside loadAd; the real SDK calls back later.
            listener.onError(this, AdError.NETWORK_ERROR);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
