/*
 * Robolectric tests for the more-apps screen. The first checks that the list fragment shows one
 * row per more_apps_names entry and that tapping a row opens that app's store page. The second
 * checks that recreating the activity leaves exactly one AppListFragment.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import evvovia.formalsuit.menformalphotoeditor.R;
import evvovia.sixpacksbody.sixpackabsphotoeditor.fragments.AppListFragment;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    @Test
    public void listShowsTheAppsAndATapOpensItsStorePage() {
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // Lets posted work, such as the fragment transaction, run before the list is read.
        ShadowLooper.idleMainLooper();
        // The fragment's root view is the ListView itself, so getView is cast directly.
        ListView list = (ListView) more.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getView();
        String[] names = more.getResources().getStringArray(R.array.more_apps_names);
        assertEquals(names.length, list.getAdapter().getCount());
        assertEquals(names[1], list.getAdapter().getItem(1));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id="
                + more.getResources().getStringArray(R.array.more_apps_packages)[1]), store.getData());
    }

    @Test
    public void recreatingKeepsOneList() {
        ActivityController<MoreAppsActivity> controller = Robolectric.buildActivity(MoreAppsActivity.class).setup();
        controller.recreate();
        ShadowLooper.idleMainLooper();

        // A second fragment here would mean that on recreate the restored fragment was kept and
        // another one was added.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertTrue(controller.get().getSupportFragmentManager().getFragments().get(0) instanceof AppListFragment);
    }
}
