// Stand-in for the Google Mobile Ads SDK's banner, which is not served here: it draws nothing of
// its own (the layout gives it its colour and size) and every load succeeds.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reports the load later, on the main looper, to the listener set by then. */
    public void loadAd(AdRequest adRequest) {
        post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
