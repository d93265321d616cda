/*
 * Decides ad personalization before the main screen opens. On creation it asks the consent library
 * for the user's status, and the decided outcomes end in finishWithConsent, which records the
 * choice in private preferences and hands off to MainActivity. Inside the EEA, or when the
 * location is unknown, a stored PERSONALIZED or NON_PERSONALIZED status is used directly and
 * UNKNOWN shows the consent form; outside it, personalized is assumed. A failure to fetch the
 * status or to load the form falls back to non-personalized.
 */
package com.alnolor.my_pony_mods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {

    /**
     * The key and PREFS_NAME are repeated in MainActivity, which reads this flag in onCreate; both
     * sides must keep the same values or the stored choice is not found.
     */
    private static final String NON_PERSONALIZED_ADS_KEY = "uqotju6cvc4pn1";
    public static final String PREFS_NAME = "Vovlbjfo04dy";
    private ConsentForm consentForm;

    /**
     * Stores the negated argument because the key records non-personalized consent, e.g.
     * personalized=true writes false. commit() writes synchronously, so the flag is saved before
     * MainActivity reads it, and finish() takes this screen off the back stack.
     */
    private void finishWithConsent(boolean personalized) {
        // The stored flag is the inverse of the argument
        Boolean nonPersonalized = true;
        if (personalized) {
            nonPersonalized = false;
        }
        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        pref.edit().putBoolean(NON_PERSONALIZED_ADS_KEY, nonPersonalized).commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Pv6u7t4dgaxuc));
        } catch (MalformedURLException e) {
        }
        // load() runs asynchronously, and show() is called only from onConsentFormLoaded, so the
        // form appears once its content is ready.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // not needed
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED is stored as non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            finishWithConsent(true);
                        } else {
                            finishWithConsent(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        finishWithConsent(false);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private void requestConsentInfo() {
        String[] allPubIds = new String[1];
        allPubIds[0] = getString(R.string.R5srwespigr12xe0c);
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.requestConsentInfoUpdate(allPubIds, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                boolean isEeaOrUnknown = ConsentInformation
                        .getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown();

                // Example: a user outside the EEA with status UNKNOWN goes straight to
                // finishWithConsent(true) and never sees the form.
                if (isEeaOrUnknown) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            finishWithConsent(true);
                            break;
                        case UNKNOWN:
                            // display form to user for one time consent
                            showConsentForm();
                            break;
                        case NON_PERSONALIZED:
                            finishWithConsent(false);
                            break;
                        // Any other status leaves this activity on its layout without navigating.
                        default:
                            break;
                    }
                } else {
                    // outside the EEA
                    finishWithConsent(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                finishWithConsent(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orlydha5gjfvocahg);
        requestConsentInfo();
    }
}
