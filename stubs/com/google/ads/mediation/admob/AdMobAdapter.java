// Stand-in for the Google Mobile Ads SDK's AdMob adapter, which is not served here: the app only
// names the class as the key of its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
