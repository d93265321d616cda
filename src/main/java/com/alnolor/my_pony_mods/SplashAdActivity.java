/*
 * Shows a splash screen with an asset image picked by an intent extra, a two-phase simulated
 * progress bar driven from a worker thread, and AdMob banner and interstitial ads. Ad requests are
 * personalized or not according to a SharedPreferences flag, which onCreate reads and the menu's
 * consent form rewrites. The interstitial is loaded in onResume whenever none is held, and each
 * load attempt, whether it succeeds or fails, then requests the banner. The continue button sets
 * proceedToNext and shows the interstitial if one is loaded, and the ad's callbacks then open
 * PonyLoadingActivity. When proceedToNext is false, those same callbacks route back through
 * finish(), so closing the screen also passes through a pending ad.
 */
package com.alnolor.my_pony_mods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class SplashAdActivity extends AppCompatActivity {

    /**
     * Read from the "Zlvlnsahmdu90" extra in onCreate, used in the asset file name and passed on
     * unchanged to the next screen; a missing extra is concatenated as "null".
     */
    String imageId;
    /**
     * Joined directly before imageId with no separator, so variant "1" with id "23" and variant
     * "12" with id "3" name the same file.
     */
    String imageVariant = "1";
    /**
     * Stored flag is true when the non-personalized choice was made; an absent key reads as false,
     * meaning personalized.
     */
    private static final String NON_PERSONALIZED_ADS_KEY = "uqotju6cvc4pn1";
    public static final String PREFS_NAME = "Vovlbjfo04dy";
    private ConsentForm consentForm;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * proceedToNext is set true only by the continue button and cleared by finish();
     * openNextScreen uses it to choose between starting the next screen and finishing.
     */
    private boolean personalizedAds, proceedToNext;
    private ProgressBar progressBar;
    private Button startButton, continueButton;

    private TextView statusText;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, here
     * the main thread, so posted runnables may touch views.
     */
    private Handler uiHandler = new Handler();

    /**
     * Written by the worker thread and read by runnables posted to the UI thread, so a displayed
     * value is whatever the count holds when the runnable runs, which may already be higher.
     */
    private int progressCount = 0;

    /**
     * The banner stays hidden until onAdLoaded makes it visible; a failed load leaves its
     * visibility unchanged.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if(personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        }
        else {
            // The "npa" = "1" extra for the AdMob adapter asks for non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        });
    }

    /**
     * Without a loaded interstitial the next step happens at once; otherwise it waits for the ad's
     * dismissal or show-failure callback, which calls openNextScreen.
     */
    private void showAdThenProceed() {
        bannerAd.setVisibility(View.GONE);
        if(interstitialAd != null) {
            interstitialAd.show(SplashAdActivity.this);
        }
        else {
            openNextScreen();
}
    }

    /**
     * Called from showAdThenProceed and from both interstitial callbacks, so an ad shown from
     * finish() ends in finish() again because proceedToNext is then false.
     */
    private void openNextScreen() {
                if(proceedToNext) {
                    Intent intent = new Intent(SplashAdActivity.this, PonyLoadingActivity.class);
                    intent.putExtra("Zlvlnsahmdu90",imageId);
                    startActivity(intent);
                }
                else {
                    finish();
                }
            }

    @Override
    public void finish() {
        // Cleared first so that dismissing the ad shown here leads back to finish() rather than to
        // the next screen.
        proceedToNext = false;
        bannerAd.setVisibility(View.GONE);
                // After an ad has been shown or has failed to show, its callback sets
                // interstitialAd to null, so the second call to finish reaches super.finish and
                // does not loop.
                if(interstitialAd != null) {
                    interstitialAd.show(SplashAdActivity.this);
                }
                else {
                   super.finish();
                }
            }

    /**
     * Passing true stores false under the key and sets personalizedAds to true; passing false does
     * the opposite.
     */
    private void savePersonalizedChoice(boolean personalized) {
        // the stored flag is true when personalized ads were declined
        Boolean nonPersonalized = true;
        if(personalized) {
            nonPersonalized = false;
        }
        SharedPreferences choice = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit writes synchronously, so the choice is stored before the form callback returns.
        // personalizedAds follows it too, so this screen's next requests use the new choice.
        choice.edit().putBoolean(NON_PERSONALIZED_ADS_KEY, nonPersonalized).commit();
        personalizedAds = !nonPersonalized;
    }

    private void showConsentForm() {
        // If the resource is not a valid URL, the exception is swallowed and null is handed to the
        // builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Pv6u7t4dgaxuc));
        } catch (MalformedURLException e) {
        }
        // The field must be assigned before load() runs, because onConsentFormLoaded reads
        // consentForm to show it.
        consentForm = new ConsentForm.Builder(SplashAdActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Every status other than PERSONALIZED, including non-personalized and
                        // unknown, stores the non-personalized choice.
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedChoice(true);
                        }
                        else {
                            savePersonalizedChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // True on the first resume and again after an ad was shown or failed to show, since both
        // callbacks null the field.
        if(interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if(personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        }
        else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        InterstitialAd.load(this,getString(R.string.Hc3vbvoqwx),adRequest,new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The field is set only here, and from then on both showAdThenProceed and finish()
                // show this ad instead of moving on directly.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Nulled before openNextScreen so that a call to finish() reaches
                        // super.finish instead of trying the same ad again.
                        interstitialAd = null;
                        openNextScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Nulled as soon as the ad appears, so the next onResume loads a fresh
                        // one.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                openNextScreen();
                    }
                });
                // The banner is requested only after the interstitial attempt settles, on success
                // here and on failure below.
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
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
        setContentView(R.layout.svavdkfprnqgdqu8);
        bannerAd = findViewById(R.id.bannerAdView);
        SharedPreferences personalizedChoice = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
        // With no stored choice the default false applies, so ads start out personalized.
        if(personalizedChoice.getBoolean(NON_PERSONALIZED_ADS_KEY,false)) {
            personalizedAds = false;
        }
        else {
            personalizedAds = true;
        }
        statusText = findViewById(R.id.xxaq8tq);
        continueButton = findViewById(R.id.Ga6mpi11xtqcmr);
        startButton = findViewById(R.id.ihx5uwp9);
        imageId = getIntent().getStringExtra("Zlvlnsahmdu90");
        ImageView imageViewer = findViewById(R.id.mln5buofw6dc);
        // loadAssetBitmap returns null for a missing or unreadable asset, and that null is passed
        // straight to the view.
        Bitmap imageBitmap = loadAssetBitmap(this, "D2clu0dri/oivmhswc9cqfyli" + imageVariant + imageId + ".jpg");
        imageViewer.setImageBitmap(imageBitmap);
        imageViewer.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageViewer.setAdjustViewBounds(true);
        // Kept hidden until the worker's second phase posts its final runnable.
        continueButton.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.pppurqr);
        // two simulated progress phases, then the continue button is shown
        Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                    SystemClock.sleep(1575);
                    // Phase one runs 100 steps of 9 to 417 ms each (nextInt(409) yields 0 to 408),
                    // about 0.9 s to 41.7 s in total after the 1575 ms lead-in.
                    while(progressCount < 100) {
                        Random randomIntGenerator = new Random();
                        progressCount++;
                        SystemClock.sleep(9 + randomIntGenerator.nextInt(409));
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progressCount);
                                statusText.setText(String.valueOf(progressCount) + getString(R.string.Rms5j1ekl0628));
                            }
                        });
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            statusText.setText(getString(R.string.eh9flyutyudyxe7));
                        }
                    });
                    SystemClock.sleep(1529);
                    // Reset here, on the worker: a reset posted to the UI thread may not have run
                    // yet, and this phase would then be skipped.
                    progressCount = 0;
                    // Phase two's steps take 7 to 281 ms each, so 100 steps last about 0.7 s to
                    // 28.1 s.
                    while(progressCount < 100) {
                        Random randomIntGenerator2 = new Random();
                        progressCount++;
                        SystemClock.sleep(7 + randomIntGenerator2.nextInt(275));
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progressCount);
                                statusText.setText(String.valueOf(progressCount) + getString(R.string.acjzyrt));
                            }
                        });
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            statusText.setText(getString(R.string.hswwfab));
                            continueButton.setVisibility(View.VISIBLE);
                            // Resetting on the UI thread after both phases leaves the count at 0
                            // for the next start.
                            progressCount = 0;
                        }
                    });
                }
        };
        // The start button disables itself so only one worker runs at a time; only the continue
        // button enables it again.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startButton.setEnabled(false);
                // Each run uses a new thread; phase one counts up from whatever progressCount
                // holds, which both the continue button and the end of a run set to 0.
                Thread loadingThread = new Thread(progressTask);
                loadingThread.start();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressCount = 0;
                progressBar.setVisibility(View.INVISIBLE);
                statusText.setText("");
                startButton.setEnabled(true);
                // Set before showAdThenProceed so that the interstitial's dismissal opens the next
                // screen instead of finishing.
                proceedToNext = true;
                showAdThenProceed();
            }
        });
    }

    /**
     * Returns null when opening or closing the asset throws IOException;
     * BitmapFactory.decodeStream also returns null for data it cannot decode.
     */
    public static Bitmap loadAssetBitmap (Context ctx, String name) {
        try {
        AssetManager assetManager = ctx.getResources().getAssets();
            InputStream rawImage = assetManager.open(name);
            Bitmap assetBitmap = BitmapFactory.decodeStream(rawImage);
            rawImage.close();
            return assetBitmap;
        }
            catch(IOException e) {
        e.printStackTrace();
        return null;
        }
    }

    /**
     * Each handled item swallows any exception, such as when no activity can open the link, and
     * every branch returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Io30zsjzj) {
            Uri privacyPolicy = Uri.parse(getString(R.string.Pv6u7t4dgaxuc));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, privacyPolicy);
                startActivity(intent);
            } catch (Exception e) {

            }
            return true;
        } else if (id == R.id.mvrgdvsgdp) {
            try {
                showConsentForm();
            } catch (Exception e) {

            }
            return true;
        } else if (id == R.id.xmefz0imljfy) {
            Uri sourceUrl = Uri.parse(getString(R.string.Ygaxhox2uzigkplc4));
            try {
                Intent intent2 = new Intent(Intent.ACTION_VIEW, sourceUrl);
                startActivity(intent2);
            } catch (Exception e2) {

            }
            return true;
        }
        // Ids that match no item are reported as handled as well.
        return true;
    }
}
