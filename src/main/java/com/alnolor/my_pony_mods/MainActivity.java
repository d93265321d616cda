/*
 * Shows five numbered entries and a banner ad; each entry opens SplashAdActivity with its number
 * after an interstitial ad. Ad personalization comes from the flag that ConsentActivity stored.
 * Whenever no interstitial is held, onResume shows the loading layout, initializes the Mobile Ads
 * SDK and loads one; either load result reveals the content and starts the banner. A click records
 * the entry, hides the banner and shows the interstitial, or opens the detail screen directly when
 * none is loaded. The options menu opens links or shows the consent form again.
 */
package com.alnolor.my_pony_mods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Non-null only between a successful load and the ad being shown or failing to show; onResume
     * treats null as the signal to load another.
     */
    private InterstitialAd interstitialAd;
    private static final String NON_PERSONALIZED_ADS_KEY = "uqotju6cvc4pn1";
    public static final String PREFS_NAME = "Vovlbjfo04dy";
    /**
     * Set from preferences in onCreate and changed by saveConsentChoice; every ad request built
     * afterwards follows it.
     */
    private boolean personalizedAds;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private AdView bannerAd;
    private ConsentForm consentForm;
    /**
     * The tapped entry's number as a string, "1" to "5", set just before showInterstitialThenOpen
     * and read by openDetailScreen, possibly only after the interstitial is dismissed.
     */
    String selection;

    /**
     * Builds a plain request when personalized; otherwise it adds the "npa"="1" network extra,
     * which asks AdMob for non-personalized ads. onAdLoaded makes the banner visible, and a failed
     * load changes nothing.
     */
    private void loadBannerAd() {
        AdRequest adRequest = null;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder()
                    .build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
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
     * The banner is hidden before the full-screen ad and becomes visible again only after a later
     * successful banner load. With no loaded interstitial, e.g. after a failed load, the detail
     * screen opens at once.
     */
    private void showInterstitialThenOpen() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openDetailScreen();
        }
    }

    /**
     * Uses the same storage as ConsentActivity: true writes non-personalized=false. It also
     * updates personalizedAds, so the next interstitial or banner request follows the new choice,
     * while ads already loaded keep the old one.
     */
    private void saveConsentChoice(boolean personalizedAccepted) {
        Boolean nonPersonalized = true;
        if (personalizedAccepted) nonPersonalized = false;
        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        pref.edit().putBoolean(NON_PERSONALIZED_ADS_KEY, nonPersonalized).commit();
        personalizedAds = !nonPersonalized;
    }

    /**
     * Builds the same form as ConsentActivity, but here the choice is only saved and the user
     * stays on this screen; a form error leaves the stored choice unchanged.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Pv6u7t4dgaxuc));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(MainActivity.this, privacyUrl)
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
                        // Any close other than PERSONALIZED saves non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentChoice(true);
                        } else {
                            saveConsentChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // not needed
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
        // The reference is cleared once an interstitial has been shown, so coming back from the
        // detail screen loads a new one, with the loading layout hiding the entries until the load
        // callback reveals them. While an ad is still held, returning leaves the screen as it is.
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initStatus) {
                    loadInterstitial();
                }
            });
        }
    }

    private void openDetailScreen() {
        Intent intent = new Intent(this, SplashAdActivity.class);
        intent.putExtra("Zlvlnsahmdu90", selection);
        startActivity(intent);
    }

    private void loadInterstitial() {
        AdRequest adRequest = null;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder()
                    .build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // Uses the interstitial ad unit from a string resource and the same personalization choice
        // as the banner.
        InterstitialAd.load(this, getString(R.string.jccaheiyznqt7lfjl), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Content is revealed and the banner loaded on both success and failure,
                        // so a failed interstitial never leaves the user on the loading layout.
                        contentLayout.setVisibility(View.VISIBLE);
                        interstitialAd = ad;
                        loadingLayout.setVisibility(View.GONE);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal is the normal route to the detail screen; the
                                // reference has already been cleared in
                                // onAdShowedFullScreenContent.
                                openDetailScreen();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                openDetailScreen();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the reference here means each loaded interstitial is
                                // shown at most once and lets onResume load a fresh one.
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError err) {
                        contentLayout.setVisibility(View.VISIBLE);
                        interstitialAd = null;
                        loadingLayout.setVisibility(View.GONE);
                        loadBannerAd();
                    }
                }
        );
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
        // setTheme is called before setContentView so the inflated views use this style.
        setTheme(R.style.utu6dykgxj6win);
        setContentView(R.layout.activity_main);
        contentLayout = findViewById(R.id.Wxdulbjppgulc);
        loadingLayout = findViewById(R.id.Vkvenpzfazrdouyo);
        bannerAd = findViewById(R.id.bannerAdView);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key defaults to false, which means personalized, e.g. when no choice has been
        // stored yet.
        Boolean nonPersonalized = prefs.getBoolean(NON_PERSONALIZED_ADS_KEY, false);
        if (nonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        Button firstButton = findViewById(R.id.Genfhtbqxo4cs);
        ImageButton firstImageButton = findViewById(R.id.Wx7syyl);
        TextView firstLabel = findViewById(R.id.Wqahbiju);
        // Each of the five entries wires a button and an image button to the same action, and its
        // label is the shared string resource followed by the entry's number.
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = "1";
                showInterstitialThenOpen();
            }
        });
        firstLabel.setText(getString(R.string.Btzmx4xalz0ww8yt) + " 1");
        firstImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = "1";
                showInterstitialThenOpen();
            }
        });

        Button secondButton = findViewById(R.id.Q29i4vq);
        ImageButton secondImageButton = findViewById(R.id.alb96grnosijy);
        TextView secondLabel = findViewById(R.id.f6yhzraonjk);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = "2";
                showInterstitialThenOpen();
            }
        });
        secondLabel.setText(getString(R.string.Btzmx4xalz0ww8yt) + " 2");
        secondImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = "2";
                showInterstitialThenOpen();
            }
        });

        Button thirdButton = findViewById(R.id.nxloixjmpx);
        ImageButton thirdImageButton = findViewById(R.id.go8eohnh);
        TextView thirdLabel = findViewById(R.id.Kqbejxkc);
        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = "3";
                showInterstitialThenOpen();
            }
        });
        thirdLabel.setText(getString(R.string.Btzmx4xalz0ww8yt) + " 3");
        thirdImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = "3";
                showInterstitialThenOpen();
            }
        });

        Button fourthButton = findViewById(R.id.Jgetnsg5uqv);
        ImageButton fourthImageButton = findViewById(R.id.cxsxntwfl);
        TextView fourthLabel = findViewById(R.id.F78ifggv5srex);
        fourthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = "4";
                showInterstitialThenOpen();
            }
        });
        fourthLabel.setText(getString(R.string.Btzmx4xalz0ww8yt) + " 4");
        fourthImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = "4";
                showInterstitialThenOpen();
            }
        });

        Button fifthButton = findViewById(R.id.Aetx0qnbtc);
        ImageButton fifthImageButton = findViewById(R.id.Vibpunyn16ddl2);
        TextView fifthLabel = findViewById(R.id.qgwn4wufl4ii);
        fifthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = "5";
                showInterstitialThenOpen();
            }
        });
        fifthLabel.setText(getString(R.string.Btzmx4xalz0ww8yt) + " 5");
        fifthImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = "5";
                showInterstitialThenOpen();
            }
        });
    }

    /**
     * Unlisted IDs fall through. Any exception thrown while starting a link, such as no app
     * handling the URI, is swallowed, and true is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;
        try {
            switch (item.getItemId()) {
                case R.id.Io30zsjzj:
                    // The same string resource the consent form uses as its privacy URL, opened by
                    // whichever app handles ACTION_VIEW.
                    Uri privacyUri = Uri.parse(getString(R.string.Pv6u7t4dgaxuc));
                    intent = new Intent(Intent.ACTION_VIEW, privacyUri);
                    startActivity(intent);
                    return true;

                case R.id.mvrgdvsgdp:
                    showConsentForm();
                    return true;

                case R.id.xmefz0imljfy:
                    Uri menuLinkUri = Uri.parse(getString(R.string.Ygaxhox2uzigkplc4));
                    intent = new Intent(Intent.ACTION_VIEW, menuLinkUri);
                    startActivity(intent);
                    return true;
            }
        } catch (Exception ignore) {}
        return true;
    }
}
