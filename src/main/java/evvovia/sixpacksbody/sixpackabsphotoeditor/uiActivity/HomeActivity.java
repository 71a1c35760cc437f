/*
 * Runs the home screen, which prepares the app's storage folder and the temp.jpg camera target and
 * hosts banner and interstitial ads. Its buttons open a gallery pick, a camera capture, a store
 * page, a share chooser or another screen. A gallery or camera result opens CropImageActivity with
 * isFromMain set; a gallery URI goes through ImageHolder.galleryUri, while a camera result clears
 * that field. Privacy, my work, more apps, camera and gallery each keep a persisted counter in the
 * counterStat preferences. When a counter's checked value is 2, an interstitial shows one second
 * later and the counter resets to 0, so ads come on every third use. onResume rebuilds all ad
 * views each time.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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

import java.io.File;
import java.util.EnumSet;

import evvovia.formalsuit.menformalphotoeditor.R;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.AdConfig;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.ImageHolder;

/**
 * The activity is the listener for its buttons and for both Facebook ads, so the callbacks must
 * tell their sources apart by id or by identity.
 */
public class HomeActivity extends Activity implements View.OnClickListener, AdListener, InterstitialAdListener {
    public ImageView galleryButton, cameraButton, myWorkButton, privacyButton, rateButton, moreButton, shareButton;
    /**
     * tempFile is static, so it outlives this instance. It is reassigned on each onCreate.
     */
    public static File tempFile;
    String className = HomeActivity.class.getSimpleName();
    /**
     * Holds the last gallery result; it is also copied into ImageHolder.galleryUri.
     */
    Uri pickedUri;
    LinearLayout bannerContainer, adContainer;
    AdView admobBanner;
    /**
     * Each *_count is a working copy of a persisted counter. Each *_adCount is that counter as
     * read in onCreate, or for camera and gallery as read when the result arrives, since the home
     * screen stays open across picks. The keys are "counter1" for privacy, "counter2" for my
     * work, "counter3" for more apps, "counter4" for camera and "counter5" for gallery.
     */
    int v_count;
    int v_adCount;
    int m_count;
    int m_adCount;
    int mo_count;
    int mo_adCount;
    int c_count;
    int c_adCount;
    int g_count;
    int g_adCount;
    SharedPreferences prefs_counter;
    SharedPreferences.Editor prefs_counter_editor;

    @Override
    protected void onResume() {
        super.onResume();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Old banners are removed and destroyed before loadAds adds new ones, so each container
        // holds one banner.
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
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        adContainer = findViewById(R.id.last);
        bannerContainer = findViewById(R.id.banner_container);
        prefs_counter = getSharedPreferences("counterStat", MODE_PRIVATE);
        prefs_counter_editor = prefs_counter.edit();
        // Read once per creation; privacy, my work and more apps finish this screen, so the next
        // creation reads the values again.
        v_adCount = prefs_counter.getInt("counter1", 0);
        m_adCount = prefs_counter.getInt("counter2", 0);
        mo_adCount = prefs_counter.getInt("counter3", 0);
        c_adCount = prefs_counter.getInt("counter4", 0);
        g_adCount = prefs_counter.getInt("counter5", 0);
        // Installs a VM policy with no checks enabled, replacing any policy set earlier in the
        // process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        File path = null;

        // The app's folder under the storage root, the same one as the path created just below.
        File filedir = new File(
                Environment.getExternalStorageDirectory(), getString(R.string.app_name));

        // mkdir creates one level and its result is ignored; when it succeeds, the mkdirs check
        // below is skipped because the folder now exists.
        if (!filedir.exists()) {
            filedir.mkdir();
        }
        path = new File(Environment.getExternalStorageDirectory(),
                getString(R.string.app_name));
        if (!path.exists()) {
            if (!path.mkdirs()) {
                Log.d("App", "failed to create directory");
            }
        }

        // Camera output is written here; CropImageActivity2 resolves temp.jpg by the same
        // mounted-or-private rule.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory(),
                    "temp.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temp.jpg");
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();


    }

    private void initViews() {
        galleryButton = (ImageView) findViewById(R.id.gallery);
        galleryButton.setOnClickListener(this);
        cameraButton = (ImageView) findViewById(R.id.camera);
        cameraButton.setOnClickListener(this);
        myWorkButton = (ImageView) findViewById(R.id.mywork);
        myWorkButton.setOnClickListener(this);
        privacyButton = (ImageView) findViewById(R.id.privacy);
        privacyButton.setOnClickListener(this);
        rateButton = (ImageView) findViewById(R.id.rate);
        rateButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery:
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 2 is handled as a gallery pick in onActivityResult.
                startActivityForResult(intent, 2);
                break;

            case R.id.camera:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // The authority is the package name plus ".provider" and must match a provider
                // declared for the app. getUriForFile throws IllegalArgumentException when
                // tempFile is not under one of that provider's paths.
                Uri mImageUri = FileProvider.getUriForFile(
                        this, getApplicationContext().getPackageName() + ".provider", tempFile
                );
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                // Request code 1 is handled as a camera capture; the camera writes the full image
                // into tempFile through EXTRA_OUTPUT.
                startActivityForResult(cameraIntent, 1);
                break;


            case R.id.privacy:
                // Stored values cycle 0, 1, 2. A click when onCreate read 2 writes 3, schedules
                // the ad, then overwrites the counter with 0.
                v_count = prefs_counter.getInt("counter1", 0);
                v_count++;
                prefs_counter_editor.putInt("counter1", v_count).commit();
                Intent nextScr1 = new Intent(this, PrivacyActivity.class);
                nextScr1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nextScr1);
                // Compares the value read in onCreate, not v_count, so the click that stores 2
                // shows no ad, and the next creation's click does.
                if (v_adCount == 2) {
                    Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            showInterstitialAd();
                        }
                    }, 1000L);
                    v_count = 0;
                    prefs_counter_editor.putInt("counter1", v_count).commit();
                }

                // Finishing here means onCreate runs again, and re-reads all counters, when the
                // home screen is next opened.
                finish();
                break;

            case R.id.mywork:

                m_count = prefs_counter.getInt("counter2", 0);
                m_count++;
                prefs_counter_editor.putInt("counter2", m_count).commit();
                Intent nextScr2 = new Intent(this, CreationActivity.class);
                nextScr2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nextScr2);
                if (m_adCount == 2) {
                    Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            showInterstitialAd();
                        }
                    }, 1000L);
                    m_count = 0;
                    prefs_counter_editor.putInt("counter2", m_count).commit();
                }


                finish();
                break;
            case R.id.more:
                mo_count = prefs_counter.getInt("counter3", 0);
                mo_count++;
                prefs_counter_editor.putInt("counter3", mo_count).commit();
                Intent nextScr3 = new Intent(this, MoreAppsActivity.class);
                nextScr3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nextScr3);
                if (mo_adCount == 2) {
                    Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            showInterstitialAd();
                        }
                    }, 1000L);
                    mo_count = 0;
                    prefs_counter_editor.putInt("counter3", mo_count).commit();
                }

                finish();
                break;

            case R.id.rate:
                // Opens this package's page through a market: URI; the result depends on which
                // installed app handles that scheme.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.share:
                // Any failure while building or starting the chooser is caught and ignored, so the
                // click then does nothing.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Six Pack Abs Photo Editor");
                    String shareMessage = "Download Six Pack Abs Photo Editor App From " +
                            "  - https://play.google.com/store/apps/details?id="
                            + getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "Share Application"));
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled picks and captures are ignored; no counter changes and no screen opens.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {


                case 1:
                    c_count = prefs_counter.getInt("counter4", 0);
                    // The stored value before the increment is checked, and it is re-read per
                    // result because this screen stays open across picks. Example: stored 2, so 3
                    // is written, the ad is scheduled, and 0 is written over it.
                    c_adCount = c_count;
                    c_count++;
                    prefs_counter_editor.putInt("counter4", c_count).commit();
                    // Cleared so the crop screen does not reuse the URI of an earlier gallery pick
                    // for this camera shot.
                    ImageHolder.galleryUri = null;
                    final Intent cropImage = new Intent(this,
                            CropImageActivity.class);
                    cropImage
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Lets the crop screen know it was opened from the home screen.
                    cropImage.putExtra("isFromMain", true);
                    startActivity(cropImage);
                    if (c_adCount == 2) {
                        {
                            Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                            (new Handler()).postDelayed(new Runnable() {
                                public void run() {
                                    showInterstitialAd();
                                }
                            }, 1000L);
                        }
                        c_count = 0;
                        prefs_counter_editor.putInt("counter4", c_count).commit();
                    }


                    break;

                case 2:
                    g_count = prefs_counter.getInt("counter5", 0);
                    g_adCount = g_count;
                    g_count++;
                    prefs_counter_editor.putInt("counter5", g_count).commit();
                    pickedUri = data.getData();
                    // The picked URI is handed over through this static field rather than through
                    // the intent.
                    ImageHolder.galleryUri = pickedUri;

                    final Intent cropImage2 = new Intent(this,
                            CropImageActivity.class);
                    cropImage2
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    cropImage2.putExtra("isFromMain", true);
                    startActivity(cropImage2);
                    // Same counter cycle as the camera case, using "counter5".
                    if (g_adCount == 2) {
                        Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                showInterstitialAd();
                            }
                        }, 1000L);
                        g_count = 0;
                        prefs_counter_editor.putInt("counter5", g_count).commit();
                    }

                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the finish call that follows changes
        // nothing further.
        super.onBackPressed();
        finish();
    }

    /**
     * The keep-screen-on flag is dropped whenever the screen is hidden. onResume sets it again
     * when the activity returns from the background.
     */
    @Override
    protected void onStop() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    /**
     * Builds the AdMob banner and interstitial, the Facebook interstitial and banner, and the
     * IronSource interstitial on each resume. Any previous Facebook interstitial is destroyed
     * first.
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
        if (!admobInterstitial.isLoading() && !admobInterstitial.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            admobInterstitial.loadAd(adRequest);
        }

        // Can be null here after onInterstitialDismissed, or on the first resume.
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
        // Runs on every resume, with a fresh listener that only logs ready, load-failure and
        // show-failure events.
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
     * The order of preference is Facebook, then AdMob, then IronSource. At most one interstitial is
     * shown, and nothing is shown if none has loaded.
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

    @Override
    public void onDestroy() {
        // Releases the banners; the keep-screen-on flag was set in onCreate and onResume.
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
        // The identity check separates banner events from interstitial events, since both report
        // to this activity.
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
     * Declared after the methods; each is rebuilt by loadAds on every resume.
     */
    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private com.facebook.ads.AdView facebookBanner;

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // With the field nulled, showInterstitialAd falls through to AdMob or IronSource until the
        // next onResume builds a new Facebook interstitial.
        facebookInterstitial.destroy();
        facebookInterstitial = null;
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
