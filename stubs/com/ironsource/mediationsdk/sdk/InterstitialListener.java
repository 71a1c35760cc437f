// Stand-in for the ironSource mediation SDK, which no registry serves. No ad network is
// reachable here, so no interstitial ever loads.
// c() is ready and c(error) the failed load; d(error) is the failed show.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener {
    void c();

    void c(IronSourceError error);

    void d();

    void d(IronSourceError error);

    void e();

    void f();

    void g();
}
