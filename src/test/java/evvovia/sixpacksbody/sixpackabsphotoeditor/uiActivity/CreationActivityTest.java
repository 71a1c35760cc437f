/*
 * Checks the saved-pictures grid against the folder that the abs editor saves into. AsyncTasks are
 * forced to run on the calling thread and the main looper is idled, so the grid's adapter is
 * filled by the time a test reads it.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import evvovia.formalsuit.menformalphotoeditor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationActivityTest {
    /**
     * The same folder AbsActivity.savePicture writes into: external storage plus the app name.
     */
    File folder = new File(Environment.getExternalStorageDirectory(),
            RuntimeEnvironment.getApplication().getString(R.string.app_name));

    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static ListAdapter grid() {
        CreationActivity creation = Robolectric.buildActivity(CreationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return creation.imageGrid.getAdapter();
    }

    @Test
    public void gridShowsTheSavedJpegsOnly() throws Exception {
        File first = TestImages.jpeg(new File(folder, "abs_1.jpg"), 60, 60);
        File second = TestImages.jpeg(new File(folder, "abs_2.jpg"), 60, 60);
        new File(folder, "notes.txt").createNewFile();

        ListAdapter grid = grid();
        assertEquals(2, grid.getCount());
        // Compared as sets because the folder's listing order is not fixed; notes.txt must be left
        // out.
        assertEquals(new HashSet<>(Arrays.asList(first.getPath(), second.getPath())),
                new HashSet<>(Arrays.asList(grid.getItem(0), grid.getItem(1))));
    }

    @Test
    public void missingFolderGivesAnEmptyGrid() {
        // No file is written in this test, so the grid must come up empty rather than fail.
        assertEquals(0, grid().getCount());
    }
}
