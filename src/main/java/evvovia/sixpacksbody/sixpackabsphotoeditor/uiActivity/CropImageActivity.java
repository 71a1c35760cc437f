/*
 * Lets the user crop a photo, taken either from ImageHolder.galleryUri or from a temp.jpg file,
 * after scaling it to the screen width. The crop is handed on through
 * ImageHolder.setCroppedBitmap. When opened with isFromMain, the Done button starts AbsActivity
 * itself; otherwise it returns RESULT_OK to the caller. Two counters persisted in the
 * "counterStat" preferences pace interstitials. Back increments counter6 and Done increments
 * counter7. An interstitial is scheduled when the value read in onCreate equals 2, after which
 * that counter is reset to 0. Ads are rebuilt on every resume in the same way as the other
 * screens.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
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

public class CropImageActivity extends Activity implements AdListener, InterstitialAdListener {

    CropImageView cropImageView;
    ImageView doneButton, backButton;
    Uri imageUri;
    Bitmap bitmap;
    int screenWidth, screenHeight;
    /**
     * The *Count fields are scratch values read back from prefs just before each write; the *Value
     * fields are the onCreate snapshots that decide whether an ad is shown.
     */
    int counter6Count, counter6Value, counter7Count, counter7Value;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AdView bannerAdView;
    LinearLayout bannerContainer, adContainer;

    /**
     * Set only when no gallery uri is present; it names the temp.jpg file that is decoded.
     */
    private File tempFile;


    private com.facebook.ads.AdView facebookBanner;
    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Read from the "isFromMain" extra, defaulting to false. It selects between the
     * counter-and-navigate flow and the plain finish/RESULT_OK flow.
     */
    Boolean fromMainScreen = false;

    @Override
    protected void onResume() {
        super.onResume();
        adContainer.removeAllViews();

        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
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
        // super.onCreate is deferred until the bitmap is ready, yet it must run on every path; the
        // decode-failure branch therefore calls it before finishing and returning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lay_crop_image);
        adContainer = (LinearLayout) findViewById(R.id.last);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        // Both counters are read once here, and the ad checks later use these snapshots.
        prefs = getSharedPreferences("counterStat", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        counter6Value = prefs.getInt("counter6", 0);
        counter7Value = prefs.getInt("counter7", 0);

        // initViews runs before the bitmap is decoded because cropImageView must exist for
        // setImageBitmap below.
        initViews();
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        fromMainScreen = getIntent().getBooleanExtra("isFromMain", false);

        // A uri left in ImageHolder takes priority; otherwise temp.jpg is read from external
        // storage when it is mounted, else from the app's files dir, depending on the mount state
        // at this moment.
        if (ImageHolder.galleryUri != null) {
            imageUri = ImageHolder.galleryUri;
            try {
                bitmap = BitmapUtils.decodeUri(getApplicationContext(), imageUri, screenHeight);
                // copy with true yields a mutable ARGB_8888 bitmap, and the decoded one is
                // replaced by it.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            } catch (IOException e) {
                // An image that cannot be read or decoded closes this screen, with nothing to crop.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not open this image", Toast.LENGTH_SHORT).show();
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        "temp.jpg");

            } else {
                tempFile = new File(getFilesDir(), "temp.jpg");
            }

            // Decoded with the screen height and width as bounds, then rotated by applyOrientation
            // before the mutable copy is made.
            bitmap = BitmapUtils
                    .decodeFile(tempFile, screenHeight,
                            screenWidth);
            bitmap = BitmapUtils.applyOrientation(tempFile,
                    bitmap);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        // Every source is scaled last so the longer side matches screenWidth before display.
        bitmap = scaleBitmap(bitmap, screenWidth);
        cropImageView.setImageBitmap(bitmap);
        super.onCreate(savedInstanceState);
    }

    /**
     * Fits the longer side to wantedWidth while keeping the aspect ratio. For 1200x800 the ratio
     * is 1.5, giving 1080x720 at wantedWidth 1080. For 800x1200 the ratio is about 0.667, giving
     * 720x1080. A square image takes the else branch and becomes wantedWidth x wantedWidth.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        int width = 0;
        int height = 0;
        if (aspectRatio > 1) {
            width = wantedWidth;
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (wantedWidth * aspectRatio);
            height = wantedWidth;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    @Override
    public void onBackPressed() {
        if (fromMainScreen) {
            // The stored counter is re-read here rather than taken from counter6Value, so the
            // write reflects any change since onCreate.
            counter6Count = prefs.getInt("counter6", 0);
            counter6Count = counter6Count + 1;
            // commit writes synchronously, so the new count is stored before the next screen
            // starts.
            prefsEditor.putInt("counter6", counter6Count).commit();
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Example: if the snapshot was 2, the stored value becomes 3, the ad is scheduled, and
            // the stored value is then reset to 0. If the snapshot was 1, the stored value becomes
            // 2 with no ad, and the next visit's snapshot triggers one.
            if (counter6Value == 2) {
                Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitial();
                    }
                }, 1000);
                counter6Count = 0;
                prefsEditor.putInt("counter6", counter6Count).commit();
            }
            finish();
        } else {
            finish();
        }
    }

    void initViews() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setFixedAspectRatio(false);
        // After 500 ms the screen's width:height pair, for example 1080:1920, is passed to the
        // crop view as its aspect ratio.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cropImageView.setAspectRatio(screenWidth, screenHeight);
            }
        }, 500);
        doneButton = (ImageView) findViewById(R.id.btnDone);
        backButton = (ImageView) findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The crop is passed on through ImageHolder, not the intent; the RESULT_OK intent
                // below carries no data.
                ImageHolder.setCroppedBitmap(cropImageView.getCroppedImage());
                if (fromMainScreen) {
                    counter7Count = prefs.getInt("counter7", 0);
                    counter7Count = counter7Count + 1;
                    prefsEditor.putInt("counter7", counter7Count).commit();
                    // Clearing the uri makes any later crop screen fall back to temp.jpg unless a
                    // new gallery uri is set.
                    ImageHolder.galleryUri = null;
                    Intent intent = new Intent(CropImageActivity.this, AbsActivity.class);
                    intent.putExtra("isFromMain", true);
                    startActivity(intent);
                    // Same pacing as counter6: the onCreate snapshot decides, and the stored
                    // counter is reset to 0 after scheduling.
                    if (counter7Value == 2) {
                        Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showInterstitial();
                            }
                        }, 1000);
                        counter7Count = 0;
                        prefsEditor.putInt("counter7", counter7Count).commit();
                    }
                    finish();
                } else {
                    // On this path galleryUri is left set, and the caller must read the crop from
                    // ImageHolder.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }


    /**
     * Rebuilds both banners and all three interstitials on each resume; the AdMob interstitial
     * starts over as a new instance every time.
     */
    private void loadAds() {
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        bannerAdView.setAdUnitId(AdConfig.adMobBannerId);

        AdRequest adRequest = new AdRequest.Builder().build();
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd(adRequest);


        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.adMobInterstitialId);

        if (!adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
            AdRequest adRequest2 = new AdRequest.Builder()
                    .build();
            adMobInterstitial.loadAd(adRequest2);
        }


        // The previous Facebook interstitial is destroyed first because onResume calls this method
        // again on every resume.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AdConfig.fbInterstitialId);

        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd(
                EnumSet.of(com.facebook.ads.CacheFlag.VIDEO));

        facebookBanner = new com.facebook.ads.AdView(this, AdConfig.fbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(facebookBanner);

        facebookBanner.setAdListener(this);
        facebookBanner.loadAd();


        // The IronSource listener only logs; showInterstitial polls isInterstitialReady instead.
        IronSource.init(this, AdConfig.ironSourceId, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Log.e("Ironsource", "Interestitial ready");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                Log.e("Ironsource", "Interestitial Load Fail");
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                Log.e("Ironsource", "Interestitial Ad Show Failed");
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

    /**
     * Shows at most one interstitial: Facebook if loaded, else AdMob if loaded, else IronSource's
     * when it is ready; otherwise nothing.
     */
    private void showInterstitial() {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the two banners; interstitial objects are left as they are.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }

        Log.e("Banner", "Destroy");
        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Identity comparison, so errors from the Facebook interstitial are ignored silently.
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

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Nulling the field makes showInterstitial skip Facebook until onResume reloads ads.
        facebookInterstitial.destroy();
        facebookInterstitial = null;
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
