// Stand-in for the Google Mobile Ads SDK, which is not served here: there is no ad network, so a
// request has nowhere to send the network extras (such as "npa") that the app adds.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
