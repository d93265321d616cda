/*
 * Shows one bundled JPEG picked by an intent extra, with a banner ad and an interstitial ad around
 * the move onward. onCreate reads the saved consent flag into personalizedAds, which both ad
 * loaders use to build requests. Each onResume loads an interstitial if none is held, and that
 * load's success or failure then starts the banner load. The proceed button and the overridden
 * finish() both pass through the interstitial: if one is held it is shown and its callbacks call
 * goNext; otherwise goNext runs at once. openMainOnClose decides whether goNext opens MainActivity
 * or closes this screen, and the options menu reopens the consent form or opens external pages.
 */
package com.alnolor.my_pony_mods;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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

public class AdImageActivity extends AppCompatActivity  {
    private Button proceedButton;
    /**
     * Set true only by the proceed button and cleared by finish(); goNext reads it to choose
     * between starting MainActivity and closing.
     */
    private boolean openMainOnClose;
    String imageName;
    private AdView bannerAdView;
    /**
     * Non-null only between a successful load and the moment the ad shows or fails to show; while
     * null, both exit paths skip the ad and go straight on.
     */
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    /**
     * Read by both ad loaders, so a consent change affects only requests built after it.
     */
    private boolean personalizedAds;
    public static final String PREFS_NAME = "Vovlbjfo04dy";
    /**
     * Placed between the fixed asset prefix and imageName when the image path is built in
     * onCreate.
     */
    String imageSet = "4";



    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds){
            adRequest = new AdRequest.Builder().build();
        }else {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks the AdMob adapter for non-personalized ads; the
            // personalized branch sends no extras.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner becomes visible only once an ad fills; showAdThenProceed and finish
                // hide it again before an interstitial can appear.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    private void showAdThenProceed() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            goNext();
        }
    }

    /**
     * When openMainOnClose is false this calls the overridden finish(), so closing still goes
     * through the interstitial check there.
     */
    private void goNext() {
        if (openMainOnClose) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }


    /**
     * Clearing openMainOnClose first makes a dismissed interstitial's goNext call finish() again
     * rather than open MainActivity. By then onAdShowedFullScreenContent has cleared
     * interstitialAd, so the second call reaches super.finish().
     */
    @Override
    public void finish() {
        openMainOnClose = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private static final String nonPersonalizedAdsKey = "uqotju6cvc4pn1";
    // Stores true when the user did not choose personalized ads.
    private void saveConsent(boolean consent) {
        // The argument is inverted before storing, so saveConsent(true) stores false and leaves
        // personalizedAds true, while saveConsent(false) stores true and sets it false.
        consent = !consent;
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                .putBoolean(nonPersonalizedAdsKey, consent).commit();
        personalizedAds = !consent;
    }

    private void showConsentForm() {
        // If the resource string is not a valid URL, privacyUrl stays null and is handed to the
        // builder as is.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Pv6u7t4dgaxuc));
        } catch(MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form can only be shown after loading completes, and the load is
                        // started by the call at the end of this method.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Every status other than PERSONALIZED, including non-personalized or
                        // unknown, is saved as a refusal.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsent(true);
                        }else {
                            saveConsent(false);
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
    public void onResume(){
        super.onResume();
        // An interstitial is requested only when none is held. The reference is cleared once an ad
        // shows or fails to show, so each ad is shown at most once and the next resume fetches a
        // new one.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds){
            adRequest = new AdRequest.Builder().build();
        }else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        // The ad unit id comes from a string resource. The result arrives asynchronously, so
        // interstitialAd stays null until onAdLoaded runs.
        InterstitialAd.load(
                this,
                getString(R.string.vqvl16aaag1f),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                goNext();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(
                                    AdError adError) {
                                interstitialAd = null;
                                goNext();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the reference once the ad is on screen keeps it from
                                // being shown twice, and lets the next onResume request a new one.
                                interstitialAd = null;
                            }
                        });
                        // The banner is requested in both load callbacks, so each interstitial
                        // request, including those from later resumes, is followed by a fresh
                        // banner request.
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
        getMenuInflater().inflate(R.menu.oqhoekut5og, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iqxz7lfpd0l);
        bannerAdView = findViewById(R.id.bannerAdView);
        // The default is false when the key is absent.
        if (getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(nonPersonalizedAdsKey, false)){
            personalizedAds = false;
        }else {
            personalizedAds = true;
        }
        // If the extra is missing, Java string concatenation inserts the text "null", so the path
        // becomes the prefix, then "4", then "null", then ".jpg".
        imageName = getIntent().getStringExtra("Zlvlnsahmdu90");
        ImageView imageView = findViewById(R.id.mln5buofw6dc);
        // loadAssetBitmap returns null when the asset cannot be opened, and that null is passed
        // straight to the view.
        Bitmap bitmap = loadAssetBitmap(this, "D2clu0dri/oivmhswc9cqfyli"+imageSet+imageName+".jpg");
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        proceedButton = findViewById(R.id.C4sdyiw5bxxjlgp);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the ad step, so goNext opens MainActivity whether the ad
                // is dismissed, fails to show, or was never loaded.
                openMainOnClose = true;
                showAdThenProceed();
            }
        });
    }



    /**
     * Returns null if the asset cannot be opened; decodeStream also yields null for data it cannot
     * decode, and the caller receives that null unchanged.
     */
    public static Bitmap loadAssetBitmap(Context context, String filename){
        Bitmap bitmap = null;
        AssetManager assetManager = context.getResources().getAssets();
        InputStream istr;
        try{
            istr = assetManager.open(filename);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        }catch(IOException e){
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception from a branch, such as ActivityNotFoundException when no app handles the
        // view intent, is swallowed and the item is still reported as handled.
        try {
            switch (item.getItemId()) {
                case R.id.mvrgdvsgdp:
                    showConsentForm();
                    break;
                case R.id.xmefz0imljfy:
                    // The store listing URI comes from a string resource and is opened with a
                    // generic ACTION_VIEW intent.
                    Uri packageUri = Uri.parse(getString(R.string.Ygaxhox2uzigkplc4));
                    Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, packageUri);
                    startActivity(googlePlayIntent);
                    break;
                case R.id.Io30zsjzj:
                    Uri privacyUrl = Uri.parse(getString(R.string.Pv6u7t4dgaxuc));
                    Intent i = new Intent(Intent.ACTION_VIEW, privacyUrl);
                    startActivity(i);
                    break;

            }
        } catch (Exception e) {
        }
        return true;
    }

}
