// Stand-in for the Google Mobile Ads SDK, which no registry serves. No ad network is reachable
// here, so no ad ever loads.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
