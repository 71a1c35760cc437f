/*
 * Shows the JPEG files found in an app-named folder on external storage as a grid, and runs banner
 * and interstitial ads from the Facebook, AdMob and IronSource SDKs around it. onCreate configures
 * the shared ImageLoader and then starts LoadImagesTask. That task scans the folder off the UI
 * thread and hands the reversed path list, with the loader, to a new ImageGridAdapter. Each
 * onResume tears down both banners and calls loadAds to rebuild every ad object. Going back clears
 * the task down to HomeActivity and asks showInterstitial for an ad one second later.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;

import evvovia.formalsuit.menformalphotoeditor.R;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.AdConfig;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.ImageGridAdapter;

public class CreationActivity extends Activity implements AdListener, InterstitialAdListener {
    GridView imageGrid;
    ImageView backButton;
    ArrayList<String> imagePaths;
    /**
     * Static, so it is replaced with a fresh adapter each time LoadImagesTask finishes in any
     * instance.
     */
    public static ImageGridAdapter imageAdapter;
    public static ArrayList<String> cachedPaths = new ArrayList();
    Context context;
    ImageLoader imageLoader;
    /**
     * adContainer holds the AdMob banner and bannerContainer holds the Facebook banner; onResume
     * empties both before loadAds adds new ones.
     */
    LinearLayout bannerContainer, adContainer;

    private com.facebook.ads.AdView facebookBanner;
    private AdView adMobBanner;
    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    @Override
    protected void onResume() {
        super.onResume();
        // Old banner views are removed and destroyed first, because loadAds always adds a new
        // banner to each container and repeated resumes would otherwise stack them.
        adContainer.removeAllViews();

        if (adMobBanner != null) {
            adMobBanner.destroy();
            adMobBanner = null;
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        adContainer = (LinearLayout) findViewById(R.id.last);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        // The keep-screen-on flag added here is cleared again in onStop and onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        imageGrid = (GridView) findViewById(R.id.Image_list);
        backButton = (ImageView) findViewById(R.id.backbtn);
        // The loader is configured before the task starts because showResults passes imageLoader
        // to the adapter.
        initImageLoader();
        context = this;
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        new LoadImagesTask().execute();
    }

    /**
     * RGB_565 stores two bytes per pixel instead of ARGB_8888's four, halving thumbnail memory.
     * The weak memory cache lets the garbage collector reclaim cached bitmaps, and each image
     * fades in over 400 ms.
     */
    private void initImageLoader() {
        Log.d("test", "init image loader");


        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imageLoader = ImageLoader.getInstance();

        // Initialize ImageLoader with configuration.
        imageLoader.init(config);
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TASK together with the new-task semantics of this flag pair leaves HomeActivity as
        // the root of the task, so back from Home does not return here.
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();

        // The Handler is created on the UI thread, so showInterstitial runs on the main looper
        // about 1000 ms after this activity is asked to finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        }, 1000);
        finish();
    }


    /**
     * Builds imagePaths in doInBackground and binds it to imageGrid in onPostExecute, with a
     * progress dialog spanning the two.
     */
    class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
        Cursor cursor = null;
        ProgressDialog progressDialog = null;


        @Override
        protected void onPreExecute() { //onPreExecute This method is executed before the actual task is executed

            // No dialog is created if the activity is already finishing; showResults null-checks
            // progressDialog for that case.
            if (!CreationActivity.this.isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.show();
            }
        }

        protected Boolean doInBackground(Void... voids) {

            // The folder is the external storage root joined with the app_name string resource. A
            // missing folder leaves imagePaths empty, so the grid shows nothing.
            String imagePath = Environment.getExternalStorageDirectory().getPath()
                    + "/" + getResources().getString(R.string.app_name);
            imagePaths = new ArrayList<String>();
            File imageDir = new File(imagePath);
            if (imageDir.exists()) {
                for (String fileName : imageDir.list()) {
                    File f = new File(imageDir.getPath() + "/" + fileName);
                    // The match is a case-sensitive suffix test: "a.jpg" is kept, while "a.JPG"
                    // and "a.jpeg" are skipped.
                    if (f.getName().endsWith("jpg")) {
                        imagePaths.add(f.getPath());
                    }
                }
            }
            return true;
        }


        protected void showResults(Boolean result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Reverses directory-listing order before binding; no sort by name or date is applied.
            Collections.reverse(imagePaths);
            imageAdapter = new ImageGridAdapter(CreationActivity.this, imagePaths, imageLoader);
            imageGrid.setAdapter(imageAdapter);

        }

        @Override
        protected void onPostExecute(Boolean o) {
            showResults(o);
        }
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    private void loadAds() {

        // Rebuilds every ad object on each call. Any interstitial loaded earlier is dropped,
        // because the field is reassigned to a fresh, unloaded instance.
        adMobBanner = new AdView(this);
        adMobBanner.setAdSize(AdSize.SMART_BANNER);
        adMobBanner.setAdUnitId(AdConfig.adMobBannerId);

        AdRequest adrequest = new AdRequest.Builder().build();
        adContainer.addView(adMobBanner);
        adMobBanner.loadAd(adrequest);


        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.adMobInterstitialId);

        if (!adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adMobInterstitial.loadAd(adRequest);
        }


        // The previous Facebook interstitial is destroyed before replacement because onResume
        // calls this method again on every resume.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AdConfig.fbInterstitialId);

        // This activity is the listener for both Facebook ads. onError and onAdLoaded compare by
        // identity and log only for the banner, while onInterstitialDismissed releases the
        // interstitial.
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd(
                EnumSet.of(com.facebook.ads.CacheFlag.VIDEO));

        facebookBanner = new com.facebook.ads.AdView(this, AdConfig.fbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(facebookBanner);

        facebookBanner.setAdListener(this);
        facebookBanner.loadAd();


        // The IronSource listener only logs; showInterstitial polls isInterstitialReady instead of
        // relying on these callbacks.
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
     * Shows at most one interstitial, in a fixed order: Facebook if loaded, else AdMob if loaded,
     * else IronSource's when it is ready. If none applies, nothing happens.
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
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
        if (adMobBanner != null) {
            adMobBanner.destroy();
            adMobBanner = null;
        }
        // Clears both the memory and the disk cache of the ImageLoader singleton, so thumbnails
        // are decoded again the next time the grid is shown.
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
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
        // Nulling the field makes showInterstitial skip Facebook until the next loadAds creates a
        // new interstitial.
        facebookInterstitial.destroy();
        facebookInterstitial = null;
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
