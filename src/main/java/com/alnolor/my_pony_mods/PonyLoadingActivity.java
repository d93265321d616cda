/*
 * Shows an image picked by an intent extra and runs a fake two-stage progress count on a worker
 * thread when the load button is pressed. When the count ends it reveals a continue button, which
 * shows an interstitial ad and then opens LoadingActivity with the same id. Ad requests follow a
 * consent flag kept in shared preferences, and the options menu can change that flag through a
 * consent form. The menu also opens two web links. After a time threshold, a rating dialog appears
 * at most once. The interstitial loads in onResume, and the banner loads once that attempt
 * resolves.
 */
package com.alnolor.my_pony_mods;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class PonyLoadingActivity extends AppCompatActivity {
	/**
	 * Key in the ratingPrefsName file; it is set to true once the rating prompt has been
	 * attempted.
	 */
	private static final String ratePromptKey = "Mgirmkwtkg1lubl";
	public static final String consentPrefsName = "Vovlbjfo04dy";
	public static final String ratingPrefsName = "mcmi3oukmxd6jyux";
	private ProgressBar progressBar;
	private Button loadButton;
	private static final String nonPersonalizedAdsKey = "uqotju6cvc4pn1";
	/**
	 * Set true only by the continue button and cleared by finish(); openNextScreen reads it to
	 * choose between opening LoadingActivity and finishing.
	 */
	private boolean openDetailOnClose;
	private Button continueButton;
	/**
	 * Written by the worker thread in progressTask and read by the runnables it posts; each stage
	 * counts it from 1 to 100.
	 */
	private int progressValue = 0;
	/**
	 * Put into the asset path just before ponyId.
	 */
	String imageVariant = "2";
	private TextView statusText;
	/**
	 * Created while the activity is built on the main thread, so the runnables posted to it update
	 * views on the UI thread.
	 */
	private Handler uiHandler = new Handler();
	private AdView bannerAd;
	/**
	 * Non-null only from a successful load until the ad is shown or fails to show.
	 */
	private InterstitialAd interstitialAd;
	private boolean personalizedAds;
	private ConsentForm consentForm;
	String ponyId;

	/**
	 * Runs from both interstitial load callbacks, so the banner is requested only after the
	 * interstitial attempt ends. A failed banner load leaves its visibility unchanged.
	 */
	private void loadBannerAd() {
		AdRequest adRequest;

		// When personalizedAds is true the request carries no extras; otherwise "npa"="1" is
		// attached for the AdMob adapter. The same rule is repeated in loadInterstitial.
		if (personalizedAds) {
			adRequest = new AdRequest.Builder().build();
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
			public void onAdFailedToLoad(LoadAdError loadAdError) {
			}
		});
	}

	/**
	 * Hides the banner first so it does not sit under the full-screen ad; with no loaded
	 * interstitial it goes straight to openNextScreen.
	 */
	private void showInterstitial() {
		bannerAd.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			openNextScreen();
		}
	}

	/**
	 * Passes ponyId under the same extra key that onCreate reads, and leaves this activity open
	 * beneath the new one.
	 */
	private void openNextScreen() {
		if (openDetailOnClose) {
			Intent intent = new Intent(this, LoadingActivity.class);
			intent.putExtra("Zlvlnsahmdu90", ponyId);
			startActivity(intent);
		} else {
			finish();
		}
	}

	/**
	 * Clearing openDetailOnClose makes the dismiss callback's openNextScreen call finish() again
	 * instead of opening LoadingActivity, so leaving this screen can also show the interstitial.
	 */
	@Override
	public void finish() {
		// Once an ad has shown or failed to show, its reference is null, so the finish() reached
		// through the dismiss or failure callback gets to super.finish() and does not loop.
		openDetailOnClose = false;
		bannerAd.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			super.finish();
		}
    }

	/**
	 * Commits synchronously. The new personalizedAds value applies from the next ad request, not
	 * to ads already loaded.
	 */
	private void saveAdConsent(boolean personalized) {

		// personalized is true when the user chose PERSONALIZED, and then false is stored; any
		// other status stores true.
		Boolean nonPersonalized = true;

		if (personalized) {
			nonPersonalized = false;
		}

		// The stored flag is true when personalized ads were not chosen.
		getSharedPreferences(consentPrefsName, MODE_PRIVATE).edit().putBoolean(nonPersonalizedAdsKey, nonPersonalized).commit();
		personalizedAds = !nonPersonalized;
	}

	/**
	 * If the resource is not a valid URL, privacyUrl stays null when the builder is called. The
	 * form is shown as soon as it loads; open and error events are ignored.
	 */
	private void loadConsentForm() {
		URL privacyUrl = null;
		try {
			// URL of the site's privacy policy.
			privacyUrl = new URL(getString(R.string.Pv6u7t4dgaxuc));
		} catch (MalformedURLException e) {
		}

		consentForm = new ConsentForm.Builder(PonyLoadingActivity.this, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						// Consent form loaded successfully.
						consentForm.show();
					}

					@Override
					public void onConsentFormOpened() {
					}

					@Override
					public void onConsentFormClosed(
							ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						// Only PERSONALIZED selects personalized ads; any other status, and the
						// ad-free answer, lead to non-personalized requests.
						saveAdConsent(consentStatus.equals(ConsentStatus.PERSONALIZED));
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

		// Once an ad has been shown or has failed, the reference is null, so coming back to this
		// screen requests a fresh interstitial.
		if (interstitialAd == null) {
			loadInterstitial();
		}
	}

	private void loadInterstitial() {
		AdRequest adRequest;

		if (personalizedAds) {
			adRequest = new AdRequest.Builder().build();
		} else {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");

			adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
		}

		// The ad unit id comes from a string resource.
		InterstitialAd.load(this, getString(R.string.tmah2dvue0i2), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;

						interstitialAd.setFullScreenContentCallback(
								new FullScreenContentCallback() {
									@Override
									public void onAdFailedToShowFullScreenContent(AdError adError) {
										// Called when fullscreen content failed to show.
										interstitialAd = null;
										openNextScreen();
									}

									@Override
									public void onAdShowedFullScreenContent() {
										// Called when fullscreen content is shown.
										// The reference is cleared so the ad is not shown a second time.
										interstitialAd = null;
									}

									// interstitialAd was already cleared in
									// onAdShowedFullScreenContent, so finish() here reaches
									// super.finish().
									@Override
									public void onAdDismissedFullScreenContent() {
										// Called when fullscreen content is dismissed.
										openNextScreen();
									}
								});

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
		setContentView(R.layout.cep0nkwy7);
		bannerAd = findViewById(R.id.bannerAdView);

		// Consent is read before any ad request, because onResume, which loads ads, runs after
		// onCreate.
		SharedPreferences savedPrefs = getSharedPreferences(consentPrefsName, MODE_PRIVATE);
		// A missing key reads as false, so personalizedAds defaults to true.
		Boolean nonPersonalized = savedPrefs.getBoolean(nonPersonalizedAdsKey, false);

		personalizedAds = !nonPersonalized;

		// Seconds since the epoch, compared below with a threshold parsed from a string resource.
		final long timestamp = System.currentTimeMillis()/1000;

		continueButton = findViewById(R.id.Ga6mpi11xtqcmr);
		statusText = findViewById(R.id.xxaq8tq);

		progressBar = findViewById(R.id.pppurqr);
		// Runs on a new thread per load tap. First stage: 100 steps of 9 to 398 ms each
		// (nextInt(390) gives 0 to 389), about 20 s on average after a 1.5 s pause. Second stage:
		// 100 steps of 7 to 251 ms, about 13 s.
		final Runnable progressTask = new Runnable() {
			public void run() {
				SystemClock.sleep(1529);

				while(progressValue < 100){
					Random ran = new Random();
					int delay = ran.nextInt(390);
					progressValue++;
					SystemClock.sleep(9+delay);
					// The posted runnable reads progressValue when it runs, not when it was
					// posted, so it shows the latest count.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(progressValue);
							statusText.setText(progressValue+getString(R.string.Kyquenn));
						}
					});
				}

				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						statusText.setText(getString(R.string.Zonghzfdnt));
					}
				});

				SystemClock.sleep(709);
				// Reset here, on the worker: a reset posted to the UI thread may not have run yet,
				// and the second loop would then be skipped.
				progressValue = 0;

				while(progressValue < 100){
					Random ran = new Random();
					int delay = ran.nextInt(245);
					progressValue++;
					SystemClock.sleep(7+delay);

					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(progressValue);
							statusText.setText(progressValue+getString(R.string.Kyxblpic3lv3e));
						}
					});
				}

				// Resetting on the UI thread and showing continueButton last means the button
				// appears only after both stages have finished.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						progressValue = 0;
						continueButton.setVisibility(View.VISIBLE);
						statusText.setText(getString(R.string.Bdj9omaaeu3civ));
					}
				});
			}
		};
		// If the extra is absent, ponyId is null and string concatenation puts "null" into the
		// asset path.
		ponyId = getIntent().getStringExtra("Zlvlnsahmdu90");

		ImageView img = findViewById(R.id.mln5buofw6dc);
		// The path is a fixed prefix, then imageVariant, then ponyId, then ".jpg"; with ponyId "7"
		// it ends in "27.jpg".
		final Bitmap bitmap = loadAssetBitmap(PonyLoadingActivity.this, "D2clu0dri/oivmhswc9cqfyli" + imageVariant + ponyId + ".jpg");
		img.setImageBitmap(bitmap);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setAdjustViewBounds(true);

		loadButton = findViewById(R.id.ihx5uwp9);
		continueButton.setVisibility(View.INVISIBLE);

		if (timestamp > Long.parseLong(getString(R.string.Tbnhvif0o0a6m4))) {
			Boolean promptShown = getSharedPreferences(ratingPrefsName, MODE_PRIVATE).getBoolean(ratePromptKey, false);

			// The flag is written after the try, whether the dialog showed or threw, so the prompt
			// is tried at most once.
			if (promptShown == false){

				try {

					final AlertDialog.Builder builder = new AlertDialog.Builder(PonyLoadingActivity.this);

					final View rateDialog = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grmsq7awsu, null);
					final RatingBar ratingBar = rateDialog.findViewById(R.id.cpnhriod);
					builder.setCancelable(false);

					builder.setMessage(getString(R.string.k6rdc4mhdr));

					builder.setPositiveButton(getString(R.string.jliyyrseyukkvklm), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							// Ratings above 3 open the app's store listing through the market
							// scheme, falling back to the web page when no app handles it. A
							// rating of 3 or less shows a toast.
							if (ratingBar.getRating()>3.0){
								try {
									Intent findIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getApplicationContext().getPackageName()));
									startActivity(findIntent);
								} catch (ActivityNotFoundException anfe) {
									Intent failIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName()));
									startActivity(failIntent);
								}
							} else {
								Toast.makeText(PonyLoadingActivity.this, getString(R.string.mslpivfco), Toast.LENGTH_LONG).show();
							}
						}
					});

					builder.setTitle(getString(R.string.cwh4rsj2qnx8juw));
					builder.setView(rateDialog);

					builder.show();

				} catch (Exception e) {
					e.printStackTrace();
				}

				getSharedPreferences(ratingPrefsName, MODE_PRIVATE).edit().putBoolean(ratePromptKey, true).commit();
			}
		}

		// Disabling the button stops a second worker from starting; only the continue button turns
		// it back on.
		loadButton.setOnClickListener(new View.OnClickListener() {
										  @Override
										  public void onClick(View v) {
											  loadButton.setEnabled(false);
											  continueButton.setVisibility(View.INVISIBLE);
											  progressBar.setVisibility(View.VISIBLE);
											  new Thread(progressTask).start();
										  }
									  }
		);
		// Resets the UI and progress count for another run, then sets openDetailOnClose so that
		// closing the interstitial opens LoadingActivity.
		continueButton.setOnClickListener(new View.OnClickListener() {
											  @Override
											  public void onClick(View v) {
												  loadButton.setEnabled(true);
												  statusText.setText("");
												  continueButton.setVisibility(View.INVISIBLE);
												  progressBar.setVisibility(View.INVISIBLE);
												  progressValue = 0;
												  openDetailOnClose = true;
												  showInterstitial();
											  }
										  }
		);
	}

	/**
	 * Returns null when the asset cannot be opened, or when the stream does not decode to an
	 * image.
	 */
	public static Bitmap loadAssetBitmap(Context context, String filename){
		Bitmap bitmap=null;
		InputStream in=null;
		AssetManager assets=context.getResources().getAssets();
		try {
			in=assets.open(filename);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Every item, including unknown ids, returns true. Failures to open a link or the consent form
	 * are caught and ignored.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Uri webLink;

		if (id == R.id.Io30zsjzj) {
			webLink = Uri.parse(getString(R.string.Pv6u7t4dgaxuc));
			try {
				Intent openWeb = new Intent(Intent.ACTION_VIEW, webLink);
				startActivity(openWeb);
			} catch (Exception webError2) {
			}

			return true;
		}

		if (id == R.id.mvrgdvsgdp) {
			try {
				loadConsentForm();
			} catch (Exception formError) {
			}

			return true;
		}

		if (id == R.id.xmefz0imljfy) {
			webLink = Uri.parse(getString(R.string.Ygaxhox2uzigkplc4));
			try {
				Intent openWeb = new Intent(Intent.ACTION_VIEW, webLink);
				startActivity(openWeb);
			} catch (Exception webError) {
			}

			return true;
		}

		return true;
	}
}
