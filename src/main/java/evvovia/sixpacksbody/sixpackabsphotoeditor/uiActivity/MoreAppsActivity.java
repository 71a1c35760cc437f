/*
 * Shows the app list fragment with an AdMob banner in the "last" container and a Facebook banner
 * in the banner container, and preloads interstitials from Facebook, AdMob and IronSource using
 * the ids held in AdConfig. Banners and interstitials are torn down and rebuilt on every resume.
 * Leaving through the back button or the back key returns to HomeActivity and advances a visit
 * counter stored under "counter11" in the "counterStat" preferences. The counter value read at
 * creation decides whether an interstitial is shown 1 s after leaving.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.EnumSet;

import evvovia.formalsuit.menformalphotoeditor.R;
import evvovia.sixpacksbody.sixpackabsphotoeditor.fragments.AppListFragment;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.AdConfig;

public class MoreAppsActivity extends AppCompatActivity implements AdListener, InterstitialAdListener {
    /**
     * Resolves to the runtime class's simple name and is used as the log tag.
     */
    private final String TAG = getClass().getSimpleName();
    AppListFragment fragment;
    ImageView backButton;
    FragmentManager fragmentManager;
    /**
     * Set from the saved state; it is true after any recreation, because onSaveInstanceState
     * always stores true.
     */
    Boolean restored = false;
    LinearLayout lastContainer;
    SharedPreferences counterPrefs;
    int clickCount;
    /**
     * Counter value read once in onCreate; onBackPressed tests this snapshot, not the freshly
     * incremented clickCount.
     */
    int savedCount;
    SharedPreferences.Editor counterEditor;
    private AdView fbBanner;
    com.google.android.gms.ads.AdView adMobBanner;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private InterstitialAd adMobInterstitial;
    /**
     * Selects the fragment in showFragment and survives recreation through the saved state;
     * onCreate only passes the empty string or the saved value.
     */
    String titleText;
    Context context;
    LinearLayout bannerContainer;
    @Override
    protected void onResume() {
        super.onResume();
        // Old banners are removed and destroyed before loadAds adds new ones; without this, each
        // resume would stack another banner view in the containers.
        lastContainer.removeAllViews();
        if (adMobBanner != null) {
            adMobBanner.destroy();
            adMobBanner = null;
        }
        bannerContainer.removeAllViews();
        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }
        loadAds();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapps);
        context = getApplication().getApplicationContext();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lastContainer = (LinearLayout) findViewById(R.id.last);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        counterPrefs = getSharedPreferences("counterStat", Context.MODE_PRIVATE);
        counterEditor = counterPrefs.edit();
        // A missing counter reads as 0, so leaving after a first visit never shows an
        // interstitial.
        savedCount = counterPrefs.getInt("counter11", 0);
        fragmentManager = super.getSupportFragmentManager();

        if (savedInstanceState != null) {
            Log.d(TAG, "Restore");
            restored = savedInstanceState.getBoolean("restore");
            titleText = savedInstanceState.getString("mTitleText");
            // After recreation the FragmentManager restores the fragment it held, so the fragment
            // is added again only when the container is empty, which avoids a second copy.
            if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
                showFragment(titleText);
            }
        } else {
            restored = false;
            titleText = "";
            showFragment(titleText);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the bundle so that onCreate can tell a recreation from a fresh start.
        outState.putBoolean("restore", true);
        outState.putString("mTitleText", titleText);
    }

    @Override
    public void onBackPressed() {
        // Worked cycle: the counter is 0 at creation and the exit stores 1; the next visit reads 1
        // and stores 2; the third visit reads 2, so the ad is scheduled and the counter is reset
        // to 0.
        clickCount = counterPrefs.getInt("counter11", 0);
        clickCount++;
        counterEditor.putInt("counter11", clickCount).commit();
        final Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Show an interstitial on every third exit
        if (savedCount == 2) {
            Toast.makeText(getApplicationContext(),"Showing Ads...",Toast.LENGTH_SHORT).show();
            // The interstitial is posted 1 s later so it shows over HomeActivity; finish() does
            // not cancel the pending callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitial();
                }
            }, 1000);
            // Overwrites the increment just committed, restarting the cycle at 0.
            clickCount = 0;
            counterEditor.putInt("counter11", clickCount).commit();
        }
        finish();
    }

    /**
     * Only the empty title maps to a fragment; any other title is logged and nothing is added.
     */
    public void showFragment(String title) {
        Log.d("Menu", title);
        switch (title) {
            case "":
                fragment = AppListFragment.newInstance();
                // Uses add rather than replace, so callers must make sure the container is empty,
                // as onCreate does.
                fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, "").commit();
                break;
        }
    }
    //Ad Request
    private void loadAds(){
        // New banners are built on every call, which is why onResume clears the old ones first.
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdSize(AdSize.SMART_BANNER);
        adMobBanner.setAdUnitId(AdConfig.adMobBannerId);
        AdRequest adRequestMob = new AdRequest.Builder()
                .build();
        lastContainer.addView(adMobBanner);
        adMobBanner.loadAd(adRequestMob);

        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.adMobInterstitialId);

        if (!adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adMobInterstitial.loadAd(adRequest);
        }
        // Destroy Current FacebookInterstitial if != null
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }

        // Instantiate FacebookInterstitialAd object ready for loading
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, AdConfig.fbInterstitialId);
        fbInterstitial.setAdListener(this);
        fbInterstitial.loadAd(EnumSet.of(CacheFlag.VIDEO));

        // The activity listens to both the Facebook banner and the Facebook interstitial, so
        // onError and onAdLoaded tell them apart by identity.
        fbBanner = new AdView(this, AdConfig.fbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(fbBanner);
        fbBanner.setAdListener(this);
        fbBanner.loadAd();
        // Re-initialises IronSource on each resume and sets its interstitial listener through a
        // static call that is shared across screens.
        IronSource.init(this, AdConfig.ironSourceId, IronSource.AD_UNIT.INTERSTITIAL);

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Log.e("Ironsource","Interestitial ready");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.e("Ironsource","Interestitial Load Fail");
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Log.e("Ironsource","Interestitial Ad Show Failed");
            }

            @Override
            public void onInterstitialAdClosed() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });

        IronSource.loadInterstitial();
    }
    //Show Interstitial Ad
    private void showInterstitial() {
        // Uses the same fallback order as the intro screen: Facebook, then AdMob, then IronSource.
        // At most one ad is shown, and none if nothing has loaded.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }
    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The banners are destroyed here as well, because onResume releases them only when the
        // screen comes back.
        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }
        if (adMobBanner != null){
            adMobBanner.destroy();
            adMobBanner= null;
        }
        Log.e("Banner","Destroy");
        super.onDestroy();

    }
    @Override
    public void onError(Ad ad, AdError adError) {
        // Compared by reference, so events from the Facebook interstitial, which shares this
        // listener, are ignored.
        if (ad == fbBanner) {
            Log.e("Banner","Error");

        }
    }
    @Override
    public void onAdLoaded(Ad ad) {
        if (ad == fbBanner) {
            Log.e("Banner","Loaded");
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The shown Facebook interstitial is released and nulled, so showInterstitial skips it
        // until the next resume loads a new one.
        fbInterstitial.destroy();
        fbInterstitial = null;
    }
}
