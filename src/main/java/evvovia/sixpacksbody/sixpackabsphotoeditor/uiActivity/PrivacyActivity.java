/*
 * Shows the bundled privacy policy page in a WebView. An AdMob banner and a Facebook banner are
 * rebuilt on every resume, and interstitials are preloaded from Facebook, AdMob and IronSource
 * using the ids in AdConfig. Back navigation returns to HomeActivity and advances the "counter12"
 * value in the "counterStat" preferences, a counter kept apart from the one the more-apps screen
 * uses. When the value read at creation is 2, an interstitial is shown 1 s after leaving and the
 * counter restarts at 0.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.EnumSet;

import evvovia.formalsuit.menformalphotoeditor.R;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.AdConfig;

public class PrivacyActivity extends Activity implements AdListener, InterstitialAdListener {
    LinearLayout bannerContainer;
    WebView webView;
    LinearLayout lastContainer;
    SharedPreferences counterPrefs;
    int clickCount;
    /**
     * Snapshot of "counter12" taken in onCreate; onBackPressed decides on this value, not on the
     * count it writes.
     */
    int savedCount;
    SharedPreferences.Editor counterEditor;
    private com.facebook.ads.AdView fbBanner;
    AdView adMobBanner;
    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;

    ImageView backButton;
    @Override
    protected void onResume() {
        super.onResume();
        // Clears and destroys the previous banners so that loadAds does not stack a second pair in
        // the containers.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the window rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy);
        lastContainer = (LinearLayout) findViewById(R.id.last);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        counterPrefs = getSharedPreferences("counterStat", Context.MODE_PRIVATE);
        counterEditor = counterPrefs.edit();
        // Starts at 0 when nothing is stored, so the first two exits only count up.
        savedCount = counterPrefs.getInt("counter12", 0);
        backButton = (ImageView)findViewById(R.id.backbtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        webView = (WebView)findViewById(R.id.webView);
        // With a WebViewClient set, tapped links load inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Reads the page from the app's assets folder, so the policy text needs no network.
        webView.loadUrl("file:///android_asset/html/privacypolicy.html");
    }
    private void loadAds(){
        // Built fresh on each resume; onResume has already removed the previous banner.
        adMobBanner = new AdView(this);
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
        // The video cache flag lets a video interstitial play once it has loaded.
        fbInterstitial.loadAd(EnumSet.of(CacheFlag.VIDEO));

        fbBanner = new com.facebook.ads.AdView(this, AdConfig.fbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(fbBanner);
        fbBanner.setAdListener(this);
        fbBanner.loadAd();
        // The IronSource listener here ignores every event; readiness is checked by polling in
        // showInterstitial.
        IronSource.init(this, AdConfig.ironSourceId, IronSource.AD_UNIT.INTERSTITIAL);

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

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
    private void showInterstitial() {
        // Tries Facebook first, then AdMob, then IronSource, and shows at most one ad.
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
        // Releases the banners created by the last loadAds call.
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
        // Reference check, so only the banner's events are logged and not those of the Facebook
        // interstitial that shares this listener.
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
        // Drops the shown interstitial, so a later showInterstitial falls through to AdMob or
        // IronSource until onResume loads a new one.
        fbInterstitial.destroy();
        fbInterstitial = null;
    }
    @Override
    public void onBackPressed() {
        // Example: with the counter at 2 when the screen was created, the stored value briefly
        // becomes 3, the interstitial is scheduled, and then 0 is written.
        clickCount = counterPrefs.getInt("counter12", 0);
        clickCount++;
        counterEditor.putInt("counter12", clickCount).commit();
        final Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Show an interstitial on every third exit
        if (savedCount == 2) {
            Toast.makeText(getApplicationContext(),"Showing Ads...",Toast.LENGTH_SHORT).show();
            // Posted 1 s later so the ad opens over HomeActivity; finish() leaves the pending
            // callback in place.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitial();
                }
            }, 1000);
            clickCount = 0;
            counterEditor.putInt("counter12", clickCount).commit();
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
