// Stand-in for the ironSource mediation SDK, which no registry serves. No ad network is
// reachable here, so no interstitial ever loads.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
