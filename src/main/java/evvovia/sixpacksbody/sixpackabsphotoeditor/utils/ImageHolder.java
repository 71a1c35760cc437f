package evvovia.sixpacksbody.sixpackabsphotoeditor.utils;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Hands the picked images and the crop from one screen to the next. A null uri makes the crop
 * screens read temp.jpg instead.
 */
public class ImageHolder {
    public static Uri galleryUri;
    public static Uri secondGalleryUri;
    /**
     * This is static, so the crop stays held until replaced or until the process ends.
     */
    private static Bitmap croppedBitmap;

    public static void setCroppedBitmap(Bitmap bitmap) {
        croppedBitmap = bitmap;
    }

    public static Bitmap getCroppedBitmap() {
        return croppedBitmap;
    }
}
