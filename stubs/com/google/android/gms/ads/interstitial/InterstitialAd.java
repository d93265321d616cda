// Stand-in for the Google Mobile Ads SDK's interstitial, which is not served here: no ad network,
// so an ad shows nothing and is closed at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd() {
    }

    /** Delivers an ad later, on the main looper, or a failure when the ad unit id is blank. */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError());
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** Reports the ad shown and then dismissed, or a failure for an ad that was shown already. */
    public void show(Activity activity) {
        final boolean shownBefore = shown;
        shown = true;
        mainHandler.post(() -> {
            if (fullScreenContentCallback == null) {
                return;
            }
            if (shownBefore) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError());
                return;
            }
            fullScreenContentCallback.onAdShowedFullScreenContent();
            mainHandler.post(fullScreenContentCallback::onAdDismissedFullScreenContent);
        });
    }
}
