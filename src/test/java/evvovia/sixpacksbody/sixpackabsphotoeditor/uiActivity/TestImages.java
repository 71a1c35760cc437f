/*
 * Builds JPEG files on disk for image tests and compares pixel colours loosely; jpeg creates the
 * folders, delegates to writeJpeg and returns the same File.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Real JPEGs for the tests: the left half red, the right half blue. */
final class TestImages {
    static void writeJpeg(OutputStream out, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // Blue spans x from width/2 to width; for width 10 that is 5 to 10, leaving 0 to 5 red.
        canvas.drawRect(width / 2f, 0, width, height, paint);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        // The stream is closed here, so callers hand it over and must not write to it afterwards.
        out.close();
    }

    static File jpeg(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        writeJpeg(new FileOutputStream(file), width, height);
        return file;
    }

    static void assertColor(int expected, int actual) {
        // Red, green and blue must each differ by under 40 and alpha is ignored, allowing for
        // lossy JPEG: expected ff0000 against f50a05 passes with gaps of 10, 10 and 5.
        assertTrue(String.format("expected %08x, was %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
