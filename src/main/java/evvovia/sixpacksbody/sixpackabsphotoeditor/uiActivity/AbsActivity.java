package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import evvovia.formalsuit.menformalphotoeditor.R;
import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.ImageHolder;

/**
 * Abs editor. It shows the crop from ImageHolder, lays the chosen abs image over it where the user
 * drags it, and saves both as one JPEG into the app's folder.
 */
public class AbsActivity extends Activity implements View.OnClickListener {
    FrameLayout photoFrame;
    ImageView photoView, absView, backButton, galleryButton, saveButton;
    float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abs);
        photoFrame = (FrameLayout) findViewById(R.id.photoFrame);
        photoView = (ImageView) findViewById(R.id.photo);
        // The crop must be stored in ImageHolder before this screen starts, and it is shown as
        // stored.
        photoView.setImageBitmap(ImageHolder.getCroppedBitmap());
        backButton = (ImageView) findViewById(R.id.backbtn);
        backButton.setOnClickListener(this);
        galleryButton = (ImageView) findViewById(R.id.gallery);
        galleryButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        findViewById(R.id.abs1).setOnClickListener(this);
        findViewById(R.id.abs2).setOnClickListener(this);
        findViewById(R.id.abs3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbtn:
                onBackPressed();
                break;
            case R.id.gallery:
                // Request code 2 is the one onActivityResult checks for.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
                break;
            case R.id.save:
                savePicture();
                break;
            default:
                // One of the abs images: it replaces the one laid over the photo before.
                if (absView == null) {
                    // Only one overlay view is ever made. Later taps just swap its drawable, so
                    // the position it was dragged to is kept.
                    absView = new ImageView(this);
                    photoFrame.addView(absView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    absView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            return dragAbs(view, event);
                        }
                    });
                }
                absView.setImageDrawable(((ImageView) v).getDrawable());
                break;
        }
    }

    /**
     * Moves the abs image with the finger.
     */
    boolean dragAbs(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view itself moves, and its own
                // coordinates would shift under the finger. For example, a down at 100 followed by
                // moves to 90 and 70 gives a translation of -30.
                view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                // Falls through to remember where the finger is now.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Consuming ACTION_DOWN is what makes the following MOVE events reach this
                // listener.
                return true;
            default:
                // Up and cancel are left unconsumed, and the translation stays where it is.
                return false;
        }
    }

    /**
     * Draws the photo with the abs as they show on screen into one picture and writes it as a new
     * JPEG into the folder that HomeActivity creates and CreationActivity lists.
     */
    void savePicture() {
        // This uses the frame's laid-out pixel size. createBitmap throws on a zero width or
        // height, so the frame must be laid out first.
        Bitmap picture = Bitmap.createBitmap(photoFrame.getWidth(), photoFrame.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Drawing the whole frame captures the abs at their current translation, exactly as on
        // screen.
        photoFrame.draw(new Canvas(picture));
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        folder.mkdirs();
        // The millisecond stamp gives each save its own name. Two saves in the same millisecond
        // would share one file.
        File file = new File(folder, "abs_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Toast.makeText(getApplicationContext(), "Saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Could not save the picture", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A picked photo goes through the second crop screen, which opens this editor again on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves this editor and its abs as they are.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            ImageHolder.secondGalleryUri = data.getData();
            Intent cropImage = new Intent(this, CropImageActivity2.class);
            cropImage.putExtra("isFromMain2", true);
            startActivity(cropImage);
            // This editor closes, and the crop screen opens a fresh one on the new picture.
            finish();
        }
    }
}
