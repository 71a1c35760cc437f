/*
 * Drives the abs editor screens end to end under Robolectric with native graphics, so real bitmaps
 * are decoded, drawn and read back pixel by pixel. Screens are chained by taking each started
 * intent and launching it through HomeActivityTest.start. ImageHolder's static fields carry the
 * images between screens, and setUp clears both uris so one test's pick cannot leak into the next.
 * The tests cover the pick, crop and edit path, dragging and saving, swapping the photo through
 * the second crop screen, unreadable picks, EXIF rotation and the ad counter of the second crop
 * screen.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import evvovia.formalsuit.menformalphotoeditor.R;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.ImageHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbsEditorTest {
    /**
     * Scratch folder for the test images, which are handed to the screens as file uris.
     */
    File cache = RuntimeEnvironment.getApplication().getCacheDir();

    @Before
    public void setUp() {
        ImageHolder.galleryUri = null;
        ImageHolder.secondGalleryUri = null;
    }

    /**
     * setImageBitmap wraps the bitmap in a BitmapDrawable, so the cast gets back the bitmap the
     * editor was given.
     */
    static Bitmap shownPhoto(AbsActivity abs) {
        return ((BitmapDrawable) abs.photoView.getDrawable()).getBitmap();
    }

    @Test
    public void galleryPickGoesThroughCropToTheEditor() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri picked = Uri.fromFile(TestImages.jpeg(new File(cache, "wide.jpg"), 800, 400));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        CropImageActivity crop = HomeActivityTest.start(CropImageActivity.class, shadowOf(home).getNextStartedActivity());

        crop.findViewById(R.id.btnDone).performClick();
        AbsActivity abs = HomeActivityTest.start(AbsActivity.class, shadowOf(crop).getNextStartedActivity());

        Bitmap photo = shownPhoto(abs);
        // The editor must show the very bitmap object the crop screen stored.
        assertSame(ImageHolder.getCroppedBitmap(), photo);
        assertTrue(photo.getWidth() > photo.getHeight());
        // Red at the left edge shows the crop kept the wide picture's left side where it was,
        // neither turned nor mirrored.
        TestImages.assertColor(Color.RED, photo.getPixel(2, photo.getHeight() / 2));
        assertEquals(null, ImageHolder.galleryUri);
    }

    @Test
    public void saveWritesTheAbsWhereTheyWereDragged() throws Exception {
        Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        ImageHolder.setCroppedBitmap(white);
        AbsActivity abs = HomeActivityTest.start(AbsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AbsActivity.class));
        abs.findViewById(R.id.abs1).performClick();
        abs.findViewById(R.id.abs2).performClick();
        // The second pick swaps the drawable of the overlay made by the first, so the frame holds
        // the photo and one overlay, not two.
        assertEquals(2, abs.photoFrame.getChildCount());
        // Runs the pending layout pass; without it the frame has no size and the save could not
        // create its bitmap.
        ShadowLooper.idleMainLooper();

        // Drags the 120 px abs from the middle of the photo, 40 to 160, by 30 px up and left.
        drag(abs.absView, MotionEvent.ACTION_DOWN, 100, 100);
        // dragAbs adds each raw move to the translation. The down at 100 stores 100, the move to
        // 90 shifts by -10 and the move to 70 by -20, so -30 in all and the abs spans 10 to 130.
        drag(abs.absView, MotionEvent.ACTION_MOVE, 90, 90);
        drag(abs.absView, MotionEvent.ACTION_MOVE, 70, 70);
        abs.findViewById(R.id.save).performClick();

        // Exactly one file is expected: each save names its file by the current time, and this
        // test saves once.
        File[] saved = new File(Environment.getExternalStorageDirectory(),
                abs.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getPath()));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(200, picture.getWidth());
        TestImages.assertColor(Color.WHITE, picture.getPixel(5, 5));
        // Points 15 and 125 lie inside the moved abs, from 10 to 130, so they carry its colour.
        // Points 5 and 150 lie outside it, so they stay white.
        TestImages.assertColor(Color.rgb(0x38, 0x8E, 0x3C), picture.getPixel(15, 15));
        TestImages.assertColor(Color.rgb(0x38, 0x8E, 0x3C), picture.getPixel(125, 125));
        TestImages.assertColor(Color.WHITE, picture.getPixel(150, 150));
    }

    /**
     * Down time and event time are the same and there is no meta state. The event goes straight to
     * the view, so its touch listener sees it.
     */
    static void drag(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void changePhotoGoesThroughTheSecondCropBackToTheEditor() throws Exception {
        ImageHolder.setCroppedBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        AbsActivity abs = HomeActivityTest.start(AbsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AbsActivity.class));
        abs.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(abs).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri picked = Uri.fromFile(TestImages.jpeg(new File(cache, "tall.jpg"), 400, 800));
        shadowOf(abs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The pick goes into the second uri slot, and the editor finishes so that the crop screen
        // takes its place.
        assertEquals(picked, ImageHolder.secondGalleryUri);
        assertTrue(abs.isFinishing());
        Intent cropIntent = shadowOf(abs).getNextStartedActivity();
        assertTrue(cropIntent.getBooleanExtra("isFromMain2", false));
        CropImageActivity2 crop = HomeActivityTest.start(CropImageActivity2.class, cropIntent);

        crop.findViewById(R.id.btnDone).performClick();
        // Done on the second crop screen opens a fresh editor on the new crop.
        AbsActivity again = HomeActivityTest.start(AbsActivity.class, shadowOf(crop).getNextStartedActivity());
        Bitmap photo = shownPhoto(again);
        assertTrue(photo.getHeight() > photo.getWidth());
        // Blue at the right edge of a tall photo shows the second crop screen kept the picked
        // image's orientation.
        TestImages.assertColor(Color.BLUE, photo.getPixel(photo.getWidth() - 3, photo.getHeight() / 2));
    }

    @Test
    public void unreadablePickClosesTheCropScreen() throws Exception {
        // The two crop screens get two bad inputs: a file that does not exist and a file that
        // holds text. Each screen must close on create with the same message.
        ImageHolder.galleryUri = Uri.fromFile(new File(cache, "deleted.jpg"));
        File text = new File(cache, "notes.jpg");
        try (FileWriter out = new FileWriter(text)) {
            out.write("not a picture");
        }
        ImageHolder.secondGalleryUri = Uri.fromFile(text);
        for (Class<? extends Activity> screen : Arrays.asList(CropImageActivity.class, CropImageActivity2.class)) {
            // Clears earlier toasts so the message read below comes from this screen.
            ShadowToast.reset();
            // Only create runs, since the screen is expected to finish before it would be shown.
            Activity crop = Robolectric.buildActivity(screen).create().get();
            assertTrue(screen.getSimpleName(), crop.isFinishing());
            assertEquals("Could not open this image", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void exifRotatedCameraPhotoComesOutTurned() throws Exception {
        // A landscape shot, red left and blue right, that the camera marks as turned by 90 degrees.
        File temp = TestImages.jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp.jpg"), 600, 300);
        // A 90 degree clockwise turn makes the 600 by 300 shot 300 by 600 and puts its red left
        // side on top, which the asserts below expect.
        ExifInterface exif = new ExifInterface(temp.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // Both uris are null here, so the crop screen reads temp.jpg from the files folder.
        CropImageActivity crop = HomeActivityTest.start(CropImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class).putExtra("isFromMain", true));
        Bitmap cropped = crop.cropImageView.getCroppedImage();
        assertTrue(cropped.getHeight() > cropped.getWidth());
        TestImages.assertColor(Color.RED, cropped.getPixel(cropped.getWidth() / 2, 2));
        TestImages.assertColor(Color.BLUE, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() - 3));
    }

    @Test
    public void secondCropShowsAdsOnEveryThirdDone() throws Exception {
        // counterStat outlives each screen, so the count carries over from one crop screen to the
        // next.
        SharedPreferences counters = RuntimeEnvironment.getApplication()
                .getSharedPreferences("counterStat", Context.MODE_PRIVATE);
        Uri picked = Uri.fromFile(TestImages.jpeg(new File(cache, "pick.jpg"), 400, 400));
        // counter9 should read 1, 2, then 0: the third done shows ads and the count starts again.
        for (int done = 1; done <= 3; done++) {
            // Set each round so every screen opens the same picked file, whatever the previous
            // round left in the holder.
            ImageHolder.secondGalleryUri = picked;
            ShadowToast.reset();
            CropImageActivity2 crop = HomeActivityTest.start(CropImageActivity2.class,
                    new Intent(RuntimeEnvironment.getApplication(), CropImageActivity2.class).putExtra("isFromMain2", true));
            crop.findViewById(R.id.btnDone).performClick();

            assertEquals(done == 3 ? "Showing Ads..." : null, ShadowToast.getTextOfLatestToast());
            assertEquals(done % 3, counters.getInt("counter9", -1));
        }
    }
}
