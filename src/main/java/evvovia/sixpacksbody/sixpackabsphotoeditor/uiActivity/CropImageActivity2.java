/*
 * Shows a picked or captured photo in a crop view and passes the crop on, while also hosting
 * banner and interstitial ads. onCreate chooses the source: a URI in ImageHolder.secondGalleryUri,
 * or else the temp.jpg file. It decodes that source against the screen size, makes a mutable
 * ARGB_8888 copy and scales it so the longer side is 750 pixels. The done button stores the crop
 * in ImageHolder, then either opens AbsActivity or returns RESULT_OK, depending on the isFromMain2
 * extra. In that fromMain path, back and done each bump a persisted counter in the counterStat
 * preferences, and every third exit shows an interstitial one second later. onResume rebuilds all
 * ads each time the screen comes forward.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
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

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import evvovia.formalsuit.menformalphotoeditor.R;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.AdConfig;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.BitmapUtils;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.ImageHolder;

/**
 * The activity is the listener for both the Facebook banner and the Facebook interstitial, so both
 * report to the same callbacks.
 */
public class CropImageActivity2 extends Activity implements AdListener,InterstitialAdListener {
    /**
     * Created in loadAds, and destroyed and nulled in onResume and onDestroy, so at most one lives
     * at a time.
     */
    private com.facebook.ads.AdView facebookBanner;
    /**
     * Set only when no gallery URI is waiting; it then names the file the image is decoded from.
     */
    private File tempFile;
    CropImageView cropView;
    ImageView doneButton, backButton;
    Uri imageUri;
    Bitmap bitmap;
    int screenWidth;
    int screenHeight;
    /**
     * Taken from the isFromMain2 extra; it selects the navigation and ad-counter path for both
     * back and done.
     */
    Boolean fromMain = false;
    LinearLayout bannerContainer, adContainer;
    AdView admobBanner;
    /**
     * m_count and m_adCount track "counter8" for the back path, and p_count and p_adCount track
     * "counter9" for the done path; each *_adCount holds the value read in onCreate.
     */
    int m_count;
    int m_adCount;
    int p_count;
    int p_adCount;
    SharedPreferences prefs_counter;
    SharedPreferences.Editor prefs_counter_editor;

    @Override
    protected void onResume() {
        super.onResume();
        // Old banner views are removed before loadAds adds new ones; without this, every resume
        // would stack another banner into the containers.
        adContainer.removeAllViews();
        if (admobBanner != null) {
            admobBanner.destroy();
            admobBanner = null;
        }
        bannerContainer.removeAllViews();
        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
        loadAds();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared again in onDestroy.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lay_crop_image);
        adContainer = findViewById(R.id.last);
        bannerContainer = findViewById(R.id.banner_container);
        prefs_counter = getSharedPreferences("counterStat", MODE_PRIVATE);
        prefs_counter_editor = prefs_counter.edit();
        // Read once per visit, so bumping the counter during this visit does not change whether
        // this visit shows an ad.
        m_adCount = prefs_counter.getInt("counter8", 0);
        p_adCount = prefs_counter.getInt("counter9", 0);
        // Must run before the bitmap is set at the end of onCreate, because it assigns cropView.
        initViews();

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        fromMain = getIntent().getBooleanExtra("isFromMain2", false);

        // A waiting URI takes priority over temp.jpg; the done button clears it in the fromMain
        // path, so the next opening falls back to the file.
        if (ImageHolder.secondGalleryUri != null) {
            imageUri = ImageHolder.secondGalleryUri;
            try {
                bitmap = BitmapUtils.decodeUri(getApplicationContext(), imageUri, screenHeight);
                // copy with true as the second argument returns a mutable bitmap in the ARGB_8888
                // format.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                // An image that cannot be read or decoded closes this screen, with nothing to crop.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not open this image", Toast.LENGTH_SHORT).show();
                // Activity requires super.onCreate to have run before onCreate returns, even on
                // this early exit.
                super.onCreate(savedInstanceState);
                finish();
                return;
            }

        } else {
            // Uses the same rule as HomeActivity.tempFile: the storage root when external storage
            // is mounted, otherwise the app's private files directory. This keeps both screens
            // pointing at one file.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        "temp.jpg");
            } else {
                tempFile = new File(getFilesDir(), "temp.jpg");
            }


            bitmap = BitmapUtils.decodeFile(tempFile, screenHeight, screenWidth);
            bitmap = BitmapUtils.applyOrientation(tempFile, bitmap);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }


        // Example: a 3000x2000 decode becomes 750x500.
        bitmap = scaleBitmap(bitmap, 750);
        cropView.setImageBitmap(bitmap);

        // Called last here; setContentView and findViewById run before it.
        super.onCreate(savedInstanceState);
    }

    /**
     * Scales the longer side to newSize and keeps the aspect ratio, truncating the other side. A
     * 3000x2000 image gives ratio 1.5, so the height becomes (int)(750/1.5)=500. A 2000x3000 image
     * gives ratio 0.667, so the width becomes (int)(750*0.667)=500. A square takes the else branch
     * and comes out 750x750. Images smaller than newSize are scaled up.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newSize) {

        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        float ratio = (float) w / h;

        int newH = newSize;
        int newW = newSize;
        if (ratio > 1) {
            newH = (int) (newSize / ratio);
        } else {
            newW = (int) (newSize * ratio);
        }

        return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
    }

    /**
     * super.onBackPressed is not called; the screen closes only through the finish calls here.
     */
    @Override
    public void onBackPressed() {
        if (fromMain) {
            m_count = prefs_counter.getInt("counter8", 0);
            m_count++;
            prefs_counter_editor.putInt("counter8", m_count).commit();
            Intent nextScr = new Intent(this, HomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity in the task forward
            // instead of stacking a new one.
            nextScr.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nextScr);
            // Stored values cycle 0, 1, 2. A visit that read 2 writes 3, shows the ad, then
            // overwrites the counter with 0, so the ad comes on every third back exit.
            if (m_adCount == 2) {
                Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        showInterstitialAd();
                    }
                }, 1000L);
                m_count = 0;
                prefs_counter_editor.putInt("counter8", m_count).commit();
            }

            finish();
        } else {
            // finish without setResult returns RESULT_CANCELED to the caller.
            finish();
        }
    }

    /**
     * Initializes ui controls
     */

    void initViews() {
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        cropView.setFixedAspectRatio(false);
        // Delayed because screenWidth and screenHeight are set in onCreate after initViews
        // returns; reading them at once would give 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cropView.setAspectRatio(screenWidth, screenHeight);
            }
        }, 500);


        doneButton = (ImageView) findViewById(R.id.btnDone);

        backButton = (ImageView) findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }

        });

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stored before either branch, so AbsActivity or the caller can both read the crop
                // from ImageHolder.
                ImageHolder.setCroppedBitmap(cropView.getCroppedImage());

                if (fromMain) {
                    // Cleared so a later opening of this screen decodes temp.jpg instead of
                    // reusing this URI.
                    ImageHolder.secondGalleryUri = null;
                    Intent nextScr = new Intent(CropImageActivity2.this, AbsActivity.class);
                    nextScr.putExtra("isFromMain2", true);
                    p_count = prefs_counter.getInt("counter9", 0);
                    p_count++;
                    prefs_counter_editor.putInt("counter9", p_count).commit();
                    startActivity(nextScr);
                    // The pattern matches onBackPressed but uses "counter9".
                    if (p_adCount == 2) {
                        Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                showInterstitialAd();
                            }
                        }, 1000L);
                        p_count = 0;
                        prefs_counter_editor.putInt("counter9", p_count).commit();
                    }

                    finish();
                } else {
                    // The result intent carries no data; RESULT_OK tells the caller to take the
                    // crop from ImageHolder.
                    Intent resultIntent = new Intent();

                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }


            }

        });


    }


    /**
     * Builds all ad sources on each call: an AdMob banner and interstitial, a Facebook
     * interstitial and banner, and the IronSource setup calls. Any previous Facebook interstitial
     * is destroyed before it is replaced.
     */
    private void loadAds() {
        admobBanner = new AdView(this);
        admobBanner.setAdSize(AdSize.SMART_BANNER);
        admobBanner.setAdUnitId(AdConfig.adMobBannerId);
        AdRequest request = new AdRequest.Builder().build();
        adContainer.addView(admobBanner);
        admobBanner.loadAd(request);
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(AdConfig.adMobInterstitialId);
        // On the instance just built, a request is made on each loadAds call.
        if (!admobInterstitial.isLoading() && !admobInterstitial.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            admobInterstitial.loadAd(adRequest);
        }

        // The Facebook interstitial can already be null here, because onInterstitialDismissed
        // nulls it.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AdConfig.fbInterstitialId);
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd(EnumSet.of(CacheFlag.VIDEO));


        facebookBanner = new com.facebook.ads.AdView(this, AdConfig.fbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(facebookBanner);
        facebookBanner.setAdListener(this);
        facebookBanner.loadAd();
        // Called on every resume, together with a fresh listener that only logs ready,
        // load-failure and show-failure events.
        IronSource.init(this, AdConfig.ironSourceId, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setInterstitialListener(new InterstitialListener() {


            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdReady() {
                Log.e("Ironsource", "Interestitial ready");
            }

            @Override
            public void onInterstitialAdClicked() {
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                Log.e("Ironsource", "Interestitial Load Fail");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                Log.e("Ironsource", "Interestitial Ad Show Failed");
            }

            @Override
            public void onInterstitialAdClosed() {

            }
        });

        IronSource.loadInterstitial();


    }

    /**
     * The order of preference is Facebook, then AdMob, then IronSource. Only one interstitial is
     * shown per call, and nothing is shown if none is ready.
     */
    private void showInterstitialAd() {

        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else {
            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            } else {
                if (IronSource.isInterstitialReady())
                    IronSource.showInterstitial();
            }
        }
    }

    /**
     * Clears the flag set in onCreate and releases the two banners.
     */
    @Override
    public void onDestroy() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
        if (admobBanner != null) {
            admobBanner.destroy();
            admobBanner = null;
        }
        Log.e("Banner", "Destroy");
        super.onDestroy();
    }
    @Override
    public void onError(Ad ad, AdError adError) {
        // The identity check tells banner events apart from interstitial events, since both report
        // here.
        if (ad == facebookBanner) {
            Log.e("Banner", "Error");
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (ad == facebookBanner) {
            Log.e("Banner", "Loaded");
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    /**
     * Both are replaced on each loadAds call; showInterstitialAd checks them for null.
     */
    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // After a dismissal, showInterstitialAd skips Facebook until the next onResume builds a
        // new interstitial.
        facebookInterstitial.destroy();
        facebookInterstitial = null;
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
