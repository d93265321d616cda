/*
 * Runs a screen that shows one image from the app's assets, simulates a progress count from 0 to
 * 100 on a background thread when Start is pressed, and then lets the user continue to
 * AdImageActivity with the same image id. Interstitial and banner ads are requested with the
 * user's stored consent choice; a shown interstitial defers navigation until its dismiss callback.
 * The fields interstitialAd and openNextScreen are shared state between the click handlers,
 * finish() and the ad callbacks. They decide whether leaving the screen opens the next activity or
 * closes this one.
 */
package com.alnolor.my_pony_mods;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Name of the private preferences file; it holds only the non-personalized-ads flag written by
     * saveAdConsent and read in onCreate.
     */
    public static final String PREFS_NAME = "Vovlbjfo04dy";
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    private boolean personalizedAds;
    /**
     * True only after Continue is pressed; goToNextScreen reads it to choose between starting
     * AdImageActivity and finishing.
     */
    private boolean openNextScreen;
    private AdView bannerAd;
    private Button startButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private Handler uiHandler = new Handler();
    /**
     * Written by the worker thread and read by runnables posted to the main thread, so each posted
     * update shows whatever value progress holds when it runs.
     */
    private int progress = 0;
    private Button continueButton;
    String imageId;
    /**
     * Fixed part of the asset file name, placed between the folder prefix and imageId in onCreate.
     */
    String imageSet = "3";

    /**
     * Builds a plain request when personalizedAds is true, otherwise one carrying the npa extra
     * through the AdMob adapter, matching the request built in loadInterstitialAd.
     */
    private void loadBannerAd() {
        AdRequest bannerAdRequest;
        if (personalizedAds) {
            bannerAdRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            bannerAdRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAd.loadAd(bannerAdRequest);

        // The banner becomes visible only when a load succeeds; a failed load changes nothing.
        bannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }



    /**
     * With an interstitial ready, navigation waits for its dismiss or failed-to-show callback;
     * without one it happens at once.
     */
    private void showAdThenContinue() {
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity.this);
        }
        else {
            goToNextScreen();
        }
    }
    /**
     * Reached directly from showAdThenContinue or from the interstitial callbacks. When
     * openNextScreen is false, this routes to finish(), which may itself show a pending
     * interstitial first.
     */
    private void goToNextScreen() {
        if (openNextScreen) {
            Intent intent = new Intent(LoadingActivity.this, AdImageActivity.class);
            // Forwards the image id under the same extra key this activity was started with.
            intent.putExtra("Zlvlnsahmdu90", imageId);
            startActivity(intent);
        }
        else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Clearing openNextScreen makes the ad's dismiss callback, through goToNextScreen, come
        // back here. By then the interstitial reference is null, because it is cleared once the ad
        // shows or fails to show, so super.finish() runs.
        openNextScreen = false;
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity.this);
        } else {
            super.finish();
        }
    }

    private static final String nonPersonalizedAdsKey = "uqotju6cvc4pn1";
    /**
     * Example: saveAdConsent(true) stores false under the non-personalized key and leaves
     * personalizedAds true. commit() writes synchronously, so the value is on disk before the
     * field changes.
     */
    private void saveAdConsent(boolean personalized) {
        // Stores the inverse of the given status
        Boolean value = !personalized;

        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit()
                .putBoolean(nonPersonalizedAdsKey, value)
                .commit();
        // Only later requests use the new choice; an interstitial that is already loaded is not
        // requested again.
        personalizedAds = !value;
    }

    /**
     * A malformed privacy URL string leaves privacyUrl null and the builder still runs with it.
     */
    private void showConsentForm() {
        URL privacyUrl = null;

        try {
            privacyUrl = new URL(getString(R.string.Pv6u7t4dgaxuc));
        } catch (MalformedURLException e) {
        }

        consentForm = new ConsentForm.Builder(LoadingActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only after it finishes loading, so load() at the end
                        // starts the whole sequence.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus,
                                                    Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including non-personalized or
                        // unknown, is saved as non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveAdConsent(true);
                        }
                        else {
                            saveAdConsent(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();

        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests a new interstitial each time the screen resumes without one. After an ad has
        // shown, or failed to load or show, the reference is null, so returning here requests
        // again.
        if (interstitialAd == null)  {
             loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        InterstitialAd.load(this,
                getString(R.string.liuvts8),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Storing the ad is what lets showAdThenContinue and finish() show it
                        // instead of acting at once.
                        LoadingActivity.this.interstitialAd = interstitialAd;

                        LoadingActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                goToNextScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                LoadingActivity.this.interstitialAd = null;
                                goToNextScreen();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad appears, so the dismiss path through
                                // goToNextScreen and finish() sees no ad and does not show it
                                // twice.
                                LoadingActivity.this.interstitialAd = null;
                            }
                        });

                        // The banner is requested only after the interstitial request resolves,
                        // whether it succeeds or fails.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LoadingActivity.this.interstitialAd = null;

                        loadBannerAd();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.oqhoekut5og, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rkgcla3j5qf9ip);

        bannerAd = findViewById(R.id.bannerAdView);

        // With no stored value the default false applies, so ads start as personalized until the
        // consent form records otherwise.
        boolean nonPersonalized = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getBoolean(nonPersonalizedAdsKey, false);
        if (nonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }


        continueButton = findViewById(R.id.Ga6mpi11xtqcmr);
        progressBar = findViewById(R.id.pppurqr);

        // May be null if the starting intent lacks this extra. String concatenation then puts the
        // text null into the asset name.
        imageId = getIntent().getStringExtra("Zlvlnsahmdu90");

        ImageView iView = findViewById(R.id.mln5buofw6dc);
        // loadAssetBitmap returns null when the asset cannot be opened, and the view is then given
        // no bitmap.
        iView.setImageBitmap(loadAssetBitmap(
                LoadingActivity.this,"D2clu0dri/oivmhswc9cqfyli" + imageSet + imageId + ".jpg"));
        iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iView.setAdjustViewBounds(true);

        startButton = findViewById(R.id.ihx5uwp9);
        progressText = findViewById(R.id.xxaq8tq);

        // Continue stays hidden until the worker thread reaches 100 and posts the final update.
        continueButton.setVisibility(View.INVISIBLE);

        // Prepare a Runnable object for the Thread
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Initial pause of about 1.6 seconds before counting starts.
                SystemClock.sleep(1598);

                while (progress < 100) {
                    Random random = new Random();
                    progress = progress + 1;

                    // nextInt(293) yields 0 to 292, so each step sleeps 6 to 298 ms; 100 steps
                    // average about 15 seconds.
                    SystemClock.sleep(random.nextInt(293) + 6);
                    // Views may only be touched on the main thread, so each step posts its update
                    // through uiHandler instead of setting them here.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //Update Progress Bar
                            progressBar.setProgress(progress);

                            //Update Progress Text
                            progressText.setText(String.valueOf(progress) + getString(R.string.Mutznpo));
                        }
                    });
                }

                // Posted after the last step update, so it runs after that update and replaces the
                // percentage text with the completion message.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        progressText.setText(getString(R.string.fldza4lefyepvnj));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling Start keeps a second counting thread from starting until Continue
                // re-enables it.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                // Start the Thread
                new Thread(r).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startButton.setEnabled(true);
                progressText.setText("");
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                progress = 0;
                // Set before showAdThenContinue so that the dismiss callback leads to
                // AdImageActivity rather than finish().
                openNextScreen = true;

                showAdThenContinue();
            }
        });
    }

    /**
     * Opens the named file from the app's assets and decodes it. Any IOException is printed and
     * null is returned.
     */
    public static Bitmap loadAssetBitmap(Context context, String filename) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filename);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        Uri address;

        // Two items open a URL from string resources in the default browser, and one opens the
        // consent form. Exceptions from each, such as no app able to handle the link, are
        // swallowed.
        switch(item.getItemId()){
            case R.id.Io30zsjzj:
                // Launch default browser
                address = Uri.parse(getString(R.string.Pv6u7t4dgaxuc));
                try {
                    intent = new Intent(Intent.ACTION_VIEW, address);
                    startActivity(intent);}
                catch (Exception ignored) {}
                break;
            case R.id.mvrgdvsgdp:
                // Consent form
                try {
                    showConsentForm();
                }
                catch (Exception ignored) {}
                break;
            case R.id.xmefz0imljfy:
                // Launch default browser
                address = Uri.parse(getString(R.string.Ygaxhox2uzigkplc4));
                try {
                    intent = new Intent(Intent.ACTION_VIEW, address);
                    startActivity(intent);}
                catch (Exception ignored) {}
                break;
            default:
                break;
        }

        // Every item, including unmatched ids, is reported as handled.
        return true;
    }
}
