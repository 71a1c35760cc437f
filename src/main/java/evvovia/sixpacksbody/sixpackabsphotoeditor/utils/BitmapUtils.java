package evvovia.sixpacksbody.sixpackabsphotoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picked images no larger than the screen needs and turns camera photos upright.
 */
public class BitmapUtils {

    /**
     * Decodes the image behind uri, sampled down while both sides stay at least requiredSize.
     * Throws IOException when it cannot be read or is no image.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int requiredSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and decodes no pixels.
        options.inJustDecodeBounds = true;
        // The stream is opened twice because the bounds pass consumes the first one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = sampleSize(options, requiredSize, requiredSize);
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return bitmap;
        }
    }

    /**
     * Decodes file, sampled down while it stays at least requiredHeight high and requiredWidth
     * wide.
     */
    public static Bitmap decodeFile(File file, int requiredHeight, int requiredWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // Note the argument order: sampleSize takes width then height, while this method takes
        // height then width.
        options.inSampleSize = sampleSize(options, requiredWidth, requiredHeight);
        options.inJustDecodeBounds = false;
        // This is null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Turns bitmap by the EXIF orientation of file: 90, 180 or 270 degrees, else unchanged.
     */
    public static Bitmap applyOrientation(File file, Bitmap bitmap) {
        int degrees;
        try {
            switch (new ExifInterface(file.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            // Unreadable EXIF leaves the bitmap as it is.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The result is a new bitmap. For a 90 or 270 degree turn the sides swap, so 600x300
        // becomes 300x600.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int sampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
        int sample = 1;
        // The sample stays a power of two, doubled while both halved sides still reach the
        // minimum. For example, 2400x1600 with 400 required gives 4, decoded as 600x400. A sample
        // of 8 would give 300 wide, which is under 400.
        while (options.outWidth / (sample * 2) >= requiredWidth
                && options.outHeight / (sample * 2) >= requiredHeight) {
            sample *= 2;
        }
        return sample;
    }
}
