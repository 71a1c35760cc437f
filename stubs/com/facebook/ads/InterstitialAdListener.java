// Stand-in for the Facebook Audience Network SDK, which no registry serves. No ad network is
// reachable here, so no ad ever loads.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
