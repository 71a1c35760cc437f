/*
 * Shows the full-screen intro screen, writes the ad network ids into the "AdIds" preferences, and
 * moves on to HomeActivity once camera and storage permissions are held. When the permissions are
 * already granted, onCreate posts the switch 4 s ahead while onResume posts loadAds 2 s ahead, so
 * the interstitials get about two seconds to load first. Otherwise the permission dialog is shown,
 * and onRequestPermissionsResult makes the same switch at once if all three are granted. Either
 * path posts showAds 1 s after starting HomeActivity, and showAds displays the first loaded
 * interstitial from Facebook, AdMob or IronSource.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.EnumSet;

import evvovia.formalsuit.menformalphotoeditor.R;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.AdConfig;

public class IntroActivity extends Activity implements InterstitialAdListener {
    /**
     * Built afresh by each loadAds call; showAds tries it second, after the Facebook interstitial.
     */
    private InterstitialAd adMobInterstitial;
    /**
     * Replaced on each loadAds call, with this activity as its listener; showAds tries it before
     * the other networks.
     */
    private com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * The "AdIds" store written in onCreate and read back in loadAds; loadAds runs only from the
     * delayed callback posted in onResume, so the field is set by then.
     */
    SharedPreferences prefs;
    @Override
    protected void onResume() {
        super.onResume();

        // Forward the resume to the IronSource SDK
        IronSource.onResume(this);

        // Delays the ad requests by 2 s; the callback is posted on every resume, so each return to
        // this screen starts a new round of loads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAds();
            }
        }, 2000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView; the keep-screen-on flag added below
        // is cleared again in onStop and onDestroy.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_intro);
        // The five ids are written on every launch, and commit() saves them synchronously, so the
        // later reads in loadAds see these values.
        prefs = getSharedPreferences("AdIds",MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("amBannerid","YOUR_ADMOB_BANNER_ID");
        editor.putString("amIntid","YOUR_ADMOB_INTERSTITIAL_ID");
        editor.putString("fbBannerid","YOUR_FB_BANNER_PLACEMENT_ID");
        editor.putString("fbIntid","YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
		editor.putString("irnSrcid","YOUR_IRONSOURCE_APP_KEY");
        editor.commit();
        // With all permissions present, HomeActivity is started after 4 s; otherwise the flow
        // waits for onRequestPermissionsResult.
        if (hasPermissions()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
                    // CLEAR_TOP brings an existing HomeActivity to the front and drops any
                    // activities stacked above it, instead of adding a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // showAds is posted 1 s after HomeActivity starts so the ad appears over it;
                    // finish() below does not remove this pending callback, so it still runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAds();
                        }
                    }, 1000);
                    finish();
                }
            }, 4000);
        } else {
            // The user stays on this screen until the permission dialog result comes back.
            requestPermissions();
        }
    }

    @Override
    protected void onStop() {
        // Lets the screen sleep again once the intro is no longer visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Ends the whole process, not only this activity, so backing out of the intro closes the
        // app.
        finish();
        System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();

		// Pairs with the IronSource.onResume call so the SDK sees each pause and resume.
		IronSource.onPause(this);           
    }
    @Override
    protected void onDestroy(){
        System.gc();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
    private void requestPermissions() {
        // Request code 1 is the code onRequestPermissionsResult checks; the result array follows
        // the permission order given here.
        ActivityCompat.requestPermissions(IntroActivity.this, new String[]{
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults array, as when the dialog is dismissed, leaves the screen
            // unchanged.
            if (grantResults.length > 0) {
                // Indices 0, 1 and 2 line up with camera, read storage and write storage, in the
                // order used in requestPermissions.
                boolean isCameraOK = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean isStorageReadOK = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean isStorageWriteOK = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                // The activity moves on only when all three are granted, and without the 4 s delay
                // used in onCreate; any denial shows a toast and stays here.
                if (isCameraOK && isStorageReadOK && isStorageWriteOK) {
                    final Intent intent = new Intent(this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAds();
                        }
                    }, 1000);
                    finish();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Returns true only when each of the three permissions is granted.
     */
    public boolean hasPermissions() {
        // res keeps the last non-granted result. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is
        // -1, so camera granted but read storage denied leaves res at -1 and the method returns
        // false.
        int res = 0;
        String[] permissions = new String[]{
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        for (String perms : permissions) {
            int result = ContextCompat.checkSelfPermission(getApplicationContext(), perms);
            // Remember any permission that is not granted
            if (result != PackageManager.PERMISSION_GRANTED) {
                res = result;
            }
        }
        if ((res == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            return false;
        }
    }
    public void loadAds(){
		// Copies the stored ids into the static AdConfig fields, which MoreAppsActivity and
		// PrivacyActivity also read when they build their own ads.
		AdConfig.adMobBannerId = prefs.getString("amBannerid","");
		AdConfig.adMobInterstitialId = prefs.getString("amIntid","");
		AdConfig.fbBannerId = prefs.getString("fbBannerid","");
		AdConfig.fbInterstitialId = prefs.getString("fbIntid","");
		AdConfig.ironSourceId = prefs.getString("irnSrcid","");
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
		// IronSource is initialised for interstitials only; the listener below just logs readiness
		// and failures, so showAds polls isInterstitialReady instead of reacting to events.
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
    private void showAds(){
        // The toast appears even when no network has an ad ready.
        Toast.makeText(getApplicationContext(),"Showing Ads...",Toast.LENGTH_SHORT).show();
        // Networks are tried in a fixed order: Facebook, then AdMob, then IronSource. Only the
        // first one with a loaded ad is shown, and nothing is displayed if none is ready.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        }else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    /**
     * The Facebook interstitial callbacks are left empty; showAds checks the ad's state by polling
     * isAdLoaded instead.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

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

    }
}
