/*
 * Tests the home screen's buttons and activity results under Robolectric with native graphics. It
 * also provides start, which the other editor tests use to launch each screen from the intent the
 * previous screen started. Pick and camera results are fed in through the shadow activity, and the
 * crop screen they open is checked through its cropped image. Ads are checked through counters in
 * the counterStat preferences and the "Showing Ads..." toast, and the last tests cover banners
 * after a resume and the privacy page.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import evvovia.formalsuit.menformalphotoeditor.R;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.ImageHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    /**
     * The application id that the store links and the provider authority are expected to carry.
     */
    static final String PACKAGE = "evvovia.sixpacksbody.sixpackabsphotoeditor";
    HomeActivity home;

    @Before
    public void setUp() {
        ImageHolder.galleryUri = null;
        // setup runs create, start and resume, so the home screen is shown and its buttons can be
        // clicked.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Starts the activity that intent names, as the host would, and lets it lay out. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // buildActivity would launch type whatever the intent names, so the check makes sure the
        // previous screen really started this one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets posted work and layout run, so views have their sizes before the test reads them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void galleryPickOpensCropOnThePickedImage() throws Exception {
        home.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Request code 2 is the gallery pick; the camera uses 1, as the next test checks.
        assertEquals(2, pick.requestCode);

        Uri picked = Uri.fromFile(TestImages.jpeg(new File(home.getCacheDir(), "wide.jpg"), 800, 400));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        CropImageActivity crop = start(CropImageActivity.class, shadowOf(home).getNextStartedActivity());

        // The crop screen must get the picked uri itself. Red on the left and blue on the right
        // show the image was neither turned nor mirrored.
        assertEquals(picked, crop.imageUri);
        Bitmap cropped = crop.cropImageView.getCroppedImage();
        assertTrue(cropped.getWidth() > cropped.getHeight());
        TestImages.assertColor(Color.RED, cropped.getPixel(2, cropped.getHeight() / 2));
        TestImages.assertColor(Color.BLUE, cropped.getPixel(cropped.getWidth() - 3, cropped.getHeight() / 2));
    }

    @Test
    public void cameraShotIntoTempJpgOpensCrop() throws Exception {
        home.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(1, shot.requestCode);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a content uri under the app's provider authority that names
        // temp.jpg.
        assertEquals("content", output.getScheme());
        assertEquals(PACKAGE + ".provider", output.getAuthority());
        assertEquals("temp.jpg", output.getLastPathSegment());

        // The camera writes its photo through the uri it was given.
        TestImages.writeJpeg(home.getContentResolver().openOutputStream(output), 300, 600);
        // Bytes written through the uri land in HomeActivity.tempFile, so the uri and the file
        // point at the same place.
        assertTrue(HomeActivity.tempFile.length() > 0);
        // The camera result carries no data, so the crop screen must find the shot in temp.jpg.
        // The 300 by 600 shot must come out taller than it is wide.
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);
        CropImageActivity crop = start(CropImageActivity.class, shadowOf(home).getNextStartedActivity());

        Bitmap cropped = crop.cropImageView.getCroppedImage();
        assertTrue(cropped.getHeight() > cropped.getWidth());
    }

    @Test
    public void cancelledPickOrShotChangesNothing() {
        SharedPreferences counters = home.getSharedPreferences("counterStat", Context.MODE_PRIVATE);
        // Cancelled results for both request codes must start nothing, set no uri and write no
        // counter.
        home.onActivityResult(2, Activity.RESULT_CANCELED, null);
        home.onActivityResult(1, Activity.RESULT_CANCELED, null);

        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(ImageHolder.galleryUri);
        assertTrue(counters.getAll().isEmpty());
    }

    @Test
    public void rateAndShareOpenTheStorePage() {
        home.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), rate.getData());

        // Share must go through a chooser carrying a plain-text link to the same store page, not
        // straight to one app.
        home.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Application", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PACKAGE));
    }

    @Test
    public void everyThirdVisitShowsAdsAndResetsItsCounter() {
        SharedPreferences counters = home.getSharedPreferences("counterStat", Context.MODE_PRIVATE);
        for (int visit = 1; visit <= 3; visit++) {
            // A new home screen is built after the first round, because each click finishes the
            // one before. counter2 should read 1, 2, then 0.
            HomeActivity screen = visit == 1 ? home : Robolectric.buildActivity(HomeActivity.class).setup().get();
            ShadowToast.reset();
            screen.findViewById(R.id.mywork).performClick();

            assertEquals(CreationActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
            assertEquals(visit == 3 ? "Showing Ads..." : null, ShadowToast.getTextOfLatestToast());
            assertEquals(visit % 3, counters.getInt("counter2", -1));
        }
    }

    @Test
    public void everyThirdShotOrPickShowsAdsWhileHomeStaysOpen() {
        SharedPreferences counters = home.getSharedPreferences("counterStat", Context.MODE_PRIVATE);
        // A content uri that no file backs is enough here, since only toasts and counters are
        // checked.
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
        for (int pick = 1; pick <= 3; pick++) {
            ShadowToast.reset();
            home.onActivityResult(1, Activity.RESULT_OK, null);
            home.onActivityResult(2, Activity.RESULT_OK, picked);

            // Camera and pick keep separate counters, counter4 and counter5. On the third round
            // both reach three, each shows its own ads toast and both drop to 0.
            assertEquals(pick == 3 ? 2 : 0, ShadowToast.shownToastCount());
            assertEquals(pick % 3, counters.getInt("counter4", -1));
            assertEquals(pick % 3, counters.getInt("counter5", -1));
        }
    }

    @Test
    public void resumingAgainKeepsOneFacebookBannerOnEachScreen() throws Exception {
        // temp.jpg and a null second uri give both crop screens an image to open, so they get as
        // far as showing their banner.
        TestImages.jpeg(new File(home.getFilesDir(), "temp.jpg"), 300, 300);
        ImageHolder.secondGalleryUri = null;
        for (Class<? extends Activity> screen : Arrays.asList(HomeActivity.class, PrivacyActivity.class,
                MoreAppsActivity.class, CreationActivity.class, CropImageActivity.class, CropImageActivity2.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // A pause and resume must not add a second banner to banner_container.
            controller.pause().resume();
            ViewGroup banners = controller.get().findViewById(R.id.banner_container);
            assertEquals(screen.getSimpleName(), 1, banners.getChildCount());
        }
    }

    @Test
    public void privacyShowsTheShippedPolicyPage() throws Exception {
        home.findViewById(R.id.privacy).performClick();
        PrivacyActivity privacy = start(PrivacyActivity.class, shadowOf(home).getNextStartedActivity());

        // The policy is a bundled asset loaded by file url, and the asset must really hold the
        // policy text.
        assertEquals("file:///android_asset/html/privacypolicy.html",
                shadowOf(privacy.webView).getLastLoadedUrl());
        try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open("html/privacypolicy.html")) {
            assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("Privacy Policy"));
        }

        privacy.findViewById(R.id.backbtn).performClick();
        // Back must start the home screen explicitly, not only finish this one.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }
}
