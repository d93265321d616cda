// Stand-in for Google's consent SDK, which is not served here: there is no consent server, so the
// location is unknown and the status is the one that the form last stored on this device, kept in
// preferences of the stand-in's own, apart from the app's.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String PREFS_NAME = "consent_sdk_stand_in";
    private static final String STATUS_KEY = "consent_status";
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object per call, unlike the SDK's shared instance; status agrees, as all read one
        // preferences file.
        return new ConsentInformation(context);
    }

    /** Answers later, on the main looper: the stored status, or a failure without a publisher id. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (publisherIds == null || publisherIds.length == 0) {
                listener.onFailedToUpdateConsentInfo("No publisher id");
                return;
            }
            for (String publisherId : publisherIds) {
                if (publisherId == null || publisherId.trim().isEmpty()) {
                    listener.onFailedToUpdateConsentInfo("Blank publisher id");
                    return;
                }
            }
            listener.onConsentInfoUpdated(ConsentStatus.valueOf(
                    preferences.getString(STATUS_KEY, ConsentStatus.UNKNOWN.name())));
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString(STATUS_KEY, consentStatus.name()).apply();
    }
}
