/*
 * Robolectric tests for the launch screen: each starts IntroActivity through the manifest's
 * launcher intent and drives time on the main looper. With all three permissions granted up front,
 * HomeActivity is expected to open after four seconds and the screen to finish. Without them, the
 * screen requests all three, stays put with a "Permission Denied" toast while any is refused, and
 * opens HomeActivity once a later result grants all.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.uiActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import evvovia.sixpacksbody.sixpackabsphotoeditor.utils.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Order matters: the request check compares arrays in order, and the grant results below index
     * into it, so index 1 is read storage.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the launcher activity of the manifest, as the host does. */
    static ActivityController<IntroActivity> launch() {
        // Resolving the launcher intent from the manifest and checking its class makes both tests
        // fail if another activity becomes the entry point.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IntroActivity.class, intent).setup();
    }

    @Test
    public void grantedOpensHomeAfterFourSeconds() {
        // Granted before launch so the activity already holds them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        IntroActivity intro = launch().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertEquals("YOUR_IRONSOURCE_APP_KEY", AdConfig.ironSourceId);
    }

    @Test
    public void requestsAllThreeAndStaysWhenOneIsDenied() {
        IntroActivity intro = launch().get();
        assertArrayEquals(PERMISSIONS, shadowOf(intro).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity; consuming it here
        // leaves the queue empty for the checks that follow.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(intro).getNextStartedActivity().getAction());

        // Only the second permission is denied; idling five seconds, past the four-second delay of
        // the granted path, proves nothing is started anyway.
        intro.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(intro).getNextStartedActivity());

        // Checked without idling the looper, so the all-granted result must start HomeActivity
        // straight away.
        intro.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(HomeActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
