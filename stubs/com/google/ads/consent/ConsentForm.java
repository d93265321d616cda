// Stand-in for Google's consent SDK, which is not served here: the form is a plain dialog with one
// button for each option that the builder enabled.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Builder options;

    private ConsentForm(Builder options) {
        this.options = options;
    }

    /** Reports later, on the main looper, that the form loaded, or an error without a privacy URL. */
    public void load() {
        mainHandler.post(() -> {
            if (options.privacyUrl == null) {
                options.listener.onConsentFormError("No privacy policy URL");
            } else {
                options.listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(options.context)
                .setTitle("Ads consent")
                .setMessage(String.valueOf(options.privacyUrl))
                .setCancelable(false);
        if (options.personalizedAdsOption) {
            dialog.setPositiveButton("Personalized ads", (shown, which) -> close(ConsentStatus.PERSONALIZED));
        }
        if (options.nonPersonalizedAdsOption) {
            dialog.setNegativeButton("Non-personalized ads", (shown, which) -> close(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        mainHandler.post(options.listener::onConsentFormOpened);
    }

    private void close(ConsentStatus consentStatus) {
        ConsentInformation.getInstance(options.context).setConsentStatus(consentStatus);
        // The second argument is always false because this stub offers no ad-free option, unlike
        // the Google consent SDK's form, which reports whether the user chose the ad-free version.
        options.listener.onConsentFormClosed(consentStatus, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
