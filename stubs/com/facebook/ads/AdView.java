// Stand-in for the Facebook Audience Network SDK, which no registry serves. No ad network is
// reachable here, so no ad ever loads.
// The banner is an empty View that shows nothing; its load fails at once.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Fails synchronously inside loadAd; the real SDK reports later.
            listener.onError(this, AdError.NETWORK_ERROR);
        }
    }

    public void destroy() {
    }
}
